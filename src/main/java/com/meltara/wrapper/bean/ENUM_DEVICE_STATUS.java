package com.meltara.wrapper.bean;

/**
 * Whether the device is inside (ENTER) or outside (EXIT) a trigger's range. The names are stored and compared as text.
 */
public enum ENUM_DEVICE_STATUS {
	ENTER, EXIT, UNKNOWN
}
