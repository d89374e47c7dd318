package com.meltara.wrapper.bean;

import java.util.ArrayList;

/**
 * The trace log sent to the server: the device, app and account, the battery level and the
 * beacon, location and Wi-Fi samples.
 */
public class LogRequestDTO extends DeviceInfo {

	private String osType;

	private String osVersion;

	private String appVersion;

	private String timeZone;

	private String token;

	private String appName;

	private String accountId;

	private int battery;

	private ArrayList<LogBeaconData> logs;

	private ArrayList<LogGeofenceData> geofenceLogs;

	private ArrayList<LogWifiData> wifiLogs;

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public ArrayList<LogBeaconData> getLogs() {
		return logs;
	}

	public void setLogs(ArrayList<LogBeaconData> logs) {
		this.logs = logs;
	}

	public ArrayList<LogGeofenceData> getGeofenceLogs() {
		return geofenceLogs;
	}

	public void setGeofenceLogs(ArrayList<LogGeofenceData> geofenceLogs) {
		this.geofenceLogs = geofenceLogs;
	}

	public ArrayList<LogWifiData> getWifiLogs() {
		return wifiLogs;
	}

	public void setWifiLogs(ArrayList<LogWifiData> wifiLogs) {
		this.wifiLogs = wifiLogs;
	}

}
