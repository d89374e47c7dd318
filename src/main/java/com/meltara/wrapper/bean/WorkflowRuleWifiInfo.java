package com.meltara.wrapper.bean;

/**
 * The access point (BSSID) whose workflow rules are asked for.
 */
public class WorkflowRuleWifiInfo extends DeviceInfo {

	private String bssid;

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

}
