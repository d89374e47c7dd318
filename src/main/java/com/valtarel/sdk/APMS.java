package com.valtarel.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.valtarel.sdk.api.APIException;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.MsgGrp;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeConfig;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DefaultDialogConfig;
import com.valtarel.sdk.common.util.NetworkConfig;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.push.PushReceiver;
import com.valtarel.sdk.push.PushRegistrar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * APMS 객체 생성 및 주요 기능을 구현 한다.
 *
 */
public class APMS implements IAPMSConsts, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The single shared instance. All public instance methods go through it and its current
     * context.
     */
    private static APMS instanceApms = null;
    private static APMSPopup instanceApmsPopup;
    private Context mContext = null;
    private PmsDatabase mDB = null;

    /**
     * Instantiates a new Apms.
     * 생성자
     *
     * @param context the context
     */
    private APMS(Context context) {
        // mContext is still null here and is set by getInstance right after construction. Code in
        // the constructor must use the context parameter.
        mDB = PmsDatabase.getInstance(context);

        CLog.i("Version:" + "2.6.22" + ",UpdateDate:" + "202008201635");

        initOption(context);
    }

    /**
     * Clear.
     * instance를 탈착한다.
     *
     * @return the boolean
     */
    @Deprecated
    public static boolean clear() {
        // If no instance exists yet, reading instanceApms.mContext throws NullPointerException,
        // which is caught and returned as false. The pending pref is removed before the field is
        // reset, and the popup instance is left as it is.
        try {
            AppPrefs.removePref(instanceApms.mContext, "devicecert_pending");
            instanceApms = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * customizedMktFlag 설정값을 반환한다.
     *
     * @return customized mkt flag
     */
    private String getCustomizedMktFlag() {
        return PrefStore.getPref(mContext, "customizedMktFlag");
    }

    /**
     * Gets instance.
     * 싱글톤 객체를 생성하는 메소드이다.
     *
     * @param context the context
     * @return the instance
     */
    public static APMS getInstance(Context context) {
        CLog.d("getInstance:projectId=" + AppPrefs.getFirebaseSenderId(context));
        // Created only once, until clear() resets the field. The constructor, and with it
        // initOption, runs only on that creation.
        if (instanceApms == null) {
            instanceApms = new APMS(context);
        }
        // The context is replaced on every call. All instance methods use the context from the
        // most recent getInstance call, not the one the singleton was created with.
        instanceApms.setmContext(context);

        // 토큰이 없으면 푸시 토큰 등록을 시작한다.
        String tokenId = AppPrefs.getPushToken(context);
        // Registration starts on every call while the stored token is empty or the literal
        // "noToken". Once a real token is stored, no registration is started here.
        if (TextUtils.isEmpty(tokenId) || "noToken".equals(tokenId)) {
            new PushRegistrar(context, AppPrefs.getFirebaseSenderId(context), null)
                    .execute();
        }

        return instanceApms;
    }

    /**
     * Gets popup instance.
     *
     * @return the popup instance
     */
    @Deprecated
    public static APMSPopup getPopUpInstance() {
        return instanceApmsPopup;
    }

    /**
     * 옵션을 초기화 한다.
     *
     * @param context the context
     */
    private void initOption(Context context) {
        // Each default is written only when its key is empty, so values already stored survive a
        // new instance or clear(). Defaults are ring, vibe and alert "Y", max_user_msg_id "-1",
        // immediately_sender "N", sender_time "60" and sender_count "50".
        if (StringUtil.isEmpty(PrefStore.getPref(context, "ring_flag"))) {
            PrefStore.setPref(context, "ring_flag", "Y");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "vibe_flag"))) {
            PrefStore.setPref(context, "vibe_flag", "Y");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "alert_flag"))) {
            PrefStore.setPref(context, "alert_flag", "Y");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "max_user_msg_id"))) {
            PrefStore.setPref(context, "max_user_msg_id", "-1");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "immediately_sender"))) {
            PrefStore.setPref(context, "immediately_sender", "N");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "sender_time"))) {
            PrefStore.setPref(context, "sender_time", "60");
        }

        if (StringUtil.isEmpty(PrefStore.getPref(context, "sender_count"))) {
            PrefStore.setPref(context, "sender_count", "50");
        }
    }

    /**
     * Sets notification large icon.
     * 배너알림 아이콘을 설정한다.
     *
     * @param resId 배너알림 아이콘(이미지 리소스)
     */
    private void setNotificationLargeIcon(int resId) {
        if (resId == -1) {
            AppPrefs.setNotificationLargeIcon(mContext, (Bitmap) null);
        } else {
            Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), resId);
            AppPrefs.setNotificationLargeIcon(mContext, largeIcon);
        }
    }

    /**
     * Sets notification large icon.
     * 배너알림 아이콘을 설정한다.
     *
     * @param bitmap the bitmap
     */
    private void setNotificationLargeIcon(Bitmap bitmap) {
        AppPrefs.setNotificationLargeIcon(mContext, bitmap);
    }

    /**
     * Sets context.
     * context 객체를 설정한다.
     *
     * @param context the context
     */
    private void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Clear launcher badge value.
     * 런처 알림을 클리어한다.
     *
     * @param clearMessageCount 푸시 메시지 수를 카운팅한 값을 클리어 처리 여부(true: 클리어, false: 그대로 유지)
     */
    public void clearLauncherBadgeValue(boolean clearMessageCount) {
        Intent sIntent = new Intent(mContext, PushReceiver.class);
        sIntent.setAction("pushreceiver.badge.action");
        // Uses the same action and extra key as setLauncherBadgeValue. Only the type tells the two
        // requests apart, 4 here and 3 there, and the extra holds a boolean here but an int there.
        // sendBroadcast returns before the receiver runs, so the badge is not yet changed when
        // this method returns.
        sIntent.putExtra("pushreceiver.badge.type", 4);
        sIntent.putExtra("pushreceiver.badge.extra", clearMessageCount);
        mContext.sendBroadcast(sIntent);
    }

    /**
     * delete all info
     * 모든 정보를 삭제 한다.
     */
    public void deleteAll() {
        mDB.clearAll();
    }

    /**
     * Delete empty msgGrp.
     * 메시지가 없는 메시지 그룹을 삭제 한다.
     */
    public void deleteEmptyMsgGrp() {
        mDB.deleteEmptyGroups();
    }

    /**
     * Delete expired msg long.
     * 보관기간이 만료된 메시지를 삭제한다.
     *
     * @return the long
     */
    public long deleteExpireMsg() {
        return mDB.deleteExpiredMsgs();
    }

    /**
     * End a session.
     * Session을 종료한다.
     */
    @Deprecated
    public void endSession() {
        CLog.i("End Session Start");
        if ("N".equals(PrefStore.getPref(mContext, "immediately_sender"))) {
        }
    }

    /**
     * Find all msg grps array list.
     * 모든 메시지 그룹의 정보를 가져온다.
     *
     * @return the array list
     */
    public ArrayList<MsgGrp> findAllMsgGrps() {
        Cursor c = mDB.getVisibleMsgGroups();
        ArrayList<MsgGrp> list = new ArrayList<>();
        // On an empty cursor, moveToFirst returns false and isAfterLast is true, so the loop adds
        // nothing and an empty list is returned. The cursor is closed after all rows are copied.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(new MsgGrp(c));
        }
        c.close();
        return list;
    }

    /**
     * Find all msgs array list.
     * DB에 존재하는 모든 메시지의 정보를 ArrayList<Msg> 객체 타입으로 가져온다.
     *
     * @return the array list
     */
    public ArrayList<Msg> findAllMsgs() {
        Cursor c = mDB.getVisibleMsgs();
        ArrayList<Msg> list = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(new Msg(c));
        }
        c.close();
        return list;
    }

    /**
     * Find msg by msg id msg.
     * 파라미터로 전달 된 메시지 아이디(MSG_ID)에 해당하는 DB의 데이터를 Msg 객체 타입으로 리턴한다.
     *
     * @param msgId the msg id
     * @return the msg
     */
    public Msg findMsgByMsgId(String msgId) {
        return mDB.findMsgById(msgId);
    }

    /**
     * Find msg grp by msg grp code msg grp.
     * 파라미터로 넘겨 받은 메시지 그룹 코드(grpCode)를 키로 데이터를 조회하여 MsgGrp 객체 타입으로 리턴한다.
     *
     * @param msgGrpCode the msg grp code
     * @return the msg grp
     */
    public MsgGrp findMsgGrpByMsgGrpCode(String msgGrpCode) {
        return mDB.findMsgGroup(msgGrpCode);
    }

    /**
     * Find msgs by msg grp code array list.
     * 파라미터로 전달 된 메시지 그룹 코드에 해당하는 메시지의 정보를 ArrayList<Msg> 타입으로 리턴한다.
     *
     * @param msgGrpCode the msg grp code
     * @return the array list
     */
    public ArrayList<Msg> findMsgsByMsgGrpCode(String msgGrpCode) {
        Cursor c = mDB.getMsgsByGroup(msgGrpCode);
        ArrayList<Msg> list = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(new Msg(c));
        }
        c.close();
        return list;
    }

    /**
     * Find msgs by read yn array list.
     * 읽음/읽지않음을 구분하여 해당하는 전체 메시지의 정보를 ArrayList<Msg> 타입으로 리턴한다.
     *
     * @param isRead - true = 읽음, false = 읽지않음
     * @return the array list
     */
    public ArrayList<Msg> findMsgsByReadYN(boolean isRead) {
        // Read state is stored as the strings "Y" and "N", so the boolean is mapped to one of them
        // before the query.
        String isReadYN = isRead ? "Y" : "N";

        Cursor c = mDB.getMsgsByReadFlag(isReadYN);
        ArrayList<Msg> list = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(new Msg(c));
        }
        c.close();
        return list;
    }

    /**
     * Find msgs by read yn with msg grp code array list.
     * 읽음/읽지않음을 구분하여 해당하는 메시지 그룹 코드의 메시지 정보를 ArrayList<Msg> 타입으로 리턴한다.
     *
     * @param isRead     - true = 읽음, false = 읽지않음
     * @param msgGrpCode the msg grp code
     * @return the array list
     */
    public ArrayList<Msg> findMsgsByReadYNWithMsgGrpCode(boolean isRead, String msgGrpCode) {
        // true maps to "Y" and false to "N", as in findMsgsByReadYN.
        String isReadYN = isRead ? "Y" : "N";
        Cursor c = mDB.getMsgsByGroupAndRead(isReadYN, msgGrpCode);
        ArrayList<Msg> list = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            list.add(new Msg(c));
        }
        c.close();
        return list;
    }

    /**
     * Gets all of unread count.
     * 전체 메시지 중 읽지 않은 메시지 수를 카운팅한 값을 리턴한다.
     *
     * @return the all of unread count
     */
    public int getAllOfUnreadCount() {
        return mDB.countUnread();
    }

    /**
     * Gets cust id.
     * 고객 아이디을 반환한다.
     *
     * @return the cust id
     */
    public String getCustId() {
        return AppPrefs.getCustId(mContext);
    }

    /**
     * Gets etq end time.
     * etq 종료 시간을 반환한다.
     *
     * @return the etq end time
     */
    public String getEtqEndTime() {
        return PrefStore.getPref(mContext, "etq_end");
    }

    /**
     * Gets etq start time.
     * etq 시작 시간을 반환한다.
     *
     * @return the etq start time
     */
    public String getEtqStartTime() {
        return PrefStore.getPref(mContext, "etq_start");
    }

    /**
     * Gets firebase sender id.
     * 파이어베이스(FCM) 프로젝트 아이디를 반환한다.
     *
     * @return the firebase sender id
     */
    public String getFirebaseSenderId() {
        return AppPrefs.getFirebaseSenderId(mContext);
    }

    /**
     * Gets launcher badge value.
     * 런처에 표시되는 알림 수 값을 반환한다.
     *
     * @return launcher badge value
     */
    public int getLauncherBadgeValue() {
        // Reads the stored count directly. A value just sent through setLauncherBadgeValue may not
        // be visible yet, since that goes through an asynchronous broadcast.
        BadgeCounter badger = new BadgeCounter(mContext);
        return badger.getInt("pref_badge_count");
    }

    @Deprecated
    public String getLocationMode() {
        return PrefStore.getPref(mContext, "location_flag");
    }

    /**
     * 최대User Msg Id 받아오기
     *
     * @return the max user msg id
     */
    public String getMaxUserMsgId() {
        return mDB.getLatestUserMsgId();
    }

    /**
     * Gets mkt flag.
     * 마케팅 수신 여부를 반환한다.
     *
     * @return the mkt flag
     */
    public String getMktFlag() {
        return PrefStore.getPref(mContext, "mkt_flag");
    }

    /**
     * Gets msg flag.
     * 메시지 수신 여부를 반환한다.
     *
     * @return msg flag
     */
    public String getMsgFlag() {
        return PrefStore.getPref(mContext, "msg_flag");
    }

    /**
     * Gets noti flag.
     * 알림 수신 여부를 반환한다.
     *
     * @return the noti flag
     */
    public String getNotiFlag() {
        return PrefStore.getPref(mContext, "noti_flag");
    }

    /**
     * Gets notification color.
     * 배너알림 색상을 반환한다.
     *
     * @return notification color
     */
    public String getNotificationColor() {
        return AppPrefs.getNotificationColor(mContext);
    }

    /**
     * Gets notification large icon.
     * 배너 알림에서 사용되는 아이콘 이미지(Bitmap)을 반환한다.
     *
     * @return notification large icon
     */
    public Bitmap getNotificationLargeIcon() {
        return NotificationHelper.getInstance().getDefaultLargeIcon(mContext);
    }

    /**
     * Gets notification small icon.
     * 배너 알림에서 사용되는 아이콘(Small) 이미지(drawable 이미지 ID)를 반환한다.
     *
     * @return notification small icon
     */
    public int getNotificationSmallIcon() {
        return AppPrefs.getNotificationSmallIcon(mContext);
    }

    /**
     * Gets private enabled.
     * 푸시서비스 접속방식을 반환한다.
     *
     * @return private enabled
     */
    public String getPrivateEnabled() {
        return AppPrefs.getPrivateEnabled(mContext);
    }

    /**
     * Gets push token.
     * FCM Push 토큰을 반환한다.
     *
     * @return push token
     */
    public String getPushToken() {
        return AppPrefs.getPushToken(mContext);
    }

    /**
     * Sets push token.
     * Stores the push token and hands it to the push server with a device certification. Waits
     * for the server's answer, so it is called off the main thread; throws when the token is empty
     * or the server did not take it, and the caller tries again later.
     *
     * @param token the push token
     * @throws Exception when the push server did not take the token
     */
    public void setPushServiceToken(String token) throws Exception {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("push token is empty");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("setPushServiceToken waits for the server: call it off the main thread");
        }
        PrefStore.putString(mContext, "registration_id", token);

        final String[] answer = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        new DeviceCert(mContext).request(null, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                answer[0] = code;
                answer[1] = json != null ? json.optString("msg") : null;
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new APIException("903", "no answer from the push server");
        }
        if (!"000".equals(answer[0])) {
            throw new APIException(answer[0], answer[1]);
        }
    }

    /**
     * Gets server app key.
     * 서버 동작에 필요한 고유키를 반환한다.
     *
     * @return the server app key
     */
    public String getServerAppKey() {
        return AppPrefs.getServerAppKey(mContext);
    }

    /**
     * Gets server url.
     * 서버 URL을 반환한다.
     *
     * @return server url
     */
    public String getServerUrl() {
        return AppPrefs.getServerUrl(mContext);
    }

    /**
     * Gets uuid.
     * 단말 UUID를 반환한다.
     *
     * @return uuid uuid
     */
    public String getUUID() {
        return AppPrefs.getUUID(mContext);
    }

    /**
     * Gets unread count by msg grp code.
     * 파라미터로 전달 된 메시지 그룹 코드에 해당하는 읽지 않은 메시지 수를 카운팅한 값을 반환한다.
     *
     * @param msgGrpCode the msg grp code
     * @return the unread count by msg grp code
     */
    public int getUnreadCountByMsgGrpCode(String msgGrpCode) {
        return mDB.countUnreadInGroup(msgGrpCode);
    }

    /**
     * Is show popup activity.
     * 배너 알림 형태를 팝업형으로 사용 여부를 확인한다.
     *
     * @return boolean show act
     */
    public boolean isShowPopupActivity() {
        // Reads alert_flag, the key written by setPopupNoti. initOption defaults it to "Y", so
        // this returns true until it is set otherwise.
        return "Y".equals(PrefStore.getPref(mContext, "alert_flag"));
    }

    /**
     * Select all of msg cursor.
     * DB에 존재하는 모든 메시지의 정보를 Cursor 객체 타입으로 가져온다.
     *
     * @return cursor
     */
    public Cursor selectAllOfMsg() {
        // Returns an open cursor that the caller must close. The same holds for the other
        // cursor-returning select methods.
        return mDB.getVisibleMsgs();
    }

    /**
     * Select all of msg by msg grp code cursor.
     * 파라미터로 전달 된 메시지 그룹 코드에 해당하는 메시지의 정보를 Cursor 타입으로 리턴한다.
     *
     * @param msgGrpCode the msg grp code
     * @return the cursor
     */
    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode) {
        return mDB.getMsgsByGroup(msgGrpCode);
    }

    /**
     * Select all of msg grp cursor.
     * DB에 존재하는 모든 메시지 그룹의 정보를 Cursor 객체 타입으로 가져온다.
     *
     * @return cursor
     */
    public Cursor selectAllOfMsgGrp() {
        return mDB.getVisibleMsgGroups();
    }

    /**
     * Select ms grp ms grp.
     * 파라미터로 넘겨 받은 메시지 그룹 코드(grpCode)를 키로 데이터를 조회하여 MsgGrp 객체 타입으로 리턴한다.
     *
     * @param grpCode the grp code
     * @return the ms grp
     */
    public MsgGrp selectMsGrp(String grpCode) {
        return mDB.findMsgGroup(grpCode);
    }

    /**
     * Select msg grp list cursor.
     * 메시지 그룹의 정보 리스트를 Cursor 객체 타입으로 리턴한다.
     *
     * @return the cursor
     */
    public Cursor selectMsgGrpList() {
        return mDB.getMsgGroups();
    }

    /**
     * Select msg list cursor.
     * 페이지 단위로 메시지 정보를 Cursor 타입으로 가져온다.
     *
     * @param page  페이징 처리에 필요한 설정값, SELECT(부분) SQL문의 시작(LIMIT)지점
     * @param limit 페이징 처리에 필요한 설정값, SELECT 총 범위의 갯수, 한번에 가져올 메시지 수
     * @return the cursor
     */
    public Cursor selectMsgList(int page, int limit) {
        // The cursor is returned open and must be closed by the caller. page and limit are passed
        // through unchanged.
        return mDB.getMsgPage(page, limit);
    }

    /**
     * Select msg list cursor.
     * 파라미터로 전달 된 메시지 그룹 코드에 해당하는 메시지의 정보를 Cursor 타입으로 리턴한다.
     *
     * @param msgGrpCode the msg grp code
     * @return the cursor
     */
    public Cursor selectMsgList(String msgGrpCode) {
        return mDB.getMsgsByGroupVisible(msgGrpCode);
    }

    /**
     * Select msg where msg id msg.
     * 파라미터로 전달 된 메시지 아이디(MSG_ID)에 해당하는 DB의 데이터를 Msg 객체 타입으로 리턴한다.
     *
     * @param msgId the msg id
     * @return the msg
     */
    public Msg selectMsgWhereMsgId(String msgId) {
        return mDB.findMsgById(msgId);
    }

    /**
     * Select msg where user msg id msg.
     * 사용자 메시지 아이디를 키로 하는 메시지를 리턴한다.
     *
     * @param userMsgId the user msg id
     * @return the msg
     */
    public Msg selectMsgWhereUserMsgId(String userMsgId) {
        return mDB.findMsgByUserId(userMsgId);
    }

    /**
     * Select new msg cnt int.
     * 전체 메시지 중 읽지않은 메시지의 개수를 카운팅한 값을 반환한다.
     *
     * @return int int
     */
    public int selectNewMsgCnt() {
        // Returns exactly getAllOfUnreadCount().
        return getAllOfUnreadCount();
    }

    /**
     * Set badge config.
     * 단말 앱 아이콘 뱃지 설정을 지정한다.
     *
     * @param badgeConfig BadgeConfig
     */
    public void setBadgeConfig(BadgeConfig badgeConfig) {
        // Partial update: each flag is stored only when the config marks it as set. A null config
        // only logs and leaves stored values unchanged.
        if (badgeConfig != null) {
            if (badgeConfig.isNotificationBadgeEnabledSet()) {
                AppPrefs.setNotificationBadgeEnabled(mContext, badgeConfig.isNotificationBadgeEnabled());
            }
            if (badgeConfig.isLauncherBadgeEnabledSet()) {
                AppPrefs.setLauncherBadgeEnabled(mContext, badgeConfig.isLauncherBadgeEnabled());
            }
            if (badgeConfig.isLauncherBadgeAutoUpdateEnabledSet()) {
                AppPrefs.setLauncherBadgeAutoUpdateEnabled(mContext, badgeConfig.isLauncherBadgeAutoUpdateEnabled());
            }
            if (badgeConfig.isLauncherBadgeAutoClearEnabledSet()) {
                AppPrefs.setLauncherBadgeAutoClearEnabled(mContext, badgeConfig.isLauncherBadgeAutoClearEnabled());
            }
        } else {
            CLog.i("BadgeConfig cannot be null");
        }
    }

    @Deprecated
    public void setCart(String productId, String price) {
    }

    public void setCustId(String cust) {
        AppPrefs.setCustId(mContext, cust);
    }

    /**
     * Sets debug enabled.
     * 디버그 로그 사용 여부를 설정한다.
     *
     * @param mode true, or false 로그 설정
     */
    public void setDebugEnabled(boolean mode) {
        CLog.setDebugMode(mContext, mode);
    }

    /**
     * Sets debug tag.
     * 디버그 로그 태그를 설정한다.
     *
     * @param tag 설정 태그(String)
     */
    public void setDebugTag(String tag) {
        CLog.setDebugName(mContext, tag);
    }

    /**
     * 공통 팝업 설정을 지정한다.
     *
     * @param defaultDialogConfig popup config
     */
    public void setDefaultDialogConfig(DefaultDialogConfig defaultDialogConfig) {
        // Partial update: only values the config marks as set, or gives non-null, are stored. A
        // null config only logs.
        if (defaultDialogConfig != null) {
            if (defaultDialogConfig.isCancellableSet()) {
                AppPrefs.setDialogCancellable(mContext, defaultDialogConfig.isCancellable());
            }
            if (defaultDialogConfig.isCornerStyleSet()) {
                AppPrefs.setDialogCornerStyle(mContext, defaultDialogConfig.getCornerStyle());
            }
            if (defaultDialogConfig.isHasShadowSet()) {
                AppPrefs.setDialogHasShadow(mContext, defaultDialogConfig.isHasShadow());
            }
            if (defaultDialogConfig.isDimOnOutsideSet()) {
                AppPrefs.setDialogDimOnOutside(mContext, defaultDialogConfig.isDimOnOutside());
            }
            if (defaultDialogConfig.isHasTransitionSet()) {
                AppPrefs.setDialogHasTransition(mContext, defaultDialogConfig.isHasTransition());
            }
            if (defaultDialogConfig.isShowOnLockScreenSet()) {
                AppPrefs.setDialogShowOnLockScreen(mContext, defaultDialogConfig.isShowOnLockScreen());
            }
            if (defaultDialogConfig.isBackgroundColorSet()) {
                AppPrefs.setDialogBackgroundColor(mContext, defaultDialogConfig.getBackgroundColor());
            }
            if (defaultDialogConfig.isTitleTextColorSet()) {
                AppPrefs.setDialogTitleTextColor(mContext, defaultDialogConfig.getTitleTextColor());
            }
            if (defaultDialogConfig.isTitleTextSizeSet()) {
                AppPrefs.setDialogTitleTextSize(mContext, defaultDialogConfig.getTitleTextSize());
            }
            if (defaultDialogConfig.isContentTextColorSet()) {
                AppPrefs.setDialogContentTextColor(mContext, defaultDialogConfig.getContentTextColor());
            }
            if (defaultDialogConfig.isContentTextSizeSet()) {
                AppPrefs.setDialogContentTextSize(mContext, defaultDialogConfig.getContentTextSize());
            }
            if (defaultDialogConfig.isLeftButtonTextColorSet()) {
                AppPrefs.setDialogLeftButtonTextColor(mContext, defaultDialogConfig.getLeftButtonTextColor());
            }
            if (defaultDialogConfig.isLeftButtonTextSizeSet()) {
                AppPrefs.setDialogLeftButtonTextSize(mContext, defaultDialogConfig.getLeftButtonTextSize());
            }
            if (defaultDialogConfig.isLeftButtonBackgroundColorSet()) {
                AppPrefs.setDialogLeftButtonBackgroundColor(mContext, defaultDialogConfig.getLeftButtonBackgroundColor());
            }
            if (defaultDialogConfig.isRightButtonTextColorSet()) {
                AppPrefs.setDialogRightButtonTextColor(mContext, defaultDialogConfig.getRightButtonTextColor());
            }
            if (defaultDialogConfig.isRightButtonTextSizeSet()) {
                AppPrefs.setDialogRightButtonTextSize(mContext, defaultDialogConfig.getRightButtonTextSize());
            }
            if (defaultDialogConfig.isRightButtonBackgroundColorSet()) {
                AppPrefs.setDialogRightButtonBackgroundColor(mContext, defaultDialogConfig.getRightButtonBackgroundColor());
            }
            // Button texts are checked only for null, so an empty string is stored. Click actions
            // below are skipped when empty.
            if (defaultDialogConfig.getLeftButtonText() != null) {
                AppPrefs.setDialogLeftButtonText(mContext, defaultDialogConfig.getLeftButtonText());
            }
            if (defaultDialogConfig.getRightButtonText() != null) {
                AppPrefs.setDialogRightButtonText(mContext, defaultDialogConfig.getRightButtonText());
            }
            if (!TextUtils.isEmpty(defaultDialogConfig.getLeftButtonClickListenerAction())) {
                AppPrefs.setDialogLeftButtonClickAction(mContext, defaultDialogConfig.getLeftButtonClickListenerAction());
            }
            if (defaultDialogConfig.getLeftButtonClickListenerReceiver() != null) {
                AppPrefs.setDialogLeftButtonClickReceiver(mContext, defaultDialogConfig.getLeftButtonClickListenerReceiver());
            }
            if (!TextUtils.isEmpty(defaultDialogConfig.getRightButtonClickListenerAction())) {
                AppPrefs.setDialogRightButtonClickAction(mContext, defaultDialogConfig.getRightButtonClickListenerAction());
            }
            if (defaultDialogConfig.getRightButtonClickListenerReceiver() != null) {
                AppPrefs.setDialogRightButtonClickReceiver(mContext, defaultDialogConfig.getRightButtonClickListenerReceiver());
            }
        } else {
            CLog.i("DefaultDialogConfig cannot be null");
        }
    }

    @Deprecated
    public void setEvent(String id) {
    }

    /**
     * Sets firebase sender id.
     * 파이어베이스 프로젝트 아이디를 설정한다.
     *
     * @param senderId 애플리케이션으로 검색된 프로젝트 아이디
     */
    public void setFirebaseSenderId(String senderId) {
        AppPrefs.setFirebaseSenderId(mContext, senderId);
    }

    @Deprecated
    public void setImmediatelySender(Boolean immediating) {
        // The Boolean is unboxed by the ternary, so a null argument throws NullPointerException.
        PrefStore.setPref(mContext, "immediately_sender", immediating ? "Y" : "N");
    }

    @Deprecated
    public void setIsPopupActivity(Boolean boolPopupActivity) {
        AppPrefs.setIsPopupActivity(mContext, boolPopupActivity);
    }

    /**
     * Sets launcher badge value.
     * 런처 알림 수 값을 설정한다.
     *
     * @param value the value
     */
    public void setLauncherBadgeValue(int value) {
        Intent sIntent = new Intent(mContext, PushReceiver.class);
        sIntent.setAction("pushreceiver.badge.action");
        sIntent.putExtra("pushreceiver.badge.type", 3);
        // Type 3 with an int extra; clearLauncherBadgeValue uses the same action with type 4 and a
        // boolean. The broadcast is asynchronous, so the new value may not be stored when this
        // returns.
        sIntent.putExtra("pushreceiver.badge.extra", value);
        mContext.sendBroadcast(sIntent);
    }

    @Deprecated
    public void setLocationMode(boolean locationFlag) {
    }

    /**
     * Sets network config.
     * 서버와의 통신 설정을 지정한다.
     *
     * @param networkConfig NetworkConfig
     */
    public void setNetworkConfig(NetworkConfig networkConfig) {
        // Only the timeout, retry count and backoff multiplier marked as set are stored. A null
        // config only logs.
        if (networkConfig != null) {
            if (networkConfig.isNetworkTimeoutSet()) {
                AppPrefs.setNetworkTimeout(mContext, networkConfig.getNetworkTimeout());
            }
            if (networkConfig.isNetworkRetryCountSet()) {
                AppPrefs.setNetworkRetryCount(mContext, networkConfig.getNetworkRetryCount());
            }
            if (networkConfig.isNetworkBackoffMultiplierSet()) {
                AppPrefs.setNetworkBackoffMultiplier(mContext, networkConfig.getNetworkBackoffMultiplier());
            }
        } else {
            CLog.i("NetworkConfig cannot be null");
        }
    }

    /**
     * Sets noti or popup.
     *
     * @param value the value
     */
    @Deprecated
    public void setNotiOrPopup(Boolean value) {
        AppPrefs.setNotiOrPopup(mContext, value);
    }

    /**
     * Sets notification config.
     * 노티피케이션 설정을 지정한다.
     *
     * @param notificationConfig NotificationConfig
     */
    public void setNotificationConfig(NotificationConfig notificationConfig) {
        // Each field is written only when the config marks it as set, non-null or non-empty, so
        // fields left unset keep their stored values. A null config only logs and changes nothing.
        if (notificationConfig != null) {
            if (notificationConfig.isExpandableSet()) {
                AppPrefs.setNotificationExpandable(mContext, notificationConfig.isExpandable());
            }
            if (notificationConfig.isGroupableSet()) {
                AppPrefs.setNotificationGroupable(mContext, notificationConfig.isGroupable());
            }
            if (notificationConfig.isStackableSet()) {
                AppPrefs.setNotificationStackable(mContext, notificationConfig.isStackable());
            }
            if (notificationConfig.getIndicatorForExpand() != null) {
                AppPrefs.setNotificationIndicatorForExpand(mContext, notificationConfig.getIndicatorForExpand());
            }

            if (notificationConfig.isVibrateSet()) {
                this.setVibeMode(notificationConfig.isVibrate());
            }
            if (notificationConfig.isRingSet()) {
                this.setRingMode(notificationConfig.isRing());
            }
            if (notificationConfig.isShowPopupActivitySet()) {
                // showPopupActivity is written to alert_flag through setPopupNoti. The foreground
                // variant below goes to a separate value through setIsPopupActivity.
                this.setPopupNoti(notificationConfig.isShowPopupActivity());
            }
            if (notificationConfig.isShowPopupActivityWhenForegroundSet()) {
                this.setIsPopupActivity(notificationConfig.isShowPopupActivityWhenForeground());
            }
            if (notificationConfig.isWakeLockScreenSet()) {
                AppPrefs.setNotificationWakeLockScreen(mContext, notificationConfig.isWakeLockScreen());
            }
            if (notificationConfig.getPopupActivity() != null) {
                AppPrefs.setNotificationPopupActivity(mContext, notificationConfig.getPopupActivity());
            }
            if (notificationConfig.isSmallIconSet()) {
                AppPrefs.setNotificationSmallIcon(mContext, notificationConfig.getSmallIcon());
            }
            if (notificationConfig.isLargeIconSet()) {
                this.setNotificationLargeIcon(notificationConfig.getLargeIcon());
            }
            if (notificationConfig.isColorSet()) {
                AppPrefs.setNotificationColor(mContext, notificationConfig.getColor());
            }
            if (notificationConfig.isSoundSet()) {
                AppPrefs.setNotificationSound(mContext, notificationConfig.getSound());
            }
            if (notificationConfig.getChannelName() != null) {
                AppPrefs.setNotificationChannelName(mContext, notificationConfig.getChannelName());
            }
            if (notificationConfig.getChannelDescription() != null) {
                AppPrefs.setNotificationChannelDescription(mContext, notificationConfig.getChannelDescription());
            }
            if (notificationConfig.getChannelMutedName() != null) {
                AppPrefs.setNotificationChannelMutedName(mContext, notificationConfig.getChannelMutedName());
            }
            if (notificationConfig.getChannelMutedDescription() != null) {
                AppPrefs.setNotificationChannelMutedDescription(mContext, notificationConfig.getChannelMutedDescription());
            }
            if (notificationConfig.isCanModifyNotificationChannelByUserSet()) {
                AppPrefs.setCanModifyNotificationChannelByUser(mContext, notificationConfig.isCanModifyNotificationChannelByUser());
            }
            // Action strings are checked for emptiness, so an empty action never overwrites a
            // stored one. Receivers, interceptor action, channel names and descriptions are
            // checked only for null, so an empty string is stored.
            if (!TextUtils.isEmpty(notificationConfig.getClickListenerAction())) {
                AppPrefs.setNotificationClickAction(mContext, notificationConfig.getClickListenerAction());
            }
            if (notificationConfig.getClickListenerReceiver() != null) {
                AppPrefs.setNotificationClickReceiver(mContext, notificationConfig.getClickListenerReceiver());
            }
            if (!TextUtils.isEmpty(notificationConfig.getEventListenerAction())) {
                AppPrefs.setNotificationEventAction(mContext, notificationConfig.getEventListenerAction());
            }
            if (notificationConfig.getEventListenerReceiver() != null) {
                AppPrefs.setNotificationEventReceiver(mContext, notificationConfig.getEventListenerReceiver());
            }
            if (notificationConfig.getInterceptorAction() != null) {
                AppPrefs.setNotificationInterceptorAction(mContext, notificationConfig.getInterceptorAction());
            }
            if (notificationConfig.getInterceptorReceiver() != null) {
                AppPrefs.setNotificationInterceptorReceiver(mContext, notificationConfig.getInterceptorReceiver());
            }
            if (notificationConfig.isPrioritySet()) {
                AppPrefs.setNotificationPriority(mContext, notificationConfig.getPriority());
            }
            if (notificationConfig.isImportanceSet()) {
                AppPrefs.setNotificationImportance(mContext, notificationConfig.getImportance());
            }
            if (notificationConfig.isColorizedSet()) {
                AppPrefs.setNotificationColorized(mContext, notificationConfig.isColorized());
            }
            // Applied after the resource-id large icon, so when both are given, the bitmap is the
            // value stored last.
            if (notificationConfig.getLargeIconBitmap() != null) {
                this.setNotificationLargeIcon(notificationConfig.getLargeIconBitmap());
            }
            if (notificationConfig.isShowThumbnailSet()) {
                AppPrefs.setNotificationShowThumbnail(mContext, notificationConfig.isShowThumbnail());
            }
        } else {
            CLog.i("NotificationConfig cannot be null");
        }
    }

    /**
     * Sets popup noti.
     * 팝업 알림 사용 여부를 설정한다.
     *
     * @param boolAppOrBrowser 팝업 알림 사용 여부
     */
    @Deprecated
    public void setPopupNoti(boolean boolAppOrBrowser) {
        // Writes alert_flag, which isShowPopupActivity reads and initOption defaults to "Y".
        PrefStore.setPref(mContext, "alert_flag", boolAppOrBrowser ? "Y" : "N");
    }

    /**
     * Sets popup setting.
     * 팝업 설정을 지정한다.
     *
     * @param boolUseActivity 팝업 액티비티 사용 여부
     * @param winPosition     the win position
     */
    @Deprecated
    public void setPopupSetting(Boolean boolUseActivity, String winPosition) {
        // Replaces the static popup instance returned by getPopUpInstance. Until this runs, that
        // getter returns null.
        instanceApmsPopup = APMSPopup.getInstance(mContext, mContext.getPackageName(),
                boolUseActivity, winPosition);
    }

    /**
     * Sets private enabled.
     * 푸시서비스 접속방식을 설정한다.
     *
     * @param privateEnabled the private enabled
     */
    public void setPrivateEnabled(boolean privateEnabled) {
        AppPrefs.setPrivateEnabled(mContext, privateEnabled);
    }

    /**
     * Sets private server url.
     * private serverUrl 설정한다.
     *
     * @param tcpUrl the tcp url
     * @param sslUrl the ssl url
     */
    public void setPrivateServerUrl(String tcpUrl, String sslUrl){
        // The stored array holds the SSL URL first and the TCP URL second, the reverse of the
        // parameter order. Builder.build stores the same layout.
        AppPrefs.setPrivateServerUrls(mContext, new String[]{sslUrl, tcpUrl});
    }

    @Deprecated
    public void setPurchase(String eventId, String productId, String price) {
    }

    /**
     * Sets ring mode.
     * 알림 소리 설정 여부를 설정한다.
     *
     * @param isRingFlag the is ring flag
     */
    @Deprecated
    public void setRingMode(boolean isRingFlag) {
        PrefStore.setPref(mContext, "ring_flag", isRingFlag ? "Y" : "N");
    }

    /**
     * Sets sender data count.
     * 전송될 데이터 수를 설정한다.
     *
     * @param senderDataCount Sender data count
     * @deprecated the sender data count
     */
    @Deprecated
    public void setSenderDataCount(int senderDataCount) {
        // Stored as a decimal string, in the same form as the "50" default from initOption.
        PrefStore.setPref(mContext, "sender_count", String.valueOf(senderDataCount));
    }

    /**
     * Sets sender time.
     * 데이터 전송 주기를 설정한다.
     *
     * @param senderTime the sender time
     * @deprecated the sender time
     */
    @Deprecated
    public void setSenderTime(int senderTime) {

        // Stored as a decimal string, in the same form as the "60" default from initOption.
        PrefStore.setPref(mContext, "sender_time", String.valueOf(senderTime));
    }

    /**
     * Sets server app key.
     * 서버 동작에 필요한 고유키를 설정한다.
     *
     * @param serverAppKey the server app key
     */
    public void setServerAppKey(String serverAppKey) {
        AppPrefs.setServerAppKey(mContext, serverAppKey);
    }

    /**
     * Sets server url.
     * 푸시 서버 호스트 주소를 설정한다.
     *
     * @param serverUrl the server url
     */
    public void setServerUrl(String serverUrl) {
        AppPrefs.setServerUrl(mContext, serverUrl);
    }

    /**
     * Sets vibe mode.
     * 진동 설정 여부를 설정한다.
     *
     * @param isVibeFlag the is vibe flag
     * @deprecated the boolean vibe flag
     */
    @Deprecated
    public void setVibeMode(boolean isVibeFlag) {
        PrefStore.setPref(mContext, "vibe_flag", isVibeFlag ? "Y" : "N");
    }

    @Deprecated
    public void setVisit(String goodsParam) {
    }

    @Deprecated
    public void startSession() {
        if ("Y".equals(AppPrefs.getSessionFlag(mContext))) {
        }
    }

    /**
     * Update msg grp long.
     * 특정 메시지 그룹의 정보를 업데이트 한다.
     *
     * @param grpCode        the grp code
     * @param updateValueVal the update value val
     * @return the long
     */
    public long updateMsgGrp(String grpCode, final ContentValues updateValueVal) {
        return mDB.updateMsgGroupValues(grpCode, updateValueVal);
    }

    /**
     * Update read msg.
     * 해당 메시지의 상태를 ‘읽음’으로 변경한 결과건수를 리턴한다.
     *
     * @param startDate the start date
     * @param endDate   the end date
     * @param msgId     the msg id
     * @return the long
     */
    public long updateReadMsg(String startDate, String endDate, String msgId) {
        return mDB.markMsgReadRange(startDate, endDate, msgId);
    }

    /**
     * 해당 메시지의 상태를 ‘읽음’으로 변경한 결과건수를 리턴한다.
     *
     * @param msgId the msg id
     * @return the long
     */
    public long updateReadMsgWhereMsgId(String msgId) {
        return mDB.markMsgReadById(msgId);
    }

    public long updateReadMsgWhereUserMsgId(String userMsgId) {
        return mDB.markMsgReadByUserId(userMsgId);
    }


    /**
     * Collects settings and applies them to the singleton in build. Each build applies only what
     * was given to this builder, on top of values already stored.
     */
    public static class Builder {
        /**
         * Starts as true but is applied only when setDebugEnabled was called. Otherwise build
         * leaves the stored debug mode alone.
         */
        private boolean debugEnabled = true;
        private boolean debugEnabledSet;
        private NotificationConfig notificationConfig;
        private BadgeConfig badgeConfig;
        private DefaultDialogConfig defaultDialogConfig;
        private NetworkConfig networkConfig;
        private String firebaseSenderId;
        private String serverAppKey;
        private String debugTag;
        private String serverUrl;
        /**
         * Applied only when setPrivateEnabled was called, so the false default never overwrites a
         * stored value by itself.
         */
        private boolean privateEnabled = false;
        private boolean privateEnabledSet;
        private String privateServerTcpUrl;
        private String privateServerSslUrl;

        public Builder() {
        }

        public APMS build(Context context) {
            // Null or empty strings are skipped, so build cannot clear a stored sender id, app
            // key, URL or debug tag.
            if (!TextUtils.isEmpty(firebaseSenderId)) {
                AppPrefs.setFirebaseSenderId(context, firebaseSenderId);
            }
            if (!TextUtils.isEmpty(serverAppKey)) {
                AppPrefs.setServerAppKey(context, serverAppKey);
            }
            if (!TextUtils.isEmpty(serverUrl)) {
                AppPrefs.setServerUrl(context, serverUrl);
            }
            if (debugEnabledSet) {
                CLog.setDebugMode(context, debugEnabled);
            }
            if (!TextUtils.isEmpty(debugTag)) {
                CLog.setDebugName(context, debugTag);
            }
            if (privateEnabledSet) {
                AppPrefs.setPrivateEnabled(context, privateEnabled);
            }
            // Written when either URL is non-empty, so the other slot can hold null or an empty
            // string. The SSL URL goes first and the TCP URL second, as in setPrivateServerUrl.
            if (!TextUtils.isEmpty(privateServerTcpUrl) || !TextUtils.isEmpty(privateServerSslUrl)) {
                AppPrefs.setPrivateServerUrls(context,
                        new String[]{privateServerSslUrl, privateServerTcpUrl});
            }

            // getInstance runs after the sender id, app key and URLs above are stored, so any token
            // registration it starts is given this build's sender id.
            APMS instance = getInstance(context);
            // The config objects are applied through the instance setters after the plain values
            // above, with the same partial-update rules.
            if (notificationConfig != null) {
                instance.setNotificationConfig(notificationConfig);
            }
            if (badgeConfig != null) {
                instance.setBadgeConfig(badgeConfig);
            }
            if (defaultDialogConfig != null) {
                instance.setDefaultDialogConfig(defaultDialogConfig);
            }
            if (networkConfig != null) {
                instance.setNetworkConfig(networkConfig);
            }
            return instance;
        }

        /**
         * 단말 앱 아이콘 뱃지 설정을 지정한다.
         *
         * @param badgeConfig BadgeConfig
         * @return Builder
         */
        public Builder setBadgeConfig(BadgeConfig badgeConfig) {
            this.badgeConfig = badgeConfig;
            return this;
        }

        /**
         * 디버그 로그 사용 여부를 설정한다.
         *
         * @param debugEnabled the debug enabled
         * @return the debug enabled
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            this.debugEnabledSet = true;
            return this;
        }

        /**
         * 디버그 로그 태그를 설정한다.
         *
         * @param debugTag 설정 태그(String)
         * @return Builder
         */
        public Builder setDebugTag(String debugTag) {
            this.debugTag = debugTag;
            return this;
        }

        /**
         * 공통 팝업 설정을 지정한다.
         *
         * @param defaultDialogConfig DefaultDialogConfig
         * @return Builder
         */
        public Builder setDefaultDialogConfig(DefaultDialogConfig defaultDialogConfig) {
            this.defaultDialogConfig = defaultDialogConfig;
            return this;
        }

        /**
         * setFirebaseSenderId.
         *
         * @param firebaseSenderId the firebase sender id
         * @return Builder
         */
        public Builder setFirebaseSenderId(String firebaseSenderId) {
            this.firebaseSenderId = firebaseSenderId;
            return this;
        }

        /**
         * 서버와의 통신 설정을 지정한다.
         *
         * @param networkConfig NetworkConfig
         * @return Builder
         */
        public Builder setNetworkConfig(NetworkConfig networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }

        /**
         * 노티피케이션 설정을 지정한다.
         *
         * @param notificationConfig NotificationConfig
         * @return Builder
         */
        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Builder setPrivateEnabled(boolean privateEnabled) {
            this.privateEnabled = privateEnabled;
            this.privateEnabledSet = true;
            return this;
        }

        public Builder setPrivateServerUrl(String privateServerTcpUrl, String privateServerSslUrl) {
            this.privateServerTcpUrl = privateServerTcpUrl;
            this.privateServerSslUrl = privateServerSslUrl;
            return this;
        }

        /**
         * Sets server app key.
         *
         * @param appKey 설정하는 앱 키
         * @return Builder
         */
        public Builder setServerAppKey(String appKey) {
            this.serverAppKey = appKey;
            return this;
        }

        /**
         * Sets server url.
         * 푸시 서버 호스트 주소를 설정한다.
         *
         * @param serverUrl 설정하는 URL
         * @return Builder
         */
        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }
    }
}
