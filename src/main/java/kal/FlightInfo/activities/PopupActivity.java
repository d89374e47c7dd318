/*
 * Shows a push message as a popup that can appear over the lock screen. The extras bundle picks
 * the layout: contentsFormat "TXT" shows popupContentsMsg as plain text, and any other value, or
 * none, loads popupContentsUrl in a WebView with a progress bar. Both layouts share one click
 * listener. Close finishes the popup; detail cancels notification 0 and opens MainActivity,
 * forwarding the same extras plus a "from" marker. The instance registers itself with KoreanAirApp
 * each time it is created.
 */
package kal.FlightInfo.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.LogControl;

public class PopupActivity extends Activity {

    private static String TAG = "PopupActivity";

    private String mTitle;
    private String mBody ;
    private String mPopupContentsUrl ;
    private String mPopupContentsMsg ;
    private String mContentsFormat   ;

    private Bundle bundle;

    WebView mWebView;
    private ProgressBar prg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KoreanAirApp.setPopupActivity(PopupActivity.this);

        //잠금 화면 위에도 표시하기 위함
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //새로운 화면이 첫 화면에 당도했을 때 다른 프로세스의 잠금을 풀기 위함
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The extras stay in the bundle field so the detail button can forward them to
        // MainActivity.
        bundle = getIntent().getExtras();
        if(bundle != null) {
            mTitle              = bundle.getString("title");
            mBody               = bundle.getString("body");
            mContentsFormat     = bundle.getString("contentsFormat");
            mPopupContentsUrl   = bundle.getString("popupContentsUrl");
            mPopupContentsMsg   = bundle.getString("popupContentsMsg");
        }

        // The check is null-safe and case-sensitive, so a missing format or "txt" takes the
        // WebView path.
        if(mContentsFormat != null && mContentsFormat.equals("TXT")){
            setContentView(R.layout.push_text_popup);

            TextView msgTv = findViewById(R.id.pms_txt_msg);
            msgTv.setText(mPopupContentsMsg);

            ((LinearLayout)findViewById(R.id.push_btn_close)).setOnClickListener(buttonListener);
            ((LinearLayout)findViewById(R.id.push_btn_detail)).setOnClickListener(buttonListener);
        } else{
            setContentView(R.layout.push_rich_popup);

            mWebView    = findViewById(R.id.pms_wv);
            prg         = findViewById(R.id.pms_prg);
            ((LinearLayout)findViewById(R.id.push_btn_close)).setOnClickListener(buttonListener);
            ((LinearLayout)findViewById(R.id.push_btn_detail)).setOnClickListener(buttonListener);

            // The settings and the client are applied before loadUrl so the progress-bar callbacks
            // are in place for the first page.
            webViewSetting(mPopupContentsUrl);
            mWebView.loadUrl(mPopupContentsUrl);
        }
    }

   transient View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.push_btn_close:
                    finish();
                    break;
                case R.id.push_btn_detail:
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels only the notification posted with id 0 and no tag.
                    nm.cancel(0);
                    Intent myIntent = new Intent(PopupActivity.this, MainActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought to the
                    // front and receives the intent instead of a new instance being created.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The bundle is null when the popup started without extras; it is created here
                    // so the "from" marker is always sent.
                    if (bundle == null) bundle = new Bundle();
                    bundle.putString("from", "PopupDialog");
                    myIntent.putExtras(bundle);
                    startActivity(myIntent);
                    finish();
                    break;
            }
        }
    };

    private void webViewSetting(String url){
        // Cache, history and form data are cleared so each popup starts without leftovers from an
        // earlier page.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings cs = mWebView.getSettings();
        cs.setJavaScriptEnabled(true);                  //자바스크립트 허용
        cs.setJavaScriptCanOpenWindowsAutomatically(true);
        cs.setSupportMultipleWindows(true);             //새창 열기 허용
        cs.setUseWideViewPort(true);
        cs.setLoadWithOverviewMode(true);
        cs.setCacheMode(WebSettings.LOAD_DEFAULT);
        cs.setDomStorageEnabled(true);
        cs.setUseWideViewPort(true); // 화면 사이즈 맞추기 허용
        cs.setPluginState(WebSettings.PluginState.ON);  // 플러그인 설정

        mWebView.setWebViewClient(new WebViewClient(){
            //페이지 이동
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogControl.d(TAG, "webViewClient:url="+url);
                // Returning false lets the WebView load every navigation itself; the URL is only
                // logged.
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar shows on each page start and hides in onPageFinished.
                super.onPageStarted(view, url, favicon);
                //페이지 로딩중
                prg.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogControl.d(TAG, "onPageFinished");
                //페이지 까지 로딩
                prg.setVisibility(View.GONE);
            }
        });
    }
}
