/*
 * Shows an external payment page in a WebView and routes its app-scheme links back to the main
 * activity. The URL comes from the fragment arguments. A URL containing "chinapay" is decoded and
 * posted as a form by a background task, and the HTML reply is loaded into the WebView through
 * onTaskCompleted; any other URL is loaded directly. While the page runs, a movepage link opens
 * its target in the main web frame, and a closeWindow link closes this fragment and hands its
 * query text to the activity.
 */
package kal.FlightInfo.activities.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ExternalPaymentWindowWebViewFragment extends android.webkit.WebViewFragment implements OnTaskCompleted{

    /**
     * Links with this prefix are rewritten onto the url_domain resource and opened in the main
     * activity's web frame instead of here.
     */
    private static final String APP_SCHEME = "koreanair://movepage";
    /**
     * Links with this prefix close this fragment; what follows "?" is passed to the activity.
     */
    private static final String closeScript_APP_SCHEME = "koreanair://closeWindow";

    private static final String KEY_URL = "url";
    MainActivity mainActivity;
    private WebView webView;
    private static final String TAG = ExternalPaymentWindowWebViewFragment.class.getSimpleName();
    private final static String CHINAPAY = "chinapay";
    /**
     * POST target, set by PostRequestTask from the part of its input before "|".
     */
    private String mStrChinaPayUrl;

    /**
     * The URL travels in the argument bundle and is read back in onCreateView.
     */
    public static ExternalPaymentWindowWebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        ExternalPaymentWindowWebViewFragment fragment = new ExternalPaymentWindowWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // WebViewFragment supplies the WebView; the activity is kept for the link handlers and
        // onTaskCompleted.
        webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        WebSettings webRealSettings = webView.getSettings();
        webRealSettings.setJavaScriptEnabled(true);
        webRealSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webRealSettings.setDomStorageEnabled(true);

        // Exposed to page scripts as the global object Android; only methods marked
        // @JavascriptInterface can be called from scripts.
        webView.addJavascriptInterface(new WebAppInterface(),"Android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogControl.d(TAG,"webViewClient:url=" + url);

                // Returning true stops the WebView from loading the link itself. For example,
                // APP_SCHEME followed by "/path?x=1" becomes the url_domain resource followed by
                // "/path?x=1".
                if (url.startsWith(APP_SCHEME)) {

                    String transferedUrl = url.replace(APP_SCHEME, getResources().getString(R.string.url_domain));

                    mainActivity.getWebViewFrame().setTransferUrl(transferedUrl);
                    mainActivity.getWebViewFrame().setVisibility(View.VISIBLE);
                    mainActivity.showWebFragment();

                    return true;
                }
                else if(url.startsWith(closeScript_APP_SCHEME)){
                    LogControl.d(TAG, " NewWindow  runScript_APP_SCHEME : " +1);

                    // Removes the scheme together with "?", so closeScript_APP_SCHEME + "?done"
                    // gives "done". A URL without "?" contains no match, so it is passed whole.
                    String runString = StringUtil.emptyIfNull(url.replace(closeScript_APP_SCHEME+"?",""));

                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.closeExternalPaymentWindowWebViewFragment(runString);

                    LogControl.d(TAG, " NewWindow  runScript_APP_SCHEME : " +100);
                    return true;
                }
                else {

                    LogControl.d(TAG, " NewWindow  shouldOverrideUrlLoading : " );
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogControl.d(TAG,"NewWindow onPageFinished");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogControl.d(TAG,"NewWindow onPageFinished");

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogControl.d(TAG, "WebChromeClient#onJsAlert(" + view + ", " + url + ", " + message + ", " + result + ")");
                return super.onJsAlert(view, url, message, result);
            }

        });

        String url = getArguments().getString(KEY_URL);
        LogControl.d(TAG,"NewWindow transferdUrl = : " + url);

        // A match anywhere in the URL selects the POST path. Decoding should give the post URL and
        // the form data joined by "|"; if decoding throws, the task receives null.
        if(url.contains(CHINAPAY)) {
            String decodedTransferedUrl = null;
            try {
                decodedTransferedUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LogControl.d(TAG,"NewWindow decodedTransferedUrl = : " + decodedTransferedUrl);
            PostRequestTask task = new PostRequestTask(this);
            task.execute(decodedTransferedUrl);
        }
        else {
            webView.loadUrl(url);
        }

        return webView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Runs the form POST off the UI thread, with a loading dialog covering the request. The reply
     * body, or null on any failure, goes to OnTaskCompleted on the UI thread.
     */
    private class PostRequestTask extends AsyncTask<String, Void, String> {

        private OnTaskCompleted taskCompleted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadingDialog.showLoading(mainActivity);
        }

        public PostRequestTask(OnTaskCompleted taskCompleted) {
            this.taskCompleted = taskCompleted;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Input has the form "<post url>|<form data>"
            String strPostData = strings[0];
            String strResultData = null;

            String strChinaPayPostData = null;


            if(strPostData != null){
                // split takes a regular expression, so "|" is escaped; only the first two parts
                // are used.
                final String[] stringArray = strPostData.split("\\|");
                mStrChinaPayUrl = stringArray[0];
                strChinaPayPostData = stringArray[1];
            }

            final HttpClient httpClient = new DefaultHttpClient();
            final HttpPost post = new HttpPost(mStrChinaPayUrl);

            post.addHeader("Content-Type", "application/x-www-form-urlencoded");

            // For example, "a=1&b=x%20y&c" gives a=1, b="x y" and c="". A repeated key keeps its
            // last value, and the HashMap does not keep the field order.
            final String[] split = strChinaPayPostData.split("&");

            final Map<String, String> params = new HashMap<>();

            for (int i=0; i<split.length; i++) {
                try {
                    final String[] pair = split[i].split("=", 2);
                    params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogControl.d(TAG,"BasicNameValuePair : " + entry.getKey() + "=" + entry.getValue());
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            try {
                // UrlEncodedFormEntity encodes the values again for the body. BasicResponseHandler
                // throws on a status of 300 or more, and the catch turns that into a null result.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(post);

                BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                strResultData = basicResponseHandler.handleResponse(response);

            } catch (Exception e ) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the client's connections are released.
                httpClient.getConnectionManager().shutdown();
            }

            return strResultData;
        }

        @Override
        protected void onPostExecute(String result) {

            // The callback runs before the dialog is hidden; onTaskCompleted either loads the HTML
            // or closes the window.
            taskCompleted.onTaskCompleted(result);
            LoadingDialog.hideLoading();
        }
    }

    @Override
    public void onTaskCompleted(String data) {
        // A failed POST (no reply, or an error status) closes the window back to the page, as
        // the back key does.
        if (data == null) {
            mainActivity.closeExternalPaymentWindowWebViewFragment("");
            return;
        }
        // The POST reply is rendered directly as the content of this WebView.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    /**
     * Bridge object registered in onCreateView under the name Android.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void sendRichNotification(String title, String imgUrl, String msg){

        }
    }

}
