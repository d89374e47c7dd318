/*
 * Adds one ArrayList of Workflow entries to the status fields; it is null until set and stored as
 * given.
 */
package com.meltara.wrapper.bean;

import java.util.ArrayList;

public class WorkflowResponseDTO extends StatusResponseDTO {

	private ArrayList<Workflow> wfInfo;

	public ArrayList<Workflow> getWfInfo() {
		return wfInfo;
	}

	public void setWfInfo(ArrayList<Workflow> wfInfo) {
		this.wfInfo = wfInfo;
	}

}
