/*
 * Extends DeviceInfo, so one instance carries the device fields (regId, uuid, memId, modelNo,
 * apiKey, fwVersion) together with push fields: a type from ENUM_PUSH_TYPE and several string ids
 * and texts. All accessors store and return values as given, with no checks, and every field
 * starts null until set.
 */
package com.meltara.wrapper.bean;

public class PushMRequestDTO extends DeviceInfo {

	/**
	 * The only enum-typed field. It is null until set, so a switch over getPushType() throws
	 * NullPointerException if it was never assigned.
	 */
	private ENUM_PUSH_TYPE pushType;

	private String postId;

	private String noticeId;

	private String alertMsg;
	
	private String grpId;
	
	private String userName;
	
	private String msgId;
	
	private String favorName;
	
	private String targetValue;

	public ENUM_PUSH_TYPE getPushType() {
		return pushType;
	}

	public void setPushType(ENUM_PUSH_TYPE pushType) {
		this.pushType = pushType;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}

	public String getGrpId() {
		return grpId;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFavorName() {
		return favorName;
	}

	public void setFavorName(String favorName) {
		this.favorName = favorName;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

}
