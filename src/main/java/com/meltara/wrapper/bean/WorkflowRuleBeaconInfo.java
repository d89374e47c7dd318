package com.meltara.wrapper.bean;

/**
 * The beacon (guid, major, minor) whose workflow rules are asked for.
 */
public class WorkflowRuleBeaconInfo extends DeviceInfo {

	private String guid;

	private String major;

	private String minor;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

}
