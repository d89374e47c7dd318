/*
 * Request body that Gson writes under the serialized names. Its only constructor sets every field,
 * and with no setters the request stays fixed once built.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request of IApi.getAircraftTypeStopOver: a flight's airline, departure date (yyyy-MM-dd),
 * airports and aircraft name.
 */
public class AircraftTypeStopOverReq {
    @SerializedName("airlineCode")
    @Expose
    private String airlineCode;
    @SerializedName("departureDate")
    @Expose
    private String departureDate;
    @SerializedName("departureLocationCode")
    @Expose
    private String departureLocationCode;
    @SerializedName("arrivalLocationCode")
    @Expose
    private String arrivalLocationCode;
    @SerializedName("aircraftName")
    @Expose
    private String aircraftName;

    /**
     * All five arguments are Strings, so swapping two still compiles. departureDate must be
     * yyyy-MM-dd text, unlike Itinerary's yyyyMMdd.
     */
    public AircraftTypeStopOverReq(String airlineCode, String departureDate, String departureLocationCode, String arrivalLocationCode, String aircraftName) {
        this.airlineCode = airlineCode;
        this.departureDate = departureDate;
        this.departureLocationCode = departureLocationCode;
        this.arrivalLocationCode = arrivalLocationCode;
        this.aircraftName = aircraftName;
    }
}
