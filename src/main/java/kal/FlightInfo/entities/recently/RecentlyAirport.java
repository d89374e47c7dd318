/*
 * Pairs an Airport with a registerTime string as a Gson-mapped record, bound to the JSON keys
 * given in @SerializedName and read or replaced only through the plain accessors.
 */
package kal.FlightInfo.entities.recently;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kal.FlightInfo.entities.airport.Airport;

public class RecentlyAirport {

    @SerializedName("airport")
    @Expose
    private Airport airport;
    /**
     * registerTime is kept as raw text and never parsed here, so comparing two records by time
     * needs parsing first.
     */
    @SerializedName("registerTime")
    @Expose
    private String registerTime;

    public Airport getAirport() {
        return airport;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
