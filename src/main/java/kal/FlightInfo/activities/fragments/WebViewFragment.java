/*
 * Hosts the app's main web view inside a fragment and wires it to the native side of the app.
 * onCreateView loads a start URL, taken from the "url" argument or built from resources, with app
 * data appended. A JavaScript bridge registered as "androidInterface" lets pages push login state,
 * membership data, calendar events, locale changes and back-navigation requests into MainActivity,
 * the session singleton and stored preferences. The WebViewClient manages the loading indicators,
 * restarts the app when the language cookie changes, clears the cache after a background freshness
 * check, and pushes or pops native gate fragments according to the finished URL. The
 * WebChromeClient turns JavaScript alerts into native dialogs and file inputs into a camera or
 * gallery chooser, which onActivityResult answers.
 */
package kal.FlightInfo.activities.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.OfflineActivity;
import kal.FlightInfo.common.FlightSchedule;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.CalendarHandler;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.KalParser;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.util.WebScript;
import kal.FlightInfo.common.views.KalAlert;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.entities.KalSchedule;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.fcmservice.FcmService;

import org.json.JSONException;

/**
 * Must be attached to a MainActivity. Most methods dereference mainActivity or the static
 * mWebView, so they assume onAttach and onCreateView have already run.
 */
public  class WebViewFragment extends Fragment {

    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";

    private static String TAG = "WebViewFragment";

    /**
     * Only stored and returned through getTransferUrl and setTransferUrl; nothing else in this
     * class reads it.
     */
    private String transferUrl;

    View rootView;
    MainActivity mainActivity;
    OfflineActivity offlineActivity;

    /**
     * Static, so every fragment instance and the static bridge class share one web view. Each
     * onCreateView replaces it with the newly inflated view.
     */
    static KalWebView mWebView;
    LinearLayout ll_wait;
    TextView tv_waitmsg;
    /**
     * Set by goLogoutAndFinish and read by logOutFinished, so the app exits only at the end of a
     * logout that was started in order to quit.
     */
    private boolean isFinishing = false;

    /**
     * A "file:" URI string for the temp photo most recently created for the chooser.
     * onActivityResult falls back to it when the camera returns no data.
     */
    private String mCameraPhotoPath;
    /**
     * Holds the one pending file-chooser request, or null when none is outstanding. It is answered
     * exactly once, either when a new chooser replaces it or in onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private static String saved_base_url = "";

    /**
     * Run through the bridge's callback() method after an injected script finishes. See scriptStr
     * and onPageFinished.
     */
    public interface ScriptCallBack{
        public void run();
    }
    /**
     * Together with scriptStr, forms a one-shot injection: onPageFinished runs scriptStr on the
     * next finished page, appends a call back into the bridge when this field is non-null, and
     * then empties scriptStr.
     */
    ScriptCallBack scriptCallBack;
    String scriptStr;

    /**
     * Static and recreated in each onCreateView. The bridge's pmsLogin and pmsLogout use it from
     * the JavaScript thread.
     */
    static FcmService fcm;
    /**
     * Display-only progress bar. It is disabled so the user cannot drag it, and onProgressChanged
     * sets its value from 0 to 100.
     */
    SeekBar seekBar;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Only appears in log lines; no code in this class sets it to true.
     */
    boolean isLogIning = false;

    /**
     * Despite its name, a running total of load times in milliseconds. onPageFinished divides it
     * by countLoad only when logging, so loads of 300 ms and 500 ms give a total of 800, a count
     * of 2 and a logged average of 400.
     */
    long averLoadingTime=0;
    int countLoad=0;
    Date loadStart, loadFinish;
    long crtloadTime;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Remote debugging of page contents is switched on only in debug-log builds, and only from
        // KitKat, where the static call exists.
        if (LogControl.D && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        LogControl.i(TAG, "on create view");
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Reapplies the host activity's current configuration (locale, scale) to this fragment's
        // resources, so strings fetched later match the activity's language.
        getResources().updateConfiguration(getActivity().getBaseContext().getResources().getConfiguration(), getResources().getDisplayMetrics());
        String url = "";

        // A missing arguments bundle or a missing "url" key both leave url empty, which selects
        // the default main page below.
        if(getArguments() != null){
            url = StringUtil.emptyIfNull(getArguments().getString("url"));
        }

        ll_wait = rootView.findViewById(R.id.ll_wait);
        tv_waitmsg = rootView.findViewById(R.id.tv_waitmsg);

        if(!KoreanAirApp.isLangPackEmpty()){
            // The localized wait text replaces the layout default only when the app-wide language
            // pack has been loaded.
            tv_waitmsg.setText(KoreanAirApp.getLangPack().get("wait-while-processing"));
        }

        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setEnabled(false);
        // The static web view must be assigned before setWebView, because setWebView installs the
        // clients and the bridge on it.
        mWebView = rootView.findViewById(R.id.webview);

        setWebView();

        // mainActivity is already set here, because onAttach always precedes onCreateView in the
        // fragment lifecycle.
        fcm = FcmService.createInstance(mainActivity);

        String t = KalUtil.getCookieString(mainActivity);

        LogControl.i(TAG,"Cookie == " + t);

        PrefManager.setVersionInfo(mainActivity, KalUtil.getVersionName(mainActivity));
        try {

            LogControl.i(TAG, "[## onCreateView] isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") + "\n## AutoLogin = "+ PrefManager.getAutoLogin(mainActivity, true) + ", isLogining = " + isLogIning + ", userLogout = " + KalSession.getInstace().isUserLogout);


        }catch (Exception e){
            e.printStackTrace();
        }

