/*
 * Holds one offer record as read from or written to JSON with Gson. Each field's @SerializedName
 * gives the exact JSON key, so Java names such as backgroundURLM can differ from keys such as
 * "BackgroundURL_M" without affecting parsing. No conversion or checking is done: dates, rates and
 * flags stay as the raw strings from the payload, and callers must parse them. Only score, code
 * and desc have non-string types, and those are where malformed input can make Gson fail or return
 * loosely typed values. Getters and setters read and replace fields directly, with no copying.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Offer {

    @SerializedName("AncSVCType")
    @Expose
    private String ancSVCType;
    /**
     * Route and date fields are plain strings, with no check that the arrival follows the
     * departure or that a code has a set length.
     */
    @SerializedName("ArrAirCd")
    @Expose
    private String arrAirCd;
    @SerializedName("ArrDt")
    @Expose
    private String arrDt;
    /**
     * The three background URL variants are keyed by the suffixes _M, _T and _W and are
     * independent fields. Filling one never fills the others, so a payload that sends only
     * "BackgroundURL_W" leaves the other two null.
     */
    @SerializedName("BackgroundURL_M")
    @Expose
    private String backgroundURLM;
    @SerializedName("BackgroundURL_T")
    @Expose
    private String backgroundURLT;
    @SerializedName("BackgroundURL_W")
    @Expose
    private String backgroundURLW;
    @SerializedName("BannerType_W")
    @Expose
    private String bannerTypeW;
    @SerializedName("BkgColor_M")
    @Expose
    private String bkgColorM;
    @SerializedName("BkgColor_W")
    @Expose
    private String bkgColorW;
    @SerializedName("BtnColor_W")
    @Expose
    private String btnColorW;
    @SerializedName("ConvRespType")
    @Expose
    private String convRespType;
    @SerializedName("CorpCd")
    @Expose
    private String corpCd;
    /**
     * Kept as text rather than a number. A JSON value of 10 or "10" both arrive as the string
     * "10", because Gson's String adapter accepts numbers. Any arithmetic must parse it first and
     * handle a null or non-numeric value.
     */
    @SerializedName("CpnDiscRate")
    @Expose
    private String cpnDiscRate;
    @SerializedName("CpnMasterCd")
    @Expose
    private String cpnMasterCd;
    @SerializedName("CpnSpecDate")
    @Expose
    private String cpnSpecDate;
    /**
     * A flag stored as a string, not a boolean. A JSON true is read as the text "true", while a
     * quoted value is kept as written, so checks against it must compare strings and treat null as
     * its own case when the key is absent.
     */
    @SerializedName("CtrlYN")
    @Expose
    private String ctrlYN;
    @SerializedName("DepAirCd")
    @Expose
    private String depAirCd;
    @SerializedName("DepDt")
    @Expose
    private String depDt;
    /**
     * Dates are stored unparsed and Gson does not validate their format. Ordering or comparing
     * them needs a parse step, and an absent key yields null rather than a default date.
     */
    @SerializedName("EffectiveDate")
    @Expose
    private String effectiveDate;
    @SerializedName("ExpirationDate")
    @Expose
    private String expirationDate;
    /**
     * Also raw text, and nothing here derives it from effectiveDate or expirationDate or keeps the
     * three consistent.
     */
    @SerializedName("ExpirationDuration")
    @Expose
    private String expirationDuration;
    @SerializedName("MulLanBtnID_W")
    @Expose
    private String mulLanBtnIDW;
    @SerializedName("MulLanTitleID_M")
    @Expose
    private String mulLanTitleIDM;
    @SerializedName("MulLanTitleID_W")
    @Expose
    private String mulLanTitleIDW;
    @SerializedName("MulLanTxtID_M")
    @Expose
    private String mulLanTxtIDM;
    @SerializedName("MulLanTxtID_W")
    @Expose
    private String mulLanTxtIDW;
    @SerializedName("n")
    @Expose
    private String n;
    @SerializedName("RTSelectionMethod")
    @Expose
    private String rTSelectionMethod;
    @SerializedName("TargetURL_M")
    @Expose
    private String targetURLM;
    @SerializedName("TargetURL_W")
    @Expose
    private String targetURLW;
    /**
     * The TtlData_0 to TtlData_2 keys and the TxtData_0 to TxtData_5 keys below are separate
     * fields, not an array, so reading them in order means calling each getter in turn. A key
     * outside these indexes, such as "TxtData_6_M", has no field and is dropped by Gson when
     * parsing.
     */
    @SerializedName("TtlData_0_M")
    @Expose
    private String ttlData0M;
    @SerializedName("TtlData_0_W")
    @Expose
    private String ttlData0W;
    @SerializedName("TtlData_1_M")
    @Expose
    private String ttlData1M;
    @SerializedName("TtlData_1_W")
    @Expose
    private String ttlData1W;
    @SerializedName("TtlData_2_M")
    @Expose
    private String ttlData2M;
    @SerializedName("TtlData_2_W")
    @Expose
    private String ttlData2W;
    @SerializedName("TxtAlign_M")
    @Expose
    private String txtAlignM;
    @SerializedName("TxtAlign_W")
    @Expose
    private String txtAlignW;
    @SerializedName("TxtColor_M")
    @Expose
    private String txtColorM;
    @SerializedName("TxtColor_W")
    @Expose
    private String txtColorW;
    @SerializedName("TxtData_0_M")
    @Expose
    private String txtData0M;
    @SerializedName("TxtData_0_W")
    @Expose
    private String txtData0W;
    @SerializedName("TxtData_1_M")
    @Expose
    private String txtData1M;
    @SerializedName("TxtData_1_W")
    @Expose
    private String txtData1W;
    @SerializedName("TxtData_2_M")
    @Expose
    private String txtData2M;
    @SerializedName("TxtData_2_W")
    @Expose
    private String txtData2W;
    @SerializedName("TxtData_3_M")
    @Expose
    private String txtData3M;
    @SerializedName("TxtData_3_W")
    @Expose
    private String txtData3W;
    @SerializedName("TxtData_4_M")
    @Expose
    private String txtData4M;
    @SerializedName("TxtData_4_W")
    @Expose
    private String txtData4W;
    @SerializedName("TxtData_5_M")
    @Expose
    private String txtData5M;
    @SerializedName("TxtData_5_W")
    @Expose
    private String txtData5W;
    @SerializedName("TxtExam_M")
    @Expose
    private String txtExamM;
    @SerializedName("TxtExam_W")
    @Expose
    private String txtExamW;
    /**
     * Gson matches keys exactly and case-sensitively, so a payload key cased differently from
     * "UACIInteractionPointID" would leave this field null.
     */
    @SerializedName("UACIInteractionPointID")
    @Expose
    private String uACIInteractionPointID;
    @SerializedName("UACIInteractionPointName")
    @Expose
    private String uACIInteractionPointName;
    /**
     * Left null, not an empty list, when the key is missing or its JSON value is null. When the
     * array is present Gson builds the list itself, and any element that is a JSON number is
     * stored in its text form.
     */
    @SerializedName("code")
    @Expose
    private List<String> code = null;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON: a string gives String, an
     * object gives a map, an array gives a list, a boolean gives Boolean, and by default any
     * number gives Double, so 3 becomes 3.0. Callers must check the type before casting.
     */
    @SerializedName("desc")
    @Expose
    private Object desc;
    /**
     * Boxed Integer, so an absent key stays null. A JSON value of 7 or "7" reads as 7, while 7.5
     * or a non-numeric string makes Gson throw, failing the parse of the whole offer.
     */
    @SerializedName("score")
    @Expose
    private Integer score;
    /**
     * Read from the same JSON key, "treatmentCode", as the field of the same name in
     * PersonalBannerReq.
     */
    @SerializedName("treatmentCode")
    @Expose
    private String treatmentCode;

    public String getTxtData3W() {
        return txtData3W;
    }

    public void setTxtData3W(String txtData3W) {
        this.txtData3W = txtData3W;
    }

    public String getTxtData1W() {
        return txtData1W;
    }

    public void setTxtData1W(String txtData1W) {
        this.txtData1W = txtData1W;
    }

    public String getTxtExamW() {
        return txtExamW;
    }

    public void setTxtExamW(String txtExamW) {
        this.txtExamW = txtExamW;
    }

    public String getTxtData4W() {
        return txtData4W;
    }

    public void setTxtData4W(String txtData4W) {
        this.txtData4W = txtData4W;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * May return null; unboxing the result into an int without a null check throws
     * NullPointerException when the offer had no score.
     */
    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getTxtData0W() {
        return txtData0W;
    }

    public void setTxtData0W(String txtData0W) {
        this.txtData0W = txtData0W;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getTxtData5W() {
        return txtData5W;
    }

    public void setTxtData5W(String txtData5W) {
        this.txtData5W = txtData5W;
    }

    public String getBkgColorM() {
        return bkgColorM;
    }

    public void setBkgColorM(String bkgColorM) {
        this.bkgColorM = bkgColorM;
    }

    public String getExpirationDuration() {
        return expirationDuration;
    }

    public void setExpirationDuration(String expirationDuration) {
        this.expirationDuration = expirationDuration;
    }

    public String getMulLanBtnIDW() {
        return mulLanBtnIDW;
    }

    public void setMulLanBtnIDW(String mulLanBtnIDW) {
        this.mulLanBtnIDW = mulLanBtnIDW;
    }

    public String getBkgColorW() {
        return bkgColorW;
    }

    public void setBkgColorW(String bkgColorW) {
        this.bkgColorW = bkgColorW;
    }

    public String getTtlData2W() {
        return ttlData2W;
    }

    public void setTtlData2W(String ttlData2W) {
        this.ttlData2W = ttlData2W;
    }

    public String getCtrlYN() {
        return ctrlYN;
    }

    public void setCtrlYN(String ctrlYN) {
        this.ctrlYN = ctrlYN;
    }

    public String getTxtData5M() {
        return txtData5M;
    }

    public void setTxtData5M(String txtData5M) {
        this.txtData5M = txtData5M;
    }

    public String getMulLanTitleIDM() {
        return mulLanTitleIDM;
    }

    public void setMulLanTitleIDM(String mulLanTitleIDM) {
        this.mulLanTitleIDM = mulLanTitleIDM;
    }

    public String getTxtColorW() {
        return txtColorW;
    }

    public void setTxtColorW(String txtColorW) {
        this.txtColorW = txtColorW;
    }

    public String getBackgroundURLT() {
        return backgroundURLT;
    }

    public void setBackgroundURLT(String backgroundURLT) {
        this.backgroundURLT = backgroundURLT;
    }

    public String getTargetURLM() {
        return targetURLM;
    }

    public void setTargetURLM(String targetURLM) {
        this.targetURLM = targetURLM;
    }

    public String getBackgroundURLW() {
        return backgroundURLW;
    }

    public void setBackgroundURLW(String backgroundURLW) {
        this.backgroundURLW = backgroundURLW;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this offer; the
     * result may be null.
     */
    public List<String> getCode() {
        return code;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here.
     */
    public void setCode(List<String> code) {
        this.code = code;
    }

    public String getAncSVCType() {
        return ancSVCType;
    }

    public void setAncSVCType(String ancSVCType) {
        this.ancSVCType = ancSVCType;
    }

    public String getTtlData2M() {
        return ttlData2M;
    }

    public void setTtlData2M(String ttlData2M) {
        this.ttlData2M = ttlData2M;
    }

    public String getTxtColorM() {
        return txtColorM;
    }

    public void setTxtColorM(String txtColorM) {
        this.txtColorM = txtColorM;
    }

    public String getTxtData0M() {
        return txtData0M;
    }

    public void setTxtData0M(String txtData0M) {
        this.txtData0M = txtData0M;
    }

    public String getTxtData1M() {
        return txtData1M;
    }

    public void setTxtData1M(String txtData1M) {
        this.txtData1M = txtData1M;
    }

    public String getTxtData3M() {
        return txtData3M;
    }

    public void setTxtData3M(String txtData3M) {
        this.txtData3M = txtData3M;
    }

    public String getMulLanTitleIDW() {
        return mulLanTitleIDW;
    }

    public void setMulLanTitleIDW(String mulLanTitleIDW) {
        this.mulLanTitleIDW = mulLanTitleIDW;
    }

    public String getTargetURLW() {
        return targetURLW;
    }

    public void setTargetURLW(String targetURLW) {
        this.targetURLW = targetURLW;
    }

    public String getCorpCd() {
        return corpCd;
    }

    public void setCorpCd(String corpCd) {
        this.corpCd = corpCd;
    }

    public String getConvRespType() {
        return convRespType;
    }

    public void setConvRespType(String convRespType) {
        this.convRespType = convRespType;
    }

    public String getTxtExamM() {
        return txtExamM;
    }

    public void setTxtExamM(String txtExamM) {
        this.txtExamM = txtExamM;
    }

    public String getTxtData4M() {
        return txtData4M;
    }

    public void setTxtData4M(String txtData4M) {
        this.txtData4M = txtData4M;
    }

    public String getBackgroundURLM() {
        return backgroundURLM;
    }

    public void setBackgroundURLM(String backgroundURLM) {
        this.backgroundURLM = backgroundURLM;
    }

    public String getArrDt() {
        return arrDt;
    }

    public void setArrDt(String arrDt) {
        this.arrDt = arrDt;
    }

    public String getArrAirCd() {
        return arrAirCd;
    }

    public void setArrAirCd(String arrAirCd) {
        this.arrAirCd = arrAirCd;
    }

    public String getTxtData2M() {
        return txtData2M;
    }

    public void setTxtData2M(String txtData2M) {
        this.txtData2M = txtData2M;
    }

    public String getMulLanTxtIDW() {
        return mulLanTxtIDW;
    }

    public void setMulLanTxtIDW(String mulLanTxtIDW) {
        this.mulLanTxtIDW = mulLanTxtIDW;
    }

    /**
     * The runtime type of the result depends on what the JSON held, as described on the field; it
     * is null when the key was absent or null.
     */
    public Object getDesc() {
        return desc;
    }

    /**
     * Accepts any object. When the offer is written with Gson, the value is serialized by its
     * runtime type, so a map becomes a JSON object.
     */
    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public String getUACIInteractionPointID() {
        return uACIInteractionPointID;
    }

    public void setUACIInteractionPointID(String uACIInteractionPointID) {
        this.uACIInteractionPointID = uACIInteractionPointID;
    }

    public String getMulLanTxtIDM() {
        return mulLanTxtIDM;
    }

    public void setMulLanTxtIDM(String mulLanTxtIDM) {
        this.mulLanTxtIDM = mulLanTxtIDM;
    }

    public String getDepDt() {
        return depDt;
    }

    public void setDepDt(String depDt) {
        this.depDt = depDt;
    }

    public String getUACIInteractionPointName() {
        return uACIInteractionPointName;
    }

    public void setUACIInteractionPointName(String uACIInteractionPointName) {
        this.uACIInteractionPointName = uACIInteractionPointName;
    }

    public String getRTSelectionMethod() {
        return rTSelectionMethod;
    }

    public void setRTSelectionMethod(String rTSelectionMethod) {
        this.rTSelectionMethod = rTSelectionMethod;
    }

    public String getCpnMasterCd() {
        return cpnMasterCd;
    }

    public void setCpnMasterCd(String cpnMasterCd) {
        this.cpnMasterCd = cpnMasterCd;
    }

    public String getTtlData0M() {
        return ttlData0M;
    }

    public void setTtlData0M(String ttlData0M) {
        this.ttlData0M = ttlData0M;
    }

    public String getTtlData1M() {
        return ttlData1M;
    }

    public void setTtlData1M(String ttlData1M) {
        this.ttlData1M = ttlData1M;
    }

    public String getTreatmentCode() {
        return treatmentCode;
    }

    public void setTreatmentCode(String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

    public String getBannerTypeW() {
        return bannerTypeW;
    }

    public void setBannerTypeW(String bannerTypeW) {
        this.bannerTypeW = bannerTypeW;
    }

    public String getTtlData0W() {
        return ttlData0W;
    }

    public void setTtlData0W(String ttlData0W) {
        this.ttlData0W = ttlData0W;
    }

    public String getBtnColorW() {
        return btnColorW;
    }

    public void setBtnColorW(String btnColorW) {
        this.btnColorW = btnColorW;
    }

    public String getTxtAlignM() {
        return txtAlignM;
    }

    public void setTxtAlignM(String txtAlignM) {
        this.txtAlignM = txtAlignM;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getTxtAlignW() {
        return txtAlignW;
    }

    public void setTxtAlignW(String txtAlignW) {
        this.txtAlignW = txtAlignW;
    }

    public String getTtlData1W() {
        return ttlData1W;
    }

    public void setTtlData1W(String ttlData1W) {
        this.ttlData1W = ttlData1W;
    }

    public String getDepAirCd() {
        return depAirCd;
    }

    public void setDepAirCd(String depAirCd) {
        this.depAirCd = depAirCd;
    }

    public String getCpnDiscRate() {
        return cpnDiscRate;
    }

    public void setCpnDiscRate(String cpnDiscRate) {
        this.cpnDiscRate = cpnDiscRate;
    }

    public String getCpnSpecDate() {
        return cpnSpecDate;
    }

    public void setCpnSpecDate(String cpnSpecDate) {
        this.cpnSpecDate = cpnSpecDate;
    }

    public String getTxtData2W() {
        return txtData2W;
    }

    public void setTxtData2W(String txtData2W) {
        this.txtData2W = txtData2W;
    }

}
