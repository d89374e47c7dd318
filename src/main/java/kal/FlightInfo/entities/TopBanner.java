/*
 * Describes one banner as parsed by Gson: text, image path and alt text, link target and URL, a
 * display order, a treatment code and a list of codes, each bound to its JSON key by
 * @SerializedName. onTime and offTime are kept as unparsed Strings, and nothing in the class
 * filters or sorts by them or by displayOrder. isPersonalBanner and textColor carry no
 * annotations, so when Gson skips fields that lack @Expose, their setters are the only way to fill
 * them.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopBanner {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("onTime")
    @Expose
    private String onTime;
    @SerializedName("offTime")
    @Expose
    private String offTime;
    /**
     * Boxed Integer that is null when the key is absent. Unboxing that null, for example in a sort
     * comparator, throws NullPointerException.
     */
    @SerializedName("displayOrder")
    @Expose
    private Integer displayOrder;
    @SerializedName("bannerImagePath")
    @Expose
    private String bannerImagePath;
    @SerializedName("bannerImageAltText")
    @Expose
    private String bannerImageAltText;
    @SerializedName("url")
    @Expose
    private String url;
    private boolean isPersonalBanner = false;
    private String textColor;
    @SerializedName("treatmentCode")
    @Expose
    private String treatmentCode;
    /**
     * Holds the JSON array as given; it stays null when the key is absent.
     */
    @SerializedName("code")
    @Expose
    private List<String> code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getBannerImagePath() {
        return bannerImagePath;
    }

    public void setBannerImagePath(String bannerImagePath) {
        this.bannerImagePath = bannerImagePath;
    }

    public String getBannerImageAltText() {
        return bannerImageAltText;
    }

    public void setBannerImageAltText(String bannerImageAltText) {
        this.bannerImageAltText = bannerImageAltText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The accessor pair follows the boolean is/set naming, so bean-style tools see the property as
     * personalBanner.
     */
    public boolean isPersonalBanner() {
        return isPersonalBanner;
    }

    public void setPersonalBanner(boolean personalBanner) {
        isPersonalBanner = personalBanner;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTreatmentCode() {
        return treatmentCode;
    }

    public void setTreatmentCode(String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

    public List<String> getCode() {
        return code;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }
}