        // With no URL given, the start page is the url_main_head resource plus a suffix from
        // KalUtil. In every case the URL gets app data appended before it is loaded.
        if (url.length() < 1)
        {
            url = mainActivity.getResources().getString(R.string.url_main_head) + KalUtil.getMainUrlSurfix(mainActivity);
            url = KalParser.urlWithAppData(url);
            mWebView.loadUrl(url);
        }
        else
        {
            String urlHead = getResources().getString(R.string.url_domain);
            // Both branches append the app data and load the URL the same way, whether or not the
            // URL contains the url_domain resource.
            if (url.contains(urlHead)) {
                url = KalParser.urlWithAppData(url);
                mWebView.loadUrl(url);
            } else {
                url = KalParser.urlWithAppData(url);
                mWebView.loadUrl(url);
            }
        }

        // Stores the final URL, with app data included, as the last loaded URL.
        PrefManager.setLastLoadUrl(mainActivity, url);

        return rootView;
    }

    /**
     * Removes the webviewCache folder first and then the whole app cache directory recursively. It
     * runs on mHandler's thread when getLastModified reports that the server content has changed.
     */
    private void webViewCacheClear() {
        File mDir = new File(mainActivity.getCacheDir().getAbsolutePath());
        LogControl.d(TAG,"appCacheDir path="+mDir.getAbsolutePath());

        File mDirWebview = new File(mainActivity.getCacheDir().getAbsolutePath()+"/webviewCache");
        LogControl.d(TAG,"webviewCacheDir path="+mDirWebview.getAbsolutePath());

        if(mDirWebview!=null && mDirWebview.exists()){
            deleteFile(mDirWebview);
        }
        if(mDir!=null && mDir.exists()){
            deleteFile(mDir);
        }

        LogControl.i(TAG,"mWebView Cache Clear");
    }

    /**
     * Depth-first recursive delete: every child is removed before its directory, because
     * File.delete only removes empty directories. A path that does not exist is logged as an
     * error, and any exception is printed and ends that branch without propagating.
     */
    public void deleteFile(File f)
    {
        LogControl.i(TAG,"delete file path="+f.getAbsolutePath());
        try
        {
            if(f.exists())
            {
                if (f.isFile())
                {
                    f.delete();
                }
                else if (f.isDirectory())
                {
                    File childs[] = f.listFiles();
                    for (int i = 0; i < childs.length; i++)
                    {
                        deleteFile(childs[i]);
                    }
                }
                f.delete();
            }
            else
            {
                LogControl.e(TAG,"delete file no exists "+f.getAbsolutePath());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LogControl.d(TAG,"onAttach()");
        mainActivity = (MainActivity) context;
    }

    /**
     * The deprecated overload is the only one the platform calls on levels below 23. It repeats
     * the same cast so mainActivity is set there too.
     */
    @SuppressWarnings("deprecation") @TargetApi(23) @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        LogControl.d(TAG,"onAttach()");
        mainActivity = (MainActivity) activity;
    }

    /**
     * These thin wrappers forward to KalWebView methods that script the current page. They need
     * onCreateView to have assigned mWebView first.
     */
    public void openLoginWindow() {
        mWebView.openLoginWindow();
    }

    public void openLogoutWindow() {
        mWebView.goLogoutPopup();
    }

    public void closeExternalPaymentWindow(String isSuccess) {
        mWebView.closeExternalPaymentWindow(isSuccess);
    }

    /**
     * Loads the string exactly as given, including "javascript:" URLs; onPageFinished uses this
     * for the skypet reload script. Unlike onCreateView, it appends no app data here.
     */
    public void loadUrl(String Url){
        LogControl.i(TAG, "url = " + Url);
        if(mWebView != null){
            LogControl.i(TAG, "webview is not null");
        }else{
            LogControl.i(TAG, "webview is null");
        }
        mWebView.loadUrl(Url);
    }

    public void loadUrlWithAppData(String Url){
        LogControl.i(TAG, "url = " + Url);
        mWebView.loadUrlWithAppData(Url);
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        // The clients must be installed before the first loadUrl in onCreateView so the first
        // page's start, finish and error events reach them. Pages reach the bridge as
        // window.androidInterface.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // The bridge takes the fragment's scriptCallBack value at this moment. A later
        // setScriptCallBack changes the fragment field, but this bridge instance keeps the value
        // it received here.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(WebViewFragment.this,scriptCallBack), "androidInterface");
    }

    private static class MyJavascriptInterface {
        private WebViewFragment webViewFragment = null;
        private ScriptCallBack scriptCallBack = null;
        public MyJavascriptInterface(WebViewFragment webViewFragment) {
            this.webViewFragment = webViewFragment;
        }
        public MyJavascriptInterface(WebViewFragment webViewFragment,ScriptCallBack scriptCallBack) {
            this.webViewFragment = webViewFragment;
            this.scriptCallBack = scriptCallBack;
        }

        @JavascriptInterface
        public void callback(){
            this.scriptCallBack.run();
            this.scriptCallBack = null;
        }

        @JavascriptInterface
        public void localeChange(String lang, String country, String region, String jsonFileName){
            LogControl.d(TAG,"다국어처리 ----");
            LogControl.d(TAG,"다국어처리 lang :\t"+lang);
            LogControl.d(TAG,"다국어처리 country :\t"+country);
            LogControl.d(TAG,"다국어처리 region :\t"+region);
            LogControl.d(TAG,"다국어처리 jsonfileName :\t"+jsonFileName);
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_lang_jsonfile", jsonFileName);
            webViewFragment.getActivity().runOnUiThread(() -> {
                mWebView.setVisibility(View.INVISIBLE);
           });
        }

        @JavascriptInterface
        public void getScheduleJsonData(final String strJson) {
            LogControl.i(TAG,"일정추가 버튼 클릭!");
            Dexter.withActivity(webViewFragment.getActivity())
                    .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                insertCaledar(strJson);
                            } else {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    permissionPermanentlyDenied();
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            // Continues straight to the system prompt without showing an
                            // explanation first.
                            token.continuePermissionRequest();
                        }

                    }).withErrorListener(error -> {
                    }).check();
        }

        /**
         * Parses the page's JSON through FlightSchedule and writes one calendar event per parsed
         * schedule. It resets MainActivity.calCnt and sets calTotal to the number of events, for
         * example 3 schedules give calTotal 3, and an empty list gives calTotal 0 with no inserts.
         */
        private void insertCaledar(final String strJson) {

            FlightSchedule calendar = new FlightSchedule(webViewFragment.mainActivity);
            calendar.setSchedules(strJson);
            List<KalSchedule> kalSchedule = calendar.getKalSchedules();
            MainActivity.calCnt = 0;
            if(kalSchedule.size()<1){
                MainActivity.calTotal = 0;
                return ;
            }else{
                MainActivity.calTotal = kalSchedule.size();
            }
            for(int i=0;i<kalSchedule.size(); i++){
                String title = kalSchedule.get(i).getSubject();
                // Start and end strings are converted to epoch milliseconds by StringUtil, with
                // "T" passed as the date-time separator.
                long startMillis = StringUtil.strDT2long(kalSchedule.get(i).getStartdt(),"T");
                long endMillis = StringUtil.strDT2long(kalSchedule.get(i).getEnddt(),"T");
                String descript = kalSchedule.get(i).getDesc();

                CalendarHandler.insertEvent(webViewFragment.mainActivity, startMillis, endMillis, title, descript);
            }
        }

        private void permissionPermanentlyDenied() {
            // evaluateJavascript exists only from API 19, so older devices skip the notification.
            // The page's completion callback receives "E", and its return value is ignored.
            if (Build.VERSION.SDK_INT >= 19) {
                webViewFragment.getmWebView().evaluateJavascript("koreanair.appCompleteCallback('E')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        }

        @JavascriptInterface
        public void setScreenBrightnessMaximum() {
            LogControl.i(TAG, "setScreenBrightnessMaximum");
            // Delegates to KalUtil with the activity, because brightness is a property of the
            // activity's window rather than of the web view.
            KalUtil.setScreenBrightnessMaximum(webViewFragment.mainActivity);
        }

        @JavascriptInterface
        public void setScreenBrightnessOriginal() {
            LogControl.i(TAG, "setScreenBrightnessOriginal");
            KalUtil.setScreenBrightnessOriginal(webViewFragment.mainActivity);
        }



        @JavascriptInterface
        public void isLogin(boolean isLogin) {
            LogControl.i(TAG, "## isLogin = " + (isLogin ? "true" : "false"));
            if (isLogin) {
                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KalSession.getInstace().isLogin = true;
                        webViewFragment.mainActivity.goSkypass();
                        webViewFragment.mainActivity.showMyPage();
                    }
                });
            } else {
                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KalSession.getInstace().isLogin = false;
                        webViewFragment.mainActivity.hideMyPage();
                    }
                });
            }
        }

        @JavascriptInterface
        public void goMyMenu(boolean isLogin) {
            LogControl.i(TAG, "isLogin = " + (isLogin ? "true" : "false"));
            if (isLogin) {
                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewFragment.mainActivity.openRightDrawer();
                            }
                        });
                    }
                });
            } else {
                if(MainActivity.VIEW_FLAG.MSG_LIST.id == MainActivity.mLayoutId){
                    webViewFragment.mainActivity.popFragment(webViewFragment.mainActivity.getFragmentManager());
                    MainActivity.mLayoutId = MainActivity.VIEW_FLAG.MSG_DETAIL.id;
                }
                webViewFragment.openLoginWindow();
            }
        }


        @JavascriptInterface
        public void skypassInfo(String skypassInfo) {
            LogControl.i(TAG, "SkyPass Info = " + skypassInfo);
            try {
                final SkypassInfo userInfo = new Gson().fromJson(skypassInfo, SkypassInfo.class);
                webViewFragment.mainActivity.setSkypassInfo(userInfo);
                KalParser.parseSkypassInfo(skypassInfo);
                PrefManager.setSkypassNo(webViewFragment.mainActivity, KalSession.getInstace().skypassNumber);
                PrefManager.setSkypassTier(webViewFragment.mainActivity, KalSession.getInstace().skypassTier);
                PrefManager.setEncodedS(webViewFragment.mainActivity, KalSession.getInstace().encodedS);

                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView userName = webViewFragment.mainActivity.findViewById(R.id.main_txt_mypage_user_name);
                        LogControl.i(TAG, "Textview " + userName);
                        LogControl.i(TAG, "instance " + KalSession.getInstace());
                        // Korean family name plus given name, with no separator, is shown only
                        // when both are non-empty and the stored cookie language is "ko".
                        // Otherwise the Latin names are shown as "LAST/FIRST".
                        if(!TextUtils.isEmpty(userInfo.getKoreanLastName()) && !TextUtils.isEmpty(userInfo.getKoreanFirstName()) && PrefUtils.getString(KoreanAirApp.getAppContext(),"pref_cookies_lang").equals("ko")){
                            userName.setText(userInfo.getKoreanLastName()+userInfo.getKoreanFirstName());
                        }else{
                            userName.setText(userInfo.getLatinLastName()+ "/"+userInfo.getLatinFirstName());
                        }

                        TextView skypassNum = webViewFragment.mainActivity.findViewById(R.id.main_txt_mypage_skypass_info);
                        skypassNum.setText(userInfo.getSkypassNumber());

                        TextView myMileageTitle = webViewFragment.mainActivity.findViewById(R.id.main_txt_mypage_useable_mileage);
                        myMileageTitle.setText(R.string.menu_mypage_useable_mileage);

                        TextView myMileage = webViewFragment.mainActivity.findViewById(R.id.main_txt_mypage_mileage);
                        myMileage.setText(KalUtil.toMileageNum(KalSession.getInstace().skypassMiles));

                        ImageView myCard = webViewFragment.mainActivity.findViewById(R.id.main_image_mycard);
                        // A null tier shows the default card. Each of the three tier codes checked
                        // here selects its own drawable, and any other code falls back to the
                        // default card.
                        if(KalSession.getInstace().skypassTier == null){
                            myCard.setImageResource(R.drawable.card_skypass);
                        }else{
                            if(KalSession.getInstace().skypassTier.equals("MM")){
                                myCard.setImageResource(R.drawable.card_millionmiler);
                            }else if(KalSession.getInstace().skypassTier.equals("MP")){
                                myCard.setImageResource(R.drawable.card_premium);
                            }else if(KalSession.getInstace().skypassTier.equals("MC")){
                                myCard.setImageResource(R.drawable.card_morningcalm);
                            }else{
                                myCard.setImageResource(R.drawable.card_skypass);
                            }
                        }


                    }
                });
            } catch (Exception e){
                e.printStackTrace();

            }


        }

        @JavascriptInterface
        public void getLoginInfo(String skypassInfo) {
            SkypassInfo userInfo = new Gson().fromJson(skypassInfo, SkypassInfo.class);
            List<Fragment> fragmentList = webViewFragment.mainActivity.getFragmentList();

            for (Fragment f : webViewFragment.mainActivity.getFragmentList()) {
                if (f.getTag().equals("fragment_renewal_main")) {
                    if (f instanceof MainRenewalFragment) {
                        MainRenewalFragment renewMain = (MainRenewalFragment) f;
                        renewMain.personalLoginStart(userInfo, () -> {
                            f.getActivity().runOnUiThread(() -> {
                                renewMain.afterLoginUIUpdate(userInfo,true);
                            });
                        });
                        break;
                    }
                }
            }
        }

        @JavascriptInterface
        public void pmsInfoBySkypass(String skypassInfo){
            try {
                KalParser.parseSkypassInfo(skypassInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webViewFragment.mainActivity.pmsLogin(KalSession.getInstace().skypassNumber);
        }

        @JavascriptInterface
        public void getUserMemberLevel(String value) {
               LogControl.d(TAG,"#getUserMemberLevel("+value+")");
            PrefManager.setUserMemgerLevel(webViewFragment.mainActivity,value);
        }


        @JavascriptInterface
        public void isWebBackEnable(boolean isEnable) {
            try {
                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isEnable) {
                            LogControl.i(TAG, "BackKey Script : " + isEnable);
                        } else {
                            LogControl.i(TAG, "BackKey Script : " + isEnable);
                            webViewFragment.mainActivity.nativeBack();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void isWebBackEnable(String value) {
            try {
                webViewFragment.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogControl.i(TAG, "BackKey Script (String) : " + value);
                        if ("destory".equals(value)) {
                            webViewFragment.mainActivity.nativeBack();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getWebLocalStorage(String key, String value) {
            if ("koreanair.mobileLoginStorage.LOCALSTORAGE_AUTO_LOGIN".equals(key)) {
                boolean isAutoLogin = "Y".equals(value);
                PrefManager.setAutoLogin(webViewFragment.mainActivity, isAutoLogin);
            } else if ("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID".equals(key)) {
                if (value != null && !(value.length() < 1)) {
                    PrefManager.setSaveID(webViewFragment.mainActivity, value);
                } else {
                    PrefManager.setSaveID(webViewFragment.mainActivity, "");
                }
            }
        }


        @JavascriptInterface
        public void pmsLogin(String skypassNum) {
            LogControl.i(TAG, "fcmLogin id = " + skypassNum);
            fcm.fcmLogin(skypassNum);
            webViewFragment.mainActivity.pmsLogin(skypassNum);
        }

        @JavascriptInterface
        public void pmsLogout() {
            LogControl.i(TAG, "fcmLogOut");
            fcm.fcmLogOut();
            webViewFragment.mainActivity.pmsLogOut();
        }

        @JavascriptInterface
        public String getAppVersion() {
            return KalUtil.getVersionName(webViewFragment.mainActivity);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        HashMap<String,String> cookies = null;
        // The no-argument Handler binds to the looper of the thread that builds the fragment.
        // getLastModified's worker thread posts its result here, so the cache deletion runs on
        // that thread, not on the worker.
        private Handler mHandler = new Handler(){
            @Override   public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean isDelectCache = msg.getData().getBoolean("message");
                LogControl.i(TAG, "handleMessage() " + Boolean.toString(isDelectCache));
                if(isDelectCache){
                    webViewCacheClear();
                }
            }
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogControl.i(TAG, "shouldOverrideUrlLoading url = " + url);
            return WebScript.runScript(mainActivity, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && view.canGoBack()) {
                view.goBack();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && view.canGoForward()) {
                view.goForward();
                return true;
            }

            return false;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            view.getUrl().indexOf("//mobile.inicis.com");
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onLoadResource(WebView view, String url){
            super.onLoadResource(view, url);
            // Any resource ending in ".apk" is also handed to the system as an ACTION_VIEW intent,
            // so an installer or browser can open it.
            if(url.endsWith(".apk")){
                Uri apkUrl = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, apkUrl);
                startActivity(intent);
            }
            // A loading overlay is shown when a resource from this payment host starts loading.
            // onPageFinished or an error hides it.
            if(url.contains("https://mpi.dacom.net/XMPI")){
                LoadingDialog.showLoading(mainActivity);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogControl.i(TAG, " url loading start = " + url);

            try {
                cookies = KalUtil.getCookie(mainActivity);
                int count = 1;
                for(String key : cookies.keySet()){
                    LogControl.c(TAG, "cookie webview before: ["+ count + "]" + key + "=" + cookies.get(key));
                    count++;
                }


                LogControl.c(TAG, "cookie basic = " + KalUtil.getCookieString(KoreanAirApp.getAppContext(), getResources().getString(R.string.url_domain) ));
                LogControl.c(TAG, "cookie domain cookie = " + KalUtil.getCookieString(KoreanAirApp.getAppContext(), getResources().getString(R.string.url_cookie_domain)));
            }catch (Exception e){
                LogControl.d(TAG,"Exception get hash");
            }

            LoadingDialog.showLoading(mainActivity);

            ll_wait.setVisibility(View.VISIBLE);

            // Any URL containing "/bookingGate.html" or one of the listed language pages, such as
            // ".../ko.html?x=1", starts the background cache-freshness check.
            if (url.matches(".*/bookingGate.html.*|.*/ko.html.*|.*/en.html.*|.*/de.html.*|.*/es.html.*|.*/fr.html.*|.*/id.html.*|.*/ja.html.*|.*/pt_br.html.*|.*/ru.html.*|.*/th.html.*|.*/vi.html.*|.*/zh_hk.html.*|.*/zh_cn.html.*")) {
                getLastModified();
                LogControl.i(TAG, "bookingGate or koreanair-mobile");
            }

            try {
                LogControl.i(TAG, "[## onPageStart] isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") + "\n## AutoLogin = "+ PrefManager.getAutoLogin(mainActivity, true) + ", isLogining = " + isLogIning + ", userLogout = " + KalSession.getInstace().isUserLogout);
            } catch(Exception e){
                e.printStackTrace();
            }


            // Start time of the current load; onPageFinished subtracts it to measure the load.
            loadStart = new Date(System.currentTimeMillis());


        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the overlay for every error. Only the listed codes reach setBundle, which
            // shows the offline page; any other code does nothing more.
            LoadingDialog.hideLoading();
            // Every listed error falls through to the offline page.
            switch (errorCode){
                case ERROR_AUTHENTICATION:
                    LogControl.i(TAG, "onReceiveError : ERROR_AUTHENTICATION");
                case ERROR_BAD_URL:
                    LogControl.i(TAG, "onReceiveError : ERROR_BAD_URL");
                case ERROR_FAILED_SSL_HANDSHAKE:
                    LogControl.i(TAG, "onReceiveError : ERROR_FAILED_SSL_HANDSHAKE");
                case ERROR_FILE:
                    LogControl.i(TAG, "onReceiveError : ERROR_FILE");
                case ERROR_FILE_NOT_FOUND:
                    LogControl.i(TAG, "onReceiveError : ERROR_FILE_NOT_FOUND");
                case ERROR_HOST_LOOKUP:
                    LogControl.i(TAG, "onReceiveError : ERROR_HOST_LOOKUP");
                case ERROR_IO:
                    LogControl.i(TAG, "onReceiveError : ERROR_IO");
                case ERROR_PROXY_AUTHENTICATION:
                    LogControl.i(TAG, "onReceiveError : ERROR_PROXY_AUTHENTICATION");
                case ERROR_REDIRECT_LOOP:
                    LogControl.i(TAG, "onReceiveError : ERROR_REDIRECT_LOOP");
                case ERROR_TOO_MANY_REQUESTS:
                    LogControl.i(TAG, "onReceiveError : ERROR_TOO_MANY_REQUESTS");
                case ERROR_UNKNOWN:
                    LogControl.i(TAG, "onReceiveError : ERROR_UNKNOWN");
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    LogControl.i(TAG, "onReceiveError : ERROR_UNSUPPORTED_AUTH_SCHEME");
                case ERROR_CONNECT:
                    LogControl.i(TAG, "onReceiveError : ERROR_CONNECT");
                case ERROR_UNSUPPORTED_SCHEME:
                     LogControl.i(TAG, "onReceiveError : ERROR_UNSUPPORTED_SCHEME");
                    setBundle();
                    break;
                default:
                    break;
            }

        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error and hides the loading overlay and the wait
            // panel. No offline page is shown here.
            handler.cancel();
            LoadingDialog.hideLoading();
            ll_wait.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogControl.d(TAG,"onPageFinished:"+url);


            goSetAutoLoginToWeb();
            try {
                loadFinish = new Date(System.currentTimeMillis());
                // If no onPageStarted came first, loadStart is null; the exception is swallowed
                // and no timing is counted.
                crtloadTime = loadFinish.getTime()-loadStart.getTime();
                countLoad++;
                averLoadingTime += crtloadTime;
                LogControl.i(TAG, ("@@ aver : " + averLoadingTime / countLoad + ", current : " + crtloadTime +", time : " + countLoad));
            }catch (Exception e){

            }

            try {

                cookies = KalUtil.getCookie(mainActivity);
                String cookie_lang = cookies.get("lang");
                // When the page's "lang" cookie differs from the app language, the cookie
                // language, region and country are saved and the app restarts to reload in that
                // language, leaving the overlay for the restart. With no lang cookie, or the same
                // language, the overlay and wait panel are simply hidden.
                if(cookie_lang != null && !cookie_lang.equals(KalUtil.getLangNew())){
                    String cookie_country = cookies.get("country");
                    String cookie_region = cookies.get("region");
                    PrefUtils.setParam(KoreanAirApp.getAppContext(),"pref_cookies_lang", cookie_lang);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(),"pref_cookies_region", cookie_region);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(),"pref_cookies_country", cookie_country);
                    KalUtil.setCookieHashSet();
                    KalUtil.restartApp(KoreanAirApp.getAppContext());
                }else{
                    KalUtil.setCookieHashSet();
                    LoadingDialog.hideLoading();
                    ll_wait.setVisibility(View.GONE);
                }
                // On a "#skypet" page, a script checks after one second whether the pet view
                // exists and reloads the page if it does not.
                if (url.endsWith("#skypet")) {
                    loadUrl("javascript:setTimeout(function(){if(!koreanair.Profile.FlyingPet.Router.PetView) location.reload();}, 1000);");
                }
            }catch (Exception e){
                LogControl.e(TAG,e.toString());
                LoadingDialog.hideLoading();
                ll_wait.setVisibility(View.GONE);
            }
            try{

                // The exact home page opens the native main screen. With region "kr" and language
                // "ko", both "<domain>/mobile/kr/ko.html" and "<domain>/mobile/global/ko.html"
                // match, but the same URL with a query string does not.
                if(url.matches("^"+getResources().getString(R.string.url_domain)+"/mobile/("+KalUtil.getRegion(KoreanAirApp.getAppContext())+"|global)/"+KalUtil.getLanguage(KoreanAirApp.getAppContext())+"\\.html$")){
                    mainActivity.loadMain();
                }else if(url.matches("^(.*)(booking\\/reservation\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(viewReservations)?)?$")){
                    // The reservation URL matches with an optional query and an optional "#" or
                    // "#viewReservations" fragment, for example
                    // ".../booking/reservation-search.html?a=1#viewReservations".
                    if(mainActivity.getFragmentList().size() > 1 && "fragment_reservation_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size()-1).getTag())) {
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                    }else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new ReservationGateFragment(), "fragment_reservation_gate", true);
                    }

                }else if(url.matches("^(.*)(booking\\/check\\-in.html)(\\?[\\w%=_\\-&\\.]*)?(#(search)?)?$")){
                    if(mainActivity.getFragmentList().size() > 1 && "fragment_check_in_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size()-1).getTag())) {
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                    }else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new CheckInGateFragment(), "fragment_check_in_gate", true);
                    }
                }else if(url.matches("^(.*)(schedule-flight\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(flight\\-search|schedule\\-search)?)?$")){
                    if(mainActivity.getFragmentList().size() > 1 && "fragment_schedule_gate".equals(mainActivity.getFragmentList().get(mainActivity.getFragmentList().size()-1).getTag())) {
                        mainActivity.popFragment(mainActivity.getFragmentManager());
                    }else {
                        mainActivity.pushFragment(mainActivity.getFragmentManager(), R.id.content_frame, new ScheduleGateFragment(), "fragment_schedule_gate", true);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // Runs the pending script once. For example, a scriptStr of "foo();" with a callback
            // set becomes "javascript:foo();window.androidInterface.callback();", and with no
            // callback just "javascript:foo();". The field is then emptied so the next page does
            // not run it again.
            if(!TextUtils.isEmpty(scriptStr)){
                scriptStr = "javascript:" + scriptStr;
                view.loadUrl(scriptCallBack!=null?scriptStr + "window.androidInterface.callback();" : scriptStr);
                scriptStr = "";
            }
        }

        // Fetches the server's last-modified value on a new thread, because the network call
        // cannot run on the main thread. The result goes back to mHandler, which clears the cache
        // if needed.
        private void getLastModified() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isDelectCache = false;
                    try {
                        String url = mainActivity.getString(R.string.url_get_getlastmodified);

                        String result = KalConnection.getInstance().getJson(url, true);
                        String beforeDate = PrefManager.getLastModified(mainActivity,"");
                        LogControl.i(TAG, "PrefManager.getLastModified : "+beforeDate);
                        LogControl.i(TAG, "KalConnection.getInstance().getLastModified(url) : "+result);
                        // The cache is cleared only when a non-empty result differs, ignoring
                        // case, from a non-empty stored value. Stored "" with fetched "A" stores A
                        // with no clear; stored "A" with fetched "B" stores B and clears; fetched
                        // "a" against stored "A" does nothing. A null or empty result leaves the
                        // stored value alone.
                        if( (result != null) && !(result.equals("")) && !(beforeDate.equalsIgnoreCase(result))){
                            if(!beforeDate.equals("")){
                                isDelectCache = true;
                                PrefManager.setLastModified(mainActivity,result);
                            }else{
                                isDelectCache = false;
                                PrefManager.setLastModified(mainActivity,result);
                            }
                        }else{
                            isDelectCache = false;
                        }
                        LogControl.i(TAG, "getLastModified() " + Boolean.toString(isDelectCache));
                        // An exception anywhere above skips this message, so mHandler gets nothing
                        // and no cache is cleared.
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("message", isDelectCache);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }).start();

        }
    };




    private WebChromeClient webChromeClient = new WebChromeClient() {

        @SuppressWarnings("static-access") @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                seekBar.setProgress(newProgress, true);
            }else{
                seekBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            String confirm = mainActivity.getResources().getString(R.string.confirm);
            new KalAlert(mainActivity)
                    .setMessage(message)
                    .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            String confirm = mainActivity.getResources().getString(R.string.confirm);
            String cancel = mainActivity.getResources().getString(R.string.cancel);
            new KalAlert(mainActivity)
                    .setMessage(message)
                    .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogControl.i(TAG, "onJsConfirm");
                            result.confirm();

                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            LogControl.d(TAG, "onShowFileChooser::onPermissionGranted");

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            LogControl.d(TAG, "onShowFileChooser::PermissionDeniedResponse");

                            if (permissionDeniedResponse.isPermanentlyDenied()) {
                                popForceRequestCamera();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            LogControl.d(TAG, "onShowFileChooser::onPermissionRationaleShouldBeShown");
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError dexterError) {
                            LogControl.d(TAG, "onShowFileChooser::onError" + dexterError);
                        }
                    })
                    .check();


            // Any earlier request still waiting is answered with null before the new callback is
            // stored, so the WebView is released from it and only one request stays pending.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            // The camera option is offered only when some app can handle image capture and a temp
            // file could be created. The photo is written to that file through EXTRA_OUTPUT.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to create Image File", e);
                }

                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    // When the temp file could not be created, the camera intent is dropped and
                    // only the gallery picker remains.
                    takePictureIntent = null;
                }
            }

            // The gallery picker is the chooser's main intent, and the camera intent, if any, is
            // added as an extra initial option. Both results come back to onActivityResult under
            // INPUT_FILE_REQUEST_CODE.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }

        // Shown only after a permanent camera denial. One button just closes the dialog; the other
        // closes it and opens this app's system settings page, where the permission can be granted
        // by hand.
        private void popForceRequestCamera() {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_com, null);
            TextView tv_message = view.findViewById(R.id.tv_message);
            Button btn_no = view.findViewById(R.id.btn_no);
            Button btn_yes = view.findViewById(R.id.btn_yes);

            String message = getResources().getString(R.string.permission_pop_param_message);
            message = String.format(message, getResources().getString(R.string.permission_pop_camera));

            tv_message.setText(message);
            btn_no.setText(android.R.string.ok);
            btn_yes.setText(R.string.permission_request_again);
            alertDialog.setView(view);

            alertDialog.setTitle(R.string.permission_rationale_title);
            alertDialog.setCancelable(false);

            final AlertDialog dialog = alertDialog.create();

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    KalUtil.startInstalledAppDetailsActivity(getActivity());
                }
            });

            dialog.show();
        }
    };

    public String getTransferUrl() {
        return this.transferUrl;
    }

    public KalWebView getmWebView(){return mWebView;}

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    public View getRootView() { return rootView; }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void goSessionCallback(){
        mWebView.checkSessionLogin();
    }

    /**
     * Called for each listed load error in onReceivedError; it switches the activity to its
     * offline page.
     */
    public void setBundle() {
        mainActivity.showOfflinePage(true);
    }

    public void goLogout() {
        mWebView.menuLogout();
    }

    public void checkSessionStorage(){
        // Each call asks the page for one stored value. The answers come back asynchronously
        // through the bridge's getWebLocalStorage.
        mWebView.getWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_AUTO_LOGIN");
        mWebView.getWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID");
    }

    /**
     * Sets isFinishing before starting the web logout and shows the overlay; logOutFinished hides
     * it and exits. Saving last-login as false also makes loginState return false on the next
     * start.
     */
    public void goLogoutAndFinish() {
        isFinishing = true;
        LogControl.i(TAG, "goLogoutAndFinish");
        LoadingDialog.showLoading(mainActivity);
        PrefManager.setLastLogin(KoreanAirApp.getAppContext(), false);
        mWebView.logout();
    }

    public void logOutFinished() {
        // Does nothing unless goLogoutAndFinish set the flag. It clears the flag first so a
        // repeated call cannot exit twice.
        if (isFinishing) {
            isFinishing = false;
            LoadingDialog.hideLoading();
            mainActivity.exitApp();
        }
    }

    public void goSkypass() {
        mWebView.getSkypassInfomation();
    }

    public void getLoginInfo() {
        mWebView.getLoginInfo();
    }

    public void goPmsLogin() {
        mWebView.pmsLogin();
    }

    public void isWebBackEnable() {
        if (mWebView != null) {
            mWebView.isWebBackEnable();
        }
    }

    public KalWebView getWebView() {
        return mWebView;
    }

    public void goMyMenu() {
        mWebView.goMyMenu();
    }

    public void checkIsLogin() {
        mWebView.checkIsLogin();
    }


    public void goSetAutoLoginToWeb(){
        LogControl.i(TAG, "[test goSetAutoLoginToWeb  ] "+"isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") +
                ", AutoLogin getActivity= " + PrefManager.getAutoLogin(mainActivity, true) + ", AutoLogin mainActivity= " + PrefManager.getAutoLogin(mainActivity, true) +
                ", LastLogin getActivity= " + PrefManager.getLastLogin(mainActivity, true) + ", LastLogin mainActivity= " + PrefManager.getLastLogin(mainActivity, true));
        // Tells the page to use auto login only when the auto-login preference is set (true by
        // default) and the stored ID, password and login type are all non-empty. Otherwise it
        // sends nothing.
        if(PrefManager.getAutoLogin(mainActivity, true) == true && !PrefManager.getLogInID(mainActivity, "").isEmpty() && !PrefManager.getLoginPW(mainActivity, "").isEmpty() && !PrefManager.getLoginType(mainActivity, "").isEmpty() ){
            LogControl.i(TAG, "[test  goSetAutoLoginToWeb ] "+"true ");
            mWebView.setAutoLoginToWeb(true);
            LogControl.i(TAG, "web link// " + "Go SetAutoLoginToWeb");
        }
    }

    public void goAutoLoginCallback(String state){
        mWebView.goAutoLoginCallback(state);
        LogControl.i(TAG, "web link// " + "GoAutoLoginCallback");
    }

    public void goLogin(){
        // Sends the stored login type, ID and password to the page's login script. Missing values
        // are sent as empty strings.
        mWebView.login(PrefManager.getLoginType(mainActivity, ""), PrefManager.getLogInID(mainActivity, ""), PrefManager.getLoginPW(mainActivity, ""));
        LogControl.i(TAG, "web link// " + "Go Login");
    }

    public void goMenuLinkLogin() {
        if(loginState() == true){
            goLogin();
        }
    }

    /**
     * Sets WebScript's after-session-check flag and URL before asking the page to check the
     * session, so the URL is stored before the check starts.
     */
    public void loadAfterSessionCheck(String loadUrl){
        LoadingDialog.showLoading(mainActivity);
        WebScript.isAfterSessioncheckLoad = true;
        WebScript.afterSessionCheckUrl = loadUrl;

        mWebView.checkSessionLogin();

    }
    public void goMenuLinkLogin(String afterLoginUrl) {
        LogControl.i(TAG, "goMenuLinkLogin");
        // Needs stored credentials that allow login and no active session. In that case it records
        // the URL in WebScript to load after login, then logs in. Otherwise it tries the URL as an
        // app command first and loads it as a page only when WebScript does not consume it.
        if (loginState() == true && !KalSession.getInstace().isLogin) {
            LogControl.i(TAG, "goMenuLinkLoginc loginState=true ");
            LoadingDialog.showLoading(mainActivity);
            WebScript.isLoginAfterLoad = true;
            WebScript.loginAfterUrl = afterLoginUrl;

            goLogin();
        } else {

            if(!WebScript.runScript(mainActivity, afterLoginUrl)) {
                loadUrl(afterLoginUrl);

            }
        }
    }

    public boolean loginState(){
        LogControl.i(TAG, "[test loginState 1 ] "+"isLogin = " + KalSession.getInstace().isLogin + ", LoginID = " + PrefManager.getLogInID(mainActivity, "none") + ", LoginPW = " + (PrefManager.getLoginPW(mainActivity, "").isEmpty() ? "none" : "****") +
                ", AutoLogin getActivity= " + PrefManager.getAutoLogin(mainActivity, false) + ", AutoLogin mainActivity= " + PrefManager.getAutoLogin(mainActivity, false) +
                ", LastLogin getActivity= " + PrefManager.getLastLogin(mainActivity, true) + ", LastLogin mainActivity= " + PrefManager.getLastLogin(mainActivity, true));
        // Adds two conditions to goSetAutoLoginToWeb's checks: the user has not logged out
        // explicitly, and the last-login preference is still true (true by default).
        // goLogoutAndFinish sets that preference to false.
        if(PrefManager.getAutoLogin(mainActivity, true) == true && !PrefManager.getLogInID(mainActivity, "").isEmpty() && !PrefManager.getLoginPW(mainActivity, "").isEmpty() && !PrefManager.getLoginType(mainActivity, "").isEmpty() &&   !KalSession.getInstace().isUserLogout && PrefManager.getLastLogin(mainActivity, true) ){
            LogControl.i(TAG, "[test loginState 2 ] "+"true ");
            return true;
        }else{
            LogControl.i(TAG, "[test loginState 3 ] "+"false ");
            return false;
        }
    }


    private File createImageFile() throws IOException {

        // The temp file name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_", followed by a unique
        // suffix from createTempFile and ".jpg". Two photos in the same second therefore still get
        // different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes, or a result arriving with no pending chooser, go to the default
        // handling.
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }


        Uri[] results = null;

        // A cancelled result leaves results null. With RESULT_OK, missing data means the camera
        // wrote to the temp file, so that path is returned; otherwise the picked content URI is
        // returned.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data.getDataString() == null) {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // Every pending chooser request is answered here exactly once, even with null, and then
        // cleared so the WebView can open a new chooser.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    public ScriptCallBack getScriptCallBack() {
        return scriptCallBack;
    }

    public void setScriptCallBack(ScriptCallBack scriptCallBack) {
        this.scriptCallBack = scriptCallBack;
    }

    public String getScriptStr() {
        return scriptStr;
    }

    /**
     * Set this before the next page finishes; onPageFinished runs it once and then empties it.
     */
    public void setScriptStr(String scriptStr) {
        this.scriptStr = scriptStr;
    }
}
