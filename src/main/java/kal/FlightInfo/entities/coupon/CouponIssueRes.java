/*
 * Receives the answer to a coupon issue request. Gson maps each JSON key named in @SerializedName
 * onto a field, and callers read the values through getters. A key missing from the response
 * leaves its field null, and that includes every list field, so callers must check for null before
 * iterating. Route and Period objects nest inside per-direction lists. Three Boolean flags also
 * have is-accessors that turn null into false, while their get-accessors keep the null. Most
 * numeric values are held as Strings, so callers must parse them.
 */
package kal.FlightInfo.entities.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponIssueRes {
    /**
     * result has a getter but no setter. Gson fills it by writing the field through reflection, so
     * it can be set from JSON but not from other code.
     */
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("couponNumber")
    @Expose
    private String couponNumber;
    /**
     * discountTypeCode is kept as raw text. Nothing here links it to discountRate or
     * discountAmount, so the caller decides which of the two applies.
     */
    @SerializedName("discountTypeCode")
    @Expose
    private String discountTypeCode;
    /**
     * discountRate is a String, like minPassenger, maxPassenger and the count fields. Callers must
     * convert it themselves and handle null or non-numeric text.
     */
    @SerializedName("discountRate")
    @Expose
    private String discountRate;
    /**
     * The booking class lists are kept exactly as received, with no sorting, dedup or overlap
     * check between the included and excluded lists.
     */
    @SerializedName("includedBookingClasses")
    @Expose
    private List<String> includedBookingClasses;
    @SerializedName("excludedBookingClasses")
    @Expose
    private List<String> excludedBookingClasses;
    /**
     * The validity bounds are unparsed strings. Comparing them as text only orders them correctly
     * if the sender uses a fixed-width, most-significant-first format.
     */
    @SerializedName("validStart")
    @Expose
    private String validStart;
    @SerializedName("validEnd")
    @Expose
    private String validEnd;
    @SerializedName("device")
    @Expose
    private String device;
    /**
     * The passenger bounds are Strings. For example, "2" and "10" compared as text put "10" first,
     * so parse them before comparing.
     */
    @SerializedName("minPassenger")
    @Expose
    private String minPassenger;
    @SerializedName("maxPassenger")
    @Expose
    private String maxPassenger;
    /**
     * This is a boxed Boolean, so a missing key (null) can be told apart from false.
     * isOtherUsePossible folds the two together.
     */
    @SerializedName("otherUsePossible")
    @Expose
    private Boolean otherUsePossible;
    @SerializedName("outboundDepartureStart")
    @Expose
    private String outboundDepartureStart;
    @SerializedName("outboundDepartureEnd")
    @Expose
    private String outboundDepartureEnd;
    @SerializedName("outBoundPeriods")
    @Expose
    private List<Period> outBoundPeriods;
    @SerializedName("inBoundPeriods")
    @Expose
    private List<Period> inBoundPeriods;
    /**
     * Route lists hold one object per JSON array element, in the order received. An empty array
     * gives an empty list, and an absent key gives null.
     */
    @SerializedName("outboundRoutes")
    @Expose
    private List<Route> outboundRoutes;
    /**
     * Day-of-week entries are Integers exactly as sent. No range or numbering convention is
     * checked here.
     */
    @SerializedName("outboundDayOfWeek")
    @Expose
    private List<Integer> outboundDayOfWeek;
    @SerializedName("outboundDayLimit")
    @Expose
    private Boolean outboundDayLimit;
    @SerializedName("inboundDepartureStart")
    @Expose
    private String inboundDepartureStart;
    @SerializedName("inboundDepartureEnd")
    @Expose
    private String inboundDepartureEnd;
    @SerializedName("inboundRoutes")
    @Expose
    private List<Route> inboundRoutes;
    @SerializedName("inboundDayOfWeek")
    @Expose
    private List<Integer> inboundDayOfWeek;
    /**
     * inboundDayLimit is a String while outboundDayLimit is a Boolean. It therefore has no
     * is-accessor, and its text must be interpreted by the caller.
     */
    @SerializedName("inboundDayLimit")
    @Expose
    private String inboundDayLimit;
    /**
     * The key here is skypassNumber, while CouponIssueReq uses skypassMemberNumber, so the same
     * value arrives under different names in the two classes.
     */
    @SerializedName("skypassNumber")
    @Expose
    private String skypassNumber;
    /**
     * couponCount, useCount and maxUseCount are Strings. Any remaining-use arithmetic, such as
     * maxUseCount "3" minus useCount "1" giving 2, needs parsing first.
     */
    @SerializedName("couponCount")
    @Expose
    private String couponCount;
    @SerializedName("useCount")
    @Expose
    private String useCount;
    @SerializedName("maxUseCount")
    @Expose
    private String maxUseCount;
    @SerializedName("couponValue")
    @Expose
    private String couponValue;
    @SerializedName("familyInclusive")
    @Expose
    private Boolean familyInclusive;
    /**
     * This is an Integer, not an int, so an absent key gives null. Unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("minFamilyPaxCount")
    @Expose
    private Integer minFamilyPaxCount;

    @SerializedName("beneficiary")
    @Expose
    private String beneficiary;

    /**
     * currency is raw text and is only meaningful together with discountAmount, which is also a
     * String.
     */
    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("discountAmount")
    @Expose
    private String discountAmount;

    /**
     * The key names excludeFareBasis and includeFareBasis follow a different pattern from
     * excludedBookingClasses and includedBookingClasses. Keep the exact spellings.
     */
    @SerializedName("excludeFareBasis")
    @Expose
    private List<String> excludeFareBasis;

    @SerializedName("includeFareBasis")
    @Expose
    private List<String> includeFareBasis;

    @SerializedName("promotionTitle")
    @Expose
    private String promotionTitle;


    /**
     * @return The promotionTitle
     */
    public String getPromotionTitle() {
        return promotionTitle;
    }

    /**
     * @param promotionTitle The promotionTitle
     */
    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }
    /**
     * @return The result ("S" when the coupon was issued)
     */
    public String getResult() {
        return result;
    }

    /**
     * @return The couponNumber
     */
    public String getCouponNumber() {
        return couponNumber;
    }

    /**
     * @param couponNumber The couponNumber
     */
    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    /**
     * @return The discountTypeCode
     */
    public String getDiscountTypeCode() {
        return discountTypeCode;
    }

    /**
     * @param discountTypeCode The discountTypeCode
     */
    public void setDiscountTypeCode(String discountTypeCode) {
        this.discountTypeCode = discountTypeCode;
    }

    /**
     * Returns the rate text unchanged, so a value such as "10" stays "10". No percent conversion
     * or scaling is done.
     */
    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * @return The includedBookingClasses
     */
    public List<String> getIncludedBookingClasses() {
        // Returns the stored list itself, not a copy, so edits by the caller change this response.
        // It is null when the key was absent.
        return includedBookingClasses;
    }

    /**
     * @param includedBookingClasses The includedBookingClasses
     */
    public void setIncludedBookingClasses(List<String> includedBookingClasses) {
        // Keeps the reference passed in, so later changes to that list show through the getter.
        this.includedBookingClasses = includedBookingClasses;
    }

    /**
     * @return The excludedBookingClasses
     */
    public List<String> getExcludedBookingClasses() {
        return excludedBookingClasses;
    }

    /**
     * @param excludedBookingClasses The excludedBookingClasses
     */
    public void setExcludedBookingClasses(List<String> excludedBookingClasses) {
        this.excludedBookingClasses = excludedBookingClasses;
    }

    /**
     * @return The validStart
     */
    public String getValidStart() {
        return validStart;
    }

    /**
     * @param validStart The validStart
     */
    public void setValidStart(String validStart) {
        this.validStart = validStart;
    }

    /**
     * @return The validEnd
     */
    public String getValidEnd() {
        return validEnd;
    }

    /**
     * @param validEnd The validEnd
     */
    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    /**
     * @return The device
     */
    public String getDevice() {
        return device;
    }

    /**
     * @param device The device
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * @return The minPassenger
     */
    public String getMinPassenger() {
        return minPassenger;
    }

    /**
     * @param minPassenger The minPassenger
     */
    public void setMinPassenger(String minPassenger) {
        this.minPassenger = minPassenger;
    }

    /**
     * @return The maxPassenger
     */
    public String getMaxPassenger() {
        return maxPassenger;
    }

    /**
     * @param maxPassenger The maxPassenger
     */
    public void setMaxPassenger(String maxPassenger) {
        this.maxPassenger = maxPassenger;
    }

    /**
     * @return The otherUsePossible
     */
    public Boolean getOtherUsePossible() {
        // This can return null. Using it directly in an if statement unboxes it and throws on
        // null, so conditions should use isOtherUsePossible.
        return otherUsePossible;
    }

    /**
     * @param otherUsePossible The otherUsePossible
     */
    public void setOtherUsePossible(Boolean otherUsePossible) {
        this.otherUsePossible = otherUsePossible;
    }

    /**
     * @return The outboundDepartureStart
     */
    public String getOutboundDepartureStart() {
        return outboundDepartureStart;
    }

    /**
     * @param outboundDepartureStart The outboundDepartureStart
     */
    public void setOutboundDepartureStart(String outboundDepartureStart) {
        this.outboundDepartureStart = outboundDepartureStart;
    }

    /**
     * @return The outboundDepartureEnd
     */
    public String getOutboundDepartureEnd() {
        return outboundDepartureEnd;
    }

    /**
     * @param outboundDepartureEnd The outboundDepartureEnd
     */
    public void setOutboundDepartureEnd(String outboundDepartureEnd) {
        this.outboundDepartureEnd = outboundDepartureEnd;
    }

    /**
     * @return The outBoundPeriods
     */
    public List<Period> getOutBoundPeriods() {
        // Returns the Period list as Gson built it, or null when the response lacked the
        // outBoundPeriods key.
        return outBoundPeriods;
    }

    /**
     * @param outBoundPeriods The outBoundPeriods
     */
    public void setOutBoundPeriods(List<Period> outBoundPeriods) {
        this.outBoundPeriods = outBoundPeriods;
    }

    /**
     * @return The inBoundPeriods
     */
    public List<Period> getInBoundPeriods() {
        return inBoundPeriods;
    }

    /**
     * @param inBoundPeriods The inBoundPeriods
     */
    public void setInBoundPeriods(List<Period> inBoundPeriods) {
        this.inBoundPeriods = inBoundPeriods;
    }

    /**
     * @return The outboundRoutes
     */
    public List<Route> getOutboundRoutes() {
        return outboundRoutes;
    }

    /**
     * @param outboundRoutes The outboundRoutes
     */
    public void setOutboundRoutes(List<Route> outboundRoutes) {
        this.outboundRoutes = outboundRoutes;
    }

    /**
     * @return The outboundDayOfWeek
     */
    public List<Integer> getOutboundDayOfWeek() {
        return outboundDayOfWeek;
    }

    /**
     * @param outboundDayOfWeek The outboundDayOfWeek
     */
    public void setOutboundDayOfWeek(List<Integer> outboundDayOfWeek) {
        this.outboundDayOfWeek = outboundDayOfWeek;
    }

    /**
     * @return The outboundDayLimit
     */
    public Boolean getOutboundDayLimit() {
        // This keeps null for an absent key. isOutboundDayLimit gives the defaulted primitive
        // instead.
        return outboundDayLimit;
    }

    /**
     * @param outboundDayLimit The outboundDayLimit
     */
    public void setOutboundDayLimit(Boolean outboundDayLimit) {
        this.outboundDayLimit = outboundDayLimit;
    }

    /**
     * @return The inboundDepartureStart
     */
    public String getInboundDepartureStart() {
        return inboundDepartureStart;
    }

    /**
     * @param inboundDepartureStart The inboundDepartureStart
     */
    public void setInboundDepartureStart(String inboundDepartureStart) {
        this.inboundDepartureStart = inboundDepartureStart;
    }

    /**
     * @return The inboundDepartureEnd
     */
    public String getInboundDepartureEnd() {
        return inboundDepartureEnd;
    }

    /**
     * @param inboundDepartureEnd The inboundDepartureEnd
     */
    public void setInboundDepartureEnd(String inboundDepartureEnd) {
        this.inboundDepartureEnd = inboundDepartureEnd;
    }

    /**
     * @return The inboundRoutes
     */
    public List<Route> getInboundRoutes() {
        return inboundRoutes;
    }

    /**
     * @param inboundRoutes The inboundRoutes
     */
    public void setInboundRoutes(List<Route> inboundRoutes) {
        this.inboundRoutes = inboundRoutes;
    }

    /**
     * @return The inboundDayOfWeek
     */
    public List<Integer> getInboundDayOfWeek() {
        return inboundDayOfWeek;
    }

    /**
     * @param inboundDayOfWeek The inboundDayOfWeek
     */
    public void setInboundDayOfWeek(List<Integer> inboundDayOfWeek) {
        this.inboundDayOfWeek = inboundDayOfWeek;
    }

    /**
     * @return The inboundDayLimit
     */
    public String getInboundDayLimit() {
        // Returns the raw text with no boolean conversion, so callers compare the string itself.
        return inboundDayLimit;
    }

    /**
     * @param inboundDayLimit The inboundDayLimit
     */
    public void setInboundDayLimit(String inboundDayLimit) {
        this.inboundDayLimit = inboundDayLimit;
    }


    /**
     * @return The skypassNumber
     */
    public String getSkypassNumber() {
        return skypassNumber;
    }

    /**
     * @param skypassNumber The skypassNumber
     */
    public void setSkypassNumber(String skypassNumber) {
        this.skypassNumber = skypassNumber;
    }

    /**
     * @return The couponCount
     */
    public String getCouponCount() {
        return couponCount;
    }

    /**
     * @param couponCount The couponCount
     */
    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * @return The useCount
     */
    public String getUseCount() {
        return useCount;
    }

    /**
     * @param useCount The useCount
     */
    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    /**
     * @return The maxUseCount
     */
    public String getMaxUseCount() {
        return maxUseCount;
    }

    /**
     * @param maxUseCount The maxUseCount
     */
    public void setMaxUseCount(String maxUseCount) {
        this.maxUseCount = maxUseCount;
    }

    /**
     * @return The couponValue
     */
    public String getCouponValue() {
        return couponValue;
    }

    /**
     * @param couponValue The couponValue
     */
    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    /**
     * @return The familyInclusive
     */
    public Boolean getFamilyInclusive() {
        return familyInclusive;
    }

    /**
     * @param familyInclusive The familyInclusive
     */
    public void setFamilyInclusive(Boolean familyInclusive) {
        this.familyInclusive = familyInclusive;
    }

    /**
     * @return The minFamilyPaxCount
     */
    public Integer getMinFamilyPaxCount() {
        // There is no defaulting accessor for this count, so callers must treat null as "not
        // given" before using it as a number.
        return minFamilyPaxCount;
    }

    /**
     * @param minFamilyPaxCount The minFamilyPaxCount
     */
    public void setMinFamilyPaxCount(Integer minFamilyPaxCount) {
        this.minFamilyPaxCount = minFamilyPaxCount;
    }

    /**
     * @return The beneficiary
     */
    public String getBeneficiary() {
        return beneficiary;
    }

    /**
     * @param beneficiary The beneficiary
     */
    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return The discountAmount
     */
    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * @param discountAmount The discountAmount
     */
    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * @return The excludeFareBasis
     */
    public List<String> getExcludeFareBasis() {
        return excludeFareBasis;
    }

    /**
     * @param excludeFareBasis The excludeFareBasis
     */
    public void setExcludeFareBasis(List<String> excludeFareBasis) {
        this.excludeFareBasis = excludeFareBasis;
    }

    /**
     * @return The includeFareBasis
     */
    public List<String> getIncludeFareBasis() {
        return includeFareBasis;
    }

    /**
     * @param includeFareBasis The includeFareBasis
     */
    public void setIncludeFareBasis(List<String> includeFareBasis) {
        this.includeFareBasis = includeFareBasis;
    }


    /**
     * Gives a null-safe view of otherUsePossible: null reads as false, Boolean.TRUE as true and
     * Boolean.FALSE as false.
     */
    public boolean isOtherUsePossible() {
        // This guard is needed because returning a null Boolean from a boolean method auto-unboxes
        // it and throws NullPointerException.
        if(otherUsePossible == null)
            return false;
        return otherUsePossible;
    }

    /**
     * Applies the same null-to-false rule to outboundDayLimit. For example, a response without the
     * key yields false rather than an exception.
     */
    public boolean isOutboundDayLimit() {
        if(outboundDayLimit == null)
            return false;
        return outboundDayLimit;
    }


    /**
     * Applies the same rule to familyInclusive. minFamilyPaxCount has no such default and can
     * still be null when this returns true.
     */
    public boolean isFamilyInclusive() {
        if(familyInclusive == null)
            return false;
        return familyInclusive;
    }


}
