/*
 * Models a schedule search result decoded by Gson as a three-level tree. The top level holds
 * departure and arrival location codes, a departure date, and the hasMoreNext,
 * departureHasNextPage and returnHasNextPage strings. Its flightInformationList holds
 * FlightInformation entries, and each entry holds a lineItemNumber and a list of FlightDetail
 * segments. Reaching a segment means calling getFlightInformationList, then getFlightDetailsList
 * on each entry. No list is defaulted, so any level is null when its key is absent from the JSON,
 * and callers should check before iterating.
 */
package kal.FlightInfo.entities.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleRes {


        @SerializedName("arrivalLocationCode")
        @Expose
        private String arrivalLocationCode;
        @SerializedName("departureDate")
        @Expose
        private String departureDate;
        /**
         * departureHasNextPage and returnHasNextPage are kept separate from hasMoreNext. This
         * class never derives one from another, so each reads exactly as the payload gave it.
         */
        @SerializedName("departureHasNextPage")
        @Expose
        private String departureHasNextPage;
        @SerializedName("departureLocationCode")
        @Expose
        private String departureLocationCode;
        /**
         * The element type is the inner class declared below, referred to from outside as
         * ScheduleRes.FlightInformation.
         */
        @SerializedName("flightInformationList")
        @Expose
        private List<FlightInformation> flightInformationList;
        @SerializedName("hasMoreNext")
        @Expose
        private String hasMoreNext;
        @SerializedName("returnHasNextPage")
        @Expose
        private String returnHasNextPage;

        /**
         * No args constructor for use in serialization
         *
         */
        public ScheduleRes() {

        }


        /**
         *
         * @return
         *     The arrivalLocationCode
         */
        public String getArrivalLocationCode() {
            return arrivalLocationCode;
        }

        /**
         *
         * @param arrivalLocationCode
         *     The arrivalLocationCode
         */
        public void setArrivalLocationCode(String arrivalLocationCode) {
            this.arrivalLocationCode = arrivalLocationCode;
        }

        /**
         *
         * @return
         *     The departureDate
         */
        public String getDepartureDate() {
            return departureDate;
        }

        /**
         *
         * @param departureDate
         *     The departureDate
         */
        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }

        /**
         *
         * @return
         *     The departureHasNextPage
         */
        public String getDepartureHasNextPage() {
            return departureHasNextPage;
        }

        /**
         *
         * @param departureHasNextPage
         *     The departureHasNextPage
         */
        public void setDepartureHasNextPage(String departureHasNextPage) {
            this.departureHasNextPage = departureHasNextPage;
        }

        /**
         *
         * @return
         *     The departureLocationCode
         */
        public String getDepartureLocationCode() {
            return departureLocationCode;
        }

        /**
         *
         * @param departureLocationCode
         *     The departureLocationCode
         */
        public void setDepartureLocationCode(String departureLocationCode) {
            this.departureLocationCode = departureLocationCode;
        }

        /**
         *
         * @return
         *     The flightInformationList
         */
        public List<FlightInformation> getFlightInformationList() {
            // Returns the stored list, not a copy, so adding or removing entries through it
            // changes this result.
            return flightInformationList;
        }

        /**
         *
         * @param flightInformationList
         *     The flightInformationList
         */
        public void setFlightInformationList(List<FlightInformation> flightInformationList) {
            this.flightInformationList = flightInformationList;
        }

        /**
         *
         * @return
         *     The hasMoreNext
         */
        public String getHasMoreNext() {
            return hasMoreNext;
        }

        /**
         *
         * @param hasMoreNext
         *     The hasMoreNext
         */
        public void setHasMoreNext(String hasMoreNext) {
            this.hasMoreNext = hasMoreNext;
        }

        /**
         *
         * @return
         *     The returnHasNextPage
         */
        public String getReturnHasNextPage() {
            return returnHasNextPage;
        }

        /**
         *
         * @param returnHasNextPage
         *     The returnHasNextPage
         */
        public void setReturnHasNextPage(String returnHasNextPage) {
            this.returnHasNextPage = returnHasNextPage;
        }


    /**
     * A non-static inner class: every instance keeps a reference to an enclosing ScheduleRes. Java
     * code elsewhere creates one as result.new FlightInformation(), and none can exist without a
     * ScheduleRes.
     */
    public class FlightInformation {

        @SerializedName("flightDetailsList")
        @Expose
        private List<FlightDetail> flightDetailsList;
        /**
         * lineItemNumber is kept as text, so ordering entries numerically needs parsing, since
         * string order puts "10" before "9".
         */
        @SerializedName("lineItemNumber")
        @Expose
        private String lineItemNumber;

        /**
         * @return The flightDetailsList
         */
        public List<FlightDetail> getFlightDetailsList() {
            // Like the outer getter, this hands the caller the stored list itself rather than a
            // copy.
            return flightDetailsList;
        }

        /**
         * @param flightDetailsList The flightDetailsList
         */
        public void setFlightDetailsList(List<FlightDetail> flightDetailsList) {
            this.flightDetailsList = flightDetailsList;
        }

        /**
         * @return The lineItemNumber
         */
        public String getLineItemNumber() {
            return lineItemNumber;
        }

        /**
         * @param lineItemNumber The lineItemNumber
         */
        public void setLineItemNumber(String lineItemNumber) {
            this.lineItemNumber = lineItemNumber;
        }


    }
}
