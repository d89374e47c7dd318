/*
 * Plain holder for one polygon corner; only the coordinates have getters.
 */
package com.meltara.wrapper.bean;

/**
 * One corner of a polygonal location, in the order given by sequence.
 */
public class LocationPolygon {

	/**
	 * locationId and sequence have no getters; they come out only through toString.
	 */
	private String locationId;

	private int sequence;

	private double latitude;

	private double longitude;

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// A corner with id L7, sequence 2 at 37.51, 127.02 prints L7[2] 37.51, 127.02.
		return locationId + "[" + sequence + "] " + latitude + ", " + longitude;
	}

}
