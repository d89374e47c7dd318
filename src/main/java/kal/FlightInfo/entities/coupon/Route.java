/*
 * Holds one departure–destination pair that Gson builds for each element of the outboundRoutes and
 * inboundRoutes arrays in CouponIssueRes. Each location comes with a companion Lvl field. All four
 * are Strings with no validation, so a missing key leaves only that field null.
 */
package kal.FlightInfo.entities.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Route
{
    @SerializedName("departureLocation")
    @Expose
    private String departureLocation;
    /**
     * Each Lvl value is stored as raw text next to its location. Nothing here checks that a
     * location and its Lvl are set together, so one can be null while the other is not.
     */
    @SerializedName("departureLocationLvl")
    @Expose
    private String departureLocationLvl;
    @SerializedName("destinationLocation")
    @Expose
    private String destinationLocation;
    @SerializedName("destinationLocationLvl")
    @Expose
    private String destinationLocationLvl;

    /**
     * @return The departureLocation
     */
    public String getDepartureLocation() {
        // Returns the text as received. It is null when the route element in the JSON had no
        // departureLocation key.
        return departureLocation;
    }

    /**
     * @param departureLocation The departureLocation
     */
    public void setDepartureLocation(String departureLocation) {
        // Stores the value without any check. Because Gson sets fields directly, this setter is
        // only used by code that builds a Route itself.
        this.departureLocation = departureLocation;
    }

    /**
     * @return The departureLocationLvl
     */
    public String getDepartureLocationLvl() {
        return departureLocationLvl;
    }

    /**
     * @param departureLocationLvl The departureLocationLvl
     */
    public void setDepartureLocationLvl(String departureLocationLvl) {
        this.departureLocationLvl = departureLocationLvl;
    }

    /**
     * @return The destinationLocation
     */
    public String getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * @param destinationLocation The destinationLocation
     */
    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    /**
     * @return The destinationLocationLvl
     */
    public String getDestinationLocationLvl() {
        return destinationLocationLvl;
    }

    /**
     * @param destinationLocationLvl The destinationLocationLvl
     */
    public void setDestinationLocationLvl(String destinationLocationLvl) {
        this.destinationLocationLvl = destinationLocationLvl;
    }

}
