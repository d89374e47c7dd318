/*
 * Callback contract reporting either a failure string or three boolean enable flags.
 */
package com.meltara.notifier;

public interface ICPreferenceInfoResultNotifier {
    void onPreferenceReceivedFailure(String result);
    void onPreferenceServiceEnable(boolean enabledBle, boolean enabledWifi, boolean enabledLocation);
}
