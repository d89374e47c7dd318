package com.meltara.wrapper.bean;

/**
 * Mirrors WorkflowRuleRequestDTO but has no workflowId or triggerType. Its param is the device
 * part of the request: a WorkflowRuleWifiInfo for Wi-Fi rules, a WorkflowRuleLocationInfo for
 * geofence rules. It shares no base type with WorkflowRuleRequestDTO, so an edit to one does not
 * carry over to the other.
 */
public class WorkflowRuleWifiRequestDTO<P extends DeviceInfo> {

	private String type;
	
	private String apiKey;
	
	private String fwVersion;
	
	private P param;
	
	private String appVersion;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public P getParam() {
		return param;
	}

	public void setParam(P param) {
		this.param = param;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
