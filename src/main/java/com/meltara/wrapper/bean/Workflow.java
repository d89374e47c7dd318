/*
 * Plain data holder with no logic. One object carries the rule fields for every trigger kind, so
 * for a beacon rule the Wi-Fi and location fields stay at their defaults, and the reverse. Most
 * fields have both a getter and a setter; the three lists have only getters.
 */
package com.meltara.wrapper.bean;

import java.util.ArrayList;

/**
 * A workflow rule and, once detected, its trigger's signal: the server's fields (ids, thresholds in
 * dBm or metres, wait times in seconds, tasks, division and account, with its beacons, wifis or
 * locations) and the ones the SDK fills (uniqueId, rssi, statuses, location, times in ms).
 */
public class Workflow {

	private String wfId;

	/**
	 * status, wfStatus, detectedStatus and beforeStatus are free text. Nothing here limits them to
	 * the enum names, so text comparisons depend on exact spelling and case.
	 */
	private String status;

	private String wfStatus;

	private String wfType;

	private String wfDivision;

	private String accountId;

	private String startTaskId;

	private String exitTaskId;

	/**
	 * Not derived from uuid, major and minor here; the setter stores whatever it is given.
	 */
	private String uniqueId;

	private String uuid;

	/**
	 * Kept as text like BeaconDataInfo's ids; as strings, 7 and 007 are not equal.
	 */
	private String major;

	private String minor;

	/**
	 * Wi-Fi trigger fields; like every String field here, they are null until set.
	 */
	private String bssid;

	private String ssid;

	private String locationId;

	private String locationType;

	private String detectedStatus;

	private String beforeStatus;

	/**
	 * signalStrength and breakSignalStrength are separate values, each 0 until set. The class
	 * enforces no order between them.
	 */
	private int signalStrength;

	private int breakSignalStrength;

	/**
	 * Wait times are in seconds, while timeStamp and executionDate are in milliseconds, so a
	 * comparison needs the factor 1000: signalWaitTime 5 spans 5000 ms of timeStamp difference.
	 */
	private int signalWaitTime;

	private int breakSignalWaitTime;

	/**
	 * Kept apart from the thresholds, so the rule and the last reading live side by side.
	 */
	private int rssi;

	/**
	 * Whole metres as an int, unlike the latitude and longitude doubles.
	 */
	private int radius;

	private long timeStamp;

	private long executionDate;

	private double latitude;

	private double longitude;

	/**
	 * The only enum-typed field; the other kind fields stay text.
	 */
	private ENUM_TRIGGER_TYPE triggerType;

	/**
	 * No setter, and never assigned in this class, so a Workflow built with new and setters
	 * returns null from all three list getters.
	 */
	private ArrayList<BeaconDataInfo> beacons;

	private ArrayList<WifiDataInfo> wifis;

	private ArrayList<WorkflowLocationInfo> locations;

	public String getWfId() {
		return wfId;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWfStatus() {
		return wfStatus;
	}

	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

	public String getWfType() {
		return wfType;
	}

	public void setWfType(String wfType) {
		this.wfType = wfType;
	}

	public String getWfDivision() {
		return wfDivision;
	}

	public void setWfDivision(String wfDivision) {
		this.wfDivision = wfDivision;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getStartTaskId() {
		return startTaskId;
	}

	public void setStartTaskId(String startTaskId) {
		this.startTaskId = startTaskId;
	}

	public String getExitTaskId() {
		return exitTaskId;
	}

	public void setExitTaskId(String exitTaskId) {
		this.exitTaskId = exitTaskId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getDetectedStatus() {
		return detectedStatus;
	}

	public void setDetectedStatus(String detectedStatus) {
		this.detectedStatus = detectedStatus;
	}

	public String getBeforeStatus() {
		return beforeStatus;
	}

	public void setBeforeStatus(String beforeStatus) {
		this.beforeStatus = beforeStatus;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	public int getBreakSignalStrength() {
		return breakSignalStrength;
	}

	public void setBreakSignalStrength(int breakSignalStrength) {
		this.breakSignalStrength = breakSignalStrength;
	}

	public int getSignalWaitTime() {
		return signalWaitTime;
	}

	public void setSignalWaitTime(int signalWaitTime) {
		this.signalWaitTime = signalWaitTime;
	}

	public int getBreakSignalWaitTime() {
		return breakSignalWaitTime;
	}

	public void setBreakSignalWaitTime(int breakSignalWaitTime) {
		this.breakSignalWaitTime = breakSignalWaitTime;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(long executionDate) {
		this.executionDate = executionDate;
	}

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

	public ENUM_TRIGGER_TYPE getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(ENUM_TRIGGER_TYPE triggerType) {
		this.triggerType = triggerType;
	}

	/**
	 * Returns the held list itself, so callers that change it change this workflow.
	 */
	public ArrayList<BeaconDataInfo> getBeacons() {
		return beacons;
	}

	public ArrayList<WifiDataInfo> getWifis() {
		return wifis;
	}

	public ArrayList<WorkflowLocationInfo> getLocations() {
		return locations;
	}

}
