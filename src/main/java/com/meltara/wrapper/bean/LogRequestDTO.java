/*
 * Payload of the trace log upload. It inherits the device fields from DeviceInfo and adds setters
 * only, so nothing in this class reads the values back.
 */
package com.meltara.wrapper.bean;

import java.util.ArrayList;

/**
 * The trace log sent to the server: the device, app and account, the battery level and the
 * beacon, location and Wi-Fi samples.
 */
public class LogRequestDTO extends DeviceInfo {

	/**
	 * Each text field stays null until its setter runs.
	 */
	private String osType;

	private String osVersion;

	private String appVersion;

	private String timeZone;

	private String token;

	private String appName;

	private String accountId;

	/**
	 * Defaults to 0 when the setter is never called.
	 */
	private int battery;

	/**
	 * The three sample lists are kept as given, by reference: changing a list after setting it
	 * changes what this object holds.
	 */
	private ArrayList<LogBeaconData> logs;

	private ArrayList<LogGeofenceData> geofenceLogs;

	private ArrayList<LogWifiData> wifiLogs;

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setLogs(ArrayList<LogBeaconData> logs) {
		this.logs = logs;
	}

	public void setGeofenceLogs(ArrayList<LogGeofenceData> geofenceLogs) {
		this.geofenceLogs = geofenceLogs;
	}

	public void setWifiLogs(ArrayList<LogWifiData> wifiLogs) {
		this.wifiLogs = wifiLogs;
	}

}
