/*
 * One push-message row as a mutable bean with one field per TB_PUSHDATA_INFO column. DBManager
 * fills it by cursor position in selectTBPushDataInfoList and reads it back through the getters in
 * insertVO. Nothing is validated, and any string field may be null.
 */
package kal.FlightInfo.db;

public class PushDataInfoVO {
    /**
     * Row key assigned by SQLite. It stays 0 until the bean is filled from a cursor, and insertVO
     * never writes it.
     */
    private int _id;
    /**
     * updateMsgRead matches on this column when its type is anything other than "A".
     */
    private String contentsId;
    /**
     * updateMsgRead matches on this column when its type is "A".
     */
    private String puid;
    private String title;
    private String body;
    private String contentsFormat;
    private String contentsType;
    private String msgType;
    private String popupContentsUrl;
    private String popupContentsMsg;
    private String notifyContentsUrl;
    private String notifyContentsMsg;
    private String detailContentsUrl;
    private String detailContentsMsg;
    private String linkUrl;
    private String sendType;
    /**
     * Stored and returned as plain text, with no date parsing.
     */
    private String sendDtime;
    /**
     * Holds "Y" once updateMsgRead has marked the row, otherwise whatever text was stored, usually
     * 'N'.
     */
    private String openYn;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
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

    public String getSendDtime() {
        return sendDtime;
    }
    public void setSendDtime(String sendDtime) {
        this.sendDtime = sendDtime;
    }

    /**
     * Returns the raw text, so callers must compare it with "Y" or "N" themselves.
     */
    public String getOpenYn() {
        return openYn;
    }
    public void setOpenYn(String openYn) {
        this.openYn = openYn;
    }

}
