/*
 * Adds a sleepBirth value, serialized under the JSON key sleepBirth, to what LoginById carries.
 * The two-argument constructor leaves it null, and Gson's default settings omit null fields from
 * output.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WakeupByid extends LoginById
{
    @SerializedName("sleepBirth")
    @Expose
    private String sleepBirth;

    public WakeupByid(String loginId, String secret) {
        super(loginId, secret);
    }

    public WakeupByid(String loginId, String secret, String sleepBirth) {
        super(loginId, secret);
        this.sleepBirth = sleepBirth;
    }

    public String getSleepBirth() {
        return sleepBirth;
    }

    public void setSleepBirth(String sleepBirth) {
        this.sleepBirth = sleepBirth;
    }
}
