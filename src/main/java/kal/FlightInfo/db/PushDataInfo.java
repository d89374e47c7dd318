/*
 * Column-name constants for TB_PUSHDATA_INFO, used as keys into the inherited map through put and
 * getString. Each value is exactly the column name in the schema.
 */
package kal.FlightInfo.db;

/**
 * 푸쉬데이터정보
 */
public class PushDataInfo extends AbstractTBObject {

    public PushDataInfo() {
    }

    /**
     * The field is named id, but its value is the autoincrement primary key column "_id".
     */
    public static final String id = "_id";
    public static final String contentsId = "contentsId";
    public static final String puid = "puid";
    public static final String title = "title";
    public static final String body = "body";
    public static final String contentsFormat = "contentsFormat";
    public static final String contentsType = "contentsType";
    public static final String msgType = "msgType";
    public static final String popupContentsUrl = "popupContentsUrl";
    public static final String popupContentsMsg = "popupContentsMsg";
    public static final String notifyContentsUrl = "notifyContentsUrl";
    public static final String notifyContentsMsg = "notifyContentsMsg";
    public static final String detailContentsUrl = "detailContentsUrl";
    public static final String detailContentsMsg = "detailContentsMsg";
    public static final String linkUrl = "linkUrl";
    public static final String sendType = "sendType";
    public static final String sendDtime = "sendDtime";
    /**
     * Holds "Y" or "N" as text, not as a boolean column.
     */
    public static final String openYn = "openYn";

}
