/*
 * Gson reads one localized country name from "langCode" and "text"; the class has getters only.
 */
package kal.FlightInfo.entities.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country's name in one language.
 */
public class KalRegion {
    @SerializedName("langCode")
    @Expose
    private String langCode;
    @SerializedName("text")
    @Expose
    private String text;

    public String getLangCode() {
        return langCode;
    }

    public String getText() {
        return text;
    }
}
