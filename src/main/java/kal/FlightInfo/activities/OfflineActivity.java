package kal.FlightInfo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import kal.FlightInfo.common.util.DeviceInfo;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.WebScript_Offline;

/**
 * Screen MainActivity opens in its place when there is no connection. It shows the offline
 * boarding-pass pages kept in the app's files under "offlinepass" (copied there from the assets,
 * refreshed by MainActivity while online). WebScript_Offline handles the pages' app-scheme links
 * (screen brightness) and notes each page loaded; other links load here.
 */
public class OfflineActivity extends Activity {
    private static final String TAG = OfflineActivity.class.getSimpleName();
    private static final String START_PAGE = "index.html";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The pages and their data script (offlinepass/data/ticketdata.js) are local files.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebScript_Offline.runScript_other(OfflineActivity.this, url);
                return url.startsWith("koreanair://");
            }
        });
        setContentView(webView);

        String page = PrefManager.getOfflineFilePath(this,
                new File(new File(getFilesDir(), DeviceInfo.OFFLINE_SUB_PATH), START_PAGE).getPath());
        LogControl.i(TAG, "offline page " + page);
        webView.loadUrl("file://" + page);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
