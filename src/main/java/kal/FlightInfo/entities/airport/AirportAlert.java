/*
 * Gson maps the reply's "messageList" array onto Message objects. Every Message field is kept as
 * raw text, so callers parse the dates and compare blocking to "true" themselves.
 */
package kal.FlightInfo.entities.airport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of IApi.getAirportAlert: notices for a route. Dates are "yyyy-MM-dd" text; blocking is
 * "true" when the notice must be confirmed.
 */
public class AirportAlert {
    @SerializedName("messageList")
    @Expose
    private List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }

    /**
     * Lets a caller swap in a filtered or rebuilt list after parsing; the given list is stored as
     * is.
     */
    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    /**
     * Static, so Gson can create a Message without an enclosing AirportAlert.
     */
    public static class Message {
        @SerializedName("messageId")
        @Expose
        private String messageId;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("blocking")
        @Expose
        private String blocking;
        /**
         * Two pairs of dates are read: effectiveDate with terminationDate, and startDate with
         * endDate. Each is returned unchanged, and none is validated or converted here.
         */
        @SerializedName("effectiveDate")
        @Expose
        private String effectiveDate;
        @SerializedName("terminationDate")
        @Expose
        private String terminationDate;
        @SerializedName("startDate")
        @Expose
        private String startDate;
        @SerializedName("endDate")
        @Expose
        private String endDate;

        public String getMessageId() {
            return messageId;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Text, not boolean: a value other than "true", or a missing key that leaves null, means
         * the notice needs no confirmation.
         */
        public String getBlocking() {
            return blocking;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public String getTerminationDate() {
            return terminationDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
