/*
 * Gson-mapped wrapper for one string read from the JSON key "pnrEligible", kept as text rather
 * than a boolean.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pnr {

    @SerializedName("pnrEligible")
    @Expose
    private String pnrEligible;

    public String getPnrEligible() {
        return pnrEligible;
    }

    public void setPnrEligible(String pnrEligible) {
        this.pnrEligible = pnrEligible;
    }

}
