package com.meltara.wrapper.bean;

/**
 * Run state of a stored workflow. The names are stored and compared as text.
 */
public enum ENUM_WORKFLOW_STATUS {
	READY, EXECUTING, FINISH
}
