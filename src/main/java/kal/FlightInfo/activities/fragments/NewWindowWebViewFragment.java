package kal.FlightInfo.activities.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.LogControl;

/**
 * WebView for a page the site opens in a new window, pushed over the main screen. Back steps
 * through its history first (MainActivity.removeFrag). A link with the app's movepage scheme
 * opens its page in the main web frame and closes this window, as does the closeWindow scheme or
 * the page's own window.close().
 */
public class NewWindowWebViewFragment extends android.webkit.WebViewFragment {

    private static final String APP_SCHEME = "koreanair://movepage";
    private static final String closeScript_APP_SCHEME = "koreanair://closeWindow";

    private static final String KEY_URL = "url";
    private static final String TAG = NewWindowWebViewFragment.class.getSimpleName();
    MainActivity mainActivity;
    private WebView webView;

    public static NewWindowWebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        NewWindowWebViewFragment fragment = new NewWindowWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        WebSettings webRealSettings = webView.getSettings();
        webRealSettings.setJavaScriptEnabled(true);
        webRealSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webRealSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogControl.d(TAG, "NewWindow shouldOverrideUrlLoading url=" + url);

                if (url.startsWith(APP_SCHEME)) {
                    String transferedUrl = url.replace(APP_SCHEME, getResources().getString(R.string.url_domain));
                    mainActivity.getWebViewFrame().setTransferUrl(transferedUrl);
                    close();
                    mainActivity.showWebFragment();
                    return true;
                } else if (url.startsWith(closeScript_APP_SCHEME)) {
                    close();
                    return true;
                }
                // Any other URL loads in this window.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogControl.d(TAG, "NewWindow onPageStarted " + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                close();
            }
        });

        String url = getArguments().getString(KEY_URL);
        LogControl.d(TAG, "NewWindow url = " + url);
        webView.loadUrl(url);

        return webView;
    }

    /**
     * Pops this window off MainActivity's fragments. Its WebView is then gone, so MainActivity's
     * back handling no longer treats it as open.
     */
    private void close() {
        if (isAdded()) {
            mainActivity.popFragment(getFragmentManager());
        }
    }
}
