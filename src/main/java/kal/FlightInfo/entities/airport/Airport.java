/*
 * Holds one airport record as deserialized from JSON by Gson: each field is bound to the key named
 * in its @SerializedName, and @Expose marks it for Gson setups that only handle annotated fields.
 * Every Boolean getter turns a missing (null) value into false, so AirportList can negate the
 * flags in its filters without null checks, while string and nested fields come back exactly as
 * stored and may be null. Equality rests on the code field alone, which is also the key
 * AirportList uses for lookup, search and ordering.
 */
package kal.FlightInfo.entities.airport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Airport
implements Serializable {
    /**
     * Read by AirportList.filter and getRegions when the filter argument is "arrival"; an airport
     * with this unset is treated as not serving arrivals.
     */
    @SerializedName(value="arrival")
    @Expose
    private Boolean arrival;
    /**
     * Chosen over revenue by AirportList.getPaidType when the payment kind is "award"; its code
     * picks the region an airport is grouped under, and its domestic value is checked for
     * domestic-only lists.
     */
    @SerializedName(value="award")
    @Expose
    private PaymentType award;
    /**
     * Consulted only when AirportList is asked for award-online airports; unset counts as false
     * and drops the airport.
     */
    @SerializedName(value="awardOnline")
    @Expose
    private Boolean awardOnline;
    /**
     * Kept as text rather than a flag, so callers compare its string value themselves.
     */
    @SerializedName(value="bookAvailable")
    @Expose
    private String bookAvailable;
    /**
     * AirportList reads the suffix: with awardOnline set, entries ending in "-C" are excluded, and
     * an entry ending in "-A" takes its online status from the entry whose city code has "-A"
     * replaced by "-C".
     */
    @SerializedName(value="cityCode")
    @Expose
    private String cityCode;
    /**
     * The only field equals compares; AirportList.search matches it by case-insensitive prefix,
     * while get and the sort methods match it exactly.
     */
    @SerializedName(value="code")
    @Expose
    private String code;
    @SerializedName(value="country")
    @Expose
    private Country country;
    @SerializedName(value="currency")
    @Expose
    private String currency;
    @SerializedName(value="departure")
    @Expose
    private Boolean departure;
    @SerializedName(value="familyServices")
    @Expose
    private Boolean familyServices;
    @SerializedName(value="isRailroad")
    @Expose
    private Boolean isRailroad;
    /**
     * Coordinates are stored as strings; no numeric parsing happens here.
     */
    @SerializedName(value="latitude")
    @Expose
    private String latitude;
    @SerializedName(value="longitude")
    @Expose
    private String longitude;
    @SerializedName(value="name")
    @Expose
    private String name;
    /**
     * Decides whether AirportList.getRegions puts the airport in a region's online or offline
     * list, unless its city code ends in "-A".
     */
    @SerializedName(value="online")
    @Expose
    private Boolean online;
    @SerializedName(value="otherName")
    @Expose
    private String otherName;
    @SerializedName(value="revenue")
    @Expose
    private PaymentType revenue;
    @SerializedName(value="routemapAvailable")
    @Expose
    private String routemapAvailable;
    @SerializedName(value="skyteam")
    @Expose
    private String skyteam;
    @SerializedName(value="timezone")
    @Expose
    private String timezone;
    @SerializedName(value="timezoneGMT")
    @Expose
    private String timezoneGMT;
    @SerializedName(value="travelCountryCode")
    @Expose
    private String travelCountryCode;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookAvailable() {
        return this.bookAvailable;
    }

    public void setBookAvailable(String bookAvailable) {
        this.bookAvailable = bookAvailable;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneGMT() {
        return this.timezoneGMT;
    }

    public void setTimezoneGMT(String timezoneGMT) {
        this.timezoneGMT = timezoneGMT;
    }

    /**
     * Falls back to false when the JSON had no familyServices key, so the result is never null;
     * the other flag getters below follow the same rule.
     */
    public Boolean getFamilyServices() {
        return this.familyServices != null ? this.familyServices : false;
    }

    public void setFamilyServices(Boolean familyServices) {
        this.familyServices = familyServices;
    }

    public Boolean getArrival() {
        return this.arrival != null ? this.arrival : false;
    }

    public void setArrival(Boolean arrival) {
        this.arrival = arrival;
    }

    public Boolean getDeparture() {
        return this.departure != null ? this.departure : false;
    }

    public void setDeparture(Boolean departure) {
        this.departure = departure;
    }

    public Boolean getOnline() {
        return this.online != null ? this.online : false;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Boolean getAwardOnline() {
        return this.awardOnline != null ? this.awardOnline : false;
    }

    public void setAwardOnline(Boolean awardOnline) {
        this.awardOnline = awardOnline;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public PaymentType getAward() {
        return this.award;
    }

    public void setAward(PaymentType award) {
        this.award = award;
    }

    public PaymentType getRevenue() {
        return this.revenue;
    }

    public void setRevenue(PaymentType revenue) {
        this.revenue = revenue;
    }

    public Country getCountry() {
        return this.country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTravelCountryCode() {
        return this.travelCountryCode;
    }

    public void setTravelCountryCode(String travelCountryCode) {
        this.travelCountryCode = travelCountryCode;
    }

    public String getRoutemapAvailable() {
        return this.routemapAvailable;
    }

    public void setRoutemapAvailable(String routemapAvailable) {
        this.routemapAvailable = routemapAvailable;
    }

    public String getSkyteam() {
        return this.skyteam;
    }

    public void setSkyteam(String skyteam) {
        this.skyteam = skyteam;
    }

    public String getOtherName() {
        return this.otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    /**
     * Exposes isRailroad under the accessor pair getRailroad and setRailroad.
     */
    public Boolean getRailroad() {
        return this.isRailroad != null ? this.isRailroad : false;
    }

    public void setRailroad(Boolean isRailroad) {
        this.isRailroad = isRailroad;
    }

    /**
     * Two airports are equal when their codes match, whatever their other fields hold, and
     * anything that is not an Airport is unequal; the argument's code is the receiver of equals,
     * so it must be non-null.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof Airport ? ((Airport)object).getCode().equals(this.getCode()) : false;
    }
}
