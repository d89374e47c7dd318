package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the home alert ticker. priority is "high" or "medium"; nodeName names the alert's
 * HTML page for getHtml.
 */
public class Alert {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("alertType")
    @Expose
    private String alertType;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("pcLinkType")
    @Expose
    private String pcLinkType;
    @SerializedName("nodeName")
    @Expose
    private String nodeName;

    public String getTitle() {
        return title;
    }

    public String getPriority() {
        return priority;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getLink() {
        return link;
    }

    public String getPcLinkType() {
        return pcLinkType;
    }

    public String getNodeName() {
        return nodeName;
    }
}
