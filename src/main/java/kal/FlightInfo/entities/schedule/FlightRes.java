/*
 * Mirrors one flight's timing and status as Gson decodes it: departure and arrival DateTime
 * groups, the two airport codes, a stopover airport code, the flight number and a status map. It
 * uses the same keys as FlightStatus plus stopOverAirportCode. It declares no constructor, so
 * instances come from Gson or from the implicit no-argument constructor followed by setters.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FlightRes {

    @SerializedName("arrivalDatetime")
    @Expose
    private DateTime arrivalDatetime;
    /**
     * The key is spelled arrvalAirportCode, and the getter and setter follow that spelling. A
     * payload using any other spelling leaves this field null.
     */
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
    /**
     * Gson builds this map from the JSON object under the status key. If that key is absent, the
     * field stays null rather than becoming an empty map.
     */
    @SerializedName("status")
    @Expose
    private Map<String,String> status;
    @SerializedName("stopOverAirportCode")
    @Expose
    private String stopOverAirportCode;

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

    public Map<String,String> getStatus() {
        return status;
    }

    public void setStatus(Map<String,String> status) {
        this.status = status;
    }

    public String getStopOverAirportCode() {
        return stopOverAirportCode;
    }

    public void setStopOverAirportCode(String stopOverAirportCode) {
        this.stopOverAirportCode = stopOverAirportCode;
    }






}
