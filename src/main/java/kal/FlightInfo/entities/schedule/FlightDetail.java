/*
 * Describes one flight segment of a schedule result as Gson decodes it. It holds aircraft data,
 * departure and arrival location codes with their dates and times, flight and operating company,
 * flight number, flight time, stop count, day of operation and product indicators.
 * ScheduleRes.FlightInformation carries a list of these. Only the implicit no-argument constructor
 * exists, so each field stays null until Gson or a setter fills it, and a key absent from the JSON
 * leaves its field null.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlightDetail {

    @SerializedName("aircraftName")
    @Expose
    private String aircraftName;
    @SerializedName("aircraftType")
    @Expose
    private String aircraftType;
    /**
     * This list is held alongside the single aircraftType string, and no code here keeps the two
     * consistent.
     */
    @SerializedName("aircraftTypeList")
    @Expose
    private List<String> aircraftTypeList;
    /**
     * Dates and times arrive as separate strings. Combining departureDate with departureTime, or
     * comparing segments, needs both parsed first.
     */
    @SerializedName("arrivalDate")
    @Expose
    private String arrivalDate;
    @SerializedName("arrivalLocationCode")
    @Expose
    private String arrivalLocationCode;
    @SerializedName("arrivalTime")
    @Expose
    private String arrivalTime;
    @SerializedName("dayOfOperation")
    @Expose
    private String dayOfOperation;
    @SerializedName("departureDate")
    @Expose
    private String departureDate;
    @SerializedName("departureLocationCode")
    @Expose
    private String departureLocationCode;
    @SerializedName("departureTime")
    @Expose
    private String departureTime;
    @SerializedName("flightCompany")
    @Expose
    private String flightCompany;
    @SerializedName("flightNumber")
    @Expose
    private String flightNumber;
    /**
     * flightTime and numberOfStop are text, not numbers. Arithmetic needs parsing, e.g.
     * Integer.parseInt on numberOfStop, which throws NumberFormatException on non-numeric text or
     * null.
     */
    @SerializedName("flightTime")
    @Expose
    private String flightTime;
    @SerializedName("numberOfStop")
    @Expose
    private String numberOfStop;
    @SerializedName("productIndicators")
    @Expose
    private String productIndicators;
    @SerializedName("operatingCompany")
    @Expose
    private String operatingCompany;

    public String getAircraftName() {
        return aircraftName;
    }

    public void setAircraftName(String aircraftName) {
        this.aircraftName = aircraftName;
    }

    public String getAircraftType() {
        return aircraftType;
    }

    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object.
     */
    public List<String> getAircraftTypeList() {
        return aircraftTypeList;
    }

    public void setAircraftTypeList(List<String> aircraftTypeList) {
        this.aircraftTypeList = aircraftTypeList;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalLocationCode() {
        return arrivalLocationCode;
    }

    public void setArrivalLocationCode(String arrivalLocationCode) {
        this.arrivalLocationCode = arrivalLocationCode;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDayOfOperation() {
        return dayOfOperation;
    }

    public void setDayOfOperation(String dayOfOperation) {
        this.dayOfOperation = dayOfOperation;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureLocationCode() {
        return departureLocationCode;
    }

    public void setDepartureLocationCode(String departureLocationCode) {
        this.departureLocationCode = departureLocationCode;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getFlightCompany() {
        return flightCompany;
    }

    public void setFlightCompany(String flightCompany) {
        this.flightCompany = flightCompany;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getNumberOfStop() {
        return numberOfStop;
    }

    public void setNumberOfStop(String numberOfStop) {
        this.numberOfStop = numberOfStop;
    }

    public String getProductIndicators() {
        return productIndicators;
    }

    public void setProductIndicators(String productIndicators) {
        this.productIndicators = productIndicators;
    }

    public String getOperatingCompany() {
        return operatingCompany;
    }

    public void setOperatingCompany(String operatingCompany) {
        this.operatingCompany = operatingCompany;
    }

}
