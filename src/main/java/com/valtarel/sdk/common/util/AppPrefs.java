package com.valtarel.sdk.common.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings and state, by meaning, over the one preference file that PrefStore and
 * BadgeCounter use. Several names lead to one stored value where the code reads a value under
 * another name than it writes it (the app key, the sender id, the licence and so on): each pair
 * shares one key below. A setting never set at run time falls back to the manifest meta-data entry
 * of the same name (ProPertiesFileUtil).
 *
 * Flags are stored as "Y" / "N", numbers as decimal text, bitmaps as Base64 PNG.
 */
public class AppPrefs {

    /** The application context last seen, for the one reader that gets none (getMsgSuffix). */
    private static Context appContext;

    // ---- storage helpers ----

    private static String get(Context c, String key) {
        appContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        String value = PrefStore.getString(c, key);
        return value.length() > 0 ? value : ProPertiesFileUtil.getString(c, key);
    }

    /** Stores a value: Booleans as "Y"/"N", classes by name, anything else as its text. */
    private static void put(Context c, String key, Object value) {
        if (value == null) {
            PrefStore.remove(c, key);
        } else if (value instanceof Boolean) {
            PrefStore.putString(c, key, (Boolean) value ? "Y" : "N");
        } else if (value instanceof Class) {
            PrefStore.putString(c, key, ((Class<?>) value).getName());
        } else {
            PrefStore.putString(c, key, String.valueOf(value));
        }
    }

    private static boolean flag(Context c, String key, boolean defValue) {
        String value = get(c, key);
        return value.length() == 0 ? defValue : "Y".equals(value);
    }

