/*
 * Collects notification options in the inherited ConfigValues map through chained setters that
 * return this object. Flags read false when unset, ints read 0, and strings, classes and bitmaps
 * read null. The IsSet methods let a reader keep its own default for options the app never
 * touched. Paired options (channel text, click, event and interceptor listeners) are written
 * together by one setter each and read back through two getters.
 */
package com.valtarel.sdk.common.util;

import android.graphics.Bitmap;

/** Notification settings for APMS.setNotificationConfig / APMS.Builder. */
public class NotificationConfig extends ConfigValues<NotificationConfig> {

    public NotificationConfig setExpandable(boolean v) { return put("expandable", v); }
    public boolean isExpandable() { return bool("expandable"); }
    public boolean isExpandableSet() { return has("expandable"); }

    public NotificationConfig setGroupable(boolean v) { return put("groupable", v); }
    public boolean isGroupable() { return bool("groupable"); }
    public boolean isGroupableSet() { return has("groupable"); }

    public NotificationConfig setStackable(boolean v) { return put("stackable", v); }
    public boolean isStackable() { return bool("stackable"); }
    public boolean isStackableSet() { return has("stackable"); }

    /** Text shown in a collapsed notification that asks the user to expand it. */
    public NotificationConfig setIndicatorForExpand(String v) { return put("indicator", v); }
    /**
     * There is no IsSet method here, so a null return covers both an unset indicator and one set
     * to null.
     */
    public String getIndicatorForExpand() { return str("indicator"); }

    public NotificationConfig setVibrate(boolean v) { return put("vibrate", v); }
    public boolean isVibrate() { return bool("vibrate"); }
    public boolean isVibrateSet() { return has("vibrate"); }

    public NotificationConfig setRing(boolean v) { return put("ring", v); }
    public boolean isRing() { return bool("ring"); }
    public boolean isRingSet() { return has("ring"); }

    public NotificationConfig setShowPopupActivity(boolean v) { return put("popup", v); }
    public boolean isShowPopupActivity() { return bool("popup"); }
    public boolean isShowPopupActivitySet() { return has("popup"); }

    public NotificationConfig setShowPopupActivityWhenForeground(boolean v) { return put("popupForeground", v); }
    public boolean isShowPopupActivityWhenForeground() { return bool("popupForeground"); }
    public boolean isShowPopupActivityWhenForegroundSet() { return has("popupForeground"); }

    public NotificationConfig setWakeLockScreen(boolean v) { return put("wakeLock", v); }
    public boolean isWakeLockScreen() { return bool("wakeLock"); }
    public boolean isWakeLockScreenSet() { return has("wakeLock"); }

    public NotificationConfig setPopupActivity(Class<?> v) { return put("popupActivity", v); }
    /**
     * Returns the stored activity class cast back from Object, or null when none was set.
     */
    public Class<?> getPopupActivity() { return (Class<?>) obj("popupActivity"); }

    public NotificationConfig setSmallIcon(int resId) { return put("smallIcon", resId); }
    /**
     * Returns 0 when no icon was set, because num falls back to 0 for a missing or non-numeric
     * value.
     */
    public int getSmallIcon() { return num("smallIcon"); }
    public boolean isSmallIconSet() { return has("smallIcon"); }

    /** A drawable resource id, or -1 for none. */
    public NotificationConfig setLargeIcon(int resId) { return put("largeIcon", resId); }
    /**
     * An unset large icon reads as 0, not -1, so isLargeIconSet is the only way to tell an unset
     * icon from a resource id of 0.
     */
    public int getLargeIcon() { return num("largeIcon"); }
    public boolean isLargeIconSet() { return has("largeIcon"); }

    public NotificationConfig setLargeIconBitmap(Bitmap v) { return put("largeIconBitmap", v); }
    /**
     * There is no IsSet method, so a null return means either never set or set to null.
     */
    public Bitmap getLargeIconBitmap() { return (Bitmap) obj("largeIconBitmap"); }

