/*
 * Holds numeric settings named for logging, buffers, network retries, beacon scans, geofences and
 * Wi-Fi, along with on/off flags, an API key, an SSID list and a manufacturer list, on top of the
 * status fields inherited from StatusResponseDTO. The constructor gives every numeric field except
 * sdkoncreatetime a starting value, so a field that no setter touches keeps that value. The other
 * members are plain getters and setters. They store any value unchecked, including negatives, and
 * null for the Double and List fields.
 */
package com.meltara.wrapper.bean;

import java.util.List;

public class PreferencesResponseDTO extends StatusResponseDTO {

	private int logInterval;

	private int sendWaitTime;

	private int beaconSignalTimeout;

	private int logBufferSize;
	
	private int normBufferSize;

	private int networkTimeout;

	private int networkRetry;

	private int networkRetryInterval;
	
	private int geofenceLimitSize;

	/**
	 * Stored by reference: the setter keeps the caller's list and the getter returns that same
	 * list, so edits on either side are shared. It is null until set.
	 */
	private List<BeaconDataInfo> manufacturerList;

	private boolean sendLogFlag;

	private boolean activeGeofenceFlag;

	private boolean activeBeaconFlag;
	
	private boolean activeUltraSonicFlag;
	
	private boolean activeWifiFlag;
	
	private boolean isReRequestPreference;
	
	private String apiKey;
	
	private List<String> wifiMatchSsidList;

	private String sdkversion;

	/**
	 * The only numeric field the constructor leaves alone, so it stays 0 until set.
	 */
	private long sdkoncreatetime;

	private int serviceCallInterval;

	/**
	 * Boxed Double, like the other four Double fields: a setter may store null, and unboxing a
	 * null returned by the getter throws NullPointerException.
	 */
	private Double beaconScanInterval;

	private Double beaconIdleInterval;

	private Double beaconRegionExitInterval;

	private Double geofenceLimitDistance;

	private Double geofenceAccuracyDistance;

	private boolean geofenceAccuracyFlag;
	
	private int wifiTimeout;
	
	private int wifiWFExpiredDate;	

	/**
	 * No units are stated for these values. For example, new
	 * PreferencesResponseDTO().getLogBufferSize() returns 1000 and getNetworkRetry() returns 0
	 * until a setter runs. Flags are not set here, so they stay false, and strings and lists stay
	 * null.
	 */
	public PreferencesResponseDTO() {
		this.logInterval = 60;
		this.sendWaitTime = 60;
		this.beaconSignalTimeout = 15;
		this.logBufferSize = 1000;
		this.normBufferSize = 5;
		this.networkTimeout = 10;
		// Both retry settings start at 0, while networkTimeout above starts at 10.
		this.networkRetry = 0;
		this.networkRetryInterval = 0;
		this.serviceCallInterval = 1;
		this.geofenceLimitSize = 10;
		// Double literals are autoboxed into the Double fields, so all five are non-null right
		// after construction.
		this.beaconScanInterval = 1.1;
		this.beaconIdleInterval = 0.0;
		this.beaconRegionExitInterval = 10.0;
		this.geofenceLimitDistance = 3000.0;
		this.geofenceAccuracyDistance = 3000.0;
		this.wifiTimeout = 8;
		this.wifiWFExpiredDate = 43200;		
	}

	public int getBeaconSignalTimeout() {
		return beaconSignalTimeout;
	}

	public void setBeaconSignalTimeout(int beaconSignalTimeout) {
		this.beaconSignalTimeout = beaconSignalTimeout;
	}

	public int getLogBufferSize() {
		return logBufferSize;
	}

	public void setLogBufferSize(int logBufferSize) {
		this.logBufferSize = logBufferSize;
	}

	public int getLogInterval() {
		return logInterval;
	}

	public void setLogInterval(int logInterval) {
		this.logInterval = logInterval;
	}

	public int getNetworkTimeout() {
		return networkTimeout;
	}

	public void setNetworkTimeout(int networkTimeout) {
		this.networkTimeout = networkTimeout;
	}

	public int getSendWaitTime() {
		return sendWaitTime;
	}

	public void setSendWaitTime(int sendWaitTime) {
		this.sendWaitTime = sendWaitTime;
	}

	public List<BeaconDataInfo> getManufacturerList() {
		return manufacturerList;
	}

	public void setManufacturerList(List<BeaconDataInfo> manufacturerList) {
		this.manufacturerList = manufacturerList;
	}

	public boolean isSendLogFlag() {
		return sendLogFlag;
	}

	public void setSendLogFlag(boolean sendLogFlag) {
		this.sendLogFlag = sendLogFlag;
	}

	public boolean isActiveGeofenceFlag() {
		return activeGeofenceFlag;
	}

	public void setActiveGeofenceFlag(boolean activeGeofenceFlag) {
		this.activeGeofenceFlag = activeGeofenceFlag;
	}

