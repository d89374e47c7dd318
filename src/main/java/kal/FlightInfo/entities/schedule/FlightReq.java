/*
 * Carries the departure and arrival airport lists for a flight query. It is built through its
 * two-list constructor and mapped by Gson to the departureAirportList and arrivalAirportList keys.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlightReq {

    @SerializedName("departureAirportList")
    @Expose
    private List<String> departureAirportList;
    @SerializedName("arrivalAirportList")
    @Expose
    private List<String> arrivalAirportList;

    /**
     * Stores the caller's list references directly, so later edits to those lists change this
     * request. A null argument is accepted and kept.
     */
    public FlightReq(List<String> departureAirportList, List<String> arrivalAirportList) {
        this.departureAirportList = departureAirportList;
        this.arrivalAirportList = arrivalAirportList;
    }

    public List<String> getDepartureAirportList() {
        return departureAirportList;
    }

    public void setDepartureAirportList(List<String> departureAirportList) {
        this.departureAirportList = departureAirportList;
    }

    public List<String> getArrivalAirportList() {
        return arrivalAirportList;
    }

    public void setArrivalAirportList(List<String> arrivalAirportList) {
        this.arrivalAirportList = arrivalAirportList;
    }


}
