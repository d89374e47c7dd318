/*
 * Shows a pushed message over the lock screen, either as an alert that can't be cancelled or as a
 * JavaScript-enabled WebView page. The intent extra isDialogPopup picks the mode. The dialog uses
 * only the contents extra, and the web view uses only targetUrl. The OK button, both app-bar
 * buttons and the close URL all call the overridden finish, which clears notification 123 before
 * the activity closes.
 */
package kal.FlightInfo.icignalservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import kal.FlightInfo.R;

public class PushPopupActivity extends Activity {
    private static final String TAG = "PushPopupActivity";

    private WebView webView;

    private ImageButton appBarBackButton, appBarCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the popup appear and turn the screen on while the device is locked, so
        // the push can be seen without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        String contents = getIntent().getStringExtra("contents");
        final String targetUrl = getIntent().getStringExtra("targetUrl");

        // This defaults to false, so an intent without the extra opens the web view.
        boolean isDialogPopup = getIntent().getBooleanExtra("isDialogPopup", false);

        if (isDialogPopup) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PushPopupActivity.this);
            builder.setMessage(contents);
            // With cancelling off, back presses and outside taps don't dismiss the dialog, so OK
            // is the only way out and it always goes through finish.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.show();

        } else {

            setContentView(R.layout.activity_webview_taskpush);
            webView = findViewById(R.id.webView);

            appBarBackButton = findViewById(R.id.app_bar_general_backbutton);
            appBarCloseButton = findViewById(R.id.app_bar_general_closebutton);

            WebSettings settings = webView.getSettings();
            // JavaScript is enabled because the page is expected to drive the close URL handled
            // below.
            settings.setJavaScriptEnabled(true);

            appBarBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            appBarCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The page closes the activity by navigating to the app's own scheme with host
                    // closeWebView, built from the app_scheme string resource plus
                    // "://closeWebView". Returning true stops the WebView from trying to load it,
                    // and any other URL falls through to the default handling.
                    if (url.equals(PushPopupActivity.this.getResources().getString(R.string.app_scheme) + "://closeWebView")) {
                        finish();
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.loadUrl(targetUrl);
        }
    }

    /**
     * This cancels only the notification posted under id 123 and then closes as usual;
     * notifications under any other id stay.
     */
    public void finish() {

        NotificationManager manager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
        manager.cancel(123);
        super.finish();
    }
}
