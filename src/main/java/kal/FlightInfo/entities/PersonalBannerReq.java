/*
 * Gson-mapped set of nineteen string properties, each read from and written to the JSON key named
 * in its @SerializedName. The object only holds values and runs no logic, so whatever a setter
 * receives is what Gson writes. Unset properties stay null, and Gson leaves null fields out of its
 * output unless the instance uses serializeNulls, so a missing value reaches the JSON as an absent
 * key rather than as null.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalBannerReq {

    /**
     * Numeric-looking values such as age and mileage are strings. A value of 30 must be set as
     * "30" and is written as the JSON string "30", not as a number.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("command")
    @Expose
    private String command;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("event")
    @Expose
    private String event;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    /**
     * The Java name and the JSON key differ here, as they do for scLastScheduleDrivenYN. Renaming
     * the field is harmless, but changing the annotation's key changes the JSON produced.
     */
    @SerializedName("go_ip_name")
    @Expose
    private String goIpName;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("login")
    @Expose
    private String login;
    @SerializedName("mileage")
    @Expose
    private String mileage;
    @SerializedName("offercode")
    @Expose
    private String offercode;
    @SerializedName("resegFlag")
    @Expose
    private String resegFlag;
    /**
     * This field name keeps its underscore, so its accessors are getResv_cd and setResv_cd.
     */
    @SerializedName("resv_cd")
    @Expose
    private String resv_cd;
    @SerializedName("rloc")
    @Expose
    private String rloc;
    /**
     * The key "sc_last_schedule_driven_y_n" is matched exactly. It holds a string like every other
     * field here, with no restriction on its content.
     */
    @SerializedName("sc_last_schedule_driven_y_n")
    @Expose
    private String scLastScheduleDrivenYN;
    @SerializedName("tier")
    @Expose
    private String tier;
    @SerializedName("treatmentCode")
    @Expose
    private String treatmentCode;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getResegFlag() {
        return resegFlag;
    }

    public void setResegFlag(String resegFlag) {
        this.resegFlag = resegFlag;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getGoIpName() {
        return goIpName;
    }

    public void setGoIpName(String goIpName) {
        this.goIpName = goIpName;
    }

    public String getScLastScheduleDrivenYN() {
        return scLastScheduleDrivenYN;
    }

    public void setScLastScheduleDrivenYN(String scLastScheduleDrivenYN) {
        this.scLastScheduleDrivenYN = scLastScheduleDrivenYN;
    }

    public String getTreatmentCode() {
        return treatmentCode;
    }

    public void setTreatmentCode(String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

    public String getOffercode() {
        return offercode;
    }

    public void setOffercode(String offercode) {
        this.offercode = offercode;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getResv_cd() {
        return resv_cd;
    }

    public void setResv_cd(String resv_cd) {
        this.resv_cd = resv_cd;
    }

    public String getRloc() {
        return rloc;
    }

    public void setRloc(String rloc) {
        this.rloc = rloc;
    }
}
