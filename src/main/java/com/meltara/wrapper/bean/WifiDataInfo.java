/*
 * Plain holder for one scanned access point, with a getter and setter per field and no logic.
 */
package com.meltara.wrapper.bean;

/**
 * One access point from a Wi-Fi scan, keyed by its BSSID.
 */
public class WifiDataInfo {

	private String ssid;

	private String bssid;

	/**
	 * ICLogService sorts access points by this value, highest first, and logs only the top
	 * wifiLogMaxSize.
	 */
	private int rssi;

	private int frequency;

	/**
	 * A long, while the trace log sample keeps its time as text.
	 */
	private long timeStamp;

	private boolean connectionStatus;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(boolean connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

}
