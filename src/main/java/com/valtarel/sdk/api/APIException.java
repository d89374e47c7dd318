package com.valtarel.sdk.api;

/**
 * A failed push-server call: the result code handed to the caller's callback and its message.
 */
public class APIException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String msg;

	public APIException(String code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
