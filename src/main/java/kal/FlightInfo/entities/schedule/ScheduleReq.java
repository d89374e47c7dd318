/*
 * Describes a schedule query for Gson: an airline code, a trip type, a hasMoreNext string and a
 * list of Itinerary entries. No constructor is declared, so callers create it empty and fill it
 * through the setters.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleReq {

        @SerializedName("airlineCode")
        @Expose
        private String airlineCode;
        /**
         * hasMoreNext is text, so whatever string the caller sets is serialized as given; nothing
         * here limits it to particular values.
         */
        @SerializedName("hasMoreNext")
        @Expose
        private String hasMoreNext;
        @SerializedName("itineraryInformationList")
        @Expose
        private List<Itinerary> itineraryInformationList;
        @SerializedName("tripType")
        @Expose
        private String tripType;

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getHasMoreNext() {
        return hasMoreNext;
    }

    public void setHasMoreNext(String hasMoreNext) {
        this.hasMoreNext = hasMoreNext;
    }

    public List<Itinerary> getItineraryInformationList() {
        return itineraryInformationList;
    }

    public void setItineraryInformationList(List<Itinerary> itineraryInformationList) {
        this.itineraryInformationList = itineraryInformationList;
    }



}
