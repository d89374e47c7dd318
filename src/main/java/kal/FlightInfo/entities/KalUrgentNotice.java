/*
 * Gson-style plain fields for one urgent alert, filled through setters by the parser. Outside this
 * class, only message, ontime and offtime can be read back; the other fields are written through
 * their setters alone.
 */
package kal.FlightInfo.entities;

import java.util.Date;

/**
 * The first urgent alert, filled by KalParser.parseUrgentNotice. It is shown only between ontime
 * and offtime.
 */
public class KalUrgentNotice {
	private String message;
	private String link;
	private String priority;
	/**
	 * Primitive, so it reads false until a setter runs, unlike the object fields, which stay null.
	 */
	private boolean showFlightStatus;
	private String arrivalAirports;
	private String departureAirports;
	/**
	 * Neither date is checked here: a null or out-of-order window is stored as given, and the
	 * showing rule is applied by whoever reads both.
	 */
	private Date ontime;
	private Date offtime;
	private Date date;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public void setShowFlightStatus(boolean showFlightStatus) {
		this.showFlightStatus = showFlightStatus;
	}
	public void setArrivalAirports(String arrivalAirports) {
		this.arrivalAirports = arrivalAirports;
	}
	public void setDepartureAirports(String departureAirports) {
		this.departureAirports = departureAirports;
	}
	public Date getOntime() {
		return ontime;
	}
	public void setOntime(Date ontime) {
		this.ontime = ontime;
	}
	public Date getOfftime() {
		return offtime;
	}
	public void setOfftime(Date offtime) {
		this.offtime = offtime;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
