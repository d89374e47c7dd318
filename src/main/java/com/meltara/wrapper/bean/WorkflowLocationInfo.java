package com.meltara.wrapper.bean;

/**
 * A location of a geofence workflow as the server sends it: RADIAL with one lat/lng and a
 * radius in metres, or POLYGONAL with comma-separated lat and lng lists.
 */
public class WorkflowLocationInfo {

	private String locationId;

	private String type;

	private String lat;

	private String lng;

	private int radius;

	public String getLocationId() {
		return locationId;
	}

	public String getType() {
		return type;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getRadius() {
		return radius;
	}

}
