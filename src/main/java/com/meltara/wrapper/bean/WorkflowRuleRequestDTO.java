/*
 * A request holding type, workflow id, API key, firmware and app versions, trigger type and one
 * WorkflowRuleBeaconInfo param. All are plain fields whose accessors store values unchecked, and
 * all start null.
 */
package com.meltara.wrapper.bean;

public class WorkflowRuleRequestDTO {

	private String type;
	
	private String workflowId;
	
	private String apiKey;
	
	private String fwVersion;
	
	private String triggerType;
	
	/**
	 * The only field that is not a String. The setter keeps the passed reference, so later changes
	 * to that object show up in this request.
	 */
	private WorkflowRuleBeaconInfo param;
	
	private String appVersion;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public WorkflowRuleBeaconInfo getParam() {
		return param;
	}

	public void setParam(WorkflowRuleBeaconInfo param) {
		this.param = param;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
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

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
}
