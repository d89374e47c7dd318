/*
 * Plain mutable holder for one beacon, with a getter and setter per field and no logic. The ids
 * stay text, and the trace log converts them where it needs numbers.
 */
package com.meltara.wrapper.bean;

/**
 * One beacon as ranged (name, address, ids, averaged rssi) or as named in the server's lists.
 * uniqueId is uuid, major and minor joined, upper case.
 */
public class BeaconDataInfo {

	private String name;

	private String macAddress;

	private String uuid;

	/**
	 * Text, though ICLogService parses it with Integer.parseInt. A value that is not a decimal
	 * number makes that call throw.
	 */
	private String major;

	private String minor;

	/**
	 * Not derived here: the setter stores whatever it is given, so keeping it equal to the joined
	 * upper-case ids is up to the caller.
	 */
	private String uniqueId;

	private String status;

	/**
	 * Becomes the signal of a trace log sample, with txPower copied beside it.
	 */
	private int rssi;

	private int txPower;

	private double distance;

	private long timeStamp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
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

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getTxPower() {
		return txPower;
	}

	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
