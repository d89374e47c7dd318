package kal.FlightInfo.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalSession;

/**
 * The online twin of WebScript_Offline: runs the app scripts that the web pages open as URLs,
 * Constants.APP_SCHEME + function?param1|param2 (parameters percent-encoded), and hands other apps'
 * links on. runScript returns true when it took the URL, false when the web view should load it.
 */
public class WebScript {
	/** Set with afterSessionCheckUrl before a session check; the page's sessionChecked answer opens the URL. */
	public static boolean isAfterSessioncheckLoad = false;
	public static String afterSessionCheckUrl = "";
	/** Set with loginAfterUrl before the page logs in; the page's loginCompleted answer opens the URL. */
	public static boolean isLoginAfterLoad = false;
	public static String loginAfterUrl = "";

	public static boolean runScript(Activity act, String sUrl) {
		MainActivity main = (MainActivity) act;
		if (!sUrl.startsWith(Constants.APP_SCHEME) && !sUrl.matches("(?is)(https?|file|javascript|about):.*")) {
			// the store link and other apps' links (market:, tel:, mailto:) open in the app that takes them
			try {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
			} catch (ActivityNotFoundException e) {
				LogControl.e("WebScript", "no app for " + sUrl);
			}
			return true;
		}
		if (!sUrl.startsWith(Constants.APP_SCHEME)) {
			// notes the page, and restores the brightness on leaving the page that raised it
			WebScript_Offline.runScript_other(act, sUrl);
			return false;
		}
		WebScript_Offline.Script script = WebScript_Offline.Script.parse(sUrl);
		String param = script.params == null ? "" : Uri.decode(script.params[0]);
		switch (script.functionName) {
			case "brightness":
				return WebScript_Offline.runScript_other(act, sUrl);
			case "goLogout":
				if (KalSession.getInstace().isLogin) {
					main.logoutCall();
				} else {
					main.loginActivityCall();
				}
				break;
			case "sessionChecked":
				if (isAfterSessioncheckLoad) {
					isAfterSessioncheckLoad = false;
					if ("Y".equals(param)) {
						main.loadUrl(afterSessionCheckUrl);
					} else {
						main.loginActivityCall();
					}
				}
				break;
			case "loginCompleted":
				if (isLoginAfterLoad && "Y".equals(param)) {
					main.loadUrl(loginAfterUrl);
				}
				isLoginAfterLoad = false;
				break;
			case "newWindow":
				main.openNewWindowWebViewFragment(param);
				break;
			case "paymentWindow":
				main.openExternalPaymentWindowWebViewFragment(param);
				break;
			case "offlineData":
				PrefManager.setOfflineTransactionSeq(act, param);
				main.getOfflineData();
				break;
			case "passportScan":
				main.requestCameraPermission();
				break;
			case "saveCard":
				ImageDownload.getInstance().imgDownlod(act, param);
				break;
		}
		return true;
	}
}
