package com.meltara.wrapper.bean;

/**
 * Where a workflow applies, compared with the gate account the device is in. The names are stored and compared as text.
 */
public enum ENUM_WORKFLOW_DIVISION {
	INDOOR, OUTDOOR, GATE, ANYWHERE
}
