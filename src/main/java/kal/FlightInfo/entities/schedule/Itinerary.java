package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leg of a schedule search: departure and arrival airport codes and the date as yyyyMMdd.
 */
public class Itinerary {
    @SerializedName("departureLocationCode")
    @Expose
    private String departureLocationCode;
    @SerializedName("arrivalLocationCode")
    @Expose
    private String arrivalLocationCode;
    @SerializedName("departureDate")
    @Expose
    private String departureDate;

    public Itinerary(String departureLocationCode, String arrivalLocationCode, String departureDate) {
        this.departureLocationCode = departureLocationCode;
        this.arrivalLocationCode = arrivalLocationCode;
        this.departureDate = departureDate;
    }
}
