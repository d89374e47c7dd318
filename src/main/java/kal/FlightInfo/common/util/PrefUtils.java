/*
 * Reads and writes the app's default SharedPreferences chosen by PreferenceManager, a different
 * file from the one PrefManager opens. setParam picks the put method from the value's runtime
 * class and commits synchronously. remove and clear go through the nested SharedPreferencesCompat,
 * which calls apply when it is found by reflection and commit otherwise.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Android提供了等多的数据存储的方 式,使用最多的应该算是Preferences存储方式。
 */
public class PrefUtils {
	private final static String TAG = PrefUtils.class.getSimpleName();
	/**
	 * Defaults returned for absent keys; a stored "", false or 0 looks the same as an absent key
	 * unless contains is checked.
	 */
	private static final String PREF_DEFALUT_STIRNG = "";
	private static final Boolean PREF_DEFAULT_BOOLEAN = false;
	private static final Integer PREF_DEFALUT_INTEGER = 0;
	private static final Float PREF_DEFAULT_FLOAT = 0f;
	private static final Long PREF_DEFAULT_LONG = 0L;

	private static SharedPreferences.Editor getDefalutEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	public static SharedPreferences getDefaultSharedPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 存储
	 */
	public static void setParam(Context context, String key, Object object) {
		// A null object throws NullPointerException here. Dispatch is by simple class name: a
		// boxed Integer 5 goes to putInt, while a Double such as 3.0, or any other class, matches
		// no branch and nothing is stored, though commit still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences.Editor editor = getDefalutEditor(context);

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		// commit writes on the calling thread and its boolean result is dropped.
		editor.commit();
	}

	/**
	 * get string
	 */
	public static String getString(Context context, String key) {
		return getDefaultSharedPrefs(context).getString(key, PREF_DEFALUT_STIRNG);
	}

	/**
	 * get boolean
	 */
	public static boolean getBoolean(Context context, String key) {
		return getDefaultSharedPrefs(context).getBoolean(key, PREF_DEFAULT_BOOLEAN);

	}

	/**
	 * get int
	 */
	public static int getInt(Context context, String key) {
		return getDefaultSharedPrefs(context).getInt(key, PREF_DEFALUT_INTEGER);

	}

	/**
	 * get long
	 */
	public static long getLong(Context context, String key) {
		return getDefaultSharedPrefs(context).getLong(key, PREF_DEFAULT_LONG);

	}

	/**
	 * get float
	 */
	public static float getFloat(Context context, String key) {
		return getDefaultSharedPrefs(context).getFloat(key, PREF_DEFAULT_FLOAT);

	}

	/**
	 * 查询某个key是否存在
	 */
	public static boolean contains(Context context, String key) {
		return getDefaultSharedPrefs(context).contains(key);
	}

	/**
	 * 移除某一个
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sp = getDefaultSharedPrefs(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		// Goes through the compat helper, so the removal is normally queued by apply rather than
		// committed synchronously as in setParam.
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有数据
	 */
	public static void clear(Context context) {
		SharedPreferences sp = getDefaultSharedPrefs(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = getDefaultSharedPrefs(context);
		return sp.getAll();
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	private static class SharedPreferencesCompat {

		/**
		 * Looked up once when the nested class is first used; null means apply was not found, and
		 * every call then falls back to commit.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		/**
		 * 反射查找apply的方法
		 */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private static Method findApplyMethod() {
			try {
				Class cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException e) {
				LogControl.e(TAG, e.getMessage());
			}

			return null;
		}

		/**
		 * 如果找到则使用apply执行,否则使用commit
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					// invoke calls apply on the editor; reflection errors are logged and control
					// falls through to commit, so the edit is still written.
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalAccessException e) {
				LogControl.e(TAG, e.getMessage());
			} catch (InvocationTargetException e) {
                LogControl.e(TAG, e.getMessage());
			} catch (IllegalArgumentException e) {
                LogControl.e(TAG, e.getMessage());
			}
			editor.commit();
		}
	}
}
