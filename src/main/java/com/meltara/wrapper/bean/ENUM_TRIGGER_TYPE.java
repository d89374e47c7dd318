package com.meltara.wrapper.bean;

/**
 * What detected a workflow's signal. The names are stored and compared as text.
 */
public enum ENUM_TRIGGER_TYPE {
	BEACON, GEOFENCE, WIFI, UNKNOWN
}
