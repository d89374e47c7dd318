package kal.FlightInfo.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KalSession;

/**
 * The online twin of WebScript_Offline: runs the app scripts that the web pages open as URLs,
 * koreanair://function?param1|param2 (parameters percent-encoded), the app's own deep links
 * (airline://...) and links for other apps (tel:, mailto:, market: ...). runScript returns true
 * when it took the URL, false when the web view should load it.
 */
public class WebScript {
	private static final String TAG = "WebScript";
	private static final String APP_SCRIPT_SCHEME = "koreanair";
	private static final String DEEP_LINK_SCHEME = "airline";
	private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "file");

	/**
	 * Set with afterSessionCheckUrl before a session check; the check's answer then opens the URL.
	 */
	public static boolean isAfterSessioncheckLoad = false;
	public static String afterSessionCheckUrl = "";
	/**
	 * Set with loginAfterUrl before a login; the login's completion then opens the URL.
	 */
	public static boolean isLoginAfterLoad = false;
	public static String loginAfterUrl = "";

	public static boolean runScript(Activity act, String sUrl) {
		if (sUrl == null) {
			return false;
		}
		WebScript_Offline.Script script = WebScript_Offline.Script.parse(sUrl);
		LogControl.i(TAG, "scheme = " + script.scheme + " / function = " + script.functionName + " / URL = " + sUrl);

		if (WEB_SCHEMES.contains(script.scheme) || sUrl.startsWith("javascript:") || sUrl.startsWith("about:") || sUrl.startsWith("data:")) {
			// shared with the offline pages: remembers the page and restores the brightness
			WebScript_Offline.runScript_other(act, sUrl);
			return false;
		}
		if (DEEP_LINK_SCHEME.equals(script.scheme)) {
			return act instanceof MainActivity && ((MainActivity) act).schemeActivate(sUrl);
		}
		if (!APP_SCRIPT_SCHEME.equals(script.scheme)) {
			return openOtherApp(act, sUrl);
		}
		if (!(act instanceof MainActivity)) {
			// outside the main screen only the shared offline scripts run
			return WebScript_Offline.runScript_other(act, sUrl);
		}

		MainActivity main = (MainActivity) act;
		String param = param(script.params, 0);
		switch (script.functionName) {
			case "brightness":
				return WebScript_Offline.runScript_other(act, sUrl);
			case "sessionChecked":
				sessionChecked(main, "Y".equalsIgnoreCase(param) || "true".equalsIgnoreCase(param));
				return true;
			case "loginCompleted":
				if (isLoginAfterLoad) {
					isLoginAfterLoad = false;
					main.loadUrl(loginAfterUrl);
				}
				return true;
			case "newWindow":
				main.openNewWindowWebViewFragment(param);
				return true;
			case "paymentWindow":
				main.openExternalPaymentWindowWebViewFragment(param);
				return true;
			case "passportScan":
				main.requestCameraPermission();
				return true;
			case "offlineData":
				main.getOfflineData();
				return true;
			case "browser":
				return openOtherApp(act, param);
			case "nativeBack":
				main.nativeBack();
				return true;
			case "exitApp":
				main.exitApp();
				return true;
			default:
				LogControl.e(TAG, "Unknown app script: " + sUrl);
				return true;
		}
	}

	/**
	 * The web session's answer to a session check made by loadAfterSessionCheck: a live session
	 * opens the waiting URL at once, otherwise the login screen opens and the URL waits for the
	 * login.
	 */
	private static void sessionChecked(MainActivity main, boolean isLogin) {
		KalSession.getInstace().isLogin = isLogin;
		if (!isAfterSessioncheckLoad) {
			return;
		}
		isAfterSessioncheckLoad = false;
		if (isLogin) {
			main.loadUrl(afterSessionCheckUrl);
		} else {
			isLoginAfterLoad = true;
			loginAfterUrl = afterSessionCheckUrl;
			main.loginActivityCall();
		}
	}

	private static String param(String[] params, int index) {
		if (params == null || params.length <= index) {
			return "";
		}
		try {
			return URLDecoder.decode(params[index], "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return params[index];
		}
	}

	private static boolean openOtherApp(Activity act, String url) {
		try {
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogControl.e(TAG, "No app for " + url);
		}
		return true;
	}
}
