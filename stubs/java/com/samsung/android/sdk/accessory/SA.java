/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SA (not served by
 * any registry). A plain stand-in of the device framework: initialising it always succeeds.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private Context context;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext();
    }
}
