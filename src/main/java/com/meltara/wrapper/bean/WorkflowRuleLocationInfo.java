package com.meltara.wrapper.bean;

/**
 * The position around which geofence workflow rules are asked for.
 */
public class WorkflowRuleLocationInfo extends DeviceInfo {

	private double lat;

	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
