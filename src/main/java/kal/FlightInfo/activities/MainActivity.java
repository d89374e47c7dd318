/*
 * Runs the app's main screen. It owns the left menu drawer and the right my-page drawer, a
 * hand-kept stack of native fragments over one shared WebViewFrame, push-message setup, upkeep of
 * the server session, offline data refresh and the hand-off to the passport camera. Start-up goes
 * from onCreate to onTaskCompleted with code 20, then into initialize, then, after an optional
 * consent dialog or cookie reset, into init, which pushes MainRenewalFragment and wires the
 * header, drawers and push client. Screen changes go through pushFragment, which checks language
 * sections and the server session before setWebViewFragment commits the fragment and appends it to
 * the static fragmentList. popFragment, loadMain and restartMainRenewalFragment trim that list in
 * step with the FragmentManager back stack. Worker threads fetch versions, notices, badges and
 * offline data and pass UI work back through KalHandler, while Retrofit callbacks rebuild menus,
 * check the session, retry login and log out.
 */
package kal.FlightInfo.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.APMSPopup;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.api.request.LoginPms;
import com.valtarel.sdk.api.request.LogoutPms;
import com.valtarel.sdk.api.request.NewMsg;
import com.valtarel.sdk.api.request.SetConfig;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSPopupUtil;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.PassportRecognizeResult;
import com.quariro.mobile.data.RecognizeResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.fragments.BookingGateDiscountFragment;
import kal.FlightInfo.activities.fragments.BookingGateFragment;
import kal.FlightInfo.activities.fragments.ChangeLangFragment;
import kal.FlightInfo.activities.fragments.CheckInGateFragment;
import kal.FlightInfo.activities.fragments.ExternalPaymentWindowWebViewFragment;
import kal.FlightInfo.activities.fragments.MainRenewalFragment;
import kal.FlightInfo.activities.fragments.MessageDetailFragment;
import kal.FlightInfo.activities.fragments.MessageListFragment;
import kal.FlightInfo.activities.fragments.NewWindowWebViewFragment;
import kal.FlightInfo.activities.fragments.ReservationGateFragment;
import kal.FlightInfo.activities.fragments.ScheduleGateFragment;
import kal.FlightInfo.activities.fragments.SessionCheckListener;
import kal.FlightInfo.activities.fragments.SettingFragment;
import kal.FlightInfo.activities.fragments.WebViewFragment;
import kal.FlightInfo.activities.fragments.WebViewFrame;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.IPMSDEMOConsts;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.OnTaskCompleted;
import kal.FlightInfo.common.util.ComAsync;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.KalParser;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LangDictionary;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LocaleWrapper;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.NetworkUtil;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.common.util.WebScript;
import kal.FlightInfo.common.util.WebScript_Offline;
import kal.FlightInfo.common.util.edgeauth.EdgeAuth;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthBuilder;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthException;
import kal.FlightInfo.common.views.AnimatedExpandableListView;
import kal.FlightInfo.common.views.CustomDialog;
import kal.FlightInfo.common.views.KalAlert;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.common.views.MenuAdapter;
import kal.FlightInfo.common.views.PageAdapter;
import kal.FlightInfo.entities.BoardingPass;
import kal.FlightInfo.entities.ItineraryInformationList;
import kal.FlightInfo.entities.KalMenu;
import kal.FlightInfo.entities.KalMyPage;
import kal.FlightInfo.entities.KalOffline;
import kal.FlightInfo.entities.KalUrgentNotice;
import kal.FlightInfo.entities.LoginById;
import kal.FlightInfo.entities.LoginSession;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.entities.TravellerInformationList;
import kal.FlightInfo.fcmservice.FcmService;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;
import kal.FlightInfo.network.RetrofitObservable;
import kal.FlightInfo.passport.CameraPreviewActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends Activity  implements Observer,
		OnTaskCompleted, MainRenewalFragment.OnLoginListener,
		MainRenewalFragment.OnMenuClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
		MainRenewalFragment.OnGotoWebPageListener, MainRenewalFragment.OnRecoverOrRegClickListener,
		Serializable,IAPMSConsts, IPMSDEMOConsts
		,  DrawerLayout.DrawerListener

