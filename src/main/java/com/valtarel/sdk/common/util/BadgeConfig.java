/*
 * Holds four badge switches in the key-value map inherited from ConfigValues, one stored Boolean
 * per key. Each setter writes its key and returns the same object so calls can be chained. Each
 * getter returns false both when its key was never set and when it was set to false. The matching
 * Set method tells the two apart, since it only checks whether the key exists.
 */
package com.valtarel.sdk.common.util;

/** Badge settings for APMS.setBadgeConfig / APMS.Builder. */
public class BadgeConfig extends ConfigValues<BadgeConfig> {

    public BadgeConfig setNotificationBadgeEnabled(boolean v) { return put("notificationBadge", v); }
    public boolean isNotificationBadgeEnabled() { return bool("notificationBadge"); }
    public boolean isNotificationBadgeEnabledSet() { return has("notificationBadge"); }

    public BadgeConfig setLauncherBadgeEnabled(boolean v) { return put("launcherBadge", v); }
    public boolean isLauncherBadgeEnabled() { return bool("launcherBadge"); }
    public boolean isLauncherBadgeEnabledSet() { return has("launcherBadge"); }

    /**
     * The stored keys are shorter than the method names ("autoUpdate", "autoClear"), so code
     * reading the map by key must use these strings. Setting a key again overwrites the earlier
     * value.
     */
    public BadgeConfig setLauncherBadgeAutoUpdateEnabled(boolean v) { return put("autoUpdate", v); }
    public boolean isLauncherBadgeAutoUpdateEnabled() { return bool("autoUpdate"); }
    public boolean isLauncherBadgeAutoUpdateEnabledSet() { return has("autoUpdate"); }

    public BadgeConfig setLauncherBadgeAutoClearEnabled(boolean v) { return put("autoClear", v); }
    public boolean isLauncherBadgeAutoClearEnabled() { return bool("autoClear"); }
    public boolean isLauncherBadgeAutoClearEnabledSet() { return has("autoClear"); }
}
