/*
 * WebView that applies one fixed setup from every constructor. It turns on JavaScript, DOM
 * storage, built-in zoom controls, automatic image loading and overview-mode fitting, overlays the
 * vertical scrollbar, and requests focus.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class KalBehindWebView extends WebView {
    final static String TAG = "KalWebView";
    Context context;

    public KalBehindWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public KalBehindWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KalBehindWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors, so a view created from code or from XML gets the same
     * settings.
     */
    private void init(Context context) {
        this.context = context;
        this.getSettings().setJavaScriptEnabled(true);
        this.setVerticalScrollbarOverlay(true);
        this.setFocusable(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.requestFocus();
        this.getSettings().setDomStorageEnabled(true);

        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setLoadWithOverviewMode(true); // 컨텐츠 사이즈 맞추기
    }
}
