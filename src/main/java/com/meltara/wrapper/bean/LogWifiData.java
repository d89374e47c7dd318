/*
 * Plain holder for one logged access point, the log-side counterpart of WifiDataInfo.
 */
package com.meltara.wrapper.bean;

/**
 * One access point sample of the trace log.
 */
public class LogWifiData {

	private String bssid;

	private String ssid;

	/**
	 * Text here, while WifiDataInfo keeps a long.
	 */
	private String timeStamp;

	/**
	 * signal and frequency are plain ints with no range check; unset, they are 0.
	 */
	private int signal;

	private int frequency;

	/**
	 * False both when not connected and when never set.
	 */
	private boolean connectionStatus;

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

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public boolean isConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(boolean connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

}
