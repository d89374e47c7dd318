/*
 * Gson model for a boarding-pass payload: one list of traveller entries read from the
 * "travellerInformationList" JSON key, null until deserialized or set.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoardingPass {
  @SerializedName("travellerInformationList")
  @Expose
  private List<TravellerInformationList> travellerInformationList = null;

  public List<TravellerInformationList> getTravellerInformationList() {
    return travellerInformationList;
  }

  public void setTravellerInformationList(List<TravellerInformationList> travellerInformationList) {
    this.travellerInformationList = travellerInformationList;
  }
}
