/*
 * Holds one push message record: an int _id and seventeen string fields covering text, body,
 * format and type markers, popup, notify and detail content URL and message pairs, a link, send
 * details, contentsId, puid and openYn. Every field has a plain getter and setter with no checks,
 * so the class only carries values between whoever fills it and whoever reads it.
 */
package kal.FlightInfo.entities;

public class KalPushData {
	
	/**
	 * _id is a primitive int, so an instance that was never given one reads as 0 rather than null,
	 * and callers cannot tell a missing id from a real 0.
	 */
	private int _id;
	private String tile;
	private String body;
	private String contentsFormat;
	private String contentsType;
	private String msgType;
	/**
	 * Popup, notify and detail each get a URL field and a message field, stored independently; the
	 * class does not require either field of a pair to be set, and it does not choose between
	 * them.
	 */
	private String popupContentsUrl;
	private String popupContentsMsg;
	private String notifyContentsUrl;
	private String notifyContentsMsg;
	private String detailContentsUrl;
	private String detailContentsMsg;
	private String linkUrl;
	private String sendType;
	private String contentsId;
	private String puid;
	/**
	 * sendDtime is kept as a raw string with no parsing, so its format and any ordering are up to
	 * whoever writes and reads it.
	 */
	private String sendDtime;
	/**
	 * openYn is a free string rather than a boolean, so this class does not restrict it to two
	 * values.
	 */
	private String openYn;
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getTile() {
		return tile;
	}
	public void setTile(String tile) {
		this.tile = tile;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getContentsFormat() {
		return contentsFormat;
	}
	public void setContentsFormat(String contentsFormat) {
		this.contentsFormat = contentsFormat;
	}
	public String getContentsType() {
		return contentsType;
	}
	public void setContentsType(String contentsType) {
		this.contentsType = contentsType;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getPopupContentsUrl() {
		return popupContentsUrl;
	}
	public void setPopupContentsUrl(String popupContentsUrl) {
		this.popupContentsUrl = popupContentsUrl;
	}
	public String getPopupContentsMsg() {
		return popupContentsMsg;
	}
	public void setPopupContentsMsg(String popupContentsMsg) {
		this.popupContentsMsg = popupContentsMsg;
	}
	public String getNotifyContentsUrl() {
		return notifyContentsUrl;
	}
	public void setNotifyContentsUrl(String notifyContentsUrl) {
		this.notifyContentsUrl = notifyContentsUrl;
	}
	public String getNotifyContentsMsg() {
		return notifyContentsMsg;
	}
	public void setNotifyContentsMsg(String notifyContentsMsg) {
		this.notifyContentsMsg = notifyContentsMsg;
	}
	public String getDetailContentsUrl() {
		return detailContentsUrl;
	}
	public void setDetailContentsUrl(String detailContentsUrl) {
		this.detailContentsUrl = detailContentsUrl;
	}
	public String getDetailContentsMsg() {
		return detailContentsMsg;
	}
	public void setDetailContentsMsg(String detailContentsMsg) {
		this.detailContentsMsg = detailContentsMsg;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	public String getContentsId() {
		return contentsId;
	}
	public void setContentsId(String contentsId) {
		this.contentsId = contentsId;
	}
	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
	public String getSendDtime() {
		return sendDtime;
	}
	public void setSendDtime(String sendDtime) {
		this.sendDtime = sendDtime;
	}
	public String getOpenYn() {
		return openYn;
	}
	public void setOpenYn(String openYn) {
		this.openYn = openYn;
	}
}
