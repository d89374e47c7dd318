/*
 * Gates app start-up: it drops stored session cookies, then checks for a new-app notice and then
 * for a maintenance redirect, each on a background thread whose callback is posted back to the UI
 * thread, and only then handles permissions. The two checks are chained, so the maintenance check
 * runs only after the notice check calls its callback, and the permission step runs only after
 * that. On the connected path the activity registers itself with the shared RetrofitObservable,
 * and update() turns a TRUE notification into launch() and a Throwable into a fatal error dialog.
 * launch() starts MainActivity with the original intent extras once every permission in
 * ALL_PERMISSIONS is granted.
 */
package kal.FlightInfo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LangDictionary;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.NetworkUtil;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.permissions.KalErrorListener;
import kal.FlightInfo.common.util.permissions.KalMultiplePermissionListener;
import kal.FlightInfo.common.util.permissions.PermissionUtil;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.network.RetrofitObservable;

import org.json.JSONObject;

public class SplashActivity extends Activity implements Observer {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Permissions the app needs before it will launch; the same array is checked by
     * hasPermissions, requested through Dexter and rechecked in launch() and
     * showPermissionGranted().
     */
    private String[] ALL_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    // NOTE : 최초 시작 시, PERMISSIONS 로직
    private MultiplePermissionsListener allPermissionsListener;
    private PermissionRequestErrorListener errorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        LogControl.d(TAG, "onCreate()-------");

        // CHK 1. 저장된 쿠키 중 S 쿠키와 JSESSIONID 삭제
        clearSCookie();

