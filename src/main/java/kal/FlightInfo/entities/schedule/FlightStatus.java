/*
 * Holds a flight's departure and arrival DateTime groups, its airport codes, flight number and
 * status map, using the same JSON keys as FlightRes minus stopOverAirportCode. Unlike FlightRes,
 * it is built in Java through a six-argument constructor, after which the accessors read or
 * replace each field. When Gson decodes into it, a stopOverAirportCode key in the input is skipped
 * because no field carries it.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FlightStatus {
    @SerializedName("arrivalDatetime")
    @Expose
    private DateTime arrivalDatetime;
    @SerializedName("arrvalAirportCode")
    @Expose
    private String arrvalAirportCode;
    @SerializedName("departureAirportCode")
    @Expose
    private String departureAirportCode;
    @SerializedName("departureDatetime")
    @Expose
    private DateTime departureDatetime;
    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("status")
    @Expose
    private Map<String, String> status;

    /**
     * Parameters run DateTime, String, String, DateTime, String, Map, with the arrival code before
     * the departure code. Both codes are String, so passing them the wrong way round compiles
     * without complaint.
     */
    public FlightStatus(DateTime arrivalDatetime, String arrvalAirportCode, String departureAirportCode,
                        DateTime departureDatetime, String flightNumber, Map<String, String> status) {
        this.arrivalDatetime = arrivalDatetime;
        this.arrvalAirportCode = arrvalAirportCode;
        this.departureAirportCode = departureAirportCode;
        this.departureDatetime = departureDatetime;
        this.flightNumber = flightNumber;
        // The map is stored as passed, not copied, so edits the caller makes afterwards show
        // through getStatus.
        this.status = status;
    }

    public DateTime getArrivalDatetime() {
        return arrivalDatetime;
    }

    public void setArrivalDatetime(DateTime arrivalDatetime) {
        this.arrivalDatetime = arrivalDatetime;
    }

    public String getArrvalAirportCode() {
        return arrvalAirportCode;
    }

    public void setArrvalAirportCode(String arrvalAirportCode) {
        this.arrvalAirportCode = arrvalAirportCode;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public DateTime getDepartureDatetime() {
        return departureDatetime;
    }

    public void setDepartureDatetime(DateTime departureDatetime) {
        this.departureDatetime = departureDatetime;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public Map<String, String> getStatus() {
        return status;
    }

    public void setStatus(Map<String, String> status) {
        this.status = status;
    }


}
