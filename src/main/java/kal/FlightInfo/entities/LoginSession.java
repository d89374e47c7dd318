package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of IApi.getSession (api/min/user): whether the server session is logged in, and the
 * session's language and country. A missing "authenticated" key reads as false.
 */
public class LoginSession {
    @SerializedName("authenticated")
    @Expose
    private Boolean authenticated;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("country")
    @Expose
    private String country;

    public boolean getAuthenticated() {
        return authenticated != null && authenticated;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
