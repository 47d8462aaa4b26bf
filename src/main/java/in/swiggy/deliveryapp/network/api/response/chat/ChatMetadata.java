/*
 * Carries the "metadata" object of a Conversation: ids for the initiator, order, issue and ticket,
 * plus issue and order types, feedback, restaurant name, state and an abusive flag. Gson fills the
 * fields through their @SerializedName keys, so a field can be renamed freely, but changing a key
 * string stops that value from being read. No field has an initial value, so any key missing from
 * the JSON leaves its getter returning null. The setters store what they are given with no
 * validation.
 */
package in.swiggy.deliveryapp.network.api.response.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMetadata implements Serializable {
        /**
         * Every field but markedAbusive is a String, so ids and state values are kept as raw text,
         * with no parsing and no check against allowed values.
         */
        @Expose
        @SerializedName("initiatorId")
        private String initiatorId;
        @Expose
        @SerializedName("issueType")
        private String issueType;
        @Expose
        @SerializedName("orderId")
        private String orderId;
        @Expose
        @SerializedName("orderType")
        private String orderType;
        @Expose
        @SerializedName("feedback")
        private String feedback;
        @Expose
        @SerializedName("issueId")
        private String issueId;
        @Expose
        @SerializedName("orderRestaurantName")
        private String orderRestaurantName;
        @Expose
        @SerializedName("state")
        private String state;
        /**
         * Boxed Boolean: it is null when the key is absent, so unboxing it into a boolean throws
         * NullPointerException; comparing with Boolean.TRUE avoids that.
         */
        @Expose
        @SerializedName("markedAbusive")
        private Boolean markedAbusive;
        @Expose
        @SerializedName("ticketId")
        private String ticketId;

        public String getInitiatorId() {
                return initiatorId;
        }

        public String getIssueType() {
                return issueType;
        }

        public String getOrderId() {
                return orderId;
        }

        public String getOrderType() {
                return orderType;
        }

        public String getFeedback() {
                return feedback;
        }

        public String getIssueId() {
                return issueId;
        }

        public String getOrderRestaurantName() {
                return orderRestaurantName;
        }

        public String getState() {
                return state;
        }

        public Boolean getMarkedAbusive() {
                return markedAbusive;
        }

        public String getTicketId() {
                return ticketId;
        }

        public void setInitiatorId(String initiatorId) {
                this.initiatorId = initiatorId;
        }

        public void setIssueType(String issueType) {
                this.issueType = issueType;
        }

        public void setOrderId(String orderId) {
                this.orderId = orderId;
        }

        public void setOrderType(String orderType) {
                this.orderType = orderType;
        }

        public void setFeedback(String feedback) {
                this.feedback = feedback;
        }

        public void setIssueId(String issueId) {
                this.issueId = issueId;
        }

        public void setOrderRestaurantName(String orderRestaurantName) {
                this.orderRestaurantName = orderRestaurantName;
        }

        public void setState(String state) {
                this.state = state;
        }

        /**
         * Accepts null, which puts the flag back into the absent state.
         */
        public void setMarkedAbusive(Boolean markedAbusive) {
                this.markedAbusive = markedAbusive;
        }

        public void setTicketId(String ticketId) {
                this.ticketId = ticketId;
        }
}
