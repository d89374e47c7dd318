package kal.FlightInfo.common.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.Arrays;

public class WebScript_Offline {
	private static final String TAG = "WebScript_Offline";
	private static boolean isBeforeBoardingPassPage = false;

	public static void setOfflineFile_FromAsset(final Context context) {
		String str = KalUtil.readFileData(context, "offlinepass", "versions.json");
		if (str.length() < 100) { // 버전 파일이 없거나 짧으면 asset 에서 복사한다.
			KalUtil.copyFileOrDir(context, "offlinepass");
		}
	}

	public static boolean runScript_other(Activity act, String sUrl) {
		LogControl.i(TAG, "Url in runScript_other : " + sUrl);

		Script script = Script.parse(sUrl);
		String scheme = script.scheme;
		String functionName = script.functionName;
		String[] params = script.params;
		Boolean brightnessUP = false;

		// 밝기를 바꾼 페이지에서 다른 페이지로 이동한 경우 setBrightness 를 다시 호출한다
        if(isBeforeBoardingPassPage && !sUrl.contains("brightness?UP") && !PrefManager.getBrightnessChangeUrl(act.getApplicationContext(), "x").equals(PrefManager.getLastLoadUrl(act.getApplicationContext(), "x"))){
			// brightnessUP is still false at this point, so this call restores the brightness and
			// clears the flag.
			setBrightness(act,sUrl,brightnessUP);
		}

		LogControl.i(TAG,"scheme = "+scheme+" / function = "+functionName+"/ URL ="+sUrl);

		if ("koreanair".equals(scheme)) {
			if ("brightness".equals(functionName)) {
				if("UP".equals(params[0])) {
					brightnessUP=true;
					setBrightness(act,sUrl,brightnessUP);
				}else if("DOWN".equals(params[0])){
					setBrightness(act,sUrl,brightnessUP);
				}
			}
		} else{
			// Only URLs with another scheme are stored as the last load, and that stored value is
			// what the restore check above compares against.
			PrefManager.setLastLoadUrl(act.getApplicationContext(),sUrl);
		}

		return true;
	}

	/**
	 * An app script URL taken apart: scheme://function?param1|param2. params is null when the URL
	 * has no "?".
	 */
	public static class Script {
		public String scheme = "";
		public String functionName = "";
		public String[] params = null;

		public static Script parse(String sUrl) {
			Script script = new Script();
			String[] components = sUrl.split("://");  // scheme://function?param1|param2

			if (components.length > 0) {
				script.scheme = components[0];
			}
			if (components.length > 1) {
				script.functionName = components[1].split("\\?")[0];
				LogControl.i(TAG, "components[1] = " + components[1]);
				if (components[1].indexOf("?") > 0) {
					script.params = components[1].substring(components[1].indexOf("?") + 1, components[1].length()).split("\\|");
					LogControl.i(TAG, "params = " + Arrays.toString(script.params));
				}
			}
			return script;
		}
	}

	public static void setBrightness(Activity act, String sUrl, Boolean brightnessUP) {
		if (brightnessUP) {
			// Keeps the current system brightness, or -1 when the setting cannot be read, before
			// switching to maximum.
			KalUtil.curBrightnessValue = Settings.System.getInt(act.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			KalUtil.setScreenBrightnessMaximum(act);
			// When no page has been recorded yet, the brightness URL itself is stored as the last
			// load, so the change URL saved next refers to it.
			if (PrefManager.getLastLoadUrl(act.getApplicationContext(), null) == null) {
				PrefManager.setLastLoadUrl(act.getApplicationContext(), sUrl);
			}
			PrefManager.setBrightnessChangeUrl(act.getApplicationContext(), PrefManager.getLastLoadUrl(act.getApplicationContext(), "x"));
			isBeforeBoardingPassPage = true;
		} else {
			KalUtil.setScreenBrightnessOriginal(act);
			PrefManager.setBrightnessChangeUrl(act.getApplicationContext(), PrefManager.getLastLoadUrl(act.getApplicationContext(), "x"));
			isBeforeBoardingPassPage = false;
		}
	}
}
