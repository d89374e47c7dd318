/*
 * Holds the fields of a coupon issue request, each bound by @SerializedName to a JSON key of the
 * same name so that Gson can write it as a request body or read it back. Every field is a String,
 * so codes and dates pass through in whatever text the caller sets, and nothing here parses or
 * checks them. The object is filled only through its setters. A field left unset stays null, and a
 * default Gson instance leaves null fields out of the JSON it writes.
 */
package kal.FlightInfo.entities.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponIssueReq
{
    @SerializedName("skypassMemberNumber")
    @Expose
    private String skypassMemberNumber;
    @SerializedName("promotionId")
    @Expose
    private String promotionId;
    /**
     * The two location codes are free text. No length, case or format rule is applied here, so the
     * caller must set the exact code the receiver expects.
     */
    @SerializedName("outboundDepartureLocationCode")
    @Expose
    private String outboundDepartureLocationCode;
    @SerializedName("outboundArrivalLocationCode")
    @Expose
    private String outboundArrivalLocationCode;
    /**
     * Dates are plain Strings with no format enforced. For example, a date given as "2024-1-5" and
     * one given as "20240105" are both stored and sent unchanged.
     */
    @SerializedName("outboundDepartureDate")
    @Expose
    private String outboundDepartureDate;
    /**
     * The setters never require a field, so this can stay null. In that case the key is left out
     * of the JSON written by a default Gson instance.
     */
    @SerializedName("inboundDepartureDate")
    @Expose
    private String inboundDepartureDate;
    @SerializedName("specificDate")
    @Expose
    private String specificDate;
    @SerializedName("treatmentCode")
    @Expose
    private String treatmentCode;

    /**
     * @return The skypassMemberNumber
     */
    public String getSkypassMemberNumber() {
        // Returns the stored reference as is. This is null until the setter or Gson assigns it.
        return skypassMemberNumber;
    }

    /**
     * @param skypassMemberNumber The skypassMemberNumber
     */
    public void setSkypassMemberNumber(String skypassMemberNumber) {
        // Stores the value without trimming or validation. Passing null clears the field.
        this.skypassMemberNumber = skypassMemberNumber;
    }


    /**
     * @return The promotionId
     */
    public String getPromotionId() {
        return promotionId;
    }

    /**
     * @param promotionId The promotionId
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * @return The outboundDepartureLocationCode
     */
    public String getOutboundDepartureLocationCode() {
        return outboundDepartureLocationCode;
    }

    /**
     * @param outboundDepartureLocationCode The outboundDepartureLocationCode
     */
    public void setOutboundDepartureLocationCode(String outboundDepartureLocationCode) {
        this.outboundDepartureLocationCode = outboundDepartureLocationCode;
    }

    /**
     * @return The outboundArrivalLocationCode
     */
    public String getOutboundArrivalLocationCode() {
        return outboundArrivalLocationCode;
    }

    /**
     * @param outboundArrivalLocationCode The outboundArrivalLocationCode
     */
    public void setOutboundArrivalLocationCode(String outboundArrivalLocationCode) {
        this.outboundArrivalLocationCode = outboundArrivalLocationCode;
    }


    /**
     * @return The outboundDepartureDate
     */
    public String getOutboundDepartureDate() {
        return outboundDepartureDate;
    }

    /**
     * @param outboundDepartureDate The outboundDepartureDate
     */
    public void setOutboundDepartureDate(String outboundDepartureDate) {
        this.outboundDepartureDate = outboundDepartureDate;
    }

    /**
     * @return The inboundDepartureDate
     */
    public String getInboundDepartureDate() {
        return inboundDepartureDate;
    }

    /**
     * @param inboundDepartureDate The inboundDepartureDate
     */
    public void setInboundDepartureDate(String inboundDepartureDate) {
        this.inboundDepartureDate = inboundDepartureDate;
    }

    /**
     * @return The specificDate
     */
    public String getSpecificDate() {
        return specificDate;
    }

    /**
     * @param specificDate The specificDate
     */
    public void setSpecificDate(String specificDate) {
        this.specificDate = specificDate;
    }

    /**
     * @return The treatmentCode
     */
    public String getTreatmentCode() {
        return treatmentCode;
    }

    /**
     * @param treatmentCode The treatmentCode
     */
    public void setTreatmentCode(String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

}
