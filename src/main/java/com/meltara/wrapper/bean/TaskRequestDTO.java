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

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setBeaconUuid(String beaconUuid) {
		this.beaconUuid = beaconUuid;
	}

	public void setBeaconMajor(String beaconMajor) {
		this.beaconMajor = beaconMajor;
	}

	public void setBeaconMinor(String beaconMinor) {
		this.beaconMinor = beaconMinor;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
