/*
 * Plain holder for one logged beacon reading, built by ICLogService.setLoglist from a ranged
 * BeaconDataInfo.
 */
package com.meltara.wrapper.bean;

/**
 * One beacon sample of the trace log.
 */
public class LogBeaconData {

	/**
	 * Only a setter exists. setLoglist leaves it unset, so its rows print null here in toString.
	 */
	private String timeStamp;

	private String uuid;

	/**
	 * Numeric, unlike in BeaconDataInfo, so the text ids are parsed when a sample is built.
	 */
	private int major;

	private int minor;

	/**
	 * Holds the ranged beacon's rssi at the time of the sample.
	 */
	private int signal;

	private int txPower;

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public int getTxPower() {
		return txPower;
	}

	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	@Override
	public String toString() {
		return timeStamp + " " + uuid + " " + major + " " + minor + " " + signal + " " + txPower;
	}

}