        // CHK 2. 네트워크 연결 체크 후 새로운 앱 공지, 시스템 점검 여부 확인 하고, 앱으로 진입
        NetworkUtil networkUtil = new NetworkUtil(getApplicationContext());
        // Without a connection both checks still run. Once they pass, any missing permission is
        // requested and launch() is called. launch() only moves on if every permission is already
        // granted.
        if (!networkUtil.isConnected()) {
            // Neither check needs the network to reach its callback, because a failed request
            // lands in the catch block, which still runs the callback.
            checkNewAppNotice(() -> {
                checkSystemMaintenance(() -> {
                    createPermissionListeners();
                    if (!PermissionUtil.hasPermissions(this, ALL_PERMISSIONS)) {
                        popupRequestPermission();
                    }
                    launch();
                });
            });

        } else {
            // CASE 1. 새로운 앱 체크
            checkNewAppNotice(() -> {
                // CASE 2. 시스템 점검 체크
                checkSystemMaintenance(() -> {
                    // CASE 3. PERMISSION 전체 체크
                    createPermissionListeners();
                    // Only when everything is already granted does this path wait for the
                    // observable; otherwise the permission popup leads to the Dexter request and
                    // the grant callbacks take over.
                    if (PermissionUtil.hasPermissions(this, ALL_PERMISSIONS)) {

                        Thread thread = new Thread(() -> {
                            try {
                                // A short pause on a worker thread, then registration, so the UI
                                // thread is never blocked by the sleep.
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }

                            // Registers only when the observable has no observers at all, which
                            // avoids adding this activity twice alongside onResume's identical
                            // guard.
                            if (RetrofitObservable.getInstance().countObservers() < 1) {
                                RetrofitObservable.getInstance().addObserver(SplashActivity.this);
                            }
                            // Called after registration, so any notification this call leads to
                            // can already reach update().
                            LangDictionary.getInstance().getLangDictionary();
                        });
                        thread.start();
                    } else {
                        popupRequestPermission();
                    }

                    // Debug-only dump of the launch extras.
                    if (LogControl.D) {
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                Object value = bundle.get(key);
                                LogControl.i(TAG, String.format("%s %s (%s)", key, String.valueOf(value), value == null ? "null" : value.getClass().getName()));
                            }
                        }
                    }
                });
            });

        }
    }

    /**
     * Sends a GET to url_domain plus url_system_maintenance on a new thread and reads the status
     * code and Location header from the returned map. A 301 or 302 to one of the listed hosts
     * shows that page inside the splash screen and never runs the callback, so start-up stops
     * there. Any other code, any other redirect target, or any exception runs the callback on the
     * UI thread.
     */
    private void checkSystemMaintenance(final KalUtil.CommonCallback callback) {
        Thread thread = new Thread(() -> {
            try {
                String serviceCode = getResources().getString(R.string.url_domain);
                String urlSystemMaintenance = getResources().getString(R.string.url_system_maintenance);
                String URI = serviceCode + urlSystemMaintenance;

                Map<String, String> response = KalConnection.getInstance().get(URI);
                String code = response.get("code");
                String location = response.get("Location");
                String body = response.get("body");

                if ("301".equals(code) || "302".equals(code)) {
                    // Location is matched by substring, so any URL containing one of these three
                    // host fragments anywhere is treated as a maintenance page.
                    if (location != null && (location.contains("micro.carrier.example") || location.contains("image.carrier.example") || location.contains("amazonaws.com"))) {
                        runOnUiThread(() -> {
                            // The web view is built and attached on the UI thread because views
                            // may only be touched there; it is added on top of the splash_root
                            // layout.
                            final KalWebView webview = new KalWebView(SplashActivity.this);
                            webview.init(SplashActivity.this);
                            FrameLayout frameLayout = findViewById(R.id.splash_root);
                            frameLayout.addView(webview);
                            webview.loadUrl(location);
                        });
                    } else {
                        runOnUiThread(() -> {
                            // Action after return process
                            if (callback != null) {
                                callback.run();
                            }
                        });
                    }
                } else {
                    runOnUiThread(() -> {
                        // Action after return process
                        if (callback != null) {
                            callback.run();
                        }
                    });
                }
            } catch (Exception e) {
                // Failures are treated like "no maintenance", so a network error does not block
                // start-up.
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.run();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Fetches a JSON notice on a new thread and shows a non-cancelable dialog only when code is
     * "open" and both a message for the current language and an android URL are present. For
     * example, {"code":"open","lang":{"en":"<b>Update</b>"},"url":{"android":"app/get"}} with
     * locale "en" shows the HTML, and OK opens url_domain + "/app/get". When the dialog is shown
     * the callback is not run, so the later checks and launch never happen; a missing field, bad
     * JSON or a null body runs the callback instead.
     */
    private void checkNewAppNotice(final KalUtil.CommonCallback callback) {
        Thread thread = new Thread(() -> {
            try {
                String URI = getResources().getString(R.string.url_new_app_notice);

                Map<String, String> response = KalConnection.getInstance().get(URI);
                LogControl.d(TAG, "### check newAppNotice response : " + response.toString());

                String body = response.get("body");
                String appLocale = PrefManager.getAppLocale(SplashActivity.this);
                // The notice is keyed by language ("en"); a locale with a hyphen would get an
                // underscore, e.g. "en-US" becomes "en_US".
                String lang = appLocale.contains("-") ? appLocale.replace("-", "_") : appLocale;
                // A null or non-JSON body throws here, which sends control to the catch block and
                // on to the callback.
                JSONObject jsonObject = new JSONObject(body);

                String code = "";
                JSONObject langObject = null;
                String popupMsg = "";
                String appUrl = "";

                if (jsonObject.has("code")) {
                    code = jsonObject.getString("code");
                }
                if (jsonObject.has("lang")) {
                    langObject = jsonObject.getJSONObject("lang");
                }
                // The message is looked up by the normalised locale key, so a notice lacking that
                // exact key leaves popupMsg empty and skips the dialog.
                if (langObject != null && langObject.has(lang)) {
                    popupMsg = langObject.getString(lang);
                }
                if (jsonObject.has("url")) {
                    JSONObject urlObject = jsonObject.getJSONObject("url");
                    if (urlObject.has("android")) {
                        appUrl = urlObject.getString("android");
                    }
                }
                LogControl.d(TAG, "### check newAppNotice popupMsg : " + popupMsg);
                LogControl.d(TAG, "### check newAppNotice code : " + code);

                // All three conditions must hold; an empty string for either the message or the
                // URL counts as "no notice".
                if ("open".equals(code) && !"".equals(popupMsg) && !"".equals(appUrl)) {
                    final String finalPopupMsg = popupMsg;
                    final String finalAppUrl = appUrl;
                    runOnUiThread(() -> {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        View view = getLayoutInflater().inflate(R.layout.dialog_common_webview, null);

                        TextView tv_title = view.findViewById(R.id.tv_title);
                        Button btn_no = view.findViewById(R.id.btn_no);
                        WebView webView = view.findViewById(R.id.wv_dialog);
                        Button btn_yes = view.findViewById(R.id.btn_yes);
                        ImageButton btn_close = view.findViewById(R.id.btn_close);
                        btn_close.setVisibility(View.INVISIBLE);

                        // Visibility follows whether the language key is empty, not whether the
                        // message is; the message is already known to be non-empty here.
                        if (TextUtils.isEmpty(lang)) {
                            webView.setVisibility(View.GONE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            // A null base URL loads the HTML without an origin, so relative links
                            // in the notice have nothing to resolve against.
                            webView.loadDataWithBaseURL(null, finalPopupMsg, "text/html; charset=utf-8", "UTF-8", null);
                        }

                        if (TextUtils.isEmpty("OK")) {
                            btn_yes.setVisibility(View.GONE);
                        } else {
                            btn_yes.setVisibility(View.VISIBLE);
                            btn_yes.setText("OK");
                        }

                        builder.setView(view);

                        // create alert dialog
                        final AlertDialog dialog = builder.create();

                        tv_title.setVisibility(View.GONE);
                        btn_no.setVisibility(View.GONE);

                        // The OK handler opens the URL but does not dismiss the dialog, and the
                        // dialog is not cancelable, so it stays on screen after returning.
                        btn_yes.setOnClickListener((v) -> {
                            String suffix;
                            // Absolute http or https URLs are used as they are; anything else is
                            // treated as a path under url_domain, joined with a slash.
                            if (finalAppUrl.startsWith("http://") || finalAppUrl.startsWith("https://")) {
                                suffix = finalAppUrl;
                            } else {
                                String serviceCode = getResources().getString(R.string.url_domain);
                                suffix = serviceCode + "/" + finalAppUrl;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(suffix));
                            startActivity(intent);
                        });

                        // set attrubites
                        dialog.setCancelable(false);
                        dialog.show();
                    });
                } else {
                    runOnUiThread(() -> {
                        // Action after return process
                        if (callback != null) {
                            callback.run();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.run();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Shows an explanation dialog; the Dexter request is made from the dismiss listener, so
     * closing the dialog in any way, with the button or otherwise, starts the system permission
     * request.
     */
    private void popupRequestPermission() {
        int style = R.style.pop_theme;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, style).setInverseBackgroundForced(true);

        View view = getLayoutInflater().inflate(R.layout.dialog_permission, null);

        Button btn_ok = view.findViewById(R.id.btn_ok);

        builder.setView(view);

        // create alert dialog
        final AlertDialog dialog = builder.create();
        btn_ok.setOnClickListener((v) -> dialog.dismiss());

        dialog.setOnDismissListener(dialog1 -> getPermission());

        dialog.show();
    }

    private void getPermission() {
        // Relies on allPermissionsListener and errorListener set by createPermissionListeners;
        // onSameThread asks Dexter to deliver results on the calling thread, which is the UI
        // thread here.
        runOnUiThread(() -> Dexter.withActivity(this)
                .withPermissions(ALL_PERMISSIONS)
                .withListener(allPermissionsListener)
                .withErrorListener(errorListener)
                .onSameThread()
                .check());
    }

    /**
     * These must exist before getPermission() runs. onCreate builds them on both the connected
     * and the offline path.
     */
    private void createPermissionListeners() {
        KalMultiplePermissionListener dialogMultiplePermissionsListener = new KalMultiplePermissionListener(this);
        allPermissionsListener = new CompositeMultiplePermissionsListener(dialogMultiplePermissionsListener);
        errorListener = new KalErrorListener();
    }

    /**
     * Does nothing unless every permission is granted, so calling it early is harmless and the
     * caller can simply retry later.
     */
    private void launch() {
        LogControl.d(TAG, "launch()");
        if (PermissionUtil.hasPermissions(this, ALL_PERMISSIONS)) {
            Intent intent = new Intent(new Intent(this, MainActivity.class));
            Bundle bundle = getIntent().getExtras();

            if (LogControl.D && bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    LogControl.i(TAG, String.format("%s %s (%s)", key, String.valueOf(value), value == null ? "null" : value.getClass().getName()));
                }
            }

            // Forwards the launch extras so MainActivity receives whatever this activity was
            // started with.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack so Back from MainActivity does not
            // return here.
            finish();
        }
    }

    /**
     * Called once per granted permission; the dictionary load runs only when the last of
     * ALL_PERMISSIONS is granted, because earlier calls fail the check.
     */
    public void showPermissionGranted(String permission) {
        LogControl.d(TAG, "승인 --->" + permission);
        if (PermissionUtil.hasPermissions(this, ALL_PERMISSIONS)) {
            LangDictionary.getInstance().getLangDictionary();
        }
    }

    /**
     * Shown for any denied permission, permanent or not; both buttons close this activity, so the
     * app does not continue without permissions.
     */
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        LogControl.d(TAG, "거부 --->" + permission + "\t" + isPermanentlyDenied);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_com, null);

        final TextView tv_message = view.findViewById(R.id.tv_message);
        final Button btn_no = view.findViewById(R.id.btn_no);
        final Button btn_yes = view.findViewById(R.id.btn_yes);

        tv_message.setText(R.string.permission_rationale_message);
        // 앱 종료
        btn_no.setText(R.string.permission_finish);
        // 설정 창 이동
        btn_yes.setText(R.string.permission_request_again);

        builder.setView(view);
        builder.setTitle(R.string.permission_rationale_title);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        btn_no.setOnClickListener((v) -> {
            dialog.dismiss();
            finish();
        });

        // Opens this app's settings page and then finishes, so the user must restart the app after
        // granting permissions there.
        btn_yes.setOnClickListener((v) -> {
            dialog.dismiss();
            KalUtil.startInstalledAppDetailsActivity(this);
            finish();
        });

        // show
        dialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        LogControl.d(TAG, "launch()-------");
        // Only the Boolean.TRUE instance triggers launch; other values except a Throwable are
        // ignored.
        if (arg == Boolean.TRUE) {
            launch();
        } else if (arg instanceof Throwable) {
            popError((Throwable) arg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogControl.d(TAG, "onResume()-------");
        // Re-registers on every resume because onPause removes the activity, keeping notifications
        // tied to the visible activity.
        if (RetrofitObservable.getInstance().countObservers() < 1) {
            RetrofitObservable.getInstance().addObserver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogControl.d(TAG, "onPause()-------");
        // Unregisters while paused so update() is not called on a hidden activity.
        if (RetrofitObservable.getInstance().countObservers() > 0) {
            RetrofitObservable.getInstance().deleteObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogControl.d(TAG, "onDestroy()-------");
    }

    @Override
    public void finish() {
        super.finish();

        LogControl.d(TAG, "finish()-------");

        // 화면 전환 애니메이션 없음
        overridePendingTransition(0, 0);
    }

    /*=================================================================*/
    /*         utilities                                               */
    /*=================================================================*/
    private void clearSCookie() {
        // Reads the saved cookie set, keeps every entry except those starting with "S=" or
        // "JSESSIONID=", and writes the filtered set back. For example {"S=1", "A=2",
        // "JSESSIONID=x"} becomes {"A=2"}; an empty or absent set writes an empty set.
        HashSet<String> newSCookies = new HashSet<>();
        // The returned set is only read, and a new set is written back, because SharedPreferences
        // requires that the set it returns not be modified.
        HashSet<String> sCookies = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(this).getStringSet("pref_cookies_all", new HashSet<>());

        for (String sCookie : sCookies) {
            if (!sCookie.startsWith("S=") && !sCookie.startsWith("JSESSIONID=")) {
                newSCookies.add(sCookie);
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putStringSet("pref_cookies_all", newSCookies);
        // commit writes synchronously, so the cookies are gone before the network checks that
        // follow start.
        editor.commit();
    }

    /**
     * Any error from the observable is fatal: dismissing the dialog closes every activity in the
     * task and ends the process.
     */
    private void popError(final Throwable error) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(error.getLocalizedMessage());
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(dialog -> {
            ActivityCompat.finishAffinity(this);
            System.exit(0);
        });
        builder.create().show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finishAffinity exists only from API 16, so older devices rely on System.exit alone to
        // end the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        System.runFinalization();
        System.exit(0);
    }

    /**
     * Continues the request at once, without showing any rationale first.
     */
    public void showPermissionRationale(PermissionToken token) {
        token.continuePermissionRequest();
    }
}
