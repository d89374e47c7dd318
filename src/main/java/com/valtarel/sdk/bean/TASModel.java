/*
 * Builds the base query string shared by the tracking events. makeParamString joins a fixed p and
 * sid, a timestamp, the ad id, the stored session_id, the screen size, a JSON device summary, an
 * optional userId and a channel key. Subclasses call it first and then append their own event
 * parameters, so userId must be set before the string is built.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceInfo;
import com.valtarel.sdk.common.util.DeviceUtils;
import com.valtarel.sdk.common.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TASModel implements TASModelInterface {
    private String userId;

    /**
     * Returns locale, device model, an "Android"-prefixed OS version, app version and carrier name
     * as one JSON string; if a put fails, the fields added before it are still returned.
     */
    private String getSystemProperty(Context context) {
        JSONObject object = new JSONObject();

        try {
            object.put("locale", DeviceUtils.getLocale(context));
            object.put("device", DeviceInfo.getDeviceModel());
            object.put("os", "Android " + DeviceInfo.getOsVersion());
            object.put("appVer", DeviceInfo.getAppVersion(context));
            object.put("carrierName", DeviceUtils.getCarrierName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String makeParamString(Context context) {
        // Values are inserted without URL encoding, and the order is fixed, with key always last
        // before anything a subclass appends.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("?p=%s", "a"));
        builder.append(String.format("&ts=%s", DateUtil.getTimestamp()));
        builder.append(String.format("&maId=%s", AppPrefs.getAdId(context)));
        builder.append(String.format("&ssId=%s", PrefStore.getString(context, "session_id")));
        builder.append(String.format("&cw=%s", DeviceInfo.getScreenWidth(context)));
        builder.append(String.format("&ch=%s", DeviceInfo.getScreenHeight(context)));
        builder.append(String.format("&system=%s", getSystemProperty(context)));
        builder.append(String.format("&sid=%s", "tas"));

        // A null or empty userId leaves the userId parameter out entirely.
        if (!TextUtils.isEmpty(userId)) {
            builder.append(String.format("&userId=%s", userId));
        }

        builder.append(String.format("&key=%s", DeviceUtils.getTrimmedChannelKey(context)));

        return builder.toString();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
