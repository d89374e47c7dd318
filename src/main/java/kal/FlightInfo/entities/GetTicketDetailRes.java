/*
 * Gson model of a ticket-detail response that keeps only the "recLocNumber" string; Gson ignores
 * any other keys in the JSON by default.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTicketDetailRes {
  @SerializedName("recLocNumber")
  @Expose
  private String recLocNumber;

  public String getRecLocNumber() {
    return recLocNumber;
  }

  public void setRecLocNumber(String recLocNumber) {
    this.recLocNumber = recLocNumber;
  }
}
