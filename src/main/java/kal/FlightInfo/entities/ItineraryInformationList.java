/*
 * Gson model of one flight's details: flight number, airport codes, departure, arrival and
 * boarding times, terminals, cabin and booking classes, a nested Seats object, ticket and security
 * numbers, and a set of Boolean status and priority flags. Despite its name, each instance holds a
 * single entry rather than a list. Every field uses a reference type, so any key missing from the
 * JSON leaves its field null. The getters return that null unchanged, so a Boolean or Integer must
 * be checked before it is unboxed.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItineraryInformationList {
  /**
   * Kept as a string, so any leading zeros in the JSON value survive.
   */
  @SerializedName("flightNumber")
  @Expose
  private String flightNumber;
  /**
   * The departure and destination airport codes are taken verbatim; nothing here checks their
   * length or case.
   */
  @SerializedName("departureAirportCode")
  @Expose
  private String departureAirportCode;
  @SerializedName("destinationAirportCode")
  @Expose
  private String destinationAirportCode;
  /**
   * departure and arrival are strings, and no date or time parsing is done in this class, so
   * callers parse them in whatever format the JSON carries.
   */
  @SerializedName("departure")
  @Expose
  private String departure;
  /**
   * If "isDomestic" is absent, getIsDomestic returns null, and unboxing that in a condition throws
   * NullPointerException.
   */
  @SerializedName("isDomestic")
  @Expose
  private Boolean isDomestic;
  @SerializedName("isTransitExclusive")
  @Expose
  private Boolean isTransitExclusive;
  /**
   * May be null as well as true or false, so a check like
   * Boolean.TRUE.equals(getBoardingPassEligible()) treats a missing key as not eligible.
   */
  @SerializedName("boardingPassEligible")
  @Expose
  private Boolean boardingPassEligible;
  /**
   * Held as an opaque string; this class neither decodes nor alters it.
   */
  @SerializedName("encProductId")
  @Expose
  private String encProductId;
  @SerializedName("reservationNumber")
  @Expose
  private String reservationNumber;
  /**
   * Each terminal has its own key, so either end can be null while the other is set.
   */
  @SerializedName("arrivalTerminal")
  @Expose
  private String arrivalTerminal;
  @SerializedName("departureTerminal")
  @Expose
  private String departureTerminal;
  /**
   * A raw string like departure and arrival.
   */
  @SerializedName("boardingTime")
  @Expose
  private String boardingTime;
  @SerializedName("arrival")
  @Expose
  private String arrival;
  @SerializedName("cabinClass")
  @Expose
  private String cabinClass;
  /**
   * A nested object that Gson builds from the "seats" JSON object; it is null when that key is
   * absent.
   */
  @SerializedName("seats")
  @Expose
  private Seats seats;
  @SerializedName("bookingClass")
  @Expose
  private String bookingClass;
  @SerializedName("ticketNumber")
  @Expose
  private String ticketNumber;
  /**
   * securityNumber and securityAdditional are independent keys, and neither setter touches the
   * other.
   */
  @SerializedName("securityNumber")
  @Expose
  private String securityNumber;
  @SerializedName("securityAdditional")
  @Expose
  private String securityAdditional;
  /**
   * Integer rather than int, so a missing "bpIndex" gives null instead of 0, and unboxing it into
   * an int without a check throws.
   */
  @SerializedName("bpIndex")
  @Expose
  private Integer bpIndex;
  @SerializedName("showPassbook")
  @Expose
  private Boolean showPassbook;
  /**
   * isSkyteamPriority, isElite and isPriority are separate flags, and no rule here links them to
   * membershipCode or to each other.
   */
  @SerializedName("isSkyteamPriority")
  @Expose
  private Boolean isSkyteamPriority;
  @SerializedName("membershipCode")
  @Expose
  private String membershipCode;
  @SerializedName("isElite")
  @Expose
  private Boolean isElite;
  @SerializedName("isPriority")
  @Expose
  private Boolean isPriority;
  /**
   * Another nullable Boolean, where null and false are distinct states.
   */
  @SerializedName("arrived")
  @Expose
  private Boolean arrived;
  /**
   * The issuing date-time is kept as the received string.
   */
  @SerializedName("issuingDateTime")
  @Expose
  private String issuingDateTime;

    /**
     * The accessors below read and write the fields directly, with no copying or validation.
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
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

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    /**
     * Keeps the "is" prefix from the field, so bean introspection sees a property named
     * "isDomestic" rather than "domestic".
     */
    public Boolean getIsDomestic() {
        return isDomestic;
    }

    public void setIsDomestic(Boolean isDomestic) {
        this.isDomestic = isDomestic;
    }

    public Boolean getIsTransitExclusive() {
        return isTransitExclusive;
    }

    public void setIsTransitExclusive(Boolean isTransitExclusive) {
        this.isTransitExclusive = isTransitExclusive;
    }

    public Boolean getBoardingPassEligible() {
        return boardingPassEligible;
    }

    public void setBoardingPassEligible(Boolean boardingPassEligible) {
        this.boardingPassEligible = boardingPassEligible;
    }

    public String getEncProductId() {
        return encProductId;
    }

    public void setEncProductId(String encProductId) {
        this.encProductId = encProductId;
    }

    public String getReservationNumber() {
        return reservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public String getBoardingTime() {
        return boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    /**
     * Returns the Seats instance held by this object, so changes made to it affect this entry.
     */
    public Seats getSeats() {
        return seats;
    }

    public void setSeats(Seats seats) {
        this.seats = seats;
    }

    public String getBookingClass() {
        return bookingClass;
    }

    public void setBookingClass(String bookingClass) {
        this.bookingClass = bookingClass;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getSecurityNumber() {
        return securityNumber;
    }

    public void setSecurityNumber(String securityNumber) {
        this.securityNumber = securityNumber;
    }

    public String getSecurityAdditional() {
        return securityAdditional;
    }

    public void setSecurityAdditional(String securityAdditional) {
        this.securityAdditional = securityAdditional;
    }

    public Integer getBpIndex() {
        return bpIndex;
    }

    public void setBpIndex(Integer bpIndex) {
        this.bpIndex = bpIndex;
    }

    public Boolean getShowPassbook() {
        return showPassbook;
    }

    public void setShowPassbook(Boolean showPassbook) {
        this.showPassbook = showPassbook;
    }

    public Boolean getIsSkyteamPriority() {
        return isSkyteamPriority;
    }

    public void setIsSkyteamPriority(Boolean isSkyteamPriority) {
        this.isSkyteamPriority = isSkyteamPriority;
    }

    public String getMembershipCode() {
        return membershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        this.membershipCode = membershipCode;
    }

    public Boolean getIsElite() {
        return isElite;
    }

    public void setIsElite(Boolean isElite) {
        this.isElite = isElite;
    }

    public Boolean getIsPriority() {
        return isPriority;
    }

    public void setIsPriority(Boolean isPriority) {
        this.isPriority = isPriority;
    }

    public Boolean getArrived() {
        return arrived;
    }

    public void setArrived(Boolean arrived) {
        this.arrived = arrived;
    }

    public String getIssuingDateTime() {
        return issuingDateTime;
    }

    public void setIssuingDateTime(String issuingDateTime) {
        this.issuingDateTime = issuingDateTime;
    }
}
