package com.meltara.wrapper.bean;

/**
 * Common head of every server answer: success tells whether the request was served, and
 * errorType with message say why it was not (300500: no workflow, 300510: API not supported).
 */
public class StatusResponseDTO {

	private boolean success;

	private int errorType;

	private String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
