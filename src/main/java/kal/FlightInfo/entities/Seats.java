/*
 * Gson maps the JSON key "0" to one string field, exposed through get0 and set0.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Seats {

    @SerializedName("0")
    @Expose
    private String seat;

    public String get0() {
        return seat;
    }

    public void set0(String seat) {
        this.seat = seat;
    }

}
