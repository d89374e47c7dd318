package com.meltara.wrapper.bean;

/**
 * A push for the app: its type (ENUM_PUSH_TYPE name), the URL to show and its text.
 */
public class ICEmPushMsgResponseDTO extends StatusResponseDTO {

	private String pushType;

	private String pushUrl;

	private String content;

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
