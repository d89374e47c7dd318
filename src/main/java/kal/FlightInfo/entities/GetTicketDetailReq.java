/*
 * Gson model of a ticket-detail request: two Boolean flags plus departure date, search type and
 * ticket number strings, each under its same-named JSON key.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTicketDetailReq {
  /**
   * Boolean wrappers rather than boolean, so an unset flag stays null; by default Gson leaves null
   * fields out when it serializes.
   */
  @SerializedName("canCheckIn")
  @Expose
  private Boolean canCheckIn;
  @SerializedName("canPrintBoardingPass")
  @Expose
  private Boolean canPrintBoardingPass;
  /**
   * departureDate is a plain string, so no date format is enforced here.
   */
  @SerializedName("departureDate")
  @Expose
  private String departureDate;
  @SerializedName("searchType")
  @Expose
  private String searchType;
  @SerializedName("ticketNumber")
  @Expose
  private String ticketNumber;

  public Boolean getCanCheckIn() {
    return canCheckIn;
  }

  public void setCanCheckIn(Boolean canCheckIn) {
    this.canCheckIn = canCheckIn;
  }

  public Boolean getCanPrintBoardingPass() {
    return canPrintBoardingPass;
  }

  public void setCanPrintBoardingPass(Boolean canPrintBoardingPass) {
    this.canPrintBoardingPass = canPrintBoardingPass;
  }

  public String getDepartureDate() {
    return departureDate;
  }

  public void setDepartureDate(String departureDate) {
    this.departureDate = departureDate;
  }

  public String getSearchType() {
    return searchType;
  }

  public void setSearchType(String searchType) {
    this.searchType = searchType;
  }

  public String getTicketNumber() {
    return ticketNumber;
  }

  public void setTicketNumber(String ticketNumber) {
    this.ticketNumber = ticketNumber;
  }
}
