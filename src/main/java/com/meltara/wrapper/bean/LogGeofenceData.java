/*
 * Plain holder for one logged location reading, with a getter and setter per field and no
 * conversion; units are whatever the setter is given.
 */
package com.meltara.wrapper.bean;

/**
 * One location sample of the trace log.
 */
public class LogGeofenceData {

	private double latitude;

	private double longitude;

	private double altitude;

	/**
	 * Unset doubles stay 0.0, so a zero accuracy, speed or bearing cannot be told apart from a
	 * value never set.
	 */
	private double horizontalAccuracy;

	private double speed;

	private double bearing;

	/**
	 * Kept as text, like the other log sample types, unlike the long time stamps of the scan
	 * beans.
	 */
	private String timeStamp;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public void setHorizontalAccuracy(double horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
