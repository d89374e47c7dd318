/*
 * Clears stored cookies by installing a fresh java.net.CookieManager as the process default, which
 * drops the previous handler's cookies, then stopping WebView cookie sync and removing every
 * WebView cookie.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.CookieHandler;

public class CookieUtil {
    private CookieManager cookieManager;
    Context ctx;
    public CookieUtil(Context context) {

        ctx = context;
    }

    public void removeAll() {
        java.net.CookieManager cookieHandler = new java.net.CookieManager();

        CookieHandler.setDefault(cookieHandler);

        CookieSyncManager syncManager = CookieSyncManager.createInstance(ctx);
        cookieManager = CookieManager.getInstance();

        syncManager.stopSync();

        cookieManager.removeAllCookie();
    }
}
