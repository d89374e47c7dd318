/*
 * Receives MQTT and FCM push broadcasts and internal badge commands, and turns push payloads into
 * stored message records, launcher badge counts, status-bar notifications and optional popups.
 * onReceive must run first, because it creates the badge store that setBadgeCount,
 * increaseBadgeCount and decreaseBadgeCount read. Push intents then flow through
 * handlePushMessage, loadNotiImage and loadThumbnailAndShow to routeByCategory. That step either
 * starts an animated or slide foreground service or goes on to buildAndPostNotification and
 * postNotification. Both image downloads finish in Volley callbacks, so the notification is posted
 * after handlePushMessage has returned; the static bitmaps and the hasImage and hasThumbnail flags
 * carry results between these steps. Badge commands decrement, set or reset the count and keep the
 * group summary notification in step with the active notifications.
 */
package com.valtarel.sdk.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.RequestQueueManager;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PhoneState;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.push.mqtt.RestartReceiver;
import com.valtarel.sdk.view.ImageCache;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver implements IAPMSConsts {
    /**
     * Badge store created anew in each onReceive call; pref_badge_count is read and written
     * through it, and the type 1 badge branch keeps its throttle time and counter here too.
     */
    private BadgeCounter prefs;

    /**
     * Screen wake lock created per push when screen wakeup is enabled; it is acquired only if the
     * screen was off, and releaseWakeLockTask releases it 30 seconds later.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    /**
     * Bound to the thread that constructs the receiver; it runs the delayed wake lock release.
     */
    private final Handler handler = new Handler();

    /**
     * Set only when the big image download succeeds; buildAndPostNotification uses the text layout
     * while it is false and a style-based image layout while it is true.
     */
    private boolean hasImage = false;
    /**
     * Set when the thumbnail download succeeds; passed to every notification builder and sent to
     * the animated and slide services as EXTRA_KEY_HAS_THUMBNAIL, Y or N.
     */
    private boolean hasThumbnail = false;

    /**
     * Stores the badge count and, before Android O, tells the launcher through a
     * BADGE_COUNT_UPDATE broadcast that names the app's launch activity. With launcher badges
     * disabled, any requested count is replaced by 0, so a request for 4 stores and broadcasts 0.
     */
    private void setBadgeCount(Context context, int count) {
        if (!AppPrefs.isLauncherBadgeEnabled(context)) {
            CLog.i("LauncherBadge is not enabled");
            count = 0;
        }
        // The count is kept on every release; only the launcher broadcast is for releases before O.
        prefs.putInt("pref_badge_count", count);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            final ComponentName cn;
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // If the package has no launch intent there is no component to name, so nothing is
            // broadcast and only the stored count changes.
            if (intent != null) {
                cn = intent.getComponent();
                intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count_package_name", cn.getPackageName());
                intent.putExtra("badge_count_class_name", cn.getClassName());
                intent.putExtra("badge_count", count);
                CLog.d("badge : " + count + " package : " + cn.getPackageName() + " class : " + cn.getClassName());
                context.sendBroadcast(new Intent(intent));
            }
        }
    }

    /**
     * Handles an incoming push message: forwards it to the registered receiver,
     * stores it and shows the notification and popup.
     *
     * @param context
     * @param intent
     */
    private void handlePushMessage(Context context, Intent intent) {
        Bundle extra = intent.getExtras();
        // A clock-based id per message, so separate pushes get separate status-bar entries unless
        // two arrive in the same millisecond.
        int idx = generateNotificationId();
        extra.putInt("notificationId", idx);

        PushMsg pushMsg = new PushMsg(intent.getExtras());
        CLog.d("onPushMessage pushMsg : " + pushMsg);

        // Forwarding to the app's receiver happens before validation and the duplicate check, so
        // when a receiver is configured and declared it also gets pushes that are later dropped as
        // incomplete or duplicate.
        String pushRcvAction = AppPrefs.getPushRcvAction(context);
        String pushRcvrClass = AppPrefs.getPushRcvrClass(context);
        boolean hasRcvrClass = AppPrefs.isReceiverDeclared(context, pushRcvrClass);
        if (pushRcvrClass != null || pushRcvAction != null) {
            if (hasRcvrClass) {
                Intent rIntent = null;
                try {
                    // An explicit intent to the configured class is tried first, carrying the
                    // configured action and the push extras.
                    Class<?> rcvrClass = Class.forName(pushRcvrClass);
                    rIntent = new Intent(context, rcvrClass).putExtras(extra);
                    rIntent.setAction(pushRcvAction);
                } catch (ClassNotFoundException e) {
                    CLog.i("NotificationEventListener is not set or cannot found (" + pushRcvrClass + ")");
                }

                // When the class cannot be loaded, the broadcast falls back to an implicit intent
                // with the configured action, limited to this app's package so other apps do not
                // receive it.
                if (rIntent == null) {
                    rIntent = new Intent(pushRcvAction).putExtras(extra);
                    rIntent.setPackage(context.getPackageName());
                }

                if (rIntent != null) {
                    // The package name is also added as a category, so for the implicit form a
                    // receiver's intent filter must list that category to match.
                    rIntent.addCategory(context.getPackageName());
                    context.sendBroadcast(rIntent);
                }
            } else {
                CLog.e("you must declare " + pushRcvrClass + " on your AndroidManifest.xml first");
            }
        }

        // A payload missing any of the four required fields is neither stored nor shown; instead,
        // when both MQTT flags are Y, an MQTT.FORCE_START broadcast goes to RestartReceiver.
        if (StringUtil.isEmpty(pushMsg.msgId) || StringUtil.isEmpty(pushMsg.notiTitle) || StringUtil.isEmpty(pushMsg.notiMsg) || StringUtil.isEmpty(pushMsg.msgType)) {
            CLog.i("msgId or notiTitle or notiMsg or msgType is null");
            if ("Y".equals(AppPrefs.getMqttFlag(context))
                    && "Y".equals(AppPrefs.getMqttServiceFlag(context))) {
                /* mqtt start */
                Intent s = new Intent(context, RestartReceiver.class);
                s.setAction("MQTT.FORCE_START");
                context.sendBroadcast(s);
            }
        } else {
            PmsDatabase manager = PmsDatabase.getInstance(context);
            // Messages are deduplicated by msgId in the local database: a repeat delivery ends
            // here with no notification, badge change or popup, even though the receiver broadcast
            // above was already sent.
            Msg dup = manager.findMsgById(pushMsg.msgId);
            if (dup != null && dup.msgId.equals(pushMsg.msgId)) {
                CLog.i("already exist msg");
                return;
            } else {
                CLog.i("msg inserted");
                // Only a minimal record is saved: unread, not deleted, fixed group code and expire
                // values, and the message id that the duplicate check looks up.
                Msg msg = new Msg();
                msg.readYn = "N";
                msg.delYn = "N";
                msg.msgGrpCd = "999999";
                msg.expireDate = "0";
                msg.msgId = pushMsg.msgId;
                manager.saveMsg(msg);
            }

            CLog.i("NOTI FLAG : " + PrefStore.getString(context, "noti_flag"));
            // Notifications are shown when either the general or the marketing flag is Y; both
            // must be off to suppress them.
            if ("Y".equals(PrefStore.getString(context, "noti_flag"))
                    || "Y".equals(PrefStore.getString(context, "mkt_flag"))) {
                String start = PrefStore.getString(context, "etq_start");
                String end = PrefStore.getString(context, "etq_end");
                // Quiet hours need both etq_start and etq_end; with either empty the check is
                // false and the push is shown.
                boolean doNotDisturb = isInDoNotDisturbTime(start, end);

                CLog.i("DoNotDisturb is activated : " + doNotDisturb);

                if (!doNotDisturb) {
                    if (AppPrefs.isScreenWakeupEnabled(context)) {
                        // turn the screen on for 30 seconds if it is off
                        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on,
                        // rather than only keep it on.
                        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag");

                        // When the screen is already on, the lock is created but never acquired,
                        // and releaseWakeLockTask then finds it not held.
                        if (!powerManager.isScreenOn()) {
                            wakeLock.acquire();
                            handler.postDelayed(releaseWakeLockTask, 30000);
                        }
                    }
                    // Starts the download chain; the notification is posted later from the Volley
                    // callbacks, so the popup below can appear before it.
                    loadNotiImage(context, extra); // invoke routeByCategory(ctx, extra)
                    CLog.i("ALERT FLAG : " + PrefStore.getString(context, "alert_flag"));
                    CLog.i("NOT POPUP FLAG : " + pushMsg.popupFlag);
                    if ("Y".equals(pushMsg.popupFlag)) { // popup flag 가 ON 일 때
                        if ("Y".equals(PrefStore.getString(context, "alert_flag"))) { // alert flag 가 ON 일 때
                            showPopup(context, extra);
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the big image when isImagePush accepts the bundle, then moves on to the thumbnail
     * step: after success with hasImage and imageBitmap set, after an error without them, so a
     * text layout is used. A push without a usable image goes straight to the thumbnail step.
     */
    private void loadNotiImage(final Context context, final Bundle bundle) {
        if (isImagePush(bundle)) {
            try {
                String imageUrl = bundle.getString("notiImg");

                RequestQueue requestQueue = RequestQueueManager.getInstance().getRequestQueue();
                ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CLog.e("onErrorResponse:" + error.getMessage());
                        loadThumbnailAndShow(context, bundle);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse with a null bitmap while a
                        // request is still pending; only a call carrying a bitmap continues the
                        // chain, so the thumbnail step runs once per successful download.
                        if (response != null && response.getBitmap() != null) {
                            hasImage = true;
                            imageBitmap = response.getBitmap();
                            loadThumbnailAndShow(context, bundle);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        } else {
            loadThumbnailAndShow(context, bundle);
        }
    }

    /**
     * Final step of the normal path: posts under the id carried in the bundle, then refreshes the
     * group summary and raises the badge. With stacking disabled, clearNotifications first cancels
     * the app's notifications and sets the badge to 0, so with badges enabled a count of 5 goes to
     * 0 and then 1.
     */
    private void postNotification(Context context, Bundle extra, Notification notification) {
        PushMsg msg = new PushMsg(extra);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 누적 상태바 FLAG OFF일때 상단 노티이클 취소
        if (!AppPrefs.isNotiStackEnabled(context)) {
            clearNotifications(context, true);
        }
        nm.notify(msg.getNotificationId(), notification);
        // The summary is refreshed after notify, so the count of active notifications includes the
        // one just posted.
        updateGroupSummary(context, false);
        increaseBadgeCount(context);
    }

    /**
     * Decides whether a popup may be shown when the screen check is on. It allows one only when
     * the keyguard is unlocked and the foreground package contains launcher or locker, matches one
     * of a few fixed package names, or is this app; a locked screen or any other package returns
     * false.
     */
    private boolean isPopupAllowed(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // 락화면
        boolean isLocked = false;
        // API 28 and up asks isKeyguardLocked; older releases ask inKeyguardRestrictedInputMode.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            if (!km.isKeyguardLocked()) {
                isLocked = false;
                CLog.d("screen is unlocked");
            } else {
                isLocked = true;
                CLog.d("screen is locked");
            }
        } else {
            if (!km.inKeyguardRestrictedInputMode()) {
                isLocked = false;
                CLog.d("screen is unlocked");
            } else {
                isLocked = true;
                CLog.d("screen is locked");
            }
        }

        if (!isLocked) {
            String currentActivity = "";

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 21 and up, the foreground package comes from the running process list, so the
            // name compared below is a process name, not an activity.
            if (android.os.Build.VERSION.SDK_INT > 20) {
                ActivityManager.RunningAppProcessInfo foregroundApp = null;

                Field processStateField = null;
                try {
                    // processState is read by reflection; if the lookup fails the field stays
                    // null, no process is chosen, currentActivity stays empty and the method
                    // returns false.
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    CLog.e(e.getMessage());
                }

                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                // Only processes of foreground importance are considered, and the first one whose
                // state is 2 wins.
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }

                    Integer processState = null;
                    try {
                        processState = processStateField != null ? processStateField.getInt(p) : null;
                    } catch (IllegalAccessException e) {
                        CLog.e(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        CLog.e(e.getMessage());
                    }

                    // process state 2 is the top (visible) process
                    if (processState != null && processState == 2) {
                        foregroundApp = p;
                        break;
                    }
                }
                currentActivity = foregroundApp != null ? foregroundApp.processName : "";
            } else {
                // On older releases the first of up to 10 running tasks is taken as the top one,
                // and its activity's package is compared.
                currentActivity = am.getRunningTasks(10).get(0).topActivity.getPackageName();
            }

            CLog.e("TOP Activity : " + currentActivity);
            // Matching is case-insensitive for the launcher and locker substrings but exact for
            // the listed package names, including this app's own package.
            if (currentActivity.toLowerCase().indexOf("launcher") != -1
                    || currentActivity.toLowerCase().indexOf("locker") != -1
                    || currentActivity.equals("com.google.android.googlequicksearchbox")
                    || currentActivity.equals("com.cashslide")
                    || currentActivity.equals("com.kakao.home")
                    || currentActivity.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a bundle only when the device supports the newer notification style and notiImg
     * contains http anywhere; a value starting with https passes, while an empty value or a
     * relative path fails. Each failed check throws and is caught here only to log the reason and
     * return false.
     */
    private boolean isImagePush(Bundle extra) {
        try {
            if (!PhoneState.isNotificationNewStyle()) {
                throw new Exception("wrong os version");
            }
            String img = extra.getString("notiImg");

            CLog.i("notiImg:" + img);
            if (img == null || "".equals(img) || img.indexOf("http") == -1) {
                throw new Exception("no image type");
            }
            return true;
        } catch (Exception e) {
            CLog.e("isImagePush:" + e.getMessage());
        }
        return false;
    }

    /**
     * Compares the current local time, formatted as HHmm such as 2315 for 11:15 pm, with the
     * stored start and end through DateUtil.isBetweenTime. Returns false when either bound is
     * empty, so quiet hours are off unless both are set.
     */
    private boolean isInDoNotDisturbTime(String start, String end) {
        boolean inTime = false;

        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            Date now = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
            inTime = DateUtil.isBetweenTime(start, end, sdf.format(now));
        }

        return inTime;
    }

    /**
     * Adds one to the stored count only when badges are enabled; with the default of 0, a first
     * push stores 1. setBadgeCount can still turn the result into 0 when launcher badges are off.
     */
    private void increaseBadgeCount(Context context) {
        if (AppPrefs.isBadgeEnabled(context)) {
            setBadgeCount(context, prefs.getInt("pref_badge_count", 0) + 1);
        }
    }

    /**
     * Static, so the latest downloaded big image is shared by all receiver instances;
     * buildAndPostNotification reads it only while hasImage is true.
     */
    private static Bitmap imageBitmap;
    /**
     * Static like imageBitmap; it is also saved through AppPrefs.saveThumbnail when it loads.
     */
    private static Bitmap thumbnailBitmap;

    /**
     * Second download step: fetches the optional thumbnail and then hands off to routeByCategory,
     * with hasThumbnail set on success and left unchanged on error. Without a thumbnail value it
     * routes at once.
     */
    private void loadThumbnailAndShow(Context context, Bundle bundle) {
        String thumbnail = null;

        thumbnail = bundle.getString("thumbnail");
        if (!TextUtils.isEmpty(thumbnail)) {
            try {
                RequestQueue requestQueue = RequestQueueManager
                        .getInstance()
                        .getRequestQueue();
                ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
                imageLoader.get(thumbnail, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CLog.e("onErrorResponse:" + error.getMessage());
                        routeByCategory(context, bundle);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // As with the big image, a null-bitmap response is ignored, so routing
                        // happens once, after the bitmap is available.
                        if (response != null && response.getBitmap() != null) {
                            hasThumbnail = true;
                            thumbnailBitmap = response.getBitmap();

                            AppPrefs.saveThumbnail(context, thumbnailBitmap);

                            routeByCategory(context, bundle);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        } else {
            routeByCategory(context, bundle);
        }
    }

    /**
     * Sets the badge to 0 in every case but cancels the app's notifications only when isBackground
     * is true; the type 1 badge throttle passes false, so only the badge is reset there.
     */
    private void clearNotifications(Context context, boolean isBackground) {
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (isBackground) {
            notificationManager.cancelAll();
        }

        setBadgeCount(context, 0);
    }

    /**
     * Decrements the stored badge count, never going below zero.
     *
     * @param context
     */
    private void decreaseBadgeCount(Context context) {
        if (AppPrefs.isBadgeEnabled(context)) {
            int count = prefs.getInt("pref_badge_count", 0);
            if (count > 0)
                --count;
            else
                count = 0;
            setBadgeCount(context, count);
        }
    }

    /**
     * Category A or S pushes go to an animated or slide foreground service, with the fixed ids 236
     * and 235 written into the bundle in place of the generated id. Any other category, an empty
     * one, or a missing FOREGROUND_SERVICE permission falls through to buildAndPostNotification.
     */
    private void routeByCategory(Context context, Bundle bundle) {
        PushMsg pushMsg = new PushMsg(bundle);

        if (!TextUtils.isEmpty(pushMsg.category)) {
            if ("A".equals(pushMsg.category)) {
                if (NotificationHelper.getInstance().hasForegroundServicePermission(context)) {
                    Intent svc = new Intent(context, NotificationAnimatedService.class);
                    bundle.putInt("notificationId", 236);
                    // The bundle is also marked with its category under the com.valtarel.sdk.push
                    // key, and the thumbnail flag is added; the service receives both with the
                    // rest of the extras.
                    bundle.putString("com.valtarel.sdk.push", "A");
                    bundle.putString("EXTRA_KEY_HAS_THUMBNAIL", hasThumbnail ? "Y" : "N");

                    svc.putExtras(bundle);
                    svc.setAction("NotificationAnimatedService.ACTION_START");
                    // On Android O and up a service started from the background has to go through
                    // startForegroundService; older releases use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(svc);
                    } else {
                        context.startService(svc);
                    }

                    // 누적 상태바 FLAG OFF일때 상단 노티이클 취소
                    if (!AppPrefs.isNotiStackEnabled(context)) {
                        clearNotifications(context, true);
                    }

                    // The service path returns without calling postNotification, so it repeats the
                    // stacking, summary and badge steps here.
                    updateGroupSummary(context, false);
                    increaseBadgeCount(context);
                    return;
                } else {
                    CLog.e("If you want to use NotificationAnimatedService, you must declare FOREGROUND_SERVICE permission in AndroidManifest.xml");
                }
            } else if ("S".equals(pushMsg.category)) {
                if (NotificationHelper.getInstance().hasForegroundServicePermission(context)) {

                    Intent svc = new Intent(context, NotificationSlideService.class);
                    bundle.putInt("notificationId", 235);
                    bundle.putString("com.valtarel.sdk.push", "S");
                    bundle.putString("EXTRA_KEY_HAS_THUMBNAIL", hasThumbnail ? "Y" : "N");

                    svc.putExtras(bundle);
                    svc.setAction("NotificationSlideService.ACTION_START");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(svc);
                    } else {
                        context.startService(svc);
                    }
                    // 누적 상태바 FLAG OFF일때 상단 노티이클 취소
                    if (!AppPrefs.isNotiStackEnabled(context)) {
                        clearNotifications(context, true);
                    }

                    updateGroupSummary(context, false);
                    increaseBadgeCount(context);
                    return;
                } else {
                    CLog.e("If you want to use NotificationSlideService, you must declare FOREGROUND_SERVICE permission in AndroidManifest.xml");
                }
            }
        }

        buildAndPostNotification(context, bundle);
    }

    private void buildAndPostNotification(Context context, Bundle bundle) {
        PushMsg pushMsg = new PushMsg(bundle);

        Notification notification = null;
        if (!hasImage) {
            NotificationCompat.Builder cb =
                    NotificationHelper.getInstance().buildTextNotification(context, bundle, false, hasThumbnail);
            notification = cb.build();
        } else {
            if (hasImage && !TextUtils.isEmpty(pushMsg.getStyle())) {
                if ("T".equals(pushMsg.getStyle())) {
                    NotificationCompat.Builder cb =
                            NotificationHelper.getInstance().buildTextNotification(context, bundle, false, hasThumbnail);
                    notification = cb.build();
                } else if ("I".equals(pushMsg.getStyle())) {
                    NotificationCompat.Builder cb =
                            NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                    notification = cb.build();
                } else if ("M".equals(pushMsg.getStyle())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder cb =
                                NotificationHelper.getInstance().buildMediaNotification(context, bundle, imageBitmap, hasThumbnail);
                        notification = cb.build();
                    } else {
                        NotificationCompat.Builder cb =
                                NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                        notification = cb.build();
                    }
                } else if ("F".equals(pushMsg.getStyle())) {
                    NotificationCompat.Builder cb;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        cb =
                                NotificationHelper.getInstance().buildFullImageNotification(context, bundle, imageBitmap, false, hasThumbnail);

                    } else {
                        cb =
                                NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                    }
                    notification = cb.build();
                } else if ("Y".equals(pushMsg.getStyle())) {
                    NotificationCompat.Builder cb;
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cb =
                                NotificationHelper.getInstance().buildYoutubeNotification(context, bundle, imageBitmap, false, hasThumbnail);
                        notification = cb.build();

                    } else {
                        cb =
                                NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                        notification = cb.build();
                    }
                } else if ("C".equals(pushMsg.getStyle())) {
                    NotificationCompat.Builder cb;
                    int sdk = Build.VERSION.SDK_INT;
                    // Both the device and the app's target SDK must be 28 or higher; a device on
                    // 29 with a target of 26 gets the big picture layout.
                    if (sdk >= 28 && AppPrefs.getTargetSdkVersion(context) >= 28) {
                        cb =
                                NotificationHelper.getInstance().buildMessagingNotification(context, bundle, imageBitmap, hasThumbnail);
                    } else {
                        cb =
                                NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                    }
                    notification = cb.build();
                } else {
                    // unknown style: fall back to the big picture notification
                    notification = NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail).build();
                }
            } else {
                NotificationCompat.Builder cb =
                        NotificationHelper.getInstance().buildCompatBigPicture(context, bundle, imageBitmap, hasThumbnail);
                notification = cb.build();
            }
        }

        postNotification(context, bundle, notification);
    }

    /**
     * Forwards a notification click, coming from badge type 2, to the configured click receiver.
     * It uses the same explicit-class-then-package-limited fallback as push forwarding but adds no
     * package category. Nothing is sent when neither click class nor action is configured, or when
     * the class is not declared.
     */
    @SuppressWarnings("rawtypes")
    private void sendClickEvent(Context context, Bundle extra) {
        String pushClickAction = AppPrefs.getNotiClickAction(context);
        String pushClickClass = AppPrefs.getNotiClickClass(context);

        boolean hasRcvrClass = AppPrefs.isReceiverDeclared(context, pushClickClass);

        if (pushClickClass != null || pushClickAction != null) {
            if (hasRcvrClass) {
                CLog.i("PRO_NOTI_RECEIVER_CLASS " + pushClickClass);
                Intent intent = null;
                try {
                    Class<?> rcvrClass = Class.forName(pushClickClass);
                    intent = new Intent(context, rcvrClass).putExtras(extra);
                    intent.setAction(pushClickAction);
                } catch (ClassNotFoundException e) {
                    CLog.i("cannot found (" + pushClickClass + ")");
                }

                if (intent == null) {
                    intent = new Intent(pushClickAction).putExtras(extra);
                    intent.setPackage(context.getPackageName());
                }

                // Send broadcast message of notification to client.
                CLog.i("sendClickEvent " + intent.toString());
                context.sendBroadcast(intent);
            } else {
                CLog.e("you must declare " + pushClickClass + " on your AndroidManifest.xml first");
            }
        }
    }

    /**
     * Text messages become a short toast when text toasts are enabled; otherwise the configured
     * popup activity, if its class loads, is started with the push extras. Any exception is logged
     * and the popup is skipped.
     */
    private void showPopup(Context context, Bundle bundle) {
        try {
            PushMsg pushMsg = new PushMsg(bundle);

            if (AppPrefs.isTextToastEnabled(context) && pushMsg.msgType.equals("T")) {
                Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
            } else {
                String pushPopupActivity = AppPrefs.getPushPopupActivity(context);
                if (StringUtil.isEmpty(pushPopupActivity)) {
                    return;
                }

                Class<?> pClass;
                try {
                    pClass = Class.forName(pushPopupActivity);
                } catch (ClassNotFoundException e) {
                    CLog.i("PopupActivity is not set or cannot found (" + pushPopupActivity + ")");
                    return;
                }

                CLog.i("pushPopupActivity :" + pushPopupActivity);

                Intent i = new Intent(context, pClass);
                // NEW_TASK is required because the context is not an Activity; NO_HISTORY keeps
                // the popup out of the back stack once the user leaves it.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                i.putExtras(bundle);

                // With the screen check on, the popup opens only when isPopupAllowed returns true;
                // otherwise it is dropped without a log.
                if (AppPrefs.isPopupScreenCheckEnabled(context)) {
                    if (isPopupAllowed(context)) {
                        context.startActivity(i);
                    } else {
                        // not do anything
                    }
                } else {
                    context.startActivity(i);
                }
            }
        } catch (Exception e) {
            CLog.e(e.getMessage());
        }
    }

    /**
     * Reduces the current time in milliseconds modulo Integer.MAX_VALUE so the id fits a
     * non-negative int; a time of 2147483650 gives 3. Two calls in the same millisecond return the
     * same id.
     */
    public int generateNotificationId() {
        long time = System.currentTimeMillis();
        int id = (int) (time % Integer.MAX_VALUE);
        return id;
    }

    /**
     * Keeps one group summary under id 30000, only above Android M and only when grouping is
     * enabled. num starts at the number of active notifications and drops for the summary itself
     * and for each notification whose non-empty group key lacks the SDK group name; notifications
     * with an empty key stay counted. With the summary plus two grouped pushes, 3 minus 1 leaves 2
     * and the summary is posted; the summary alone leaves 0 and it is cancelled.
     */
    protected void updateGroupSummary(Context context, boolean isBackground) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            if (AppPrefs.isNotiGroupEnabled(context)) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                StatusBarNotification[] notis = manager.getActiveNotifications();
                int num = notis.length;

                for (StatusBarNotification data : notis) {
                    if (!TextUtils.isEmpty(data.getGroupKey())) {
                        if (!data.getGroupKey().contains("com.valtarel.sdk.notification_type")) {
                            num--;
                        }
                        if (data.getId() == 30000) {
                            num--;
                        }
                    }
                }

                if (num >= 1) {
                    // An unset channel id falls back to 0, which on Android O and up goes through
                    // ensureNotificationChannel before building.
                    String channelId = PrefStore.getString(context, "noti_channel_id");
                    if (StringUtil.isEmpty(channelId)) {
                        channelId = "0";
                    }
                    NotificationCompat.Builder mBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mBuilder = new NotificationCompat.Builder(context, NotificationHelper.getInstance().ensureNotificationChannel(context, channelId));
                    } else {
                        mBuilder = new NotificationCompat.Builder(context);
                    }

                    mBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
                            .setContentTitle(AppPrefs.getNotiGroupTitle(context))
                            .setContentText("새로운 메시지가 있습니다")
                            .setGroup("com.valtarel.sdk.notification_type")
                            .setAutoCancel(true)
                            .setGroupSummary(true);

                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                    // The inbox lists the ticker text of each active notification except the
                    // summary, including ones outside the group.
                    for (StatusBarNotification data : notis) {
                        if (data.getId() != 30000) {
                            style.addLine(data.getNotification().tickerText);
                        }
                    }
                    mBuilder.setStyle(style);

                    mBuilder.setSmallIcon(NotificationHelper.getInstance().getSmallIconId(context));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        int color = NotificationHelper.getInstance().getNotificationColor(context);
                        if (color != 0) {
                            mBuilder.setColor(color);
                        }
                    }

                    // In background mode, used by the badge commands, a summary is cancelled when
                    // nothing is left but is never posted again.
                    if (!isBackground) {
                        manager.notify(30000, mBuilder.build());
                    }
                } else {
                    manager.cancel(30000);
                }
            }
        }
    }

    /**
     * Runs 30 seconds after the lock was acquired; both checks let it run without effect when no
     * lock was created, or when the lock was never acquired or is already released.
     */
    private final Runnable releaseWakeLockTask = new Runnable() {
        @Override
        public void run() {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    };

    /**
     * Dispatches by action: registration broadcasts are ignored, pushreceiver.badge.action runs a
     * badge command chosen by pushreceiver.badge.type, and any other action is treated as a push.
     * prefs is created first because every badge path reads it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CLog.i("onReceive() -> " + intent.toString());

        prefs = new BadgeCounter(context);

        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            // registration intents need no handling here
        } else if (intent.getAction().equals("pushreceiver.badge.action")) {
            // Type 1 decrements with throttling; 2 forwards a click and decrements; 3 sets the
            // count from pushreceiver.badge.extra; 4 resets the badge and, when its boolean extra
            // is true, cancels notifications. Any other type does nothing.
            int type = intent.getIntExtra("pushreceiver.badge.type", 0);
            switch (type) {
                case 1:
                    // Decrements are throttled within a 5 second window measured from the stored
                    // time, which stays fixed while the counter grows. Starting fresh, a burst of
                    // 45 events within 5 seconds decrements for events 1 to 41; event 42 finds the
                    // counter at 41, resets the badge to 0 and restarts the window; later events
                    // decrement again from 0. The stored time is never set back to 0, so the first
                    // branch runs only before any time has been stored.
                    long present;
                    long pastTime = prefs.getLong("pushreceiver.badge.type.time"); //이전 시간
                    present = new Date().getTime(); // 현재 시간
                    int countInTime = prefs.getStoredInt("pushreceiver.badge.update.countInTime"); // 설정한 시간 안에서 카운트

                    // 처음 sub badge 가 왔을 경우
                    if (pastTime == 0) {
                        prefs.putLong("pushreceiver.badge.type.time", present);
                        prefs.putInt("pushreceiver.badge.update.countInTime", ++countInTime);
                        decreaseBadgeCount(context);
                    } else {
                        if ((present - pastTime) < 5000) { // 5초
                            if (countInTime <= 40) {
                                decreaseBadgeCount(context);
                                prefs.putInt("pushreceiver.badge.update.countInTime", ++countInTime);
                            } else {
                                clearNotifications(context, false);
                                prefs.putLong("pushreceiver.badge.type.time", present);
                                prefs.putInt("pushreceiver.badge.update.countInTime", 0);
                            }
                        } else { // 5초가 넘을 경우
                            decreaseBadgeCount(context);
                            prefs.putLong("pushreceiver.badge.type.time", present);
                            prefs.putInt("pushreceiver.badge.update.countInTime", 0); // count 초기화
                        }
                    }

                    updateGroupSummary(context, true);
                    break;
                case 2:
                    sendClickEvent(context, intent.getExtras());
                    decreaseBadgeCount(context);

                    updateGroupSummary(context, true);
                    break;
                case 3:
                    setBadgeCount(context, intent.getIntExtra("pushreceiver.badge.extra", 0));
                    break;
                case 4:
                    boolean removePendingNoti =
                            intent.getBooleanExtra("pushreceiver.badge.extra", false);

                    clearNotifications(context, removePendingNoti);
                    break;
                default:
                    break;
            }
        } else {
            // MQTT messages carry their payload as a JSON string extra
            try {
                // The MQTT payload is a JSON string that is converted into extras; when it is
                // missing or not valid JSON, the exception is logged and the intent keeps the
                // extras it arrived with.
                String str = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
                CLog.i("onReceive() message : " + str);

                JSONObject json = new JSONObject(str);
                Bundle bundle = AppPrefs.jsonToBundle(json);
                intent.putExtras(bundle);
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }

            // These checks only log the source; every non-badge, non-registration action reaches
            // handlePushMessage.
            if (intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")) {
                CLog.i("onReceive:receive from private server");
            } else if (intent.getAction().equals("com.google.android.fcm.intent.RECEIVE")) {
                CLog.i("onReceive:receive from FCM(GCM)");
            }

            handlePushMessage(context, intent);
        }
    }
}
