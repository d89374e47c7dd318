/*
 * Models a member profile as Gson reads it from JSON, with every field bound to its key through
 * @SerializedName and @Expose and read or replaced through plain getters and setters. It overlaps
 * SkypassInfo in names, birth date, member codes, miles and skypassNumber. It names the earlier
 * number oldSkypassNumber where SkypassInfo uses the key legacySkypassNumber, and it adds title,
 * gender, family and split-miles fields. Unlike SkypassInfo it does not implement Parcelable, so
 * it cannot be put into an Intent as a Parcelable. All values stay unparsed Strings except the
 * discount code list.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    /**
     * Gson matches fields by key name, not by position, so the declaration order here need not
     * follow the JSON or the order of the accessors below.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    /**
     * expirableMiles, nonExpirableMiles and skypassMiles are three separate Strings. No method
     * here adds them or checks that one equals the sum of the others, so a caller doing either
     * must parse each value and handle null.
     */
    @SerializedName("expirableMiles")
    @Expose
    private String expirableMiles;
    @SerializedName("familyCode")
    @Expose
    private String familyCode;
    @SerializedName("familyGroupCode")
    @Expose
    private String familyGroupCode;
    /**
     * Stored as text rather than a boolean, so callers must compare its String value and cannot
     * test it as true or false.
     */
    @SerializedName("familyPooling")
    @Expose
    private String familyPooling;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("koreanFirstName")
    @Expose
    private String koreanFirstName;
    @SerializedName("koreanLastName")
    @Expose
    private String koreanLastName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("latinFirstName")
    @Expose
    private String latinFirstName;
    @SerializedName("latinLastName")
    @Expose
    private String latinLastName;
    @SerializedName("memberActivityType")
    @Expose
    private String memberActivityType;
    @SerializedName("nonExpirableMiles")
    @Expose
    private String nonExpirableMiles;
    /**
     * This uses a different JSON key from SkypassInfo's legacySkypassNumber, so copying between
     * the two types needs this field mapped by hand.
     */
    @SerializedName("oldSkypassNumber")
    @Expose
    private String oldSkypassNumber;
    /**
     * The explicit null initializer matches the default, so when the key is absent, the getter
     * returns null rather than an empty list.
     */
    @SerializedName("permanentDiscountPtc")
    @Expose
    private List<String> permanentDiscountPtc = null;
    @SerializedName("skypassMemberStatusCode")
    @Expose
    private String skypassMemberStatusCode;
    @SerializedName("skypassMiles")
    @Expose
    private String skypassMiles;
    @SerializedName("skypassNumber")
    @Expose
    private String skypassNumber;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getExpirableMiles() {
        return expirableMiles;
    }

    public void setExpirableMiles(String expirableMiles) {
        this.expirableMiles = expirableMiles;
    }

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    public String getFamilyGroupCode() {
        return familyGroupCode;
    }

    public void setFamilyGroupCode(String familyGroupCode) {
        this.familyGroupCode = familyGroupCode;
    }

    public String getFamilyPooling() {
        return familyPooling;
    }

    public void setFamilyPooling(String familyPooling) {
        this.familyPooling = familyPooling;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getKoreanFirstName() {
        return koreanFirstName;
    }

    public void setKoreanFirstName(String koreanFirstName) {
        this.koreanFirstName = koreanFirstName;
    }

    public String getKoreanLastName() {
        return koreanLastName;
    }

    public void setKoreanLastName(String koreanLastName) {
        this.koreanLastName = koreanLastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLatinFirstName() {
        return latinFirstName;
    }

    public void setLatinFirstName(String latinFirstName) {
        this.latinFirstName = latinFirstName;
    }

    public String getLatinLastName() {
        return latinLastName;
    }

    public void setLatinLastName(String latinLastName) {
        this.latinLastName = latinLastName;
    }

    public String getMemberActivityType() {
        return memberActivityType;
    }

    public void setMemberActivityType(String memberActivityType) {
        this.memberActivityType = memberActivityType;
    }

    public String getNonExpirableMiles() {
        return nonExpirableMiles;
    }

    public void setNonExpirableMiles(String nonExpirableMiles) {
        this.nonExpirableMiles = nonExpirableMiles;
    }

    public String getOldSkypassNumber() {
        return oldSkypassNumber;
    }

    public void setOldSkypassNumber(String oldSkypassNumber) {
        this.oldSkypassNumber = oldSkypassNumber;
    }

    /**
     * Hands back the field itself, so a caller that modifies a non-null returned list also
     * modifies this User.
     */
    public List<String> getPermanentDiscountPtc() {
        return permanentDiscountPtc;
    }

    public void setPermanentDiscountPtc(List<String> permanentDiscountPtc) {
        this.permanentDiscountPtc = permanentDiscountPtc;
    }

    public String getSkypassMemberStatusCode() {
        return skypassMemberStatusCode;
    }

    public void setSkypassMemberStatusCode(String skypassMemberStatusCode) {
        this.skypassMemberStatusCode = skypassMemberStatusCode;
    }

    public String getSkypassMiles() {
        return skypassMiles;
    }

    public void setSkypassMiles(String skypassMiles) {
        this.skypassMiles = skypassMiles;
    }

    public String getSkypassNumber() {
        return skypassNumber;
    }

    public void setSkypassNumber(String skypassNumber) {
        this.skypassNumber = skypassNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
