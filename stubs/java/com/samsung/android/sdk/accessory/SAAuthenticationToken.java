/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAAuthenticationToken
 * (not served by any registry): the peer's authentication answer, only passed along by the app.
 */
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
}
