package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of IApi.getAlert: the alerts shown in the home ticker.
 */
public class TopAlert {
    @SerializedName("alerts")
    @Expose
    private List<Alert> alerts;

    public List<Alert> getAlerts() {
        return alerts;
    }
}
