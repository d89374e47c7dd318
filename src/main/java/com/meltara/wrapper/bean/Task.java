package com.meltara.wrapper.bean;

/**
 * A task handed to the app. It keeps TaskResponseDTO's fields and JSON names, because the app
 * hands it back through ICMainManager.resumeNextTask and the queue reads it as a TaskResponseDTO.
 */
public class Task extends TaskResponseDTO {

	public Task() {
	}

	public Task(TaskResponseDTO response) {
		setSuccess(response.getSuccess());
		setErrorType(response.getErrorType());
		setMessage(response.getMessage());
		setTaskId(response.getTaskId());
		setTaskName(response.getTaskName());
		setTaskContent(response.getTaskContent());
		setTaskUrl(response.getTaskUrl());
		setWaitTime(response.getWaitTime());
		setNextTaskId(response.getNextTaskId());
		setFailTaskId(response.getFailTaskId());
		setExitTaskId(response.getExitTaskId());
		setTaskType(response.getTaskType());
		setWorkflowId(response.getWorkflowId());
		setTimeOutType(response.getTimeOutType());
		setTimeOutSecond(response.getTimeOutSecond());
		setTimeOut(response.isTimeOut());
	}
}
