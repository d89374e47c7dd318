package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coupon of the member's promotion list. A coupon can still be used while useCount is below
 * maxUseCount, it is active and not expired, and its status is not "N".
 */
public class Promotion {
    @SerializedName("useCount")
    @Expose
    private int useCount;
    @SerializedName("maxUseCount")
    @Expose
    private int maxUseCount;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("active")
    @Expose
    private boolean active;
    @SerializedName("expired")
    @Expose
    private boolean expired;

    public int getUseCount() {
        return useCount;
    }

    public int getMaxUseCount() {
        return maxUseCount;
    }

    public String getStatus() {
        return status;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getExpired() {
        return expired;
    }
}