{


    /**
     * Request code for a file chooser. onActivityResult matches it and answers mFilePathCallback
     * once, with the picked Uri, the camera photo path, or an empty array on cancel.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 10000;
    /**
     * Pending chooser callback, stored through the setter and invoked then cleared by
     * onActivityResult; a non-null value means a chooser answer is still owed.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * File path of a camera photo. onActivityResult uses it when the chooser returns no data
     * string, so a photo taken instead of picked still reaches the callback.
     */
    private String mCameraPhotoPath;

    public ValueCallback<Uri[]> getmFilePathCallback() {
        return mFilePathCallback;
    }

    public void setmFilePathCallback(ValueCallback<Uri[]> mFilePathCallback) {
        this.mFilePathCallback = mFilePathCallback;
    }

    public String getmCameraPhotoPath() {
        return mCameraPhotoPath;
    }

    public void setmCameraPhotoPath(String mCameraPhotoPath) {
        this.mCameraPhotoPath = mCameraPhotoPath;
    }

	private static final long serialVersionUID = 1L;
	private static final String TAG = "MainActivity";
    /**
     * Set to true in onCreate. It is static, so other components can read it without holding a
     * reference to this activity.
     */
    public static boolean isAppRunning;

	/**
	 * The activity itself, set in onCreate and used as the Context by worker threads and push
	 * calls. It is transient because the class implements Serializable and a Context cannot be
	 * serialized.
	 */
	private transient Context mCon = null;

	/**
	 * Mirror of the fragments added through setWebViewFragment, in push order; getLastFragment
	 * reads its tail as the current screen. It is static, so it outlives a single activity
	 * instance, which is why init resets it to null before pushing the main fragment.
	 */
	private static ArrayList<Fragment> fragmentList;

	/**
	 * Values for Message.what that handleMessage dispatches on; the UPDATE_CATEGORY, UPDATE_MYPAGE
	 * and HIDE_BLUR cases are empty.
	 */
	private final int MSG_NETWORK_ERROR = -1;
	private final int MSG_UPDATE_CATEGORY = 0;
	private final int MSG_UPDATE_MYPAGE = 1;
	private final int MSG_HIDE_BLUR = 2;
	private final int MSG_SHOW_BLUR = 3;
	private final int MSG_URGENT_NOTICE = 4;
	private final int MSG_UPDATE_MYPAGE_NEW = 5;
    private final int MSG_NEW_APP_POPUP = 6;
	/**
	 * Request code for LoginActivity; onActivityResult forwards an OK result to the
	 * MainRenewalFragment found in fragmentList.
	 */
	private final int LOGIN_RESULT = 1000;
	/**
	 * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. goUrgentSetting suppresses a
	 * repeated notice only within this window after the saved confirm time.
	 */
	private final int TIME_CHECK_24HOUR = 86400000;

	/**
	 * Static so that handleMessage, the push-box button and updateMyPageNewIconAndAppBadge can all
	 * toggle the header badge. It is assigned in initHeader, so those paths need init to have run
	 * first.
	 */
	public static ImageView iv_mypage_badge;

	private transient ImageButton btn_header_menu;
	private transient ImageButton btn_header_mypage;
	private transient AnimatedExpandableListView menuList;
	private transient AnimatedExpandableListView mypageList;

	private ContentLoadingProgressBar menuProgressBar;
	private ContentLoadingProgressBar mypageProgressBar;

	private transient WebViewFragment webViewFragment;
	private transient NewWindowWebViewFragment newWindowWebViewFragment;

	private transient ExternalPaymentWindowWebViewFragment externalPaymentWindowWebViewFragment;
	private boolean isBlurring = false;

	/**
	 * Set by the first back press on the main screen and cleared 2000 ms later; finishApp exits
	 * only when a second press finds it still set.
	 */
	private boolean doubleBackToExitPressedOnce;
	/**
	 * Captured once when the activity object is created. Both the urgent-notice window check and
	 * the 24 hour suppression measure against that instant, not against the moment the notice
	 * arrives.
	 */
	Date currentDate = new Date(System.currentTimeMillis());
	/**
	 * Filled by checkUrgentNotice on a worker thread just before it sends MSG_URGENT_NOTICE, so
	 * handleMessage and goUrgentSetting read the parsed notice on the main thread.
	 */
	private KalUrgentNotice urgentNotice;

	private transient DrawerLayout mDrawerLayout;

    /**
     * Records which kind of screen was last pushed, as a VIEW_FLAG id set by setLayoutId and
     * pmsLogOut; onKeyDown and the my-page header button compare it with MSG_LIST.id.
     */
    public static int mLayoutId = 0;

	/**
	 * Push-client requests (device cert, login, logout, message fetch) are posted through this
	 * single static handler from short-lived threads, so they all run on the looper it was created
	 * with.
	 */
	private static final Handler pushHandler = new Handler();
	/**
	 * Y/N choices from the first-install consent dialog. After a successful device cert, startInit
	 * sends them with SetConfig only while isPushAgreeDialogPopped is true, then clears that flag
	 * so they go out once per choice.
	 */
	public String notiPushOn = "N";
	public String mktPushOn = "N";
	boolean isPushAgreeDialogPopped = false;
	transient FcmService fcm;

	/**
	 * Installed WebView version that onResume treats as needing an update, compared by exact
	 * string equality below Android N.
	 */
	private final String s_check_webview_version = "53.0.2785.124";

	/**
	 * Screen markers stored in mLayoutId. The ids are used only for equality checks, so each id
	 * must stay distinct.
	 */
	public enum VIEW_FLAG {
		MSG_LIST(16),
		MSG_DETAIL(33),
		MSG_SETTING(49),
		MSG_WEBVIEW(65),
		MSG_NEW_WINDOW_WEBVIEW(81),
        MSG_RENEWAL_MAIN(82);

		public int id;
		VIEW_FLAG(int id){
			this.id = id;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper; background threads use it to reach the UI.
	 */
	private final transient KalHandler mHandler = new KalHandler(this);

	/**
	 * Holds the activity weakly so that a queued message does not keep a finished activity
	 * reachable; if the activity has been collected, the message is dropped.
	 */
	private static class KalHandler extends Handler {
		private final WeakReference<MainActivity> mActivity;

		public KalHandler(MainActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			MainActivity activity = mActivity.get();

			if (activity != null) {
				activity.handleMessage(msg);
			}

		}
	}

	/**
	 * Main-thread dispatcher for KalHandler messages. Each case reads fields or msg data that a
	 * worker thread or network callback prepared before sending.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_UPDATE_CATEGORY:
				break;

			// Replaces this activity with OfflineActivity; showOfflinePage(true) also finishes it.
			case MSG_NETWORK_ERROR:
				showOfflinePage(true);
				break;

			case MSG_UPDATE_MYPAGE:
				break;
			case MSG_HIDE_BLUR:
				break;

			// Shows the blurred background only while a drawer is at least partly visible and the
			// background view is not already shown, so repeated messages do not restart the fade.
			case MSG_SHOW_BLUR:
				if (!isMenuVisible()) {
					break;
				}
				if (!isBlurred()) {
					ImageView imageView = findViewById(R.id.content_frame_bg);
					imageView.setImageBitmap(blurredBitmap);
					animateBlur(true);
				}
				break;

			// msg.arg1 carries the unread count. For example, a count of 3 with the box unopened
			// shows the badge and broadcasts 3; once the box has been opened, the badge hides and
			// 0 is broadcast whatever the count.
			case MSG_UPDATE_MYPAGE_NEW:
				int newMSgCount = msg.arg1;
				LogControl.d(TAG , "newMSgCount  " + newMSgCount);
				boolean isPushBoxOpened = PrefManager.isPushBoxOpened(mCon, false);

				if(newMSgCount > 0 && !isPushBoxOpened){
					iv_mypage_badge.setVisibility(View.VISIBLE);

				}else{
					iv_mypage_badge.setVisibility(View.GONE);
				}

				// Broadcast carrying this package, this class and a count, for any receiver of
				// this action that shows a number on the app icon.
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count_package_name", getComponentName().getPackageName());
				intent.putExtra("badge_count_class_name", getComponentName().getClassName());

				//check View Msg Box....
				if(PrefManager.isPushBoxOpened(mCon, false)){
					intent.putExtra("badge_count",  0);
				}else{
					intent.putExtra("badge_count",  newMSgCount);
				}

				sendBroadcast(intent);

				break;

			case MSG_URGENT_NOTICE:
				// Both bounds are strict: a currentDate equal to the on time or the off time
				// counts as outside the window and is only logged.
				if ((currentDate.after(urgentNotice.getOntime())) && (currentDate.before(urgentNotice.getOfftime()))) {
					goUrgentSetting();
				} else {
					LogControl.i(TAG, "UrgentNotice timeout // " + urgentNotice.getOntime() + " ~ " + urgentNotice.getOfftime());
				}
				// Runs whether or not the notice showed. checkNoticeBadge ends in getCategory, so
				// the menus are requested after every urgent-notice check.
				checkNoticeBadge();
				break;

            // msg.obj is the JSONObject built by checkNewAppNotice. Missing keys leave their
            // strings empty, and any JSON error is caught and logged, so a malformed reply shows
            // nothing.
            case MSG_NEW_APP_POPUP:
                try {
                    // The app locale uses a dash but the reply's lang object is keyed with an
                    // underscore, so a locale such as xx-yy is looked up as xx_yy.
                    String curLang = PrefManager.getAppLocale(mCon);
                    if(curLang.contains("-")) curLang =curLang.replace("-","_");
                    JSONObject respJson = (JSONObject) msg.obj;

                    String respDisplay = "";
                    if (respJson.has("code")) {
                        respDisplay = respJson.getString("code");
                    }

                    JSONObject resp_lang = null;
                    if (respJson.has("lang")) {
                        resp_lang = respJson.getJSONObject("lang");
                    }

                    String resp_lang_s = "";
                    if (resp_lang != null && resp_lang.has(curLang)) {
                        resp_lang_s = resp_lang.getString(curLang);
                    }

                    JSONObject resp_url;
                    String resp_url_s = "";
                    if (respJson.has("url")) {
                        resp_url = respJson.getJSONObject("url");
                        if (resp_url.has("android")) {
                            resp_url_s = resp_url.getString("android");
                        }
                    }

                    String pop_btn_label = KoreanAirApp.getLangPack().get(Constants.LABEL_SUBMIT);
                    // The popup appears only when code is "open" and both a message for the
                    // current language and an android URL exist; if any of them is missing, it is
                    // skipped silently.
                    if ("open".equals(respDisplay) && !"".equals(resp_lang_s) && !"".equals(resp_url_s)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_common, null);
                        View tvTile = dialogView.findViewById(R.id.tv_title);
                        tvTile.setVisibility(View.GONE);
                        View btnNo = dialogView.findViewById(R.id.btn_no);
                        btnNo.setVisibility(View.GONE);

                        TextView alertMsg = dialogView.findViewById(R.id.tv_message);
                        Button btnYes = dialogView.findViewById(R.id.btn_yes);
                        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);

                        // The close button is hidden and cancelling is disabled below, so the only
                        // control left is the button that opens the URL.
                        btnClose.setVisibility(View.INVISIBLE);

                        if (TextUtils.isEmpty(resp_lang_s)) {
                            alertMsg.setVisibility(View.GONE);
                        } else {
                            alertMsg.setVisibility(View.VISIBLE);
                            alertMsg.setText(Html.fromHtml(resp_lang_s));
                        }

                        if (TextUtils.isEmpty(pop_btn_label)) {
                            btnYes.setVisibility(View.GONE);
                        } else {
                            btnYes.setVisibility(View.VISIBLE);
                            btnYes.setText(pop_btn_label);
                        }
                        alertDialog.setView(dialogView);

                        final AlertDialog dialog = alertDialog.create();
                        final String url = resp_url_s;

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String target = url;
                                // Absolute http or https links are used as given. Anything else is
                                // treated as a path under url_domain; for example, "app/new"
                                // becomes url_domain + "/app/new".
                                if (!(target.startsWith("http://") || target.startsWith("https://"))) {
                                    Resources getRes = getResources();
                                    target = getRes.getString(R.string.url_domain) + "/" + target;
                                }
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                                startActivity(i);
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
		}
	}

	/**
	 * Re-fetched from CookieManager.getInstance in onResume, onPause and setCookieHandler; onPause
	 * reads the url_domain cookie through it to save for a payment return.
	 */
	private transient CookieManager cookieManager;

	/**
	 * The web frame is a view in the activity layout, not a fragment, so every web page in the app
	 * shares this one instance.
	 */
	public WebViewFrame getWebViewFrame() {
		return findViewById(R.id.webview_frame);
	}

	/**
	 * Shorthand with no before-script and no script callback.
	 */
	public WebViewFrame getWebViewFragment(String url) {
		return getWebViewFragment(url, null, null);
	}

	/**
	 * Opens url in the shared web frame and returns it. It returns null when the login redirect
	 * runs or when the URL is handed to an external viewer. The loading indicator is shown up
	 * front and hidden here only on those two early exits.
	 */
	public  WebViewFrame getWebViewFragment(String url, String beforeScript, final WebViewFrame.ScriptCallBack scriptCallBack) {

		LoadingDialog.showLoading(this);
		LogControl.d(TAG,  "authenticated KalSession.getInstace().isLogin --> " + KalSession.getInstace().isLogin);

		if (isMustLogin(url) && !KalSession.getInstace().isLogin) {
			LoadingDialog.hideLoading();
			loginActivityCall();
			return null;
		}

		LogControl.d(TAG,  "getWebViewFragment url :" + url);
		// Rewrites the fixed host prefix to url_domain, so links built for that host follow the
		// configured environment.
		url = url.replace("https://www.airline.example", getResources().getString(R.string.url_domain));

		// Any http(s) URL containing ".pdf" anywhere, including in its query, goes to an external
		// ACTION_VIEW handler; if no app can open it, the exception message is toasted.
		if (url.startsWith("http") && url.contains(".pdf")) {
			LoadingDialog.hideLoading();
			try {
				Uri path = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, path);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			return null;
		}

		WebViewFrame webViewFrame = findViewById(R.id.webview_frame);

		// The script and callback are set only when supplied, so calls through the one-argument
		// overload leave those settings on the frame untouched.
		if (!TextUtils.isEmpty(beforeScript))
			webViewFrame.setScriptStr(beforeScript);
		if (scriptCallBack != null)
			webViewFrame.setScriptCallBack(scriptCallBack);
		webViewFrame.open(url);

		return webViewFrame;

	}	
 
 

	/**
	 * Callback for background tasks: code 20 continues start-up into initialize, and code 30
	 * counts one added calendar entry.
	 */
	@Override
	public void onTaskCompleted(final int taskCode) {
		switch (taskCode) {

		case 20:
			initialize();
			break;

		// Counts additions in the static calCnt until it equals calTotal, which is set elsewhere.
		// For example, with calTotal 3, the third call runs the page's completion callback. The
		// counters are not reset here.
		case 30:
			calCnt++;
			LogControl.d(TAG,  calCnt + " 개 달력 추가");
			if(calTotal == calCnt){
				LogControl.d(TAG, "총 달력추가 : " + calTotal);
				LogControl.d(TAG, "완료 자바스크립트 호출할 것!");
				// evaluateJavascript exists from KitKat on. The call is posted to the WebView so
				// the script runs on its thread after pending work; older versions get no
				// completion callback.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					getWebViewFrame().getWebView().post(new Runnable() {
						@Override
						public void run() {
							getWebViewFrame().getWebView().evaluateJavascript("koreanair.appCompleteCallback('S')", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
								}
							});
						}
					});
				}
			}
			break;

		}
	}

	public static int calCnt = 0;
	public static int calTotal = 0;



	@Override
	public void onGotoWebPageListener(String url) {
		getWebViewFragment(url);
	}

	@Override
	public void onGotoWebPageListener(String url,String beforeScript, WebViewFrame.ScriptCallBack scriptCallBack)
	{
		getWebViewFragment(url,beforeScript,scriptCallBack);
	}

	/**
	 * Applies a completed login. It copies the profile into the KalSession singleton and
	 * preferences, fills the my-page drawer, rebuilds the menus for the logged-in state, opens the
	 * dormancy page once if one was requested, and logs the push client in with the membership
	 * number.
	 */
	@Override
	public void onLogin(SkypassInfo skypassInfo) {
		setSkypassInfo(skypassInfo);
		// 로그인 success

		KalSession.getInstace().latinFirstName = skypassInfo.getLatinFirstName();
		KalSession.getInstace().latinLastName = skypassInfo.getLatinLastName();
		KalSession.getInstace().koreanFirstName = skypassInfo.getKoreanFirstName();
		KalSession.getInstace().koreanLastName = skypassInfo.getKoreanLastName();
		KalSession.getInstace().skypassMiles = skypassInfo.getSkypassMiles();
		KalSession.getInstace().skypassNumber = skypassInfo.getSkypassNumber();
		KalSession.getInstace().memberTier = skypassInfo.getSkypassTier();
		KalSession.getInstace().skypassTier = skypassInfo.getSkypassTier();
		KalSession.getInstace().userId = skypassInfo.getUserId();
		KalSession.getInstace().encodedS = skypassInfo.getEncodedS();
		KalSession.getInstace().isLogin = true;
		KalSession.getInstace().isUserLogout = false;
		PrefManager.setSkypassNo(this, KalSession.getInstace().skypassNumber);
		PrefManager.setSkypassTier(this, KalSession.getInstace().skypassTier);
		PrefManager.setEncodedS(this, KalSession.getInstace().encodedS);

		TextView mUserNameTextView = findViewById(R.id.main_txt_mypage_user_name);
		// The Korean name order is used only when both Korean name parts are present and the
		// stored language cookie is "ko"; otherwise the Latin name shows as LAST/FIRST.
		if (!TextUtils.isEmpty(skypassInfo.getKoreanLastName()) && !TextUtils.isEmpty(skypassInfo.getKoreanFirstName())
				&& PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang").equals("ko")) {
			mUserNameTextView.setText(skypassInfo.getKoreanLastName() + skypassInfo.getKoreanFirstName());
		} else {
			mUserNameTextView.setText(skypassInfo.getLatinLastName() + "/" + skypassInfo.getLatinFirstName());
		}
		TextView skypassNumber = findViewById(R.id.main_txt_mypage_skypass_info);
		skypassNumber.setText(KalSession.getInstace().skypassNumber);
		TextView useableMileageTitle = findViewById(R.id.main_txt_mypage_useable_mileage);
		useableMileageTitle.setText(R.string.menu_mypage_useable_mileage);
		TextView mileageText = findViewById(R.id.main_txt_mypage_mileage);
		// While this language-pack flag is on, the mileage shows "-" and the card image falls back
		// to the default below.
		if(KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-skypass-operation-flag"))){
			mileageText.setText("-");

		}else {
			mileageText.setText(KalUtil.toMileageNum(KalSession.getInstace().skypassMiles));
		}

		ImageView mCardImageView = findViewById(R.id.main_image_mycard);

		// Tier codes MM, MP and MC select their own card images. A null tier, the flag above, or
		// any other code shows the default card.
		if(KalSession.getInstace().skypassTier == null || KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-skypass-operation-flag"))){
			mCardImageView.setImageResource(R.drawable.card_skypass);
		}else {
			if (KalSession.getInstace().skypassTier.equals("MM")) {
				mCardImageView.setImageResource(R.drawable.card_millionmiler);
			} else if (KalSession.getInstace().skypassTier.equals("MP")) {
				mCardImageView.setImageResource(R.drawable.card_premium);
			} else if (KalSession.getInstace().skypassTier.equals("MC")) {
				mCardImageView.setImageResource(R.drawable.card_morningcalm);
			} else
				mCardImageView.setImageResource(R.drawable.card_skypass);
		}

		// MenuAdapter receives the login state when it is built, so the menus must be rebuilt
		// after login to show logged-in entries.
		getCategory();
		// One-shot: the flag is cleared before navigating, so a later login does not reopen the
		// page.
		if(KoreanAirApp.isTryWakeup()){
			KoreanAirApp.setTryWakeup(false);
			goWakeupPage();
		}

        pmsLogin(skypassInfo.getSkypassNumber());

	}

	/**
	 * Routes the login screen's register, recovery and confirmation buttons to web pages under
	 * url_domain plus StringUtil.middleUrl().
	 */
	@Override
	public void onRecoverOrRegClick(int id) {

		Resources getRes = getResources();
		String url_domain = getRes.getString(R.string.url_domain);
		String middleUrl = StringUtil.middleUrl();

		switch (id) {

		case R.id.btn_signup:

			// Keeps only the cookies with these prefixes across the reset. The lang, region and
			// country cookies are added only when an sci set exists; otherwise hs is stored as
			// null.
			HashSet<String> hs = KalUtil.getCookieHashSet("sci=");

			if (hs != null) {

				if (KalUtil.getCookieHashSet("lang=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("lang="));
				}
				if(KalUtil.getCookieHashSet("region=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("region="));
				}
				if(KalUtil.getCookieHashSet("country=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("country="));
				}
			}
			
			// The order is: drop the saved full cookie set, store the kept subset, wipe the saved
			// credentials, mark the session logged out, then clear cookies, so the registration
			// page opens without the previous login.
			PrefUtils.remove(KoreanAirApp.getAppContext(), "pref_cookies_all");
			KalUtil.setCookieHashSet(hs);
			PrefManager.setLogInID(KoreanAirApp.getAppContext(), "");
			PrefManager.setLogInPW(KoreanAirApp.getAppContext(), "");

			KalSession.getInstace().isLogin = false;

			KalUtil.cookieClear(KoreanAirApp.getAppContext());

			getWebViewFragment(url_domain + middleUrl + getString(R.string.url_login_register));
			break;

		case R.id.ll_register:

			// While this flag is on, registration and recovery show a notice dialog instead of
			// opening a page.
			if (KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-skypass-operation-flag"))) {
				KalUtil.showCommonDialog(this, "", KoreanAirApp.getLangPack().get("skypass-invalid-label"), KoreanAirApp.getLangPack().get("confirm-label"), null, null);
				return;
			}

			getWebViewFragment(url_domain + middleUrl + getString(R.string.url_login_register));
			break;

		case R.id.ll_recovery:
			if (KalUtil.isAvailableFlag(KoreanAirApp.getLangPack().get("system-skypass-operation-flag"))) {
				KalUtil.showCommonDialog(this, "", KoreanAirApp.getLangPack().get("skypass-invalid-label"), KoreanAirApp.getLangPack().get("confirm-label"), null, null);
				return;
			}
			getWebViewFragment(url_domain + middleUrl + getString(R.string.url_login_account_recovery));
			break;

		case R.id.btn_ok:
			getWebViewFragment(url_domain + middleUrl + getString(R.string.url_my_page));
			break;

		default:
			break;

		}		
		
	}

	/**
	 * Opens the dormancy-release page under url_domain and the middle path, through the same
	 * loader as every other web page.
	 */
	private void goWakeupPage() {
		Resources getRes = getResources();
		String url_domain = getRes.getString(R.string.url_domain);
		String middleUrl = StringUtil.middleUrl();
		getWebViewFragment(url_domain+middleUrl+"profile/dormancy-release.html");
	}

	/**
	 * Routes buttons on the main renewal screen. Every case label falls through into one if-chain
	 * that opens a web page or pushes a gate fragment, and each branch breaks before default's
	 * return.
	 */
	@Override
	public void onMenuClick(int id) {
		Resources getRes = getResources();
		String url_domain = getRes.getString(R.string.url_domain);
		String middleUrl = StringUtil.middleUrl();

		switch (id) {
			case R.id.ll_ticket:
			case R.id.ll_no_ticket:
			case R.id.btn_out_int:
			case R.id.btn_flight:
			case R.id.btn_checkin:
			case R.id.btn_dom:
			case R.id.tv_prv_process:
			case R.id.btn_reservation:

			case R.id.ll_skypass_after_login:

				Fragment categoryFragment;
				if (id == R.id.ll_ticket || id == R.id.ll_no_ticket) {
					getWebViewFragment(url_domain+middleUrl+getString(R.string.url_main_boardingpass));
					break;
				} else if(id == R.id.btn_out_int){
					categoryFragment = new BookingGateFragment();
					pushFragment(getFragmentManager(), R.id.content_frame, categoryFragment, "fragment_booking_gate", true);
					break;
				}else if(id == R.id.btn_reservation){
					categoryFragment = new ReservationGateFragment();
					pushFragment(getFragmentManager(), R.id.content_frame, categoryFragment, "fragment_reservation_gate", true);
					break;
				}else if(id == R.id.btn_checkin){
					categoryFragment = new CheckInGateFragment();
					pushFragment(getFragmentManager(), R.id.content_frame, categoryFragment, "fragment_check_in_gate", true);
					break;
				}else if(id == R.id.btn_flight){
					categoryFragment =  new ScheduleGateFragment();
					pushFragment(getFragmentManager(), R.id.content_frame, categoryFragment, "fragment_schedule_gate", true);
					break;
				}else if(id == R.id.btn_dom){
					categoryFragment = new BookingGateFragment();
					Bundle bd = new Bundle();
					bd.putBoolean("isDomestic", true);
					categoryFragment.setArguments(bd);
					pushFragment(getFragmentManager(), R.id.content_frame, categoryFragment, "fragment_booking_gate", true);
					break;
				}else if(id == R.id.ll_skypass_after_login){
					getWebViewFragment(url_domain+middleUrl+getString(R.string.url_mileage_overview));
					break;
				} else if(id == R.id.tv_prv_process){
					getWebViewFragment(url_domain+middleUrl+getString(R.string.url_main_privacy));
					break;
				}


			default:
				return;
		}
	}

	/**
	 * Refreshes the unread count each time a drawer opens; a count of zero or less displays "0".
	 */
	@Override
	public void onDrawerOpened(View view) {

		int newMSgCount = mPms.selectNewMsgCnt();
		ImageView cartIcon = findViewById(R.id.iv_bell);

		String str_newMsgCount = "0";
		if (newMSgCount > 0) {
			str_newMsgCount = Integer.toString(newMSgCount);
		}
		((TextView) findViewById(R.id.tv_new_msg_count)).setText(str_newMsgCount);
		
		
		if (isMenuVisible()) {
			if(newMSgCount > 0) {
				// Bell wiggle: the bell swings between +15 and -15 degrees around its top centre,
				// 100 ms per sweep. A repeat count of 15 in REVERSE mode gives 16 sweeps, 1.6 s in
				// all. It starts only when unread messages exist and a drawer is visible.
				RotateAnimation anim = new RotateAnimation(15, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(100);
				anim.setRepeatCount(15);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setInterpolator(new LinearInterpolator());

				cartIcon.startAnimation(anim);
			}
		}
	}

	@Override
	public void onDrawerClosed(View view) {
		closeExpandedList();
	}

	@Override
	public void onDrawerStateChanged(int i) {

	}

	/**
	 * Collapses the last group expanded in each list, as recorded by onGroupClick, so a drawer
	 * reopens collapsed. Any exception is caught and logged so that closing a drawer cannot fail
	 * here.
	 */
	private void closeExpandedList() {

		try {

			if (menuList != null && menuList.isGroupExpanded(menu_groupPosition_pre)) {
				menuList.collapseGroup(menu_groupPosition_pre);
			}

			if (mypageList != null && mypageList.isGroupExpanded(mypage_groupPosition_pre)) {
				mypageList.collapseGroup(mypage_groupPosition_pre);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Start-up entry: saves any deep link, prepares offline assets, then continues online through
	 * ComAsync or switches to OfflineActivity. The rest of start-up waits for onTaskCompleted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogControl.i(TAG,"onCreate");
		isAppRunning = true;
		
		setContentView(R.layout.activity_main);

		String uriString = getIntent().getDataString();
		// Custom-scheme links are stored so onResume can act on them once fragments exist; payment
		// callbacks are excluded because isPaymentReturn handles them. The language dictionary
		// fetch also starts here.
		if (uriString != null && uriString.startsWith("airline://") && !uriString.contains("isp-callback")) {
			LogControl.d(TAG, "### setScheme at onCreate() " + uriString);
			KalSession.getInstace().customSchemePath = uriString;

				LangDictionary.getInstance().getLangDictionary();
		}

		mCon = this;
		// Runs before the connectivity check, so the offline files from the assets are in place on
		// the offline path too.
		WebScript_Offline.setOfflineFile_FromAsset(getApplicationContext());

		// When connected, ComAsync task 10 runs and start-up continues in initialize once
		// onTaskCompleted receives code 20. When not connected, this activity is replaced by
		// OfflineActivity and finished.
		if(new NetworkUtil(mCon).isConnected()) {
			new ComAsync(this).execute(10);
		}else {
			showOfflinePage(true);
		}
		com.adobe.mobile.Config.setContext(getApplicationContext());

		// Both spinners stay visible until getCategory's menu and my-page responses hide them; a
		// failed request leaves them showing.
		menuProgressBar = findViewById(R.id.menu_progressbar);
		menuProgressBar.setVisibility(View.VISIBLE);
		mypageProgressBar = findViewById(R.id.mypage_progressbar);
		mypageProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Second start-up stage. The push client and FcmService are created first because init, the
	 * consent dialog and the badge code all use them. A first install shows the consent dialog,
	 * whose buttons call init. Otherwise init runs directly, or, when auto-login is off, after the
	 * logout request in either outcome.
	 */
	public void initialize() {

        mPms = APMS.getInstance(MainActivity.this);

        fcm = FcmService.createInstance(MainActivity.this);

		if (PrefManager.isFirstInstall(this, true)) {
			popupMktPushAgreementDialog(false, null, null);
			PrefManager.setFirstInstall(this, false);
		} else {
			if(!PrefManager.getAutoLogin(this, true)) {
				destroyCookie(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						init();
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						init();
					}
				});
			} else {
                init();
			}

		}

	}


	@Override
	protected void onRestart() {
		super.onRestart();
		LogControl.i(TAG, "onRestart");
	}

	/**
	 * Each resume refreshes the language pack if it is empty, checks the WebView version on older
	 * Android, and restarts cookie sync. It then takes the first path that applies: a payment
	 * return, a pending deep link, or a session check for the top fragment. Adobe lifecycle
	 * collection starts only on the last path.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        KoreanAirApp.activityResumed();
		LogControl.i(TAG, "onResume");

		if(KoreanAirApp.isLangPackEmpty()){
			LogControl.d(TAG,"### onResume check langPack is empty. Start getLangDictionary()");
			// Registers for the dictionary result only when no observer is attached. update()
			// removes the observer again, so each load reports here once.
			if( RetrofitObservable.getInstance().countObservers() < 1 )
				RetrofitObservable.getInstance().addObserver(this);
			LangDictionary.getInstance().getLangDictionary();
		} else {
			LogControl.d(TAG,"### onResume check langPack is NOT empty. SKIP getLangDictionary()");
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			String webview_version = KalUtil.getWebviewVersionName(this);
			checkWebviewVersion(webview_version, s_check_webview_version);
		}
		CookieHandler.setDefault(new java.net.CookieManager());
		CookieSyncManager manager = CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		manager.startSync();

		// A payment return loads its URL and skips the rest. The intro fades out at once, and when
		// the fade ends, checkNewAppNotice runs.
		if (isPaymentReturn()) {
            checkNoticeBadge();
            hideIntroWithTimeOut(0);

            return;
		}

		// A deep link runs only once fragments exist, since schemeActivate pushes onto the current
		// stack; before that, the path stays stored for a later resume. It is cleared after use so
		// it fires only once.
		if (getFragmentList().size() > 0 && KalSession.getInstace().customSchemePath != null && !"".equals(KalSession.getInstace().customSchemePath)) {
			schemeActivate(KalSession.getInstace().customSchemePath);
			KalSession.getInstace().customSchemePath = "";
			return;
		}
		
		// Lets the current screen react to whether the server session is still alive.
		if (getLastFragment() instanceof SessionCheckListener) {
			sessionCheck((SessionCheckListener) getLastFragment());
		}

        Config.collectLifecycleData(this);
	}

	/**
	 * Registers the device with the push service and, right after a consent choice, sends the
	 * chosen flags. The thread only posts to pushHandler, so the requests start on that handler's
	 * looper.
	 */
	public void startInit() {

		new Thread(new Runnable() {
			public void run() {

				pushHandler.post(new Runnable() {

					@Override
					public void run() {
						new DeviceCert(MainActivity.this).request(null, (rtn, result) -> {
							if ("000".equals(rtn)) {
								LogControl.d(TAG, "Device Cert OK ! ");

								if (isPushAgreeDialogPopped) {
									LogControl.i(TAG, "NotiPushOn mktPushOn " + notiPushOn + "  " + mktPushOn);

									// Sends the flags from the consent dialog; the two fixed codes
									// are passed through unchanged. FcmService is updated only on
									// a "000" reply, but the token hand-off below runs whatever
									// the reply.
									new SetConfig(MainActivity.this).request("Y", notiPushOn, mktPushOn, "0300", "0301", (configRtn, configResult) -> {
										if ("000".equals(configRtn)) {
											fcm.fcmUpdateInfo(notiPushOn, mktPushOn);
										}

										String pushToken = APMS.getInstance(mCon).getPushToken();
										APMS mPms = APMS.getInstance(mCon);

										if(pushToken == null || "".equals(pushToken)) {
											return;
										}
										// hand the push token over to the push service, retrying until it succeeds
										new Thread(new Runnable() {
											public void run() {

												// Loops until setPushServiceToken returns without
												// throwing, sleeping 5000 ms between attempts. An
												// interrupt during the sleep is ignored and the loop
												// continues.
												boolean ok = false;
												while (!ok) {
													try {
														mPms.setPushServiceToken(pushToken);
														ok = true;
													} catch (Exception e) {
														// failed to set push token, try again a bit later
														try {
															Thread.sleep(5000);
														} catch (InterruptedException ie) { }

														LogControl.d(TAG, "setPushServiceToken sleep 5 " +  APMS.getInstance(mCon).getPushToken());
													}
												}
											}
										}).start();

									});
									// Cleared as soon as SetConfig is sent, before its reply
									// arrives, so a later startInit does not resend the flags.
									isPushAgreeDialogPopped = false;

								}
							} else {
								LogControl.d(TAG,"Device Cert Failure!");
							}
						});
					}
				});
			}

		}).start();
	}

	/**
	 * Builds the main screen; restartMainRenewalFragment and the consent dialog also re-run it.
	 * fragmentList is reset before the main fragment is pushed without back stack, so that
	 * fragment becomes the bottom entry that loadMain and back handling return to.
	 */
	private void init() {

        getofflineVersions();

    	fragmentList = null;
		setVersionCode();

        KalSession.getInstace().appVersionName = KalUtil.getVersionName(mCon);

        setCookieHandler();

        MainRenewalFragment renewalFrag = new MainRenewalFragment();
        pushFragment(getFragmentManager(), R.id.content_frame, renewalFrag, "fragment_renewal_main", false);

        // Replaces any earlier listener, so repeated init calls do not stack back-stack listeners.
        addFragmentPopedListener();

        Bundle bundle = getIntent().getExtras();
        String linkurl = getIntent().getStringExtra("linkUrl");
        String pushData = getIntent().getStringExtra("pushData");

        // A linkUrl extra opens only if it is an http(s) link on the app domain. Otherwise a
        // pushData JSON is tried, for opening tracking and for its own linkUrl.
        if(linkurl != null && !"".equals(linkurl) && isAppDomainLink(linkurl)){
            loadUrl(linkurl);
        }else if(pushData != null && !"".equals(pushData)){
            try {

                JSONObject jObj = new JSONObject(pushData);
                String _linkUrl = null;
                String _mId = null;
                String _dId = null;

                if(jObj.has("linkUrl"))
                    _linkUrl = jObj.get("linkUrl").toString();

                if(jObj.has("_mId"))
                    _mId = jObj.get("_mId").toString();

                if(jObj.has("_dId"))
                    _dId = jObj.get("_dId").toString();

                // Configures the Neolane client from string resources and reports the push as
                // opened with its _mId and _dId; the outcome is only logged. An exception anywhere
                // in this block, including a missing or non-numeric _mId, is caught below and
                // skips the link.
                Neolane.getInstance().setIntegrationKey(getResources().getString(R.string.adobe_camp_integration_key));
                Neolane.getInstance().setMarketingHost(getResources().getString(R.string.adobe_camp_marketing_host));
                Neolane.getInstance().setTrackingHost(getResources().getString(R.string.adobe_camp_tracking_host));
                NeolaneAsyncRunner aac = new NeolaneAsyncRunner(Neolane.getInstance());
                aac.notifyOpening(Integer.valueOf(_mId), _dId,new NeolaneAsyncRunner.RequestListener() {
                    public void onNeolaneException(NeolaneException exception, Object state) {
                        LogControl.d(TAG,"### notifyOpening NeolaneException" + exception);
                    }
                    public void onIOException(IOException exception, Object state) {
                        LogControl.d(TAG,"### notifyOpening IOException " + exception);
                    }
                    public void onComplete(String response, Object state) {
                        LogControl.d(TAG,"### notifyOpening onComplete 0 " + response);
                        LogControl.d(TAG,"### notifyOpening onComplete 1 " + state);

                    }
                });

                if(_linkUrl != null && !"".equals(_linkUrl) && isAppDomainLink(_linkUrl)){
                    loadUrl(_linkUrl);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Any extras trigger this call; showPushDetailView itself returns early when msgId or
        // notiTitle is missing.
        if(bundle != null) {
            showPushDetailView(getIntent());
        }

        // Starts the worker chain: version lookup, then urgent notice, then badge status, then
        // getCategory.
        getLatestVersionName();


        // initHeader must run before updateMyPageNewIconAndAppBadge, because it assigns the static
        // badge view that method writes to.
        initHeader();

        updateMyPageNewIconAndAppBadge();

        initDrawerLayout();

        setOnClickListeners();

        initPush();

        com.adobe.mobile.Config.setContext(getApplicationContext());
	}

	private transient FragmentManager.OnBackStackChangedListener backStackChangedListener;

	/**
	 * Accepts only http or https URLs whose host equals url_domain's host, ignoring case, or ends
	 * with the app domain suffix. It rejects a host that only contains the domain earlier in its
	 * name, a null host, and any other scheme such as javascript.
	 */
	private boolean isAppDomainLink(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String domainHost = Uri.parse(getResources().getString(R.string.url_domain)).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && host != null
				&& (host.equalsIgnoreCase(domainHost) || host.toLowerCase().endsWith(".airline.example"));
	}

	private void addFragmentPopedListener() {
		if (backStackChangedListener != null) {
			getFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
		}
		// When the back stack empties and the frame holds a transfer URL, that URL is loaded. If
		// the frame has no WebView yet, it goes through getWebViewFragment; otherwise it loads
		// straight into the WebView, and the transfer URL is then cleared.
		getFragmentManager().addOnBackStackChangedListener( backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				WebViewFrame webViewFrame = getWebViewFrame();
				LogControl.d(TAG, "getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
				if(webViewFrame.getTransferUrl() != null && getFragmentManager().getBackStackEntryCount() == 0) {
					String url = webViewFrame.getTransferUrl();
					if( webViewFrame.getWebView() == null )
						getWebViewFragment(url);
					else{
						webViewFrame.getWebView().loadUrl(url);
						webViewFrame.setTransferUrl(null);
					}
				}
			}
		});
	}

	/**
	 * isCalled true means the dialog was opened from a settings toggle: the choice is sent at once
	 * and btnMktPushOn reflects it. isCalled false is the first-install path: the choice is kept
	 * in notiPushOn and mktPushOn, init runs, and startInit sends the choice later.
	 */
	public void popupMktPushAgreementDialog(final boolean isCalled, final View onView, final View btnMktPushOn) {
		CustomDialog dialog = new CustomDialog(mCon);
		dialog.showDialog(this, new ResultListener() {
			@Override
			public void onPositiveResult() {
                LogControl.d(TAG, "YES................");
				isPushAgreeDialogPopped = true;
				// The toast shows the date of the choice, formatted as year.month.day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				String currentDatetime = sdf.format(new Date(System.currentTimeMillis()));
				Toast.makeText(mCon,
						String.format(getResources().getString(R.string.toast_marketing_push_agree), currentDatetime), Toast.LENGTH_LONG).show();

				if (isCalled) {
					// Agreeing sets both the notification flag and the marketing flag to Y;
					// FcmService is updated only on a "000" reply.
					new SetConfig(MainActivity.this).request("Y", "Y", "Y", "0300", "0301", (rtn, result) -> {
						if ("000".equals(rtn)) {
							fcm.fcmUpdateInfo("Y", "Y");
						}
					});
					btnMktPushOn.setSelected(true);
				} else {
					notiPushOn = "Y";
					mktPushOn = "Y";
					init();
				}
			}

			@Override
			public void onNegativeResult() {
                LogControl.d(TAG, "NO................");
				isPushAgreeDialogPopped = true;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String currentDatetime = sdf.format(new Date(System.currentTimeMillis())).toString();
                Toast.makeText(mCon,
						String.format(getResources().getString(R.string.toast_marketing_push_disagree), currentDatetime), Toast.LENGTH_LONG).show();

				if (isCalled) {
					// Declining keeps notifications on and turns only marketing off.
					new SetConfig(MainActivity.this).request("Y","Y", "N", "0300", "0301", (rtn, result) -> {
						if ("000".equals(rtn)) {
							fcm.fcmUpdateInfo("Y", "N");

						}
					});
					btnMktPushOn.setSelected(false);
				} else {
					notiPushOn = "Y";
					mktPushOn = "N";
					init();
				}
			}

		});
	}

	/**
	 * setIntent makes later getIntent calls, such as isPaymentReturn in the onResume that follows,
	 * see this intent. A valid app-domain linkUrl wins and returns. A custom-scheme link is only
	 * stored for onResume. A push detail opens only if the extras carry notiTitle.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		LogControl.i(TAG, "new intent on NewIntent");

		String linkUrl = intent.getStringExtra("linkUrl");


		if(linkUrl != null && !"".equals(linkUrl) && isAppDomainLink(linkUrl)){
			loadUrl(linkUrl);
			return;
		}

		String uriString = intent.getDataString();
		if (uriString != null && uriString.startsWith("airline://") && !uriString.contains("isp-callback")) {
			KalSession.getInstace().customSchemePath = uriString;
		}

		Bundle bundle = intent.getExtras();

		if (bundle == null) {
			return;
		}

		if (!bundle.containsKey("notiTitle")) {
			return;
		}

		showPushDetailView(intent);
	}

	/**
	 * Opens a message detail screen from push extras; a payload without msgId or notiTitle is
	 * ignored.
	 */
	private void showPushDetailView(Intent intent) {

		PushMsg pushMsgInfo = new PushMsg(intent.getExtras());
		if(pushMsgInfo.msgId == null || pushMsgInfo.notiTitle == null) {
			return;
		}
		LogControl.d(TAG, "showPushDetailView()");
		MessageDetailFragment detailFrag =
				MessageDetailFragment.newInstance(null, pushMsgInfo.msgType, pushMsgInfo.notiTitle, pushMsgInfo.msgId);
		pushFragment(getFragmentManager(), R.id.content_frame, detailFrag, "fragment_push_detail", true);
	}

	/**
	 * Clears the push client and sends the server logout request with callbacks that do nothing.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
		APMS.clear();
		destroyCookie();
		LogControl.i(TAG, "onDestroy");

	}

	/**
	 * Keeps only sci= cookies, wipes the rest locally, then calls the logout endpoint; the
	 * timestamp argument makes each request distinct. The callback lets initialize continue into
	 * init once the server answers or the call fails.
	 */
	private void destroyCookie(retrofit2.Callback<String> callback) {
		HashSet<String> hs = KalUtil.getCookieHashSet("sci=");
		PrefUtils.remove(KoreanAirApp.getAppContext(), "pref_cookies_all");
		KalUtil.setCookieHashSet(hs);
		KalUtil.cookieClear(KoreanAirApp.getAppContext());

		Resources getRes = getResources();
		String url_domain = getRes.getString(R.string.url_domain) + "/";

		Retrofit retrofit =  APIClient.getClient(KoreanAirApp.getAppContext(), url_domain);
		IApi koreanAirApi = retrofit.create(IApi.class);

		final Call<String> call = koreanAirApi.logout(""+System.currentTimeMillis());
		call.enqueue(callback);
	}

	/**
	 * Variant with empty callbacks, used when the outcome does not matter, as in onDestroy.
	 */
	private void destroyCookie() {
		destroyCookie(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

			}
		});
	}

	/**
	 * Handles the return from a payment flow. The isp-callback scheme prefix in the data is
	 * replaced with url_domain; for example, prefix + "/pay/end#done" becomes url_domain +
	 * "/pay/end?" + parameters + "#done", and the result must pass isAppDomainLink. Cookies saved
	 * in onPause are restored before the page loads.
	 */
	private boolean isPaymentReturn() {
		try {

			// check payment
			String intentData = getIntent().getDataString();

			LogControl.i(TAG, "check is payment");
			if (intentData == null || "".equals(intentData)) {
                return false;
            }

			LogControl.i(TAG, "payment return URL = " + intentData);

			if( false == intentData.contains("airline://isp-callback") ){
				return false;
			}
			// Cleared before any further check, so the same return is not processed again on the
			// next resume, even when the rebuilt URL is then rejected.
			getIntent().setData(null);

			intentData = intentData.replace("airline://isp-callback", "").trim();
			intentData = getResources().getString(R.string.url_domain) + intentData;
			if (!isAppDomainLink(intentData)) {
				return false;
			}

			// Splitting on '#' puts the app parameters before the fragment; without a '#', they
			// are appended to the whole URL.
			String[] composition = intentData.split("#");
			for (int i = 0; i < composition.length; i++) {
				LogControl.i(TAG, "compo #" + i + ":" + composition[i]);
			}

			String paymentUrl = "";
			if (composition.length > 1) {
				paymentUrl = composition[0] + "?" + KalWebView.getParameters() + "#" + composition[1];
			} else {
				paymentUrl = intentData + "?" + KalWebView.getParameters();
			}


			LogControl.i(TAG, "Payment URL = " + paymentUrl);

			// The Adobe Visitor API appends its visitor identifiers to the URL before it is
			// loaded.
			String returnUrl = Visitor.appendToURL(paymentUrl);


			LogControl.i(TAG, "return url" + returnUrl);
			LogControl.i(TAG, "COOKIE PREFS loaded");

			// Restores the cookie string that onPause saved, so the returning page finds the
			// session it left with.
			KalUtil.setCookieByDomain(PrefManager.getCooikie(this, ""));
			CookieSyncManager.getInstance().sync(); // 쿠키 저장
			LogControl.i(TAG, "load cookie and restore");

			LogControl.i(TAG, "load cookie and restore2");
			getWebViewFragment(returnUrl);

			LogControl.i("sleet", "url = " + returnUrl);
			return true;

		} catch (NullPointerException e1) {
			// Only NullPointerException is caught here; the method then reports no payment return.
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on a worker thread. It stores the server's android version string (empty if null) in
	 * KalSession and runs checkUrgentNotice whether or not that lookup succeeds.
	 */
	public void getLatestVersionName() {
		new Thread(new Runnable() {
			public void run() {

				Resources getRes = getResources();
				String getVersionUrl = getRes.getString(R.string.url_get_version);
				JSONObject jObj;

				try {
					String br = KalConnection.getInstance().getJson(getVersionUrl, false);
					jObj = new JSONObject(br);
					KalSession.getInstace().newVersionInfo = StringUtil.emptyIfNull(jObj.getString("androidversion"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				checkUrgentNotice();

			}
		}).start();
		
	}

	/**
	 * Fetches the menu and my-page entries as two independent requests; each success rebuilds its
	 * drawer list and hides its spinner. A null body becomes an empty list, so the adapter is
	 * still replaced; a failure changes nothing.
	 */
	private void getCategory() {
		Resources getRes = getResources();
		String url_domain = getRes.getString(R.string.url_domain) + "/";


		Retrofit retrofit = APIClient.getClient(KoreanAirApp.getAppContext(), url_domain);
		IApi koreanAirApi = retrofit.create(IApi.class);

		Call<List<KalMenu>> call = koreanAirApi.getMenu();
		call.enqueue(new Callback<List<KalMenu>>() {
			@Override
			public void onResponse(Call<List<KalMenu>> call, Response<List<KalMenu>> response) {
				List<KalMenu> menuList = response.body();
				if (menuList == null) {
					menuList = new ArrayList<KalMenu>();
				}

				makeMenu(menuList);
				menuProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<List<KalMenu>> call, Throwable t) {

			}
		});

		Call<List<KalMyPage>> call2 = koreanAirApi.getMyPage();
		call2.enqueue(new Callback<List<KalMyPage>>() {
			@Override
			public void onResponse(Call<List<KalMyPage>> call, Response<List<KalMyPage>> response) {
				List<KalMyPage> myPageList = response.body();
				if (myPageList == null) {
					myPageList = new ArrayList<KalMyPage>();
				}

				makeMypage(myPageList);
				mypageProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<List<KalMyPage>> call, Throwable t) {
			}
		});
		
	}

	/**
	 * Builds the two-level my-page tree from a flat list. Entries for other languages are skipped.
	 * Depth "1" entries become groups in list order, and a depth "2" entry is attached to each
	 * group already added whose code equals its parent code. For example, [A(1), A1(2, parent A),
	 * B(1)] gives A with child A1, then B. A child listed before its parent finds no group and is
	 * dropped.
	 */
	private void makeMypage(List<KalMyPage> myPageList) {

		ArrayList<KalMyPage> myPages = new ArrayList<KalMyPage>();
		String mLang = KalUtil.getLangNew();
		mLang = chkLang(mLang);
		for (int i = 0; i < myPageList.size(); i++) {

			KalMyPage myPage = myPageList.get(i);

			String myPageDepth = myPage.getMenudepth();

			if (!myPage.getMenuLang().equals(mLang)) {
				continue;
			}

			if (myPageDepth.equals("1")) {
				myPages.add(myPage);

			} else if(myPageDepth.equals("2")) {

				for (int j = 0; j < myPages.size(); j++) {
					if (myPages.get(j).getMenucode().equals(myPage.getMenupcode())) {
						if (myPages.get(j).getChild() == null) {
							myPages.get(j).setChild(new ArrayList<>());
						}
						myPages.get(j).getChild().add(myPage);
					}
				}

				
			}

		}


		PageAdapter pa = new PageAdapter(this, myPages);

		mypageList.setAdapter(pa);
		mypageList.setOnGroupClickListener(this);
		mypageList.setOnChildClickListener(this);
		
		// Kept so that onGroupClick and onChildClick index the same list the adapter shows.
		mMyPages = myPages;
		
	}

	/**
	 * Maps a language to the code the menu data uses. A null language falls back to the device
	 * locale. "zh" becomes "zh-hk" when the stored country cookie is "hk", otherwise "zh-cn". Any
	 * other language with country "pt" becomes "pt-br"; for example, "en" with country "pt" gives
	 * "pt-br".
	 */
	private String chkLang(String mLang) {

		if (mLang == null) {
			mLang = getResources().getConfiguration().locale.getLanguage();
		}

		String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");

		if (mLang.equals("zh")) {
			if (country.equals("hk")) {
				mLang = "zh-hk";
			} else {
				mLang = "zh-cn";
			}
		}else if(country.equals("pt")){
			mLang="pt-br";
		}
		return mLang;
	}

	/**
	 * Same grouping as makeMypage, for the left menu. The adapter also receives the login state,
	 * which is why onLogin and afterLogoutUIUpdate call getCategory again.
	 */
	private void makeMenu(List<KalMenu> menuItems) {
		ArrayList<KalMenu> menus = new ArrayList<KalMenu>();

		String cur_lang = KalUtil.getLangNew();

		cur_lang = chkLang(cur_lang);

		for (int i = 0; i < menuItems.size(); i++) {

			KalMenu menu = menuItems.get(i);

			String menuDepth = menu.getMenudepth();

			if (!menu.getMenuLang().equals(cur_lang)) {
				continue;
			}

			if (menuDepth.equals("1")) {
				menus.add(menu);

			} else if (menuDepth.equals("2")) {

				for (int j = 0; j < menus.size(); j++) {
					if (menus.get(j).getMenucode().equals(menu.getMenupcode())) {
						if (menus.get(j).getChild() == null) {
							menus.get(j).setChild(new ArrayList<>());
						}
						menus.get(j).getChild().add(menu);
					}
				}

				
			}

		}

		boolean isLogin = KalSession.getInstace().isLogin;

		MenuAdapter ma = new MenuAdapter(this, menus, isLogin);
		menuList.setAdapter(ma);
		menuList.setOnGroupClickListener(this);
		menuList.setOnChildClickListener(this);
		
		mMenus = menus;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Handles a tap on a top-level drawer row. Returning true tells ExpandableListView the tap is
	 * handled, so it does not run its own expand or collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {


		switch (parent.getId()) {
		case R.id.main_list_category: {

			// Disables the list for 500 ms, so a quick double tap does not start overlapping
			// expand animations.
			menuList.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					menuList.setClickable(true);
				}
			}, 500);

			KalMenu menu = mMenus.get(groupPosition);

			// Groups with children toggle. Opening one collapses the previously opened group, so
			// at most one stays open at a time; menu_groupPosition_pre records it for
			// closeExpandedList.
			if (menu.getChild() != null && menu.getChild().size() >= 1) {
				if (menuList.isGroupExpanded(groupPosition)) {

					menuList.collapseGroupWithAnimation(groupPosition);

				} else {

					menuList.expandGroupWithAnimation(groupPosition);
					if (menu_groupPosition_pre >= 0 && menu_groupPosition_pre != groupPosition) {
						if (menuList.isGroupExpanded(menu_groupPosition_pre))
							menuList.collapseGroupWithAnimation(menu_groupPosition_pre);
					}
					menu_groupPosition_pre = groupPosition;

				}
				return true;
			}

			// A link containing "ready" marks an entry with no target; the tap is consumed without
			// closing the drawer.
			if (menu.getMenulink().contains("ready")) {
				return true;
			}

			closeAllMenu();

			// Keyword links trigger native actions instead of pages: goSetting opens settings, and
			// goLogout logs out when logged in and otherwise opens the login screen.
			if (menu.getMenulink().contains("goSetting")) {
				goSetting();
				return true;
			}

			if(menu.getMenulink().contains("goLogout")) {
				LogControl.i(TAG,"menu.getMenulink() 1=" + menu.getMenulink());

				if (KalSession.getInstace().isLogin) {
					logoutCall();
					return true;

				} else {
					loginActivityCall();
					return true;
				}
			}

			// filterNativePage both tests and acts: when it returns true, it has already opened
			// the native screen, so the web page is skipped.
			if(!filterNativePage(menu.getMenulink())){
				getWebViewFragment(menu.getMenulink());
			}

			return true;
		}

		case R.id.main_list_mypage: {

			mypageList.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mypageList.setClickable(true);
				}
			}, 500);

			KalMyPage page = mMyPages.get(groupPosition);

			if (page.getChild() != null && page.getChild().size() >= 1) {
				if (mypageList.isGroupExpanded(groupPosition)) {
					mypageList.collapseGroupWithAnimation(groupPosition);
				} else {
					mypageList.expandGroupWithAnimation(groupPosition);
					if (mypage_groupPosition_pre >= 0 && mypage_groupPosition_pre != groupPosition) {
						if (mypageList.isGroupExpanded(mypage_groupPosition_pre))
							mypageList.collapseGroupWithAnimation(mypage_groupPosition_pre);

					}

					mypage_groupPosition_pre = groupPosition;
				}

				return true;
			}

			if (page.getMenulink().contains("ready")) {
				return true;
			}

			closeAllMenu();

			if(page.getMenulink().contains("goLogout")) {
				LogControl.i(TAG,"menu.getMenulink() 1=" + page.getMenulink());

				// My-page logout links go through loadUrl, where WebScript.runScript can handle
				// them before any page loads.
				loadUrl(page.getMenulink());

			} else {
				if(!filterNativePage(page.getMenulink())){
					getWebViewFragment(page.getMenulink());
				}
			}

			return true;
		}
		}

		return false;
	}

	/**
	 * Handles a tap on a child row, with the same 500 ms lock, ready check and native filter as
	 * for groups. The link is trimmed first so that the suffix checks in filterNativePage still
	 * match.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {

		switch (parent.getId()) {
		case R.id.main_list_category: {

			menuList.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					menuList.setClickable(true);
				}
			}, 500);

			KalMenu menu = mMenus.get(groupPosition).getChild().get(childPosition);

			if (menu.getMenulink().contains("ready")) {
				return true;
			}

			closeAllMenu();

			String menuLink = menu.getMenulink();
			if (!menuLink.isEmpty()) {
				menuLink = menuLink.trim();
			}

			if(!filterNativePage(menuLink)){
				getWebViewFragment(menuLink);
			}

			// Returns false after navigating, letting the list apply its default child-click
			// handling.
			return false;
		}

		case R.id.main_list_mypage: {

			mypageList.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mypageList.setClickable(true);
				}
			}, 500);

			KalMyPage page = mMyPages.get(groupPosition).getChild().get(childPosition);

			if (page.getMenulink().contains("ready")) {
				return true;
			}

			closeAllMenu();

			// Non-logout links open as pages unless they are handled natively. Logout links go
			// through loadUrl, but only when filterNativePage does not claim them.
			if(!page.getMenulink().contains("goLogout")) {
				if(!filterNativePage(page.getMenulink())){
					getWebViewFragment(page.getMenulink());
				}
			} else if(!filterNativePage(page.getMenulink())) {
				loadUrl(page.getMenulink());
			}

			return false;
		}
		}

		return false;
	}

	/**
	 * Last expanded group per list, starting at 0. It is used to collapse the previous group and
	 * to close lists when a drawer closes.
	 */
	private int menu_groupPosition_pre=0;
	private int mypage_groupPosition_pre=0;


    /**
     * Worker thread that saves the badge status JSON from the server in preferences, then requests
     * menus. getCategory runs on both the success path and the exception path, so menus are
     * fetched even without badge data.
     */
    private void checkNoticeBadge() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Resources getRes = getResources();
                    String urlNoticeBadge = getRes.getString(R.string.url_get_notice_badge_status);
                    String result = KalConnection.getInstance().getJson(urlNoticeBadge, false);
                    LogControl.i(TAG, "get_notice_badge_status = :" + result);
                    PrefManager.setBadgeJson(mCon, result);

					getCategory();
                } catch (Exception e) {
					getCategory();
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Asks a separate host for a new-app notice. A successful JSON reply is handed to mHandler,
     * which shows the popup on the main thread; a non-JSON body or a failed call is only logged.
     */
    private void checkNewAppNotice() {
        Resources getRes = getResources();
        String url_domain = getRes.getString(R.string.url_domain);

        final String appUrl = "https://micro.airline.example/" ;

        Retrofit retrofit = APIClient.getClient(KoreanAirApp.getAppContext(), appUrl);
        IApi koreanAirApi = retrofit.create(IApi.class);

        final Call<String> call;

        String timestamp = ""+ System.currentTimeMillis();

        // If url_domain contains either of these two host names, newAppNoticeMsg is used; any
        // other url_domain uses newAppNoticeMsgStg.
        if( url_domain.contains("www.airline.example") || url_domain.contains("kr1.airline.example") )
            call = koreanAirApi.newAppNoticeMsg(timestamp);
        else
            call = koreanAirApi.newAppNoticeMsgStg(timestamp);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body());
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_NEW_APP_POPUP;
                        message.obj = json;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
            }
        });

    }

	/**
	 * Worker thread that fetches the urgent notice for the app locale (dash turned into
	 * underscore) and passes it to the main thread with MSG_URGENT_NOTICE. If the fetch or parse
	 * throws, the notice is skipped and checkNoticeBadge runs directly.
	 */
	private void checkUrgentNotice() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Resources getRes = getResources();

					String curLang = PrefManager.getAppLocale(mCon);
					if(curLang.contains("-")) curLang =curLang.replace("-","_");

					String urgentNoticeUrl = getRes.getString(R.string.url_get_urgentNotice_head) + curLang + getRes.getString(R.string.url_get_urgentNotice_tail);
					String result = KalConnection.getInstance().getJson(urgentNoticeUrl, false);
					urgentNotice = KalParser.parseUrgentNotice(result);
					mHandler.sendEmptyMessage(MSG_URGENT_NOTICE);
				} catch (Exception e) {
					checkNoticeBadge();
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Shows the urgent notice unless it is suppressed. Suppression needs all three conditions: the
	 * checkbox flag is stored, the message matches the last one seen, and less than 24 hours have
	 * passed since the saved confirm time.
	 */
	public void goUrgentSetting() {


		LayoutInflater inflater = LayoutInflater.from(this);
		View checkBoxView = inflater.inflate(R.layout.urgent_checkbox, null);

		final CheckBox chk = checkBoxView.findViewById(R.id.urgent_checkbox_skip);
		boolean isCheckBoxOnDay = PrefManager.getUrgentNotice(this, false);
		boolean isWithin1Day;
		boolean isOldMessage;
		Date pastConfirmDate = new Date();
		pastConfirmDate.setTime(PrefManager.getUrgentNoticeDate(this, 0));

		// A new message text is stored right away, so the next check compares against it.
		if (urgentNotice.getMessage().equals(PrefManager.getUrgentNoticeSendMessage(this, "")) ) {
			isOldMessage = true;
		} else {
			PrefManager.setUrgentNoticeSendMessage(this, urgentNotice.getMessage());
			isOldMessage = false;
		}

		// Example: if the box is ticked at time T, a check at T + 23 h skips the same text and one
		// at T + 25 h shows it again. A saved time of 0 makes the gap huge, so the notice shows.
		if (currentDate.getTime() - pastConfirmDate.getTime() < TIME_CHECK_24HOUR) {
			isWithin1Day = true;
		} else {
			isWithin1Day = false;
		}


		if (isCheckBoxOnDay && isWithin1Day && isOldMessage){
			LogControl.i(TAG, "CheckBox is checked since : " + pastConfirmDate.toString() + ", Now : " + currentDate.toString() + ", oldNotice : " + isOldMessage + ", PastConfirm : " + isCheckBoxOnDay);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(urgentNotice.getMessage())
					.setView(checkBoxView)
					.setNegativeButton(R.string.close, (dialogInterface, which) -> {
						if (chk.isChecked()) {
							noticeInvisible();
						}
						LogControl.i(TAG, "check box is : " + PrefManager.getUrgentNotice(this, false));
					})
					.setCancelable(false);

			AlertDialog dialog = builder.create();
			dialog.show();

			// Walks up from the dialog's custom view and button view to remove minimum height and
			// padding. This depends on the platform AlertDialog view hierarchy and runs after
			// show(), when those views exist.
			View customParent = (View) dialog.getWindow().findViewById(android.R.id.custom).getParent();
			customParent.setMinimumHeight(0);


			View buttonDivider = (View) dialog.getWindow().findViewById(android.R.id.button2).getParent().getParent();

			buttonDivider.setMinimumHeight(0);
			buttonDivider.setPadding(0, 0, 0, 0);
			View buttonDivider2 = (View) dialog.getWindow().findViewById(android.R.id.button2).getParent();

			buttonDivider2.setPadding(0,0,0,0);
			dialog.getWindow().findViewById(android.R.id.button2).setPadding(0,0,0,20);
			// The skip flag is reset every time the dialog shows; it is set again only if the
			// checkbox is ticked when Close is pressed.
			PrefManager.setUrgentNotice(this, false);
			LogControl.i(TAG, "CheckBox is not checked");
		}
	}

	/**
	 * Stores the skip flag together with currentDate, the instant the activity was created, as the
	 * confirm time used by the 24 hour check.
	 */
	private void noticeInvisible() {
		PrefManager.setUrgentNotice(this, true);
		PrefManager.setUrgentNoticeDate(this, currentDate.getTime());
		LogControl.i(TAG, "Urgent Notice check : " + PrefManager.getUrgentNotice(this, false) + " " + currentDate.toString());
	}

	/**
	 * After delay ms, fades the intro image out; when the fade ends, the image is removed from the
	 * layout and the new-app notice is checked.
	 */
	private void hideIntroWithTimeOut(int delay) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadeout);

				final ImageView iv = findViewById(R.id.main_intro);
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationEnd(Animation animation) {
						iv.setVisibility(View.GONE);
						checkNewAppNotice();
					}
				});
				iv.startAnimation(animation);
			}
		}, delay);
	}

	/**
	 * The drawers are locked closed, so they open only from code (header buttons, menu key) and
	 * not by swiping. The listener is removed before being added, so repeated init calls register
	 * it once.
	 */
	private void initDrawerLayout() {

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		menuList = findViewById(R.id.main_list_category);
		mypageList = findViewById(R.id.main_list_mypage);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mDrawerLayout.removeDrawerListener(this);
		mDrawerLayout.addDrawerListener(this);

	}

	/**
	 * Wires the header buttons and badge view. On any url_domain other than the fixed one, the
	 * first label of its host is shown; for example, host "abc.def.ghi" shows "abc".
	 */
	public void initHeader() {
		btn_header_menu = findViewById(R.id.header_btn_menu);
		btn_header_mypage = findViewById(R.id.header_btn_mypage);

		btn_header_menu.setOnClickListener(mHeaderListener);
		btn_header_menu.setImageResource(R.drawable.cate);

		btn_header_mypage.setOnClickListener(mHeaderListener);
		btn_header_mypage.setImageResource(R.drawable.my);

		iv_mypage_badge = findViewById(R.id.mypage_badge);

		findViewById(R.id.header_title).setOnClickListener(mHeaderListener);

		((TextView)findViewById(R.id.tv_msg_count_label)).setText(R.string.push_new_msg_lable);

        String domain = getResources().getString(R.string.url_domain);
        if (! domain.equals("https://www.airline.example")) {
            try {
                URL url = new URL(domain);
                String host = url.getHost().split("\\.")[0];
                TextView view = findViewById(R.id.tv_url);
                view.setText(host);
                view.setVisibility(View.VISIBLE);
            } catch (MalformedURLException e) {
				LogControl.e(TAG, e.getMessage());
            }
        }
	}


	// drawer menu
	transient View.OnClickListener mHeaderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Menu opens the left drawer. My-page opens the right drawer when logged in; if that
			// throws, the panel is made visible with END gravity and opened again. When logged
			// out, the top screen is popped (twice on the message list) and the login screen
			// opens. The title returns to the main screen.
			switch (v.getId()) {
				case R.id.header_btn_menu:
					mDrawerLayout.openDrawer(Gravity.START);
					break;

					
				case R.id.header_btn_mypage:
					
					if (KalSession.getInstace().isLogin) {
						try {
							mDrawerLayout.openDrawer(Gravity.END);
						} catch (Exception e) {
							ViewGroup vg = findViewById(R.id.main_layout_mypage);
							vg.setVisibility(View.VISIBLE);

							DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) vg.getLayoutParams();
							params.gravity = Gravity.END;

							mDrawerLayout.openDrawer(Gravity.END);

						}


					} else {
						if (getFragmentList().size() > 1) {
							popFragment(getFragmentManager());
						}
						boolean isMsgBox = MainActivity.mLayoutId == MainActivity.VIEW_FLAG.MSG_LIST.id;
						if (isMsgBox) {
							popFragment(getFragmentManager());
							MainActivity.mLayoutId = MainActivity.VIEW_FLAG.MSG_DETAIL.id;
						}
						loginActivityCall();
					}
					break;

					
				case R.id.header_title:

                    loadMain();

					break;

				default:
					break;
			}
		}
	};
	

	/**
	 * The result comes back in onActivityResult under LOGIN_RESULT.
	 */
	public void loginActivityCall() {
		startActivityForResult(new Intent(mCon, LoginActivity.class), LOGIN_RESULT);
	}

	public void openRightDrawer() {
		try{
			mDrawerLayout.openDrawer(Gravity.END);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

   /**
    * Pops the whole back stack and removes one fragmentList entry per pop, so only fragments added
    * without back stack, such as the main screen, remain. Then the web frame closes and, if the
    * main screen is on top, its personal footer hides and it gets a session check.
    */
   public void loadMain() {
        while(getFragmentManager().popBackStackImmediate()){
            if(getFragmentList().size() > 0){
                getFragmentList().remove(getFragmentList().size() - 1);
            }

        }
		getWebViewFrame().close();
        if (getLastFragment() instanceof MainRenewalFragment) {
            findViewById(R.id.ll_bottom_personal).setVisibility(View.GONE);
            sessionCheck((MainRenewalFragment) getLastFragment());
        }
    }

	private void setOnClickListeners() {

		((LinearLayout)findViewById(R.id.main_ll_category_close)).setOnClickListener(buttonListener);
		((ImageButton)findViewById(R.id.main_btn_mypage_close)).setOnClickListener(buttonListener);

		((LinearLayout)findViewById(R.id.ll_new_push_msg)).setOnClickListener(buttonListener);
		((ViewGroup)findViewById(R.id.main_layout_category_home)).setOnClickListener(buttonListener);

	}
	
	transient View.OnClickListener buttonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Opening the message box marks it opened, hides the badge, broadcasts a count of 0,
			// and then recomputes the badge before showing the list.
			case R.id.ll_new_push_msg:

				closeAllMenu();

				PrefManager.setPushBoxOpened(MainActivity.this, true);
				iv_mypage_badge.setVisibility(View.INVISIBLE);
                Intent intent= new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count_package_name", getComponentName().getPackageName());
                intent.putExtra("badge_count_class_name", getComponentName().getClassName());
                intent.putExtra("badge_count",  0);
				sendBroadcast(intent);
				updateMyPageNewIconAndAppBadge();
				goPushMsgBox();
				break;

			case R.id.main_ll_category_close:
				closeAllMenu();
				break;

			case R.id.main_btn_mypage_close:
				closeAllMenu();
				break;

			case R.id.main_layout_category_home:
				closeAllMenu();
				loadMain();
				break;


			default:
				break;
			}
			
		}
	};

	/**
	 * On the message list, the menu key gets default handling; elsewhere it toggles the left
	 * drawer and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isMsgBox = MainActivity.mLayoutId == MainActivity.VIEW_FLAG.MSG_LIST.id;
		if (isMsgBox) {
			return super.onKeyDown(keyCode, event);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if(mDrawerLayout.isDrawerOpen(Gravity.START))
				mDrawerLayout.closeDrawer(Gravity.START);
			else {
				mDrawerLayout.openDrawer(Gravity.START);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A visible web frame with a WebView handles back through its own history; otherwise back goes
	 * to removeFrag.
	 */
	@Override
	public void onBackPressed() {

		WebViewFrame webviewFrame = getWebViewFrame();
		if(webviewFrame.getVisibility() == View.VISIBLE){
			if(webviewFrame.getmWebView() != null) {
				isWebBackEnable();
			}
			else {
				removeFrag();
			}
		}
		else {
			removeFrag();
		}
	}

	/**
	 * Back handling for native screens, in order: close an open drawer; step back in the
	 * new-window page, which closes instead when on the gear event page; close an external payment
	 * window; pop the stack. When nothing pops, the main screen starts the double-press exit and
	 * any other screen tries the web frame's back.
	 */
	private void removeFrag() {
		if (!closeAllMenu()) {

			if(newWindowWebViewFragment != null && newWindowWebViewFragment.getWebView() != null) {
				if (newWindowWebViewFragment.getWebView().canGoBack() && !newWindowWebViewFragment.getWebView().getUrl().equals(getString(R.string.gear_event_url))) {
					newWindowWebViewFragment.getWebView().goBack();
				} else {
					popFragment(getFragmentManager());
					newWindowWebViewFragment = null;
				}
			} else if (externalPaymentWindowWebViewFragment != null && externalPaymentWindowWebViewFragment.getWebView() != null) {

				closeExternalPaymentWindowWebViewFragment("");

				return;
			} else {
				if(!popFragment(getFragmentManager())) {
					if(getLastFragment() instanceof MainRenewalFragment){
						finishApp();
					}else {
						isWebBackEnable();
					}
				}
			}
		}
	}

	/**
	 * Back for native screens: closes a drawer, or else a visible web frame, or else pops the
	 * stack; when nothing pops, it exits via finishApp.
	 */
	public void nativeBack() {
		if (!closeAllMenu()) {
			WebViewFrame webviewFrame = findViewById(R.id.webview_frame);
			if(webviewFrame.getVisibility() == View.VISIBLE){
				webviewFrame.close();
			}
			else if(!popFragment(getFragmentManager())) {
				finishApp();
			}
		}
		
	}

	/**
	 * Finishes every activity of the task (from Jelly Bean on), then ends the process with
	 * System.exit.
	 */
	public void exitApp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
		System.runFinalization();
		System.exit(0);
	}

	/**
	 * The first press shows a toast, and a second press within 2000 ms exits. When auto-login is
	 * off and a user is logged in, the exit waits for the logout request.
	 */
	public void finishApp() {

		if (doubleBackToExitPressedOnce) {

			if(!PrefManager.getAutoLogin(this, true) && KalSession.getInstace().isLogin) {
				goLogoutAndFinish();
			}
			else {
				exitApp();
			}
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, getResources().getString(R.string.toast_terminate), Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 2000);

	}

	/**
	 * Closes whichever drawer is open, left first, and returns true if it closed one; before
	 * initDrawerLayout has run, it returns false.
	 */
	public boolean closeAllMenu() {

		if (mDrawerLayout == null) {
			return false;
		}

		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			return true;

		} else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            return true;

        }

		return false;

	}

	/**
	 * Opens a URL when KalConnection reports a connectivity status above 0, and shows the offline
	 * screen otherwise. WebScript.runScript gets the first chance. If it does not handle the URL,
	 * the stack is popped toward a web fragment, the page opens in the web frame, and the URL is
	 * saved as the last one loaded.
	 */
	public void loadUrl(String url) {

		if ((int_Status = KalConnection.getConnectivityStatus(this)) > 0) {

			if (WebScript.runScript(this, url)) {
				LogControl.i(TAG, "!WebScript.runScript(this, url) = false");
				LogControl.i(TAG, "url = " + url);

			} else {
				LogControl.i(TAG, "!WebScript.runScript(this, url) = true");				
				LogControl.i(TAG, "url = " + url);

				LogControl.i(TAG, "getWebViewFragment().loadUrl = " + url);
				showWebFragment();
				getWebViewFragment(url);
				PrefManager.setLastLoadUrl(this, url);
			}
		}else{
			showOfflinePage(true);
		}

	}

	public void goSetting() {


		SettingFragment settingFrag = new SettingFragment();
		pushFragment(getFragmentManager(), R.id.content_frame, settingFrag, "fragment_setting_webview", true);

	}

	public void goChangeLang() {

		ChangeLangFragment changeLangFrag = new ChangeLangFragment();
		pushFragment(getFragmentManager(), R.id.content_frame, changeLangFrag, "fragment_change_language", true);

	}
    
    /**
     * Pushed onto the back stack; the fragment_push_list tag sets mLayoutId to MSG_LIST, which
     * changes how the menu key and the my-page header button behave.
     */
    public void goPushMsgBox(){

        MessageListFragment messageListFragment = new MessageListFragment();
        pushFragment(getFragmentManager(), R.id.content_frame, messageListFragment, "fragment_push_list", true);
    }

	/**
	 * Exits only after logoutCall reports back, which it does on both success and failure; when no
	 * user is logged in, it only logs.
	 */
	public void goLogoutAndFinish(){
		if (KalSession.getInstace().isLogin) {
			logoutCall(new SessionCheckListener() {
				@Override
				public void sessionChecked(boolean checked, boolean login, boolean live) {
					PrefManager.setLastLogin(KoreanAirApp.getAppContext(), false);
					MainActivity.this.exitApp();
				}
			});
		} else {
			LogControl.i(TAG, "goLogout State : " + KalSession.getInstace().isLogin);
		}
	}

    public void isWebBackEnable(){
		if(getWebViewFrame() != null   ) {
			getWebViewFrame().isWebBackEnable();
		}
    }

	public void goSkypass() {
        getWebViewFrame().goSkypass();
	}

	public void getLoginInfo() {
        getWebViewFrame().getLoginInfo();
	}

	/**
	 * Pops until the top tag is fragment_webview or nothing more pops. It reads the top fragment's
	 * tag first, so fragmentList must not be empty.
	 */
	public void showWebFragment() {
		while (!"fragment_webview".equals(getLastFragment().getTag())) {
			if (!popFragment(getFragmentManager())) {
				break;
			}
		}
	}

	/**
	 * Created on first use, so callers never get null, even after init has reset the field.
	 */
	public ArrayList<Fragment> getFragmentList() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}
		return fragmentList;
	}

	/**
	 * Central screen push. Its steps, in order: refuse gates whose language section is not loaded;
	 * hide or close the web frame; drop a duplicate of the top screen; preload a web fragment's
	 * URL; remove any earlier fragment with this tag from the FragmentManager; then add the
	 * fragment, after a live session check when a screen already exists.
	 */
	public void pushFragment(FragmentManager fm, int layoutId, Fragment frag,
	                         String tag ,boolean addToBackStack) {

		LogControl.d(TAG, frag.getTag());

		// Each gate needs its language-pack section. If the section is missing, an error dialog
		// shows, the dictionary is reloaded, and the push is dropped, so the user has to try
		// again.
		if( (tag.equals("fragment_booking_gate") && !KoreanAirApp.getLangPack().isLoaded("BKG_GATE") )
			|| (tag.equals("fragment_booking_discount") && !KoreanAirApp.getLangPack().isLoaded("BKG_DSCNT_SEL"))
			|| (tag.equals("fragment_schedule_gate") && !KoreanAirApp.getLangPack().isLoaded("SKD_FGT_SRCH"))
			|| (tag.equals("fragment_reservation_gate") && !KoreanAirApp.getLangPack().isLoaded("RSRV_SRCH"))
			|| (tag.equals("fragment_check_in_gate") && !KoreanAirApp.getLangPack().isLoaded("CHKIN")) ) {

			LogControl.d(TAG,"### pushFragment ["+frag.getTag()+"] check lang : [" + tag + "] is UNLOADED!!!");
			showLangErrDialog(this,"Fail to  load language resources. Please try again.", KoreanAirApp.getLangPack().get(Constants.LABEL_SUBMIT));
			LangDictionary.getInstance().getLangDictionary();

			return;
		}

		// Booking gates only hide the web frame, so its page stays behind them; other pushes made
		// without back stack close it.
		if (frag instanceof BookingGateFragment || frag instanceof BookingGateDiscountFragment) {
			getWebViewFrame().setVisibility(View.GONE);
		} else if (!addToBackStack) {
			getWebViewFrame().close();
		}

		// A push with the same tag as the current screen is ignored, except for web fragments,
		// which may stack.
		if ((getLastFragment() != null) && (getLastFragment().getTag() != null)
				&& (getLastFragment().getTag().equals(tag))
				&& !tag.equals("fragment_webview")) {
			return;
		}

		if (tag.equals("fragment_webview")) {
			WebViewFragment webviewFrag = (WebViewFragment) frag;
			KalWebView webView = (KalWebView) webviewFrag.getView();
			if (webView != null && webviewFrag.getArguments() != null) {
				Bundle b = webviewFrag.getArguments();

				String url = b.getString("url");
				url = KalParser.urlWithAppData(url);
				
				webView.loadUrl(url);
				LogControl.d(TAG,"url------------->"+url);
			}
		}

		// This removal touches only the FragmentManager entry with this tag; fragmentList is left
		// as it is.
		Fragment lastFragment = null;
		if ((lastFragment = fm.findFragmentByTag(tag)) != null) {
			fm.beginTransaction().remove(lastFragment).commit();
		}

		// When a screen is already showing, the add waits for sessionCheck and happens only if it
		// reports live: an authenticated session, a logged-out user, or a successful re-login. A
		// network failure or a failed re-login drops the push.
		if (getLastFragment() != null) {
				sessionCheck(new SessionCheckListener() {
					@Override
					public void sessionChecked(boolean checked, boolean login, boolean live) {

						if(live) {
								setWebViewFragment(fm, layoutId, frag, tag, addToBackStack);
							}

					}
				});
		} else {
			setWebViewFragment(fm, layoutId, frag, tag, addToBackStack);
		}
	}

	/**
	 * Maps a custom-scheme link to a native screen and returns whether one matched. The branches
	 * test with contains, in this order, so the first match wins. Each gate branch hides a visible
	 * web frame after pushing.
	 */
	public boolean schemeActivate(String scheme) {
		LogControl.d(TAG, "### schemeActivate() " + scheme);
		if (scheme == null) {
			return false;
		}

		// goHome rebuilds the main screen through restartMainRenewalFragment, which re-runs init.
		if (scheme.contains("airline://goHome")) {
			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}

			restartMainRenewalFragment();
			return true;

		} else if (scheme.contains("airline://checkIn")) {
			pushFragment(getFragmentManager(), R.id.content_frame, new CheckInGateFragment(), "fragment_check_in_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}
			return true;
		}else if (scheme.contains("airline://rsvSearch")) {
			pushFragment(getFragmentManager(), R.id.content_frame, new ReservationGateFragment(), "fragment_reservation_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}
			return true;

		}else if (scheme.contains("airline://fltStatus")) {

			// An existing schedule screen on top is popped first; otherwise pushFragment would
			// drop the new one as a duplicate tag.
			if(getLastFragment() instanceof ScheduleGateFragment){
				popFragment(getFragmentManager());
			}
			ScheduleGateFragment flightSt = new ScheduleGateFragment();
			Bundle flightBd = new Bundle();
			flightBd.putBoolean("isFlightSt", true);

			try{
				if(scheme.contains("?")) {
					// Takes what follows the first '?' and strips a leading fltInfo=; for example,
					// "...fltStatus?fltInfo=ABC" passes "ABC". If nothing follows the '?', the
					// index throws, the exception is ignored, and no fltInfo is set.
					String params = scheme.split("\\?")[1].replaceFirst("^fltInfo=", "");
					LogControl.d(TAG, "### " + params);
					flightBd.putString("fltInfo", params);
				}
			}catch (Exception e) {
			}
			flightSt.setArguments(flightBd);

			pushFragment(getFragmentManager(), R.id.content_frame, flightSt, "fragment_schedule_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}
			return true;

		} else if (scheme.contains("airline://schSearch")) {

			if(getLastFragment() instanceof ScheduleGateFragment){
				popFragment(getFragmentManager());
			}
			ScheduleGateFragment schSearchFrag = new ScheduleGateFragment();
			Bundle schBd = new Bundle();
			schBd.putBoolean("isSchedule", true);

			try {
				if (scheme.contains("?")) {
					String params = scheme.split("\\?")[1].replaceFirst("^schInfo=", "");
					LogControl.d(TAG, "### " + params);
					schBd.putString("schInfo", params);
				}
			}catch (Exception e) {
			}

			schSearchFrag.setArguments(schBd);

			pushFragment(getFragmentManager(), R.id.content_frame, schSearchFrag, "fragment_schedule_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}

			return true;

		}else if (scheme.contains("airline://intBooking")) {

			if(getLastFragment() instanceof BookingGateFragment){
				popFragment(getFragmentManager());
			}
			pushFragment(getFragmentManager(), R.id.content_frame, new BookingGateFragment(), "fragment_booking_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}

			return true;

		}else if (scheme.contains("airline://domBooking")) {

			if(getLastFragment() instanceof BookingGateFragment){
				popFragment(getFragmentManager());
			}
			BookingGateFragment bookingGate = new BookingGateFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDomestic", true);
			bookingGate.setArguments(bundle);

			pushFragment(getFragmentManager(), R.id.content_frame, bookingGate, "fragment_booking_gate", true);

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().setVisibility(View.GONE);
			}
			return true;

		}

		return false;
	}

	/**
	 * The fragment enters fragmentList before the commit, so getLastFragment already returns it.
	 * commitAllowingStateLoss lets this run from network callbacks after the activity's state was
	 * saved, without throwing.
	 */
	private void setWebViewFragment(FragmentManager fm, int layoutId, Fragment frag, String tag, boolean addToBackStack) {
		getFragmentList().add(frag);
		if (addToBackStack) {
			fm.beginTransaction().add(layoutId, frag, tag)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null).commitAllowingStateLoss();
		} else {
			fm.beginTransaction().add(layoutId, frag, tag)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
		}
		setLayoutId(tag);
	}

	/**
	 * Tags not listed here leave mLayoutId unchanged.
	 */
	private void setLayoutId(String tag) {
		if (tag.contentEquals("fragment_push_list")) {
			MainActivity.mLayoutId = MainActivity.VIEW_FLAG.MSG_LIST.id;
			LogControl.i(TAG , "mLayoutId == " + MainActivity.VIEW_FLAG.MSG_LIST.id);
		} else if(tag.contentEquals("fragment_push_detail")) {
			MainActivity.mLayoutId = MainActivity.VIEW_FLAG.MSG_DETAIL.id;
			LogControl.i(TAG , "mLayoutId == " + MainActivity.VIEW_FLAG.MSG_DETAIL.id);
		} else if(tag.contentEquals("fragment_setting_webview")) {
			MainActivity.mLayoutId = VIEW_FLAG.MSG_SETTING.id;
			LogControl.i(TAG , "mLayoutId == " + VIEW_FLAG.MSG_SETTING.id);
		} else if(tag.contentEquals("fragment_webview")) {
			MainActivity.mLayoutId = VIEW_FLAG.MSG_WEBVIEW.id;
			LogControl.i(TAG , "mLayoutId == " + VIEW_FLAG.MSG_WEBVIEW.id);
		} else if(tag.contentEquals("fragment_new_window_webview")) {
			MainActivity.mLayoutId = VIEW_FLAG.MSG_NEW_WINDOW_WEBVIEW.id;
			LogControl.i(TAG , "mLayoutId == " + VIEW_FLAG.MSG_NEW_WINDOW_WEBVIEW.id);
		} else if(tag.contentEquals("fragment_renewal_main")) {
			mLayoutId = VIEW_FLAG.MSG_RENEWAL_MAIN.id;
			LogControl.i(TAG , "mLayoutId == " + VIEW_FLAG.MSG_RENEWAL_MAIN.id);
		}
	}

	/**
	 * Fades the blur background in or out over 500 ms and sets its final visibility at once.
	 */
	private void animateBlur(boolean isVisible) {
		Animation blurAnimation = new AlphaAnimation(0.0f, 1.0f);
		Animation clearAnimation = new AlphaAnimation(1.0f, 0.0f);

		blurAnimation.setDuration(500);
		clearAnimation.setDuration(500);

		if (isVisible) {
			View v = findViewById(R.id.content_frame_bg);
			v.startAnimation(blurAnimation);
			v.setVisibility(View.VISIBLE);
		} else {
			View v = findViewById(R.id.content_frame_bg);
			v.startAnimation(clearAnimation);
			v.setVisibility(View.INVISIBLE);
		}

	}

	private boolean isBlurred() {
		View v = findViewById(R.id.content_frame_bg);
		return v.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * isDrawerVisible is true while a drawer is even partly on screen, including mid-slide.
	 */
	private boolean isMenuVisible() {
		if(mDrawerLayout.isDrawerVisible(Gravity.START))
			return true;
		
		if(mDrawerLayout.isDrawerVisible(Gravity.END))
			return true;
		
		return false;
	}

	/**
	 * Pops the FragmentManager back stack once and, on success, removes the fragmentList tail to
	 * stay in step. The top is read before the pop, so a popped WebViewFragment can trigger a
	 * cookie restore. The new top then receives the session result if it listens for it. Returns
	 * whether anything popped.
	 */
	public boolean popFragment(FragmentManager fm) {

		LogControl.i(TAG, "isPopped" + fm.toString());

		Fragment lastFragment = getLastFragment();
		boolean isPopped = fm.popBackStackImmediate();
		LogControl.i(TAG, "NewWindow isPopped = ");
		if (isPopped) {
			LogControl.d(TAG, " : NewWindow popFragment getFragmentList().size(): " + getFragmentList().size());

			if (getFragmentList().size() > 0) {
				getFragmentList().remove(getFragmentList().size() - 1);

				if(lastFragment instanceof WebViewFragment) {
					KalUtil.setCookieHashSet();
				}

				sessionCheck(new SessionCheckListener() {
					@Override
					public void sessionChecked(boolean checked, boolean login, boolean live) {
						if (getLastFragment() instanceof SessionCheckListener) {
							((SessionCheckListener) getLastFragment()).sessionChecked(checked, login, live);
						}
					}
				});

				LogControl.d(TAG, " : NewWindow remove popFragment getFragmentList().size(): " + getFragmentList().size());
			}
		}
		LogControl.i("mks", "popFragment = " + Boolean.toString(isPopped));
		return isPopped;
	}


	private void boardingpassUI(MainRenewalFragment lastFrag) {

        lastFrag.boardingpassUI();

    }

	/**
	 * Top of fragmentList, or null when the list is empty.
	 */
	public Fragment getLastFragment() {
		if(getFragmentList().size() > 0) {
			return getFragmentList().get(getFragmentList().size() - 1);
		}

		return null;
	}

	
	/**
	 * END gravity makes the my-page panel the right drawer again, while hideMyPage sets NO_GRAVITY
	 * on logout; the my-page header handler restores END gravity itself when opening fails.
	 */
	public void showMyPage() {
		LogControl.i(TAG, "show my page");
		ViewGroup vg = findViewById(R.id.main_layout_mypage);
		vg.setVisibility(View.VISIBLE);
		
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) vg.getLayoutParams();
		params.gravity = Gravity.END;
	}
	
	public void hideMyPage() {
		LogControl.i(TAG, "hide my page");
		ViewGroup vg = findViewById(R.id.main_layout_mypage);
		vg.setVisibility(View.GONE);
		
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) vg.getLayoutParams();
		params.gravity = Gravity.NO_GRAVITY;

	}

	private void setCookieHandler() {
		CookieHandler.setDefault(new java.net.CookieManager());

        cookieManager = CookieManager.getInstance();
	}

	/**
	 * Saves the cookie for url_domain in preferences, stops cookie sync, and pauses Adobe
	 * lifecycle collection.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// save cookie for payment return
		String domain = getResources().getString(R.string.url_domain);
		String url = domain ;
		String cookie = cookieManager.getCookie(url);
		LogControl.i(TAG,"onPause() : payment cookie store");
		PrefManager.setCookie(this, cookie);

		CookieHandler.setDefault(new java.net.CookieManager());

		CookieSyncManager manager = CookieSyncManager.createInstance(this);

		cookieManager = CookieManager.getInstance();
		manager.stopSync();

        com.adobe.mobile.Config.pauseCollectingLifecycleData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogControl.i(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
        KoreanAirApp.activityStop();
		LogControl.i(TAG, "onStop");
	}

	/**
	 * Stores the package version code in KalSession, or -1 when the lookup fails.
	 */
	private void setVersionCode() {
		PackageInfo pInfo = null;

		int code = -1;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			code = pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		KalSession.getInstace().appVersionCode = code;
	}

	/**
	 * The field is kept so that removeFrag can walk this window's history and clear the field when
	 * the window is popped.
	 */
	public void openNewWindowWebViewFragment(String url) {
        newWindowWebViewFragment = NewWindowWebViewFragment.newInstance(url);
        pushFragment(getFragmentManager(), R.id.content_frame, newWindowWebViewFragment, "fragment_new_window_webview", true);

	}


	/**
	 * The web frame is hidden after the push so the payment page shows;
	 * closeExternalPaymentWindowWebViewFragment makes it visible again.
	 */
	public void openExternalPaymentWindowWebViewFragment(String url) {
		externalPaymentWindowWebViewFragment = ExternalPaymentWindowWebViewFragment.newInstance(url);
		pushFragment(getFragmentManager(), R.id.content_frame, externalPaymentWindowWebViewFragment, "fragment_external_payment_window_webview", true);
		getWebViewFrame().setVisibility(View.GONE);
	}

	/**
	 * The order is: show the frame, pop the payment window, clear the field so removeFrag stops
	 * routing back here, then pass server_callback_param to the frame.
	 */
	public void closeExternalPaymentWindowWebViewFragment(String server_callback_param) {
		LogControl.d(TAG, "11 NewWindow : close ExternalPaymentWindowWebViewFragment " + server_callback_param);
		getWebViewFrame().setVisibility(View.VISIBLE);
		popFragment(getFragmentManager());
		LogControl.d(TAG, "22 NewWindow : close ExternalPaymentWindowWebViewFragment server_callback_param:" + server_callback_param);
		externalPaymentWindowWebViewFragment = null;
		LogControl.d(TAG, "33 NewWindow : close ExternalPaymentWindowWebViewFragment server_callback_param:" + server_callback_param);
		LogControl.d(TAG, "44 NewWindow : close ExternalPaymentWindowWebViewFragment server_callback_param:" + server_callback_param);
		getWebViewFrame().closeExternalPaymentWindow(server_callback_param);
		LogControl.i(TAG, "55 NewWindow closeExternalPaymentWindowWebViewFragment ");
	}

	/**
	 * Prompts only on an exact match with deployVer. Download opens the resource URL and finishes
	 * this activity; Cancel just closes the alert.
	 */
	private void checkWebviewVersion(String curVer, String deployVer) {

		if (deployVer.equals(curVer)) {
			new KalAlert(this)
					.setMessage(getText(R.string.update_ment_webview))
					.setNegativeButton(R.string.download, (dialog, which) -> {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.urlWebviewDownload))));
						startActivity(intent);
						finish();
					})
					.setPositiveButton(R.string.cancel, (dialog, which) -> {

					})
					.setCancelable(true)
					.show();
		}

	}
    /**
     * Worker thread that stores the latest offline versions JSON. Only when it differs from the
     * saved versions.json file is it parsed, together with the previous data, into offline. Empty
     * replies and exceptions leave everything as it was.
     */
    private void getofflineVersions() {

        new Thread(new Runnable() {
            public void run() {
				try {
					LogControl.i(TAG,"jsonState : getOffline Start");
					Resources getRes = getResources();
					String urlOffineData = getRes.getString(R.string.url_get_offline_versions);
					String result = KalConnection.getInstance().getJson(urlOffineData, false);
					if (!result.isEmpty()) {
						String previousJson = KalUtil.readFileData(getApplicationContext(), "offlinepass",
								"versions.json");
						PrefManager.setOfflineVersionsJson(getApplicationContext(), result);
						LogControl.i("test", "parseOffline offlineVersionsJson_previous:" + previousJson + ":");
						LogControl.i("test", "parseOffline start" + result);
						if(!result.equals(previousJson)) {
							offline = KalParser.parseOfflinesVersions(getApplicationContext(), result, previousJson);
						}
					}
					LogControl.i("test", "parseOffline end");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }).start();
    }

    /**
     * Worker thread that downloads offline ticket data for the stored transaction sequence and
     * processes it only when it differs from the saved copy.
     */
    public void getOfflineData() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    LogControl.i(TAG,"jsonState : getofflineData Start");
                    String offlineDataJson_previous = PrefManager.getOfflineDataJson(getApplicationContext(),"");
                    Resources getRes = getResources();
                    String url = getRes.getString(R.string.url_get_offline_data) + PrefManager.getOfflineTransactionSeq(MainActivity.this, "");
                    String result = KalConnection.getInstance().getJson(url, false);

                    LogControl.i(TAG,"test offlineData  url : " + url);

                    if (result.isEmpty())
                        return;

                    PrefManager.setOfflineDataJson(getApplicationContext(), result);
                    LogControl.i("test", "parse offlineData start" + result);

                    if(!result.equals(offlineDataJson_previous)) {
                        String dataImage = KalParser.parseOfflinesData(result);
                        LogControl.i("test", "parse offlineDataJson dataImage :" + dataImage);
                        // Data longer than 3 characters is written to ticketdata.js and the server
                        // copy is deleted; shorter results are not saved.
                        if(dataImage.length() > 3) {
                            KalUtil.saveFilefromData(getApplicationContext(), dataImage, "data", "ticketdata.js");
                            String url_del = getRes.getString(R.string.url_get_offline_data) + "del/" + PrefManager.getOfflineTransactionSeq(MainActivity.this, "");
                            KalConnection.getInstance().getJson(url_del  , false);
                            LogControl.i("test", "parse offlineDataJson url_del :" + url_del);
                        }

                        // Strips the script assignment prefix so that only the JSON array is
                        // parsed; for example, "window.boardingPassData=[...]" becomes "[...]".
                        setBoardingPass(dataImage.replace("window.boardingPassData=", ""));
                    }

				} catch (Exception e) {
					LogControl.e(TAG, e.getMessage());
				}
			}
        }).start();

    }
    private transient ArrayList<KalOffline> offline;

    /**
     * Caches the first traveller and first itinerary of the first boarding pass in preferences. An
     * empty or unparsable list clears all five keys. A pass whose first traveller has no itinerary
     * leaves the keys unchanged.
     */
    private void setBoardingPass(String json) {

		List<BoardingPass> result = StringUtil.convertFromJsonArray(json, BoardingPass.class);
		if(result != null && result.size() > 0) {
			BoardingPass boardingPass = result.get(0);
			if(boardingPass != null) {
				TravellerInformationList  list = boardingPass.getTravellerInformationList().get(0);
				if(list != null && list.getItineraryInformationList().size() > 0) {
					ItineraryInformationList itinerary = list.getItineraryInformationList().get(0);
					String firstName = list.getFirstName();
					String lastName = list.getLastName();

					String departureAirportCode = itinerary.getDepartureAirportCode();
					String destinationAirportCode = itinerary.getDestinationAirportCode();
					String departureTime =  StringUtil.boardingTime(itinerary.getBoardingTime());
					PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_FIRST_NAME", firstName);
					PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_LAST_NAME", lastName);
					PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEP", departureAirportCode);
					PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DES", destinationAirportCode);
					PrefUtils.setParam(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEPART_TIME", departureTime);

				}
			}

		} else {
			PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_FIRST_NAME");
			PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_LAST_NAME");
			PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEP");
			PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DES");
			PrefUtils.remove(KoreanAirApp.getAppContext(), "PREF_BOARDINGPASS_DEPART_TIME");
		}
    }

    /**
     * true replaces this activity with OfflineActivity and clears the activities above it; false
     * returns to the main screen.
     */
    public void showOfflinePage(boolean isOffline) {
        if(isOffline) {
			Intent i = new Intent(this, OfflineActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
        }else{
            loadMain();
        }
    }

	/**
	 * Only logs the camera permission result; scanning itself starts from requestCameraPermission
	 * through Dexter.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CAMERA: {
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];
					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							LogControl.d(TAG,"passportOCR onRequestPermissionsResult: camera permission authorized");
						} else {
							LogControl.d(TAG,"passportOCR onRequestPermissionsResult: camera permission denied");
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Request code under which onActivityResult receives CameraPreviewActivity's scan result.
	 */
	private static final int REQUEST_RECOG_RESULT = 100;
	/**
	 * Request code matched in onRequestPermissionsResult for the camera permission.
	 */
	private static final int REQUEST_CAMERA = 1;

	/**
	 * Passed unchanged to CameraPreviewActivity as the recog_type and orientation extras.
	 */
	private int mRecogType = 10;
	private int mOrientation = 1;

	/**
	 * Starts the passport camera screen. The start is posted to mHandler so it runs on the main
	 * thread, and the result arrives in onActivityResult as REQUEST_RECOG_RESULT.
	 */
	final void initPassportRecognize() {
		LogControl.d(TAG, "passportOCR Init-PassportRecognize ");
		MIDReaderProfile mSdkProfile = MIDReaderProfile.getInstance();
		mSdkProfile.DEBUGABLE = false;


		LogControl.d(TAG, "passportOCR View-passportRecognize " + mRecogType);
		try{
			mHandler.post(new Runnable() {
				public void run() {
					mOrientation = 1;
					Intent i = new Intent(MainActivity.this, CameraPreviewActivity.class);
					i.putExtra("preview_enabled", true);
					i.putExtra("recog_type", mRecogType);
					i.putExtra("orientation", mOrientation);
					startActivityForResult(i, REQUEST_RECOG_RESULT);
				}
			});
		} catch (Exception e) {
			LogControl.e(TAG, e.getMessage());
		}
	}

	/**
	 * Scan results answer the web page through its passportScanResult function: OK goes to
	 * getPassportData, and cancel sends code 9999. Other request codes act only on RESULT_OK,
	 * except that a file chooser always receives one answer.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogControl.d(TAG,"passportOCR : onActivityResult : mleader : requestCode = " + requestCode + " resultCode = " + resultCode);

		if (requestCode == REQUEST_RECOG_RESULT) {
			if (resultCode == RESULT_OK) {
				getPassportData(intent);
			}  else if (resultCode == RESULT_CANCELED) {
				LogControl.d(TAG,"passportOCR : onActivityResult : RESULT_CANCELED :" + resultCode);
				Toast.makeText(this, R.string.str_camera_cancelled, Toast.LENGTH_SHORT).show();
				getWebViewFrame().loadUrl("javascript:koreanair.MobileApp.passportScanResult({\"resultCode\" : '" + 9999 + "' ,  \"msg\" : 'RESULT_CANCELED'    })");
			} else if (resultCode == -1979019264) {  /* REQUEST_INIT_FAIL */
				Toast.makeText(this, R.string.str_camera_failed, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.str_recognize_failed, Toast.LENGTH_SHORT).show();
			}
		}else{

			if (resultCode == RESULT_OK){
				if(requestCode == LOGIN_RESULT){
					for (Fragment fragment : getFragmentList()) {
						if (fragment.getTag().equals("fragment_renewal_main")) {
							if (fragment instanceof MainRenewalFragment) {
								((MainRenewalFragment) fragment).loginResult(intent);
								break;
							}
						}
					}
				} else if(requestCode == INPUT_FILE_REQUEST_CODE){
				    // With no data string, the camera path is used if there is one; a data string
				    // becomes a single Uri. results may stay null and is then delivered as null.
				    Uri[] results = null;

				    //-- if not file don't do to avoid crashing  --;
				    if(intent == null || TextUtils.isEmpty(intent.getDataString())){
				        //--if previouse camera take photo   --;
				        if( mCameraPhotoPath != null ){
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    }else{
				        String dataString = intent.getDataString();
				        if(dataString != null )
				            results = new Uri[]{Uri.parse(dataString)};
                    }

					if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(results);

					mFilePathCallback = null;
                }
			} else {

                // A cancelled chooser is answered with an empty array, so the page's pending file
                // request completes.
                if(requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null){

                    mFilePathCallback.onReceiveValue(new Uri[0]);
                    mFilePathCallback = null;
                }
			}
		}

	}

	/**
	 * Reads the scan from the RecognizeResult singleton, not from the intent, which is only
	 * null-checked. Success with type 50 sends the passport fields to the page with code 0, type 0
	 * sends 202, and failure sends 201.
	 */
	public void getPassportData(Intent intent){
		Log.d(TAG, "passportOCR getPassportData ");

		if (intent == null) {
			return;
		}

		RecognizeResult recogResult = RecognizeResult.getInstance();
		String textmsg = recogResult.toString();
		// 353637664: recognition succeeded
		if (recogResult.getRetValue() == 353637664) {
			PassportRecognizeResult result = recogResult.getPassportRecognizeResult();
			int recogType = recogResult.getRecogType();
			switch (recogType) {
				case 0: // unknown recognition type
					Toast.makeText(getApplicationContext(), R.string.str_recognize_unknown, Toast.LENGTH_SHORT).show();
					getWebViewFrame().loadUrl("javascript:koreanair.MobileApp.passportScanResult({\"resultCode\" : '" + "202" + "' ,  \"msg\" : '인식 타입이 불분명합니다'    })");
					break;
				case 50: // passport
					String name= result.getLastName()+"/"+result.getGivenName();
					String gender= result.getPassportSex();
					String bday= result.getDateOfBirth();
					String expiration= result.getPassportExpireDate();
					String nationality= result.getNationality();
					String issuingCountry= result.getIssueCountry();
					String passportNumber= result.getPassportNumber();

					getWebViewFrame().loadUrl("javascript:koreanair.MobileApp.passportScanResult({\"resultCode\" : '0' ,  \"name\" : '" + name
							+ "' ,  \"gender\" : '" + gender
							+ "' , \"birthday\" : '" + bday
							+ "' ,  \"expiration\" : '" + expiration
							+ "' , \"nationality\" : '" + nationality
							+ "'  , \"issuingCountry\" : '" + issuingCountry
							+ "' , \"passportNumber\" : '" + passportNumber
							+ "' , \"msg\" : '" + textmsg + "'    })");
					break;
				default:
					break;
			}

		} else {
			Toast.makeText(this, R.string.str_recognize_failed, Toast.LENGTH_SHORT).show();
			getWebViewFrame().loadUrl("javascript:koreanair.MobileApp.passportScanResult({\"resultCode\" : '" + "201" + "' ,  \"msg\" : '인식을 실패하였습니다'    })");
		}
	}


	/**
	 * Calls the logout endpoint and, on a reply of any status, clears the local login state. On a
	 * network failure only the callback runs, so local state stays logged in. In both cases the
	 * callback gets (true, false, false).
	 */
	private void logoutCall(SessionCheckListener callback) {

		Resources getRes = getResources();

		String url_domain = getRes.getString(R.string.url_domain) + "/";

		Retrofit retrofit =  APIClient.getClient(KoreanAirApp.getAppContext(), url_domain);
		IApi koreanAirApi = retrofit.create(IApi.class);

		Call<String> call = koreanAirApi.logout(""+System.currentTimeMillis());
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LogControl.d(TAG, "logoutCall()" + response.body());

				// When the stored password equals the marker "snsci", web storage and all WebView
				// cookies are also wiped and the page's own logout script runs.
				if("snsci".equals(PrefManager.getLoginPW(KoreanAirApp.getAppContext(), ""))){
					LogControl.d(TAG,"### SNSCI check ");
					WebStorage webStorage= WebStorage.getInstance();
					webStorage.deleteAllData();
					getWebViewFrame().loadUrl("javascript:koreanair.Login.logoutUserNativeApp();");
					CookieManager.getInstance().removeAllCookies(null);
					CookieManager.getInstance().flush();
				}
				// Keeps the sci, lang, region and country cookies through the wipe; hs starts
				// empty when no sci cookie exists.
				HashSet<String> hs = KalUtil.getCookieHashSet("sci=");
				if (hs == null) {
					hs = new HashSet<>();
				}

				if (KalUtil.getCookieHashSet("lang=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("lang="));
				}
				if(KalUtil.getCookieHashSet("region=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("region="));
				}
				if(KalUtil.getCookieHashSet("country=")!=null){
					hs.addAll(KalUtil.getCookieHashSet("country="));
				}
				PrefUtils.remove(KoreanAirApp.getAppContext(), "pref_cookies_all");
				KalUtil.setCookieHashSet(hs);
				PrefManager.setLogInID(KoreanAirApp.getAppContext(), "");
				PrefManager.setLogInPW(KoreanAirApp.getAppContext(), "");

				KalSession.getInstace().isLogin = false;

				KalUtil.cookieClear(KoreanAirApp.getAppContext());

				afterLogoutUIUpdate();
				if (callback != null) {
					callback.sessionChecked(true, false, false);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				if (callback != null) {
					callback.sessionChecked(true, false, false);
				}
				LogControl.e(TAG, t.getMessage());
			}
		});
	}

	public void logoutCall() {
		logoutCall(null);
	}

	public void afterLogoutUIUpdate() {
		afterLogoutUIUpdate(true);
	}

	/**
	 * Resets the app to the logged-out state: profile, session flags, stored login data, my-page
	 * panel and FCM login. With removeFrag true and no web frame to close, it pops screens until
	 * the main screen is on top, at most as many times as the stack was deep.
	 */
	public void afterLogoutUIUpdate(boolean removeFrag) {

        setSkypassInfo(null);
		KalSession.getInstace().isLogin = false;
		KalSession.getInstace().isUserLogout = true;

		PrefManager.setLastLogin(KoreanAirApp.getAppContext(), false);
		PrefManager.setEffectiveTo(KoreanAirApp.getAppContext(), "");

		hideMyPage();

        fcm.fcmLogOut();

		int size = getFragmentList().size();
		if(removeFrag && !getWebViewFrame().close()) {
			for (int i = 0; i < size; i++) {
				if (!(getLastFragment() instanceof MainRenewalFragment)) {
					popFragment(getFragmentManager());
				}
			}
		}

		// The main screen's views are reached through the fragment's activity and reset to the
		// logged-out layout.
		Fragment lastFrag = getLastFragment();
		if (lastFrag instanceof MainRenewalFragment) {
			LogControl.d(TAG, "UI 업데이트...");
			Activity mainA = lastFrag.getActivity();
			LinearLayout personalFooter = mainA.findViewById(R.id.ll_bottom_personal);

            LinearLayout skypassBeforeLogin = mainA.findViewById(R.id.ll_skypass_before_login);
            LinearLayout skypassAfterLogin = mainA.findViewById(R.id.ll_skypass_after_login);

            TextView tvUsername = mainA.findViewById(R.id.tv_username);
            TextView tvSkyNum = mainA.findViewById(R.id.tv_skynum);
            TextView tvSkyTier = mainA.findViewById(R.id.tv_skytier);
            FrameLayout flCard = mainA.findViewById(R.id.frm_skypass);

			skypassBeforeLogin.setVisibility(View.VISIBLE);
            skypassAfterLogin.setVisibility(View.GONE);
            personalFooter.setVisibility(View.GONE);


            tvUsername.setText("");
            tvSkyNum.setText("");
            tvSkyTier.setText("");
			flCard.setBackgroundResource(R.drawable.skypass_card);

			((MainRenewalFragment)lastFrag).makePersonalTopBanner(new ArrayList<>());
		}


		// Menus are rebuilt for the logged-out state, and the push client is logged out last.
		getCategory();

		pmsLogOut();
	}


	/**
	 * Callbacks that CustomDialog invokes for the consent dialog's two buttons.
	 */
	public interface ResultListener {
		void onPositiveResult();
		void onNegativeResult();
	}

	public SkypassInfo getSkypassInfo() {
		return skypassInfo;
	}

	public void setSkypassInfo(SkypassInfo skypassInfo) {
		this.skypassInfo = skypassInfo;
	}

	private SkypassInfo skypassInfo;


	public static final boolean autoLoginDefault = true;	

	 private ArrayList<KalMenu> mMenus;
	 private ArrayList<KalMyPage> mMyPages;
	private Bitmap blurredBitmap;

	private int int_Status = 0;

	/**
	 * Wraps the base context with the stored language before any resources load, so the whole
	 * activity uses that language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		LocaleWrapper.setLocale(KalUtil.getLangNew());
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}

	/**
	 * Runs the Dexter camera check on the UI thread via runOnUiThread; onSameThread makes Dexter
	 * deliver its results to PermissionStateListener there.
	 */
	public void requestCameraPermission(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Dexter.withActivity(MainActivity.this)
								.withPermission(Manifest.permission.CAMERA)
								.withListener(new PermissionStateListener())
								.withErrorListener(new PermissionRequestErrorListener() {
									@Override
									public void onError(DexterError error) {
									}
								})
								.onSameThread()
								.check();
					}
				});
			}
		}).start();
	}

	/**
	 * Shown after a permanent denial. OK dismisses the dialog, and the retry button opens this
	 * app's settings page, where the permission can be granted.
	 */
	final void popForceRequestCamera(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_com, null);
		TextView alertMsg = dialogView.findViewById(R.id.tv_message);
		Button btnYes = dialogView.findViewById(R.id.btn_yes);
		Button btnNo = dialogView.findViewById(R.id.btn_no);

		alertMsg.setText(String.format(getResources().getString(R.string.permission_pop_param_message),getResources().getString(R.string.permission_pop_camera)));
		btnNo.setText(android.R.string.ok);
		btnYes.setText(R.string.permission_request_again);

		alertDialog.setView(dialogView);
		alertDialog.setTitle(R.string.permission_rationale_title);
		alertDialog.setCancelable(false);

		final AlertDialog dialog = alertDialog.create();
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				KalUtil.startInstalledAppDetailsActivity(MainActivity.this);
			}
		});
		dialog.show();

	}

	/**
	 * Logs the push client in with id on pushHandler. On "000", FCM receives the session user id
	 * and new messages are fetched without opening the message box.
	 */
	public void pmsLogin(final String id) {

        LogControl.i(TAG, "pmsLogin id = " + id);
        new Thread(new Runnable() {
            public void run() {

                pushHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        new LoginPms(mCon).request(id, null, (rtn, result) -> {
                            if ("000".equals(rtn)) {
                                LogControl.i(TAG,"pms login OK---------");
                                fcm.fcmLogin(KalSession.getInstace().userId);

                                LogControl.d(TAG, "pms Login OK!" + id);
                                fetchNewMsg(false);

                            } else {
                                LogControl.d(TAG, "Pms login Failure !!");
                            }
                        });
                    }
                });

            }
        }).start();

	}

	/**
	 * Logs the push client out. On "000", it pops toward a web fragment, marks the screen as
	 * MSG_WEBVIEW, logs FCM out, and refreshes the badge.
	 */
	public void pmsLogOut() {

        new Thread(new Runnable() {
            public void run() {

                pushHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        new LogoutPms(MainActivity.this).request((rtn, result) -> {
                            if ("000".equals(rtn)) {
								LogControl.i(TAG, "pmsLogout ----");

                                showWebFragment();
                                mLayoutId = VIEW_FLAG.MSG_WEBVIEW.id;
                                LogControl.d(TAG, "Pms Logout !!");
                                    fcm.fcmLogOut();

                                    updateMyPageNewIconAndAppBadge();
                            } else {
                                LogControl.d(TAG, "Pms Logout failure !! + code");
                            }
                        });
                    }
                });

            }
        }).start();
	}

	/**
	 * Shows the header badge when unread messages exist and the box is not marked read, and
	 * broadcasts the same count, or 0 once the box is read.
	 */
	public void updateMyPageNewIconAndAppBadge() {
		int newMSgCount = mPms.selectNewMsgCnt();
		boolean isPushBoxOpened = PrefManager.getPushBoxReadStatus(mCon, false);
		LogControl.d(TAG, "newMSgCount  " + newMSgCount);

		if(newMSgCount > 0 && !isPushBoxOpened){
			iv_mypage_badge.setVisibility(View.VISIBLE);

		}else{
			iv_mypage_badge.setVisibility(View.GONE);
		}

		Intent intent= new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", getPackageName());
		intent.putExtra("badge_count_class_name", "kal.FlightInfo.activities.MainActivity");

		//check View Msg Box....
		if(PrefManager.getPushBoxReadStatus(mCon, false)){
			intent.putExtra("badge_count",  0);
		}else {
			intent.putExtra("badge_count",  newMSgCount);
		}

		sendBroadcast(intent);
	}


	/**
	 * Fetches messages on pushHandler. Before the first success (app_first unset), it asks for
	 * page 1, 100 rows, type P from -1. Afterwards it asks for type N from the stored max id, or
	 * type P again when that id is "0" or "-1". Success sets app_first, refreshes the badge, and
	 * may open the box.
	 */
	public void fetchNewMsg(final boolean isOpenPushBox) {

		LoadingDialog.showLoading(this);

		new Thread(new Runnable() {
			public void run() {

				pushHandler.post(new Runnable() {
					@Override
					public void run() {

						String type = "P";
						String msgId = "-1";
						String client_max_id = "-1";
						String Page_Num = "1";
						String Page_row = "100";

						//new msg request
						if (PrefManager.getBoolean(MainActivity.this, "app_first")) {
							if (mPms.getMaxUserMsgId().equals("0") || mPms.getMaxUserMsgId().equals("-1")) {
								msgId = "-1";
								type = "P";

							} else {
								msgId = mPms.getMaxUserMsgId();
								type = "N";
							}
						}


						final String finalMsgId = msgId;
						final String finalType = type;
						Log.d(TAG, "type = " + finalType + " msgid = " + finalMsgId + "  " + client_max_id + "  " + Page_Num + " Page_row = " + Page_row);
						final String finalClient_max_id = client_max_id;
						final String finalPage_Num = Page_Num;
						final String finalPage_row = Page_row;

						new NewMsg(mCon).request(finalType, finalMsgId, finalClient_max_id, finalPage_Num, finalPage_row, (rtn, result) -> {
							LoadingDialog.hideLoading();
							if ("000".equals(rtn)) {
                                LogControl.d(TAG,"New Msg OK!" + rtn) ;
                                updateMyPageNewIconAndAppBadge();

								PrefManager.putBoolean(MainActivity.this, "app_first",true);
								if(isOpenPushBox) {
									goPushMsgBox();
								}

							}else{
                                LogControl.d(TAG,"New Msg Failure!" + rtn );
                            }
						});

					}
				});

			}
		}).start();
	}

	/**
	 * Settings are applied first, so the push client is configured before device registration
	 * starts in startInit.
	 */
	private void initPush() {
		pmsSetting();
        startInit();
	}

	/**
	 * Dexter results for the camera permission: granted starts the scan, a permanent denial offers
	 * the settings dialog, and a rationale request continues straight to the system prompt.
	 */
	private class PermissionStateListener implements PermissionListener {

		@Override
		public void onPermissionGranted(PermissionGrantedResponse response) {
			LogControl.d(TAG,"onRequestPermissionsResult: camera permission authorized");
			initPassportRecognize();
		}

		@Override
		public void onPermissionDenied(PermissionDeniedResponse response) {
			LogControl.d(TAG,"onRequestPermissionsResult: camera permission denied");
			if (response.isPermanentlyDenied()) {
				popForceRequestCamera();
			}

		}

		@Override
		public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
			token.continuePermissionRequest();
		}
	}

	/** PMS */

	public transient APMS mPms = null;
	/**
	 * Popup configuration object set in pmsPopupSetting; the button listeners below use it to
	 * reach the popup activity.
	 */
	private APMSPopup mPmsPopup = null;

	/** PMS---setPopupSetting */
	private void pmsSetting() {
		// The popup and notification settings apply on every start. Ring, vibrate, popup mode and
		// sender settings are set only until the first successful message fetch stores app_first.
		mPms.setPopupSetting(false, getString(R.string.app_name));
		mPms.setPopupNoti(true);
		if (!PrefManager.getBoolean(this, "app_first")) {
			mPms.setRingMode(true); // 링울림
			mPms.setVibeMode(true); // 진동울림
			mPms.setIsPopupActivity(false); // 팝업액티비티 띄울지 말지
			mPms.setNotiOrPopup(false);
			mPms.setImmediatelySender(false); // 즉시전송 설정
			mPms.setSenderDataCount(50);
			mPms.setSenderTime(60);
		}

		pmsPopupSetting();
	}

	/**
	 * Binds the push popups to the app's layout resources and tag names, which must match those
	 * layouts; commit applies the settings.
	 */
	private void pmsPopupSetting() {

		mPmsPopup = APMS.getPopUpInstance();

		/** custom popup 설정 */
		mPmsPopup.setXmlAndDefaultFlag(true);
		mPmsPopup.setLayoutXMLTextResId("apms_text_popup");
		mPmsPopup.setXMLTextButtonType("LinearLayout", "LinearLayout");
		mPmsPopup.setXMLTextButtonTagName("button1", "button2");
		mPmsPopup.setLayoutXMLRichResId("apms_rich_popup");
		mPmsPopup.setXMLRichButtonType("LinearLayout", "LinearLayout");
		mPmsPopup.setXMLRichButtonTagName("button3", "button4");

		mPmsPopup.setTextBottomBtnClickListener(btnEvent1, btnEvent2);
		mPmsPopup.setRichBottomBtnClickListener(btnEvent3, btnEvent4);
		mPmsPopup.setRichLinkTouchListener(touchEvent);
		mPmsPopup.commit();
	}

	// Text popup first button listener
	private final APMSPopupUtil.btnEventListener btnEvent1 = new APMSPopupUtil.btnEventListener() {
		// Closes the popup activity without further action.
		private static final long serialVersionUID = 1L;

		@Override
		public void onClick() {
            LogControl.i(TAG,"btnEvent1");
			mPmsPopup.getActivity().finish();
		}
	};

	// Text popup second button listener
	private final APMSPopupUtil.btnEventListener btnEvent2 = new APMSPopupUtil.btnEventListener() {

		// Starts the notification receiver before closing the popup activity.
		private static final long serialVersionUID = 1L;

		@Override
		public void onClick() {

			LogControl.i(TAG, "btnEvent2");

			mPmsPopup.startNotiReceiver();
			mPmsPopup.getActivity().finish();
		}
	};

	// Rich popup first button listener
	private final APMSPopupUtil.btnEventListener btnEvent3 = new APMSPopupUtil.btnEventListener() {
		// Closes the rich popup activity without further action.
		private static final long serialVersionUID = 1L;

		@Override
		public void onClick() {
            LogControl.i(TAG,"btnEvent3");
			mPmsPopup.getActivity().finish();
		}
	};

	// Rich popup second button listener
	private final APMSPopupUtil.btnEventListener btnEvent4 = new APMSPopupUtil.btnEventListener() {

		// Starts the notification receiver before closing the rich popup activity.
		private static final long serialVersionUID = 1L;

		@Override
		public void onClick() {

            LogControl.i(TAG,"btnEvent4");

			mPmsPopup.startNotiReceiver();
			mPmsPopup.getActivity().finish();
		}
	};

	// Rich Content click listener...(본문에 있는 링크를 눌렀을 경우에 대한 callback function입니다.)
	private final APMSPopupUtil.touchEventListener touchEvent = new APMSPopupUtil.touchEventListener() {
		// Opens the popup's web link in an outside viewer, started from the popup activity.
		private static final long serialVersionUID = 1L;

		@Override
		public void onTouch() {
			LogControl.i(TAG, "touchEvent");

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(mPmsPopup.getWebLinkUrl()));
			mPmsPopup.getActivity().startActivity(i);
		}
	};

    /**
     * Re-applies the stored language, pops the whole back stack while keeping fragmentList in
     * step, and re-runs init, which resets the list and pushes a fresh main screen.
     */
    public void restartMainRenewalFragment() {

        LocaleWrapper.setLocale(KalUtil.getLangNew());
        LocaleWrapper.wrap(getBaseContext());
        getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(),
                getBaseContext().getResources().getDisplayMetrics());

        while(getFragmentManager().popBackStackImmediate()){
            if(getFragmentList().size() > 0){
                getFragmentList().remove(getFragmentList().size() - 1);
            }

        }

		init();
    }
	/**
	 * Asks the server whether the session is authenticated and reports (checked, login, live).
	 * Authenticated gives (false, current login flag, true). Not authenticated while logged out
	 * gives (false, false, true). Not authenticated while logged in goes to retryLogin. A network
	 * failure gives (false, current login flag, false). A non-2xx reply does not call back.
	 */
	private void sessionCheck(final SessionCheckListener callback) {

        Resources getRes = getResources();
        String url_domain = getRes.getString(R.string.url_domain) + "/";

		Retrofit retrofit =  APIClient.getClient(KoreanAirApp.getAppContext(), url_domain);
		IApi koreanAirApi = retrofit.create(IApi.class);

		final Call<LoginSession> call = koreanAirApi.getSession(""+System.currentTimeMillis());
		call.enqueue(new Callback<LoginSession>() {
			@Override
			public void onResponse(Call<LoginSession> call, Response<LoginSession> response) {
				if (response.isSuccessful()) {

					if (response.body().getAuthenticated()) {
						LogControl.d(TAG, "[session info] 세션 유지 중....");
						callback.sessionChecked(false, KalSession.getInstace().isLogin, true);

					} else {
						LogControl.d(TAG, "[session info] 세션 끊어짐 ....");

						// 로그인 상태가 아니면 리턴
						if (!KalSession.getInstace().isLogin) {
							LogControl.d(TAG, "[session info] 로그아웃 상태");
							callback.sessionChecked(false, false, true);
							return;
						}

						retryLogin(callback);
					}
				}
			}

			@Override
			public void onFailure(Call<LoginSession> call, Throwable t) {
                callback.sessionChecked(false, KalSession.getInstace().isLogin, false);
				LogControl.d(TAG, "[session info] 세션 확인 오류 발생");
				LogControl.e(TAG,t.getMessage());
			}
		});
	}

	/**
	 * Re-logs in with saved credentials. The server sends epochTime and hashedTime; once EdgeAuth
	 * validates them, a URL token for the profile API path, ending at that time, is sent along
	 * with the saved ID and password. Any failed step, or missing saved credentials, ends in
	 * logoutCall, which calls back with (true, false, false).
	 */
	private void retryLogin(final SessionCheckListener callback) {
		LogControl.d(TAG, "[session info] 세션 재로그인 시도");
		Resources getRes = getResources();

		String url_domain;

        url_domain = getRes.getString(R.string.url_domain) + "/";
		Retrofit retrofit =  APIClient.getClient(KoreanAirApp.getAppContext(), url_domain);
		final IApi koreanAirApi = retrofit.create(IApi.class);

		Call<String> call = koreanAirApi.getLoginHash();
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {

					String result = response.body();
					LogControl.d(TAG, "check Login Hash value : " + result);

					try {
						JSONObject json = new JSONObject(result);
						long pastTime = json.getLong("epochTime");

						boolean isValidate = EdgeAuth.checkEpochTime(pastTime, json.getString("hashedTime"));

						LogControl.d(TAG, "EdgeAuth validate : " + isValidate);

						if (isValidate) {
							String token = "";
							HashMap<String, String> params = new HashMap<String, String>();
							try{
								EdgeAuth auth = new EdgeAuthBuilder()
										.key()
										.endTime(pastTime)
										.escapeEarly(true)
										.build();

								token = auth.generateURLToken("/api/skypass");
								LogControl.d( TAG, "EdgeAuthToken generated" );

								params.put( auth.getTokenName(), token );

							} catch( EdgeAuthException e ){
								e.printStackTrace();
								LogControl.d(TAG, "[session info] Hash 검증 실패 / 로그아웃 시도");
								logoutCall(callback);
								return;
							}

							if(!TextUtils.isEmpty(PrefManager.getLogInID(KoreanAirApp.getAppContext(), "")) && !TextUtils.isEmpty(PrefManager.getLoginPW(KoreanAirApp.getAppContext() , ""))) {
								Call<SkypassInfo> call2 = koreanAirApi.getStringScalarById(new LoginById(PrefManager.getLogInID(KoreanAirApp.getAppContext(), ""), PrefManager.getLoginPW(KoreanAirApp.getAppContext(), ""), true), params);
								call2.enqueue(new Callback<SkypassInfo>() {
									@Override
									public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
										SkypassInfo skypassInfo = response.body();

										if (skypassInfo == null) {
											LogControl.d(TAG, "[session info] 세션 재로그인 실패");
											logoutCall(callback);

										} else {
											// A null tier is replaced with "" so later tier checks
											// can compare strings.
											if (skypassInfo.getSkypassTier() == null) {
												skypassInfo.setSkypassTier("");
											}

											LogControl.d(TAG, "[session info] 세션 재로그인 성공");
                                            // The refreshed login shows wherever the user is: the
                                            // main screen updates itself, a visible web page
                                            // fetches the profile API and reloads, and otherwise
                                            // onLogin fills the drawer.
                                            if (getLastFragment() instanceof MainRenewalFragment) {
                                                final MainRenewalFragment mainRenewalFragment = (MainRenewalFragment) getLastFragment();
                                                mainRenewalFragment.personalLoginStart(skypassInfo,
                                                        () -> mainRenewalFragment.afterLoginUIUpdate(skypassInfo));

                                            } else {
                                                if (getWebViewFrame().getVisibility() == View.VISIBLE) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        LogControl.d(TAG, "afterLogin run script : javascript:($.get('" + ("/api/skypass?_=" + System.currentTimeMillis()) + "' , function() {document.location.reload();}))");
                                                        getWebViewFrame().loadUrl("javascript:($.get('" + ("/api/skypass?_=" + System.currentTimeMillis()) + "' , function() {document.location.reload();}))");
                                                    }

                                                } else {
                                                    onLogin(skypassInfo);
                                                }
                                            }

											callback.sessionChecked(true, true, true);
										}
									}

									@Override
									public void onFailure(Call<SkypassInfo> call, Throwable t) {
										LogControl.d(TAG, "[session info] 세션 재로그인 실패");
										LogControl.e(TAG, t.getMessage());
										logoutCall(callback);
									}
								});
							}else{
								LogControl.d(TAG, "[session info] 수동 로그인 상태 / 로그아웃 시도");
								logoutCall(callback);
							}

						} else {
							LogControl.d( TAG, "[session info] Hash 검증 실패 / 로그아웃 시도");
							logoutCall(callback);
							return;
						}


					} catch (Exception e) {
						e.printStackTrace();

						LogControl.d(TAG, "[session info] Hash 검증 실패 / 로그아웃 시도");
						logoutCall(callback);

					}
				} else {
					LogControl.d(TAG, "[session info] Hash 검증 실패 / 로그아웃 시도");
					logoutCall(callback);

				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LogControl.e(TAG, t.getMessage());
				LogControl.d(TAG, "[session info] Hash 검증 실패 / 로그아웃 시도");
				logoutCall(callback);

			}
		});
	}

    /**
     * Returns true when url matches a page that has a native screen and that screen was opened or
     * revealed; the caller then skips loading the web page. When the matching gate is already on
     * top and the list holds more than one screen, the web frame is just closed to reveal it.
     */
    public boolean filterNativePage(String url) {

		if(url.endsWith("booking/check-in.html") || url.endsWith("booking/check-in.html" + "#" + "search")) {
			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().close();
			}
			pushFragment(getFragmentManager(), R.id.content_frame, new CheckInGateFragment(), "fragment_check_in_gate", true);

		}else if(url.endsWith("booking/reservation-search.html") || url.endsWith("booking/reservation-search.html" + "#" + "reservation-list")) {

			if(getWebViewFrame().getVisibility() == View.VISIBLE){
				getWebViewFrame().close();
			}

			pushFragment(getFragmentManager(), R.id.content_frame, new ReservationGateFragment(), "fragment_reservation_gate", true);

		}else if (url.matches("^(.*)(schedule-flight\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(flight\\-search|schedule\\-search)?)?$")) {

			// The pattern matches schedule-flight-search.html with an optional query made of word
			// characters, %, =, _, -, & and dots, and an optional #flight-search or
			// #schedule-search; for example, ".../schedule-flight-search.html?a=1#flight-search".
			if (getFragmentList().size() > 1 && "fragment_schedule_gate".equals(getFragmentList().get(getFragmentList().size()-1).getTag()))
                getWebViewFrame().close();
			else
				pushFragment(getFragmentManager(), R.id.content_frame, new ScheduleGateFragment(), "fragment_schedule_gate", true);

		}else if (url.matches("^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*isDomestic=true.*)(#.*)?$")) {

			// The domestic pattern must be tested before the general bookingGate pattern, which
			// would also match it. It requires isDomestic=true inside the query; for example,
			// ".../bookingGate.html?x=1&isDomestic=true".
			if( getFragmentList().size() > 1
					&& ( "fragment_booking_gate".equals(getFragmentList().get(getFragmentList().size()-1).getTag())
					|| "fragment_booking_discount".equals(getFragmentList().get(getFragmentList().size()-1).getTag()))){
				getWebViewFrame().close();

			} else {
				BookingGateFragment frag = new BookingGateFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isDomestic", true);
				frag.setArguments(bundle);

				pushFragment(getFragmentManager(), R.id.content_frame, frag, "fragment_booking_gate", true);
			}

		}else if (url.matches("^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$")) {

			// General booking gate: covers bookingGate.html links without isDomestic=true in the
			// query, including links with no query at all.
			if( getFragmentList().size() > 1
					&& ( "fragment_booking_gate".equals(getFragmentList().get(getFragmentList().size()-1).getTag())
					|| "fragment_booking_discount".equals(getFragmentList().get(getFragmentList().size()-1).getTag()))){
				getWebViewFrame().close();

			} else {
				pushFragment( getFragmentManager(), R.id.content_frame, new BookingGateFragment(), "fragment_booking_gate", true);
			}

		} else if (url.matches("^(.*)(discountSelect.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$")) {

			// When the discount screen is already on top, the URL counts as handled without any
			// action.
			if( getFragmentList().size() > 1
					&& ( "fragment_booking_discount".equals(getFragmentList().get(getFragmentList().size()-1).getTag()))){
			} else {

				BookingGateDiscountFragment localBookingGateFrag = new BookingGateDiscountFragment();

				// 14 is the length of "#paramStrgKey/". The stamp is everything after it and must
				// be non-empty; for example, "...discountSelect.html#paramStrgKey/abc" passes
				// "abc".
				if (url.indexOf("#paramStrgKey/") > 0 && url.length() > url.indexOf("#paramStrgKey/") + 14) {
					final String tag = url.substring(url.indexOf("#paramStrgKey/") + 14);
					LogControl.d(TAG, "hash tag = " + tag);
					Bundle bundle = new Bundle();
					bundle.putString("stamp", tag);

					localBookingGateFrag.setArguments(bundle);
				}

				pushFragment(getFragmentManager(), R.id.content_frame, localBookingGateFrag, "fragment_booking_discount", true);
			}
		}else {
			return false;
		}
		return true;
    }

		 /**
		  * Receives the language dictionary result from RetrofitObservable and unregisters at
		  * once, so onResume can register again next time. Boolean.TRUE means success. A Throwable
		  * shows its message and, on dismiss, closes the task and ends the process. Other values
		  * are ignored.
		  */
		 @Override
		 public void update(Observable observable, Object o) {

			 LogControl.d(TAG,"### MainActiviry update()-------");

			 if( RetrofitObservable.getInstance().countObservers() > 0 ){
				 RetrofitObservable.getInstance().deleteObserver(this);
			 }

			 if(o != Boolean.TRUE){
				if(o instanceof Throwable){

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Error");
					builder.setMessage(((Throwable) o).getLocalizedMessage());
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setOnDismissListener(dialogInterface -> {
						ActivityCompat.finishAffinity(MainActivity.this);
						System.exit(0);
					});
					builder.create().show();
				}
			 }
		 }

		 private boolean isMustLogin(String url) {
		 	return false;
		 }

    /**
     * Single-button dialog. The message renders as HTML, an empty message or empty label hides its
     * view, and both the button and the close icon dismiss the dialog.
     */
    public void showLangErrDialog(final Activity context, final String msg, final String button1_txt){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_common, null);

		View tvTile = dialogView.findViewById(R.id.tv_title);
		tvTile.setVisibility(View.GONE);
		View btnNo = dialogView.findViewById(R.id.btn_no);
		btnNo.setVisibility(View.GONE);

		TextView alertMsg = dialogView.findViewById(R.id.tv_message);
		Button btnYes = dialogView.findViewById(R.id.btn_yes);
		ImageButton btnClose = dialogView.findViewById(R.id.btn_close);

		if (TextUtils.isEmpty(msg)) {
			alertMsg.setVisibility(View.GONE);
		} else {
			alertMsg.setVisibility(View.VISIBLE);
			alertMsg.setText(Html.fromHtml(msg));
		}

		if (TextUtils.isEmpty(button1_txt)) {
			btnYes.setVisibility(View.GONE);
		} else {
			btnYes.setVisibility(View.VISIBLE);
			btnYes.setText(button1_txt);
		}
		alertDialog.setView(dialogView);
		final AlertDialog dialog = alertDialog.create();

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	 @Override
	 public void onDrawerSlide(View view, float v) {

	 }
 }