    private static int num(Context c, String key, int defValue) {
        try {
            return Integer.parseInt(get(c, key).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Returns null rather than "" for settings whose readers test for null. */
    private static String orNull(String value) {
        return value.length() == 0 ? null : value;
    }

    private static void putBitmap(Context c, String key, Bitmap bitmap) {
        if (bitmap == null) {
            PrefStore.remove(c, key);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        PrefStore.putString(c, key, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    private static Bitmap getBitmap(Context c, String key) {
        String value = PrefStore.getString(c, key);
        if (value.length() == 0) return null;
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void removePref(Context c, String key) {
        PrefStore.remove(c, key);
    }

    // ---- server, app and device ----

    public static String getServerUrl(Context c) { return get(c, "server_url"); }
    public static void setServerUrl(Context c, String v) { put(c, "server_url", v); }

    public static String getServerAppKey(Context c) { return get(c, "app_key"); }
    public static String getAppKey(Context c) { return getServerAppKey(c); }
    public static void setServerAppKey(Context c, String v) { put(c, "app_key", v); }

    public static String getFirebaseSenderId(Context c) { return get(c, "sender_id"); }
    public static String getPushSenderId(Context c) { return getFirebaseSenderId(c); }
    public static String getSenderIds(Context c) { return getFirebaseSenderId(c); }
    public static void setFirebaseSenderId(Context c, String v) { put(c, "sender_id", v); }

    /** The FCM token, which FCMPushService and PushRegistrar store as "registration_id". */
    public static String getPushToken(Context c) { return get(c, "registration_id"); }

    public static String getUUID(Context c) { return get(c, "uuid"); }
    public static String getUuid(Context c) { return getUUID(c); }
    public static void setUUID(Context c, String v) { put(c, "uuid", v); }

    public static String getAppUserId(Context c) { return get(c, "app_user_id"); }
    public static void setAppUserId(Context c, String v) { put(c, "app_user_id", v); }

    /** The session key; DeviceCert clears "pref_enc_key" directly before a new certification. */
    public static String getEncKey(Context c) { return get(c, "pref_enc_key"); }
    public static void setEncKey(Context c, String v) { put(c, "pref_enc_key", v); }

    /** The customer id; LoginPms writes "cust_id" itself, and logout clears it. */
    public static String getCustId(Context c) { return get(c, "cust_id"); }
    public static void setCustId(Context c, String v) { put(c, "cust_id", v); }
    public static void setLoginCustId(Context c, String v) { put(c, "cust_id", v); }

    public static String getDeviceCertStatus(Context c) { return get(c, "devicecert_status"); }
    public static void setDeviceCertStatus(Context c, String v) { put(c, "devicecert_status", v); }
    public static void markStatus(Context c, String v) { setDeviceCertStatus(c, v); }

    public static String getLicense(Context c) { return get(c, "license"); }
    public static String getLicenseStatus(Context c) { return getLicense(c); }
    public static void setLicense(Context c, String v) { put(c, "license", v); }

    public static String getSdkHalt(Context c) { return get(c, "sdk_halt"); }
    public static String getBlockFlag(Context c) { return getSdkHalt(c); }
    public static void setSdkHalt(Context c, String v) { put(c, "sdk_halt", v); }

    /** The server's appDeny: "Y" means no request but setConfig.m goes out while a flag is "N". */
    public static String getPushConsentRequired(Context c) { return get(c, "app_deny"); }
    public static void setAppDeny(Context c, String v) { put(c, "app_deny", v); }

    /** The server's trackable flag, which decides whether sessions are tracked. */
    public static String getSessionFlag(Context c) { return get(c, "trackable"); }
    public static void setTrackable(Context c, String v) { put(c, "trackable", v); }

    public static int getApiTimeout(Context c) { return num(c, "network_timeout", DefaultRetryPolicy.DEFAULT_TIMEOUT_MS); }
    public static void setNetworkTimeout(Context c, int v) { put(c, "network_timeout", v); }
    public static int getApiMaxRetries(Context c) { return num(c, "network_retry", DefaultRetryPolicy.DEFAULT_MAX_RETRIES); }
    public static void setNetworkRetryCount(Context c, int v) { put(c, "network_retry", v); }

    public static float getApiBackoffMultiplier(Context c) {
        try {
            return Float.parseFloat(get(c, "network_backoff").trim());
        } catch (NumberFormatException e) {
            return DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;
        }
    }
    public static void setNetworkBackoffMultiplier(Context c, float v) { put(c, "network_backoff", v); }

    // ---- private (MQTT) push ----

    public static String getPrivateEnabled(Context c) { return flag(c, "private_enabled", false) ? "Y" : "N"; }
    public static String isPrivateEnabled(Context c) { return getPrivateEnabled(c); }
    public static String getMqttServiceFlag(Context c) { return getPrivateEnabled(c); }
    public static void setPrivateEnabled(Context c, boolean v) { put(c, "private_enabled", v); }

    /** The server's privateFlag, which DeviceCert stores as "private_flag". */
    public static String getMqttFlag(Context c) { return get(c, "private_flag"); }

    /** The private server addresses, SSL first and TCP second. */
    public static void setPrivateServerUrls(Context c, String[] urls) {
        put(c, "private_ssl_url", urls[0]);
        put(c, "private_tcp_url", urls[1]);
    }

    /** The private server address for the protocol the server chose ("S" SSL, else TCP). */
    public static String getPrivateUri(Context c) {
        return "S".equals(PrefStore.getString(c, "private_protocol"))
                ? get(c, "private_ssl_url") : get(c, "private_tcp_url");
    }

    // ---- notifications ----

    public static int getNotificationSmallIcon(Context c) { return num(c, "noti_small_icon", 0); }
    public static int getUserSmallIconId(Context c) { return getNotificationSmallIcon(c); }
    public static void setNotificationSmallIcon(Context c, int v) { put(c, "noti_small_icon", v); }

    public static Bitmap getLargeIconBitmap(Context c) { return getBitmap(c, "noti_large_icon"); }
    public static void setNotificationLargeIcon(Context c, Bitmap v) { putBitmap(c, "noti_large_icon", v); }
    public static int getLargeIconId(Context c) { return num(c, "noti_large_icon_id", 0); }

    public static String getNotificationColor(Context c) { return get(c, "noti_color"); }
    public static void setNotificationColor(Context c, String v) { put(c, "noti_color", v); }

    public static int getNotificationSoundId(Context c) { return num(c, "noti_sound", 0); }
    public static void setNotificationSound(Context c, int v) { put(c, "noti_sound", v); }

    public static String getChannelName(Context c) { return orApp(c, get(c, "noti_channel_name")); }
    public static void setNotificationChannelName(Context c, String v) { put(c, "noti_channel_name", v); }
    public static String getChannelDescription(Context c) { return get(c, "noti_channel_desc"); }
    public static void setNotificationChannelDescription(Context c, String v) { put(c, "noti_channel_desc", v); }

    /** The silent channel for rich notifications is the "muted" channel of the config. */
    public static String getRichChannelName(Context c) { return orApp(c, get(c, "noti_channel_muted_name")); }
    public static void setNotificationChannelMutedName(Context c, String v) { put(c, "noti_channel_muted_name", v); }
    public static String getRichChannelDescription(Context c) { return get(c, "noti_channel_muted_desc"); }
    public static void setNotificationChannelMutedDescription(Context c, String v) { put(c, "noti_channel_muted_desc", v); }

    public static int getChannelImportance(Context c) { return num(c, "noti_importance", NotificationManager.IMPORTANCE_HIGH); }
    public static void setNotificationImportance(Context c, int v) { put(c, "noti_importance", v); }

    /** A channel the user may modify is not recreated by the SDK when its settings change. */
    public static boolean isChannelUpdateDisabled(Context c) { return flag(c, "noti_channel_user_modify", false); }
    public static void setCanModifyNotificationChannelByUser(Context c, boolean v) { put(c, "noti_channel_user_modify", v); }

    public static boolean isNotificationGrouped(Context c) { return flag(c, "noti_groupable", false); }
    public static boolean isNotiGroupEnabled(Context c) { return isNotificationGrouped(c); }
    public static void setNotificationGroupable(Context c, boolean v) { put(c, "noti_groupable", v); }

    public static boolean isNotiStackEnabled(Context c) { return flag(c, "noti_stackable", true); }
    public static void setNotificationStackable(Context c, boolean v) { put(c, "noti_stackable", v); }

    public static boolean isBigTextEnabled(Context c) { return flag(c, "noti_expandable", true); }
    public static void setNotificationExpandable(Context c, boolean v) { put(c, "noti_expandable", v); }

    /** The text shown in a collapsed notification in place of the message, asking to expand it. */
    public static String getFixedContentText(Context c) { return get(c, "noti_expand_indicator"); }
    public static String getCustomNotiMessage(Context c) { return getFixedContentText(c); }
    public static String getNotiMsg(Context c) { return getFixedContentText(c); }
    public static void setNotificationIndicatorForExpand(Context c, String v) { put(c, "noti_expand_indicator", v); }

    public static boolean isScreenWakeupEnabled(Context c) { return flag(c, "noti_wake_screen", false); }
    public static void setNotificationWakeLockScreen(Context c, boolean v) { put(c, "noti_wake_screen", v); }

    public static String getPushPopupActivity(Context c) { return get(c, "noti_popup_activity"); }
    public static void setNotificationPopupActivity(Context c, Object v) { put(c, "noti_popup_activity", v); }

    public static String getNotiClickAction(Context c) { return orNull(get(c, "noti_click_action")); }
    public static void setNotificationClickAction(Context c, String v) { put(c, "noti_click_action", v); }
    public static String getNotiClickClass(Context c) { return orNull(get(c, "noti_click_receiver")); }
    public static void setNotificationClickReceiver(Context c, Object v) { put(c, "noti_click_receiver", v); }

    /** The app's receiver told of every push that arrives (the "NotificationEventListener"). */
    public static String getPushRcvAction(Context c) { return orNull(get(c, "noti_event_action")); }
    public static void setNotificationEventAction(Context c, String v) { put(c, "noti_event_action", v); }
    public static String getPushRcvrClass(Context c) { return orNull(get(c, "noti_event_receiver")); }
    public static void setNotificationEventReceiver(Context c, Object v) { put(c, "noti_event_receiver", v); }

    public static String getNotificationAction(Context c) { return orNull(get(c, "noti_interceptor_action")); }
    public static void setNotificationInterceptorAction(Context c, String v) { put(c, "noti_interceptor_action", v); }
    public static String getInterceptorClassName(Context c) { return orNull(get(c, "noti_interceptor_receiver")); }
    public static void setNotificationInterceptorReceiver(Context c, Object v) { put(c, "noti_interceptor_receiver", v); }

    public static void setNotificationPriority(Context c, int v) { put(c, "noti_priority", v); }
    public static void setNotificationColorized(Context c, boolean v) { put(c, "noti_colorized", v); }

    /** With thumbnails shown, the pushed picture is the notification's large icon. */
    public static boolean useImageAsLargeIcon(Context c) { return flag(c, "noti_show_thumbnail", false); }
    public static void setNotificationShowThumbnail(Context c, boolean v) { put(c, "noti_show_thumbnail", v); }
    public static boolean isLargeIconHidden(Context c) { return flag(c, "noti_large_icon_hidden", false); }

    public static String getNotiGroupTitle(Context c) { return orApp(c, get(c, "noti_group_title")); }

    /** The payload's thumbnail of the last push, kept for the rich notification services. */
    public static void saveThumbnail(Context c, Bitmap v) { putBitmap(c, "thumbnail", v); }
    public static Bitmap getThumbnailBitmap(Context c) { return getBitmap(c, "thumbnail"); }
    public static Bitmap getDefaultImage(Context c) { return getThumbnailBitmap(c); }

    /** The app's launcher icon as a bitmap. */
    public static Bitmap getAppIcon(Context c) {
        Drawable d = c.getPackageManager().getApplicationIcon(c.getApplicationInfo());
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    // ---- badges and popups ----

    public static boolean isBadgeEnabled(Context c) { return flag(c, "noti_badge", true); }
    public static boolean isShowBadge(Context c) { return isBadgeEnabled(c); }
    public static void setNotificationBadgeEnabled(Context c, boolean v) { put(c, "noti_badge", v); }

    public static boolean isLauncherBadgeEnabled(Context c) { return flag(c, "launcher_badge", true); }
    public static void setLauncherBadgeEnabled(Context c, boolean v) { put(c, "launcher_badge", v); }
    public static void setLauncherBadgeAutoUpdateEnabled(Context c, boolean v) { put(c, "launcher_badge_auto_update", v); }

    /** With auto clear on, the launcher badge is cleared at every device certification. */
    public static boolean isBadgeSetup(Context c) { return flag(c, "launcher_badge_auto_clear", false); }
    public static void setLauncherBadgeAutoClearEnabled(Context c, boolean v) { put(c, "launcher_badge_auto_clear", v); }

    /** On: a popup shows only while the home screen or this app is in front. */
    public static boolean isPopupScreenCheckEnabled(Context c) { return flag(c, "popup_screen_check", false); }
    public static void setIsPopupActivity(Context c, Boolean v) { put(c, "popup_screen_check", v); }

    /** On: a text push shows as a toast instead of the popup. */
    public static boolean isTextToastEnabled(Context c) { return flag(c, "noti_or_popup", false); }
    public static void setNotiOrPopup(Context c, Boolean v) { put(c, "noti_or_popup", v); }

    /** Whether the user lets this app post notifications at all, "Y" or "N". */
    public static String isNotiAllowed(Context c) {
        return NotificationManagerCompat.from(c).areNotificationsEnabled() ? "Y" : "N";
    }

    // ---- the default popup dialog ----

    public static String getDialogSetting(Context c, String name) { return get(c, "dialog_" + name); }
    public static void setDialogCancellable(Context c, boolean v) { put(c, "dialog_cancellable", v); }
    public static void setDialogCornerStyle(Context c, int v) { put(c, "dialog_corner_style", v); }
    public static void setDialogHasShadow(Context c, boolean v) { put(c, "dialog_has_shadow", v); }
    public static void setDialogDimOnOutside(Context c, boolean v) { put(c, "dialog_dim_on_outside", v); }
    public static void setDialogHasTransition(Context c, boolean v) { put(c, "dialog_has_transition", v); }
    public static void setDialogShowOnLockScreen(Context c, boolean v) { put(c, "dialog_show_on_lock_screen", v); }
    public static void setDialogBackgroundColor(Context c, String v) { put(c, "dialog_background_color", v); }
    public static void setDialogTitleTextColor(Context c, String v) { put(c, "dialog_title_text_color", v); }
    public static void setDialogTitleTextSize(Context c, int v) { put(c, "dialog_title_text_size", v); }
    public static void setDialogContentTextColor(Context c, String v) { put(c, "dialog_content_text_color", v); }
    public static void setDialogContentTextSize(Context c, int v) { put(c, "dialog_content_text_size", v); }
    public static void setDialogLeftButtonTextColor(Context c, String v) { put(c, "dialog_left_button_text_color", v); }
    public static void setDialogLeftButtonTextSize(Context c, int v) { put(c, "dialog_left_button_text_size", v); }
    public static void setDialogLeftButtonBackgroundColor(Context c, String v) { put(c, "dialog_left_button_background_color", v); }
    public static void setDialogRightButtonTextColor(Context c, String v) { put(c, "dialog_right_button_text_color", v); }
    public static void setDialogRightButtonTextSize(Context c, int v) { put(c, "dialog_right_button_text_size", v); }
    public static void setDialogRightButtonBackgroundColor(Context c, String v) { put(c, "dialog_right_button_background_color", v); }
    public static void setDialogLeftButtonText(Context c, String v) { put(c, "dialog_left_button_text", v); }
    public static void setDialogRightButtonText(Context c, String v) { put(c, "dialog_right_button_text", v); }
    public static void setDialogLeftButtonClickAction(Context c, String v) { put(c, "dialog_left_button_click_action", v); }
    public static void setDialogLeftButtonClickReceiver(Context c, Object v) { put(c, "dialog_left_button_click_receiver", v); }
    public static void setDialogRightButtonClickAction(Context c, String v) { put(c, "dialog_right_button_click_action", v); }
    public static void setDialogRightButtonClickReceiver(Context c, Object v) { put(c, "dialog_right_button_click_receiver", v); }

    // ---- read receipts waiting to be resent ----

    public static JSONObject createReadItem(String msgId) {
        JSONObject item = new JSONObject();
        try {
            item.put("msgId", msgId);
        } catch (JSONException e) {
            CLog.e(e.getMessage());
        }
        return item;
    }

    /** A stored JSON array, or an empty one when the key holds none. */
    public static JSONArray getJsonArray(Context c, String key) {
        try {
            return new JSONArray(PrefStore.getString(c, key));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Adds read receipts that did not reach the server to the ones waiting to be resent. */
    public static void saveReadMsgBatch(Context c, JSONArray reads) {
        JSONArray pending = getJsonArray(c, "read_pending");
        for (int i = 0; i < reads.length(); i++) {
            pending.put(reads.opt(i));
        }
        PrefStore.putString(c, "read_pending", pending.toString());
    }

    public static JSONArray getResendArray(Context c) { return getJsonArray(c, "read_pending"); }
    public static JSONArray getPendingResendMsgs(Context c) { return getResendArray(c); }
    public static void clearReadMsgPending(Context c) { PrefStore.remove(c, "read_pending"); }

    /** Text appended to the text of new H and L messages of the inbox. */
    public static String getMsgSuffix() {
        return appContext == null ? "" : get(appContext, "msg_suffix");
    }

    // ---- the app package ----

    public static String getApplicationPackageName(Context c) { return c.getPackageName(); }

    public static String getAppName(Context c) {
        return String.valueOf(c.getPackageManager().getApplicationLabel(c.getApplicationInfo()));
    }

    private static String orApp(Context c, String value) {
        return value.length() > 0 ? value : getAppName(c);
    }

    public static int getTargetSdkVersion(Context c) { return c.getApplicationInfo().targetSdkVersion; }

    /** True when the app's manifest declares the receiver class. */
    public static boolean isReceiverDeclared(Context c, String className) {
        if (StringUtil.isEmpty(className)) return false;
        try {
            c.getPackageManager().getReceiverInfo(new ComponentName(c.getPackageName(), className),
                    PackageManager.MATCH_DISABLED_COMPONENTS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isReceiverDeclared(Context c, Class<?> cls) {
        return isReceiverDeclared(c, cls.getName());
    }

    /** True when the receiver is declared and neither the manifest nor the app disabled it. */
    public static boolean isComponentEnabled(Context c, Class<?> cls) {
        PackageManager pm = c.getPackageManager();
        ComponentName cn = new ComponentName(c, cls);
        try {
            int state = pm.getComponentEnabledSetting(cn);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return pm.getReceiverInfo(cn, PackageManager.MATCH_DISABLED_COMPONENTS).enabled;
            }
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A JSON object's values as string extras, the form PushMsg reads a payload in. */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    public static Bundle toBundle(JSONObject json) { return jsonToBundle(json); }
}
