package com.meltara.wrapper.bean;

/**
 * Asks the server for one task of a workflow, with the beacon that triggered it.
 */
public class TaskRequestDTO extends DeviceInfo {

	private int rssi;

	private String beaconUuid;

	private String beaconMajor;

	private String beaconMinor;

	private String workflowId;

	private String taskId;

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getBeaconUuid() {
		return beaconUuid;
	}

	public void setBeaconUuid(String beaconUuid) {
		this.beaconUuid = beaconUuid;
	}

	public String getBeaconMajor() {
		return beaconMajor;
	}

	public void setBeaconMajor(String beaconMajor) {
		this.beaconMajor = beaconMajor;
	}

	public String getBeaconMinor() {
		return beaconMinor;
	}

	public void setBeaconMinor(String beaconMinor) {
		this.beaconMinor = beaconMinor;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
