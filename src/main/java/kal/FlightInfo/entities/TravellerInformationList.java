/*
 * Gson fills this traveller from a boarding-pass reply by the serialized names; it has getters
 * only, so it is read here and never built.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One traveller of a boarding pass with their itineraries.
 */
public class TravellerInformationList {
  @SerializedName("firstName")
  @Expose
  private String firstName;
  @SerializedName("lastName")
  @Expose
  private String lastName;
  /**
   * Stays null, not empty, when the reply lacks this key, so callers must check before iterating.
   */
  @SerializedName("itineraryInformationList")
  @Expose
  private List<ItineraryInformationList> itineraryInformationList = null;

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public List<ItineraryInformationList> getItineraryInformationList() {
    return itineraryInformationList;
  }
}
