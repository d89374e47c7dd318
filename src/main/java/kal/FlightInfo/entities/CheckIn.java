/*
 * Gson model of a check-in record: strings read from same-named JSON keys plus a list of
 * ReservationInfo entries, with every field left null when its key is absent from the JSON.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckIn {
  @SerializedName("paidStatus")
  @Expose
  private String paidStatus;
  @SerializedName("pnrOfficeId")
  @Expose
  private String pnrOfficeId;
  /**
   * recLocNumber and reservationNumber come from separate JSON keys, and no setter keeps them in
   * step with each other.
   */
  @SerializedName("recLocNumber")
  @Expose
  private String recLocNumber;
  /**
   * Null rather than empty when the JSON has no "reservationInfoList" key, so callers that iterate
   * it need a null check first.
   */
  @SerializedName("reservationInfoList")
  @Expose
  private List<ReservationInfo> reservationInfoList;
  @SerializedName("reservationNumber")
  @Expose
  private String reservationNumber;
  /**
   * Read from the JSON key "alias"; like the other fields it is plain mutable state that its
   * setter does not validate.
   */
  @SerializedName("alias")
  @Expose
  private String alias;

  public String getPaidStatus() {
    return paidStatus;
  }

  public void setPaidStatus(String paidStatus) {
    this.paidStatus = paidStatus;
  }

  public String getPnrOfficeId() {
    return pnrOfficeId;
  }

  public void setPnrOfficeId(String pnrOfficeId) {
    this.pnrOfficeId = pnrOfficeId;
  }

  public String getRecLocNumber() {
    return recLocNumber;
  }

  public void setRecLocNumber(String recLocNumber) {
    this.recLocNumber = recLocNumber;
  }

  public List<ReservationInfo> getReservationInfoList() {
    return reservationInfoList;
  }

  public void setReservationInfoList(List<ReservationInfo> reservationInfoList) {
    this.reservationInfoList = reservationInfoList;
  }

  public String getReservationNumber() {
    return reservationNumber;
  }

  public void setReservationNumber(String reservationNumber) {
    this.reservationNumber = reservationNumber;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }
}
