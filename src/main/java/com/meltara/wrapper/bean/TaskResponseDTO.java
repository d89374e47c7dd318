/*
 * Describes one task on top of the status fields of StatusResponseDTO: its id, name, content, URL
 * and type, its workflow id, and three further task id strings named next, fail and exit. Timeout
 * data is held as a type, a count of seconds and a flag. Fields are set and read only through
 * plain accessors with no checks; the ints start at 0, the flag false and the rest null.
 */
package com.meltara.wrapper.bean;

public class TaskResponseDTO extends StatusResponseDTO {

	private String taskId;

	private String taskName;

	private String taskContent;

	private String taskUrl;

	/**
	 * A never-set value reads as 0, which cannot be told apart from an explicit 0.
	 */
	private int waitTime;

	private String nextTaskId;

	private String failTaskId;
	
	private String exitTaskId;
	
	private ENUM_TASK_TYPE taskType;
	
	private String workflowId;
	
	private ENUM_TIMEOUT_TYPE timeOutType;
	
	/**
	 * Starts at 0, and no check ties it to timeOutType or isTimeOut, so the three may disagree.
	 */
	private int timeOutSecond;
	
	private boolean isTimeOut;


	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	public String getNextTaskId() {
		return nextTaskId;
	}

	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}

	public String getFailTaskId() {
		return failTaskId;
	}

	public void setFailTaskId(String failTaskId) {
		this.failTaskId = failTaskId;
	}

	public String getExitTaskId() {
		return exitTaskId;
	}

	public void setExitTaskId(String exitTaskId) {
		this.exitTaskId = exitTaskId;
	}

	public ENUM_TASK_TYPE getTaskType() {
		return taskType;
	}

	public void setTaskType(ENUM_TASK_TYPE taskType) {
		this.taskType = taskType;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public ENUM_TIMEOUT_TYPE getTimeOutType() {
		return timeOutType;
	}

	public void setTimeOutType(ENUM_TIMEOUT_TYPE timeOutType) {
		this.timeOutType = timeOutType;
	}

	public int getTimeOutSecond() {
		return timeOutSecond;
	}

	public void setTimeOutSecond(int timeOutSecond) {
		this.timeOutSecond = timeOutSecond;
	}

	/**
	 * The field is named isTimeOut but the setter is setTimeOut, so accessor-based mappers see the
	 * property timeOut.
	 */
	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}	

	
}
