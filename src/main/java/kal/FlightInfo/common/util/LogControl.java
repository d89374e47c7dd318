/*
 * Flag-gated wrappers around android.util.Log. D enables d, verbose, i and e; C enables only c,
 * which writes at debug level. Calls with a null tag, message or activity are dropped.
 */
package kal.FlightInfo.common.util;

import android.app.Activity;
import android.util.Log;

public class LogControl {
	// default: false
	public static boolean C;

	/**
	 * Both flags start false as static fields, so nothing is logged until code sets them.
	 */
	public static boolean D;

	public static void d(String tag, String message) {
		if (D && message != null && tag != null)
			Log.d(tag, message);
	}

	public static void verbose(String tag, String message) {
		if (D && message != null && tag != null)
			Log.v(tag, message);
	}

	public static void c(String tag, String message) {
		if (C && message != null && tag != null)
			Log.d(tag, message);
	}

	/**
	 * Activity overloads use the activity's class name, relative to its package, as the tag.
	 */
	public static void d(Activity activity, String message) {
		if (D && message != null && activity != null)
			Log.d(activity.getLocalClassName(), message);
	}

	public static void i(String tag, String message) {
		if (D && message != null && tag != null)
			Log.i(tag, message);
	}

	public static void i(Activity activity, String message) {
		if (D && message != null && activity != null)
			Log.i(activity.getLocalClassName(), message);
	}

	public static void e(String tag, String message) {
		if (D && message != null && tag != null)
			Log.e(tag, message);
	}

	public static void e(Activity activity, String message) {
		if (D && message != null && activity != null)
			Log.e(activity.getLocalClassName(), message);
	}
}
