/*
 * Carries one reservation segment as sixteen string fields that Gson fills from, or writes to,
 * JSON keys matching the field names. No field is parsed or checked; getters and setters only read
 * and replace values, and absent keys leave fields null.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReservationInfo {

    @SerializedName("airlineCode")
    @Expose
    private String airlineCode;
    /**
     * Arrival and departure are stored as given, with no time zone or format applied, so comparing
     * them needs parsing first.
     */
    @SerializedName("arrival")
    @Expose
    private String arrival;
    @SerializedName("bookingClass")
    @Expose
    private String bookingClass;
    @SerializedName("cabinClass")
    @Expose
    private String cabinClass;
    @SerializedName("departure")
    @Expose
    private String departure;
    @SerializedName("departureAirportCode")
    @Expose
    private String departureAirportCode;
    @SerializedName("destinationAirportCode")
    @Expose
    private String destinationAirportCode;
    /**
     * Domestic and flown are text flags: a JSON true arrives as "true", so tests must compare
     * strings and allow for null.
     */
    @SerializedName("domestic")
    @Expose
    private String domestic;
    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("flown")
    @Expose
    private String flown;
    @SerializedName("linkLevel")
    @Expose
    private String linkLevel;
    /**
     * A count kept as text. A JSON number 2 is read as "2", so arithmetic needs Integer.parseInt,
     * with handling for null or bad input.
     */
    @SerializedName("passengerCount")
    @Expose
    private String passengerCount;
    /**
     * The key "segementType" is spelled as the field is, and Gson matches it exactly, so a payload
     * key spelled "segmentType" would not fill this field.
     */
    @SerializedName("segementType")
    @Expose
    private String segementType;
    /**
     * Also text, so sorting segments by this value compares characters: "10" sorts before "2"
     * unless it is parsed to a number first.
     */
    @SerializedName("segmentNumber")
    @Expose
    private String segmentNumber;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ticketingDeadline")
    @Expose
    private String ticketingDeadline;

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getBookingClass() {
        return bookingClass;
    }

    public void setBookingClass(String bookingClass) {
        this.bookingClass = bookingClass;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public String getDestinationAirportCode() {
        return destinationAirportCode;
    }

    public void setDestinationAirportCode(String destinationAirportCode) {
        this.destinationAirportCode = destinationAirportCode;
    }

    public String getDomestic() {
        return domestic;
    }

    public void setDomestic(String domestic) {
        this.domestic = domestic;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFlown() {
        return flown;
    }

    public void setFlown(String flown) {
        this.flown = flown;
    }

    public String getLinkLevel() {
        return linkLevel;
    }

    public void setLinkLevel(String linkLevel) {
        this.linkLevel = linkLevel;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public void setPassengerCount(String passengerCount) {
        this.passengerCount = passengerCount;
    }

    public String getSegementType() {
        return segementType;
    }

    public void setSegementType(String segementType) {
        this.segementType = segementType;
    }

    public String getSegmentNumber() {
        return segmentNumber;
    }

    public void setSegmentNumber(String segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicketingDeadline() {
        return ticketingDeadline;
    }

    public void setTicketingDeadline(String ticketingDeadline) {
        this.ticketingDeadline = ticketingDeadline;
    }

}
