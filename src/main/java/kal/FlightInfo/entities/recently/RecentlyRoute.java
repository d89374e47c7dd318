/*
 * One recently searched route, read by Gson or built through setters. Each end is a whole Airport
 * object, not a code, so a route keeps whatever airport details were stored with it.
 */
package kal.FlightInfo.entities.recently;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kal.FlightInfo.entities.airport.Airport;

/**
 * A recently searched route: departure and arrival airports and the registerTime text, like
 * RecentlyAirport.
 */
public class RecentlyRoute {
    @SerializedName("departure")
    @Expose
    private Airport departure;
    @SerializedName("arrival")
    @Expose
    private Airport arrival;
    /**
     * Kept as raw text and written only through its setter; this class never reads or parses it.
     */
    @SerializedName("registerTime")
    @Expose
    private String registerTime;

    public Airport getDeparture() {
        return departure;
    }

    public void setDeparture(Airport departure) {
        this.departure = departure;
    }

    public Airport getArrival() {
        return arrival;
    }

    public void setArrival(Airport arrival) {
        this.arrival = arrival;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
