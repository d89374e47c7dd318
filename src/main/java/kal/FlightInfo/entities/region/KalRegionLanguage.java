/*
 * Holds one country's Gson-mapped locale data: a country code, a region, a list of KalLanguage
 * entries, and a list of KalRegion texts matched by language code. getCountryText searches that
 * text list to pick the country's text for one language.
 */
package kal.FlightInfo.entities.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KalRegionLanguage {
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("countryTextList")
    @Expose
    private List<KalRegion> countryTextList;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("languageList")
    @Expose
    private List<KalLanguage> languageList;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<KalRegion> getCountryTextList() {
        return countryTextList;
    }

    public void setCountryTextList(List<KalRegion> countryTextList) {
        this.countryTextList = countryTextList;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<KalLanguage> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(List<KalLanguage> languageList) {
        this.languageList = languageList;
    }


    /////현재 국가가 있는 언어 찾기
    public String getCountryText(String code){

        // The scan runs in list order, so with duplicate language codes the first match wins; e.g.
        // entries (ko, A), (en, B) with code "en" return B. A null countryTextList throws
        // NullPointerException here.
        for(KalRegion kr : countryTextList){
            if(kr.getLangCode().equals(code))
                return kr.getText();
        }
        // When no entry matches, including when code is null, the result is the empty string
        // rather than null.
        return "";
    }

}
