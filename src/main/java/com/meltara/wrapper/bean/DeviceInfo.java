package com.meltara.wrapper.bean;

/**
 * The Class DeviceInfo contains device information (regId, uuid).
 */
public class DeviceInfo {

	/** The registration id of push service. */
	private String regId;

	/** The user custom id. */
	private String uuid;
	/**
	 * These four fields have no defaults and stay null until their setters run. PushMRequestDTO
	 * extends this class, so any field added here also appears on every push request.
	 */
	private String memId;
	private String modelNo;
	private String apiKey;
	private String fwVersion;

	/**
	 * Gets the reg id.
	 * 
	 * @return the registration id from the push service.
	 */
	public String getRegId() {
		return regId;
	}

	/**
	 * Sets the reg id.
	 * 
	 * @param regId
	 *            the registration id from the push service.
	 */
	public void setRegId(String regId) {
		this.regId = regId;
	}

	/**
	 * Gets the uuid.
	 * 
	 * @return the user custom id
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Sets the uuid.
	 * 
	 * @param uuid
	 *            the user custom id
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMemId() {
		return memId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public String getModelNo() {
		return modelNo;
	}

	public void setModelNo(String modelNo) {
		this.modelNo = modelNo;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

}
