package kal.FlightInfo.entities.airport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An airport's country: code is its name (such as "UNITED STATES"), countryCode its ISO code.
 */
public class Country implements Serializable {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
