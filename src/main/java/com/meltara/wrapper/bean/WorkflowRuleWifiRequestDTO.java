package com.meltara.wrapper.bean;

/**
 * Mirrors WorkflowRuleRequestDTO but has no workflowId or triggerType, and its param is a
 * WorkflowRuleWifiInfo. The two classes share no base type, so an edit to one does not carry over
 * to the other.
 */
public class WorkflowRuleWifiRequestDTO {

	private String type;
	
	private String apiKey;
	
	private String fwVersion;
	
	private WorkflowRuleWifiInfo param;
	
	private String appVersion;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public WorkflowRuleWifiInfo getParam() {
		return param;
	}

	public void setParam(WorkflowRuleWifiInfo param) {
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