    /** A colour string such as "#RRGGBB". */
    public NotificationConfig setColor(String v) { return put("color", v); }
    public String getColor() { return str("color"); }
    public boolean isColorSet() { return has("color"); }

    /** A raw sound resource id. */
    public NotificationConfig setSound(int resId) { return put("sound", resId); }
    /**
     * Like the icons, the sound reads 0 when unset, and isSoundSet tells that apart from a sound
     * set to 0.
     */
    public int getSound() { return num("sound"); }
    public boolean isSoundSet() { return has("sound"); }

    public NotificationConfig setChannel(String name, String description) {
        // Both channel strings are written in one call, and there is no IsSet method. Callers test
        // the getters for null instead.
        return put("channelName", name).put("channelDescription", description);
    }
    public String getChannelName() { return str("channelName"); }
    public String getChannelDescription() { return str("channelDescription"); }

    /** Name and description of the silent channel used by rich notifications. */
    public NotificationConfig setChannelMuted(String name, String description) {
        // This works like setChannel but uses separate keys, so the muted channel's text never
        // overwrites the normal channel's.
        return put("channelMutedName", name).put("channelMutedDescription", description);
    }
    public String getChannelMutedName() { return str("channelMutedName"); }
    public String getChannelMutedDescription() { return str("channelMutedDescription"); }

    public NotificationConfig setCanModifyNotificationChannelByUser(boolean v) { return put("userModify", v); }
    public boolean isCanModifyNotificationChannelByUser() { return bool("userModify"); }
    public boolean isCanModifyNotificationChannelByUserSet() { return has("userModify"); }

    /** The action and receiver that get a notification tap. */
    public NotificationConfig setClickListener(String action, Class<?> receiver) {
        // The action string and receiver class are stored under separate keys. Each getter returns
        // null when setClickListener was never called.
        return put("clickAction", action).put("clickReceiver", receiver);
    }
    public String getClickListenerAction() { return str("clickAction"); }
    public Class<?> getClickListenerReceiver() { return (Class<?>) obj("clickReceiver"); }

    /** The action and receiver told of every push that arrives. */
    public NotificationConfig setEventListener(String action, Class<?> receiver) {
        return put("eventAction", action).put("eventReceiver", receiver);
    }
    public String getEventListenerAction() { return str("eventAction"); }
    public Class<?> getEventListenerReceiver() { return (Class<?>) obj("eventReceiver"); }

    /** The action and receiver that get the raw payload before the SDK handles it. */
    public NotificationConfig setInterceptor(String action, Class<?> receiver) {
        // This works like the other listener pairs, under the "interceptorAction" and
        // "interceptorReceiver" keys.
        return put("interceptorAction", action).put("interceptorReceiver", receiver);
    }
    public String getInterceptorAction() { return str("interceptorAction"); }
    public Class<?> getInterceptorReceiver() { return (Class<?>) obj("interceptorReceiver"); }

    public NotificationConfig setPriority(int v) { return put("priority", v); }
    /**
     * The priority and importance values are stored as ints without any range check here. Each
     * reads as 0 when unset, so use the IsSet methods to tell that apart from an explicit 0.
     */
    public int getPriority() { return num("priority"); }
    public boolean isPrioritySet() { return has("priority"); }

    public NotificationConfig setImportance(int v) { return put("importance", v); }
    public int getImportance() { return num("importance"); }
    public boolean isImportanceSet() { return has("importance"); }

    public NotificationConfig setColorized(boolean v) { return put("colorized", v); }
    public boolean isColorized() { return bool("colorized"); }
    public boolean isColorizedSet() { return has("colorized"); }

    public NotificationConfig setShowThumbnail(boolean v) { return put("thumbnail", v); }
    public boolean isShowThumbnail() { return bool("thumbnail"); }
    public boolean isShowThumbnailSet() { return has("thumbnail"); }
}
