/*
 * Keeps the SDK's configuration values in one private SharedPreferences file, named by
 * ICIGNAL_PREFS_INFO, with a setter and getter pair for each key. Each setter opens the file, puts
 * one value through an editor and commits it at once, and each getter reads its key back with a
 * fixed default. Every method catches any exception, prints its stack trace and carries on, so a
 * setter that fails raises nothing and a getter that fails returns its default. String values pass
 * through ICUtils.nullCheck before they are stored, while the two boolean flags are stored as
 * given.
 */
package com.meltara.wrapper.configure;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltara.wrapper.util.ICUtils;

/**
 * iCignal SDK Preference class
 * 
 *
 */
public class ICPreference {

	/**
	 * Public so other code can open the same preferences file by name; every method here reads and
	 * writes under this one name.
	 */
	public static final String ICIGNAL_PREFS_INFO = "ICIGNAL_PREFS_INFO";
	
	private static String TAG = ICPreference.class.getSimpleName();
	private static final String SERVERCONTEXTURL = "server_context_url";
	private static final String APIKEY = "apikey";
	private static final String REGID = "regid";
	private static final String DEVICEID = "deviceid";
	private static final String USERID = "userid";
	private static final String APPNAME = "appname";
	private static final String APPVERSION = "appversion";
	private static final String SERVICE_ALARM_STATUS = "service_alarm_status";
	private static final String BATTERYLOG = "battery_log";
	
	/**
	 * Server Context Url setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setServerContextUrlToPreference(Context ctx, String value) {
		// Each setter follows the same steps: open the private file, take an editor, put one key,
		// then commit.
		SharedPreferences preferences;
		try {
			// MODE_PRIVATE limits the file to this app, and every method opens it the same way so
			// all keys share one file.
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The value is stored as returned by ICUtils.nullCheck, not as passed in.
			editor.putString(SERVERCONTEXTURL, ICUtils.nullCheck(value));
			// commit() writes synchronously and returns a success flag, and that flag is not read
			// here.
			editor.commit();
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers never get an exception from a setter.
			e.printStackTrace();
		}
	}

	/**
	 * Server Context Url getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getServerContextUrlFromPreference(Context ctx) {
		// Starts as "" so the getter returns an empty string both when the key was never stored
		// and when reading throws.
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			// The same "" default covers a missing key, so a caller cannot tell an unset value
			// from a stored empty string.
			ret = preferences.getString(SERVERCONTEXTURL, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * API Key setting 
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setApiKeyToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(APIKEY, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API Key getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getApiKeyFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getString(APIKEY, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Reg Id setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setRegIdToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(REGID, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reg Id getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getRegIdFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx
					.getSharedPreferences(ICIGNAL_PREFS_INFO, Context.MODE_PRIVATE);
			ret = preferences.getString(REGID, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Device Id setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setDeviceIdToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(DEVICEID, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Device Id getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceIdFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			// Returns only what was last stored under the deviceid key by setDeviceIdToPreference,
			// with no fallback to any other ID source.
			ret = preferences.getString(DEVICEID, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * User Id setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setUserIdToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(USERID, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * User Id getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getUserIdFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getString(USERID, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * App Name setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setAppNameToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(APPNAME, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * App Name getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAppNameFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getString(APPNAME, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * App Version setting
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setAppVersionToPreference(Context ctx, String value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(APPVERSION, ICUtils.nullCheck(value));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * App Version getting
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionFromPreference(Context ctx) {
		String ret = "";
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getString(APPVERSION, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Service Status Check Setting(app installation or upgrading ->init) 
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setAllServiceAlarmSetting(Context ctx, boolean value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Stored as a boolean, so unlike the string setters it skips the nullCheck step.
			editor.putBoolean(SERVICE_ALARM_STATUS, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * Service Status Check Setting(app installation or upgrading ->init)
	 * 
	 * @param ctx
	 */
	public static boolean getAllServiceAlarmSetting(Context ctx) {
		SharedPreferences preferences;
		// Defaults to false: with no stored flag, or when the read throws, the getter reports the
		// setting as off.
		boolean ret = false;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getBoolean(SERVICE_ALARM_STATUS, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}	
	
	/**
	 * Battery Log Flag Setting(default true)
	 * 
	 * @param ctx
	 * @param value
	 */
	public static void setBatteryLogFlagSetting(Context ctx, boolean value) {
		SharedPreferences preferences;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Writing false turns the flag off; writing true has the same effect as never writing
			// it, since the getter defaults to true.
			editor.putBoolean(BATTERYLOG, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * Battery Log Flag getting
	 * 
	 * @param ctx
	 */
	public static boolean getBatteryLogFlagSetting(Context ctx) {
		SharedPreferences preferences;
		// Unlike the alarm flag this starts true and reads with a true default, so a fresh install
		// with no battery_log key returns true, as does a read that throws.
		boolean ret = true;
		try {
			preferences = ctx.getSharedPreferences(ICIGNAL_PREFS_INFO,Context.MODE_PRIVATE);
			ret = preferences.getBoolean(BATTERYLOG, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}	
	
}
