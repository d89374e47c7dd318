package kal.FlightInfo.entities.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language offered for a country: its code and its name as shown.
 */
public class KalLanguage {
    @SerializedName("languageCode")
    @Expose
    private String languageCode;
    @SerializedName("languageText")
    @Expose
    private String languageText;

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageText() {
        return languageText;
    }
}
