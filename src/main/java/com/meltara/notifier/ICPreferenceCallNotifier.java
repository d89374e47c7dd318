/*
 * Single-method callback contract carrying no data, only the fact of the call.
 */
package com.meltara.notifier;

public interface ICPreferenceCallNotifier {
    void onPreferenceCallNotifier();
}
