package kal.FlightInfo.entities.airport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An airport's region for one payment type (revenue or award). code and name name the region,
 * regionCode is its short code (such as "EUR"), domestic is "true" for domestic airports.
 */
public class PaymentType implements Serializable {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("regionCode")
    @Expose
    private String regionCode;
    @SerializedName("domestic")
    @Expose
    private String domestic;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getDomestic() {
        return domestic;
    }
}
