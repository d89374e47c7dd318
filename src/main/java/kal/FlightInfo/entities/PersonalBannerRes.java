package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the interactService calls: the personal offers for the member and their count.
 */
public class PersonalBannerRes {
    @SerializedName("offerCount")
    @Expose
    private int offerCount;
    @SerializedName("offers")
    @Expose
    private List<Offer> offers;

    public int getOfferCount() {
        return offerCount;
    }

    public List<Offer> getOffers() {
        return offers;
    }
}
