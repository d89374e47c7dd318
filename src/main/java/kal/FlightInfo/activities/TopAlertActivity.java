/*
 * Shows HTML passed in the ALERT_HTML extra inside a JavaScript-enabled WebView, and returns any
 * link the user taps to the caller as the ALERT_RETURL_URL result before closing. After each page
 * load a script calls back through a JavaScript bridge after 100 ms, and the bridge sizes the
 * content container to the rendered height, up to a cap, then reveals it.
 */
package kal.FlightInfo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;

public class TopAlertActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TopAlertActivity.class.getSimpleName();
    private final String mime = "text/html";
    private final String encoding = "utf-8";
    private WebView webView;
    private Button btn_close;
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_alert);

        Intent intent = getIntent();
        html = intent.getStringExtra("ALERT_HTML");

        webView = findViewById(R.id.webView);
        btn_close = findViewById(R.id.btn_close);

        setup();
    }

    private void setup() {
        btn_close.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.addJavascriptInterface(new MyJavascriptInterface(TopAlertActivity.this, webView), "androidInterface");

        String urlDomain = getResources().getString(R.string.url_domain);
        // The HTML is given url_domain as its base URL, so relative links and resources resolve
        // against that domain.
        webView.loadDataWithBaseURL(urlDomain, html, "text/html", encoding, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogControl.d(TAG, "shouldOverrideUrlLoading :" + url);

                // Every navigation is intercepted and true is returned, so the WebView never
                // navigates by itself; valid URLs end the activity with RESULT_OK, and invalid
                // ones are ignored.
                if (URLUtil.isValidUrl(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("ALERT_RETURL_URL", url);
                    TopAlertActivity.this.setResult(RESULT_OK, intent);
                    TopAlertActivity.this.finish();
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogControl.d(TAG, "onPageFinished :" + url);
                // The resize is delayed 100 ms so the content height is measured after rendering;
                // it is bridged through the "androidInterface" name registered in setup().
                view.loadUrl("javascript:setTimeout(function() { window.androidInterface.resize();}, 100);");
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                LogControl.d(TAG, "알림 닫기 버튼 클릭");
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    private static class MyJavascriptInterface {
        Activity activity;
        WebView webView;

        public MyJavascriptInterface(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void resize() {
            activity.runOnUiThread(() -> {
                LinearLayout layout = activity.findViewById(R.id.ll_top_alert_content);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // 웹 콘텐츠 높이 + 하단 영역 높이, 화면 높이에서 250dp를 뺀 값까지로 제한
                layoutParams.height = (int) (webView.getContentHeight() * activity.getResources().getDisplayMetrics().density) + (activity.findViewById(R.id.ll_top_alert_remain).getHeight() + 1);

                int max = metrics.heightPixels - KalUtil.convertDpToPx(activity, 250);
                if (layoutParams.height > max) {
                    layoutParams.height = max;
                }

                layout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) webView.getLayoutParams();
                // A zero height with weight 1 makes the WebView take up whatever space the
                // container has left after the bottom area, which keeps it within the capped
                // height.
                param.height = 0;
                param.weight = 1;
                webView.setLayoutParams(param);

                layout.invalidate();
                webView.invalidate();

                // The container is revealed only after it has been sized, which avoids showing it
                // at the wrong height first.
                layout.setVisibility(View.VISIBLE);
            });
        }
    }
}