	public boolean isActiveBeaconFlag() {
		return activeBeaconFlag;
	}

	public void setActiveBeaconFlag(boolean activeBeaconFlag) {
		this.activeBeaconFlag = activeBeaconFlag;
	}

	public int getNetworkRetry() {
		return networkRetry;
	}

	public void setNetworkRetry(int networkRetry) {
		this.networkRetry = networkRetry;
	}

	public int getNetworkRetryInterval() {
		return networkRetryInterval;
	}

	public void setNetworkRetryInterval(int networkRetryInterval) {
		this.networkRetryInterval = networkRetryInterval;
	}

	public int getNormBufferSize() {
		return normBufferSize;
	}

	public void setNormBufferSize(int normBufferSize) {
		this.normBufferSize = normBufferSize;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public long getSdkoncreatetime() {
		return sdkoncreatetime;
	}

	public void setSdkoncreatetime(long sdkoncreatetime) {
		this.sdkoncreatetime = sdkoncreatetime;
	}

	public int getServiceCallInterval() {
		return serviceCallInterval;
	}

	public void setServiceCallInterval(int serviceCallInterval) {
		this.serviceCallInterval = serviceCallInterval;
	}

	/**
	 * Returns 1.1 unless a setter replaced it, and the replacement may be null.
	 */
	public Double getBeaconScanInterval() {
		return beaconScanInterval;
	}

	public void setBeaconScanInterval(Double beaconScanInterval) {
		this.beaconScanInterval = beaconScanInterval;
	}

	public Double getBeaconIdleInterval() {
		return beaconIdleInterval;
	}

	public void setBeaconIdleInterval(Double beaconIdleInterval) {
		this.beaconIdleInterval = beaconIdleInterval;
	}

	public Double getBeaconRegionExitInterval() {
		return beaconRegionExitInterval;
	}

	public void setBeaconRegionExitInterval(Double beaconRegionExitInterval) {
		this.beaconRegionExitInterval = beaconRegionExitInterval;
	}

	public int getGeofenceLimitSize() {
		return geofenceLimitSize;
	}

	public void setGeofenceLimitSize(int geofenceLimitSize) {
		this.geofenceLimitSize = geofenceLimitSize;
	}

	public Double getGeofenceLimitDistance() {
		return geofenceLimitDistance;
	}

	public void setGeofenceLimitDistance(Double geofenceLimitDistance) {
		this.geofenceLimitDistance = geofenceLimitDistance;
	}

	public Double getGeofenceAccuracyDistance() {
		return geofenceAccuracyDistance;
	}

	public void setGeofenceAccuracyDistance(Double geofenceAccuracyDistance) {
		this.geofenceAccuracyDistance = geofenceAccuracyDistance;
	}

	public boolean isGeofenceAccuracyFlag() {
		return geofenceAccuracyFlag;
	}

	/**
	 * Starts false, and nothing here links it to geofenceAccuracyDistance, which starts at 3000.0.
	 */
	public void setGeofenceAccuracyFlag(boolean geofenceAccuracyFlag) {
		this.geofenceAccuracyFlag = geofenceAccuracyFlag;
	}	
	
	public boolean isActiveWifiFlag() {
		return activeWifiFlag;
	}

	public void setActiveWifiFlag(boolean activeWifiFlag) {
		this.activeWifiFlag = activeWifiFlag;
	}

	public int getWifiTimeout() {
		return wifiTimeout;
	}

	public void setWifiTimeout(int wifiTimeout) {
		this.wifiTimeout = wifiTimeout;
	}

	public int getWifiWFExpiredDate() {
		return wifiWFExpiredDate;
	}

	/**
	 * Stores the int as given; the constructor default is 43200.
	 */
	public void setWifiWFExpiredDate(int wifiWFExpiredDate) {
		this.wifiWFExpiredDate = wifiWFExpiredDate;
	}
	
	public boolean isActiveUltraSonicFlag() {
		return activeUltraSonicFlag;
	}

	public void setActiveUltraSonicFlag(boolean activeUltraSonicFlag) {
		this.activeUltraSonicFlag = activeUltraSonicFlag;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; no empty list is substituted.
	 */
	public List<String> getWifiMatchSsidList() {
		return wifiMatchSsidList;
	}

	public void setWifiMatchSsidList(List<String> wifiMatchSsidList) {
		this.wifiMatchSsidList = wifiMatchSsidList;
	}

	/**
	 * The field is named isReRequestPreference but the accessors drop the prefix, so mappers that
	 * read accessors see the property reRequestPreference, while mappers that read fields see
	 * isReRequestPreference.
	 */
	public boolean isReRequestPreference() {
		return isReRequestPreference;
	}

	public void setReRequestPreference(boolean isReRequestPreference) {
		this.isReRequestPreference = isReRequestPreference;
	}
}
