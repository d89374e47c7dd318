/*
 * Groups the timing strings of one flight leg as a Gson-mapped value: actual, estimated and
 * scheduled times, landT and takeoffT, plus arrApoGmtOffset and depApoGmtOffset. FlightRes and
 * FlightStatus each hold two of these, one for departure and one for arrival. Every field is plain
 * text, left unparsed.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the seven-argument constructor is declared, so Java code has to supply every field when it
 * creates one.
 */
public class DateTime {
    @SerializedName("actual")
    @Expose
    private String actual;
    /**
     * The two offsets are stored exactly as given; no code here applies them to the time strings.
     */
    @SerializedName("arrApoGmtOffset")
    @Expose
    private String arrApoGmtOffset;
    @SerializedName("depApoGmtOffset")
    @Expose
    private String depApoGmtOffset;
    @SerializedName("estimated")
    @Expose
    private String estimated;
    @SerializedName("scheduled")
    @Expose
    private String scheduled;
    @SerializedName("landT")
    @Expose
    private String landT;
    @SerializedName("takeoffT")
    @Expose
    private String takeoffT;


    /**
     * All seven parameters are String, so swapping two arguments still compiles but stores values
     * in the wrong fields; keep the order actual, arrApoGmtOffset, depApoGmtOffset, estimated,
     * scheduled, landT, takeoffT.
     */
    public DateTime(String actual, String arrApoGmtOffset, String depApoGmtOffset, String estimated, String scheduled, String landT, String takeoffT) {
        this.actual = actual;
        this.arrApoGmtOffset = arrApoGmtOffset;
        this.depApoGmtOffset = depApoGmtOffset;
        this.estimated = estimated;
        this.scheduled = scheduled;
        this.landT = landT;
        this.takeoffT = takeoffT;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getArrApoGmtOffset() {
        return arrApoGmtOffset;
    }

    public void setArrApoGmtOffset(String arrApoGmtOffset) {
        this.arrApoGmtOffset = arrApoGmtOffset;
    }

    public String getDepApoGmtOffset() {
        return depApoGmtOffset;
    }

    public void setDepApoGmtOffset(String depApoGmtOffset) {
        this.depApoGmtOffset = depApoGmtOffset;
    }

    public String getEstimated() {
        return estimated;
    }

    public void setEstimated(String estimated) {
        this.estimated = estimated;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    public String getLandT() {
        return landT;
    }

    public void setLandT(String landT) {
        this.landT = landT;
    }

    public String getTakeoffT() {
        return takeoffT;
    }

    public void setTakeoffT(String takeoffT) {
        this.takeoffT = takeoffT;
    }

}
