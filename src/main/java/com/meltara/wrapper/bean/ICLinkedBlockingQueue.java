/*
 * LinkedBlockingQueue that also holds one workflow id string, kept apart from its queued elements
 * and its locking.
 */
package com.meltara.wrapper.bean;

import java.util.concurrent.LinkedBlockingQueue;

public class ICLinkedBlockingQueue<T> extends LinkedBlockingQueue<T> {

	private static final long serialVersionUID = 8179981105536695792L;

	private String currentWorkflowId;

	public String getCurrentWorkflowId() {
		return currentWorkflowId;
	}

	public void setCurrentWorkflowId(String currentWorkflowId) {
		this.currentWorkflowId = currentWorkflowId;
	}

}
