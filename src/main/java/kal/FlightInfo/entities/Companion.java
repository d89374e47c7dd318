package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of IApi.getCompainons: the logged-in member and the family members who may fly on their
 * award ticket.
 */
public class Companion {
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("family")
    @Expose
    private List<User> family;

    public User getUser() {
        return user;
    }

    public List<User> getFamily() {
        return family;
    }
}
