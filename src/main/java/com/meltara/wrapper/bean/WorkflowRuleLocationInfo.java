package com.meltara.wrapper.bean;

/**
 * The position around which geofence workflow rules are asked for.
 */
public class WorkflowRuleLocationInfo extends DeviceInfo {

	private double lat;

	private double lng;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
