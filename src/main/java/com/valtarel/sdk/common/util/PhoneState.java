/*
 * Collects device, app and network facts from Android system services as static calls, several of
 * which turn lookup failures into fallback values such as "", "unknown", 0 or sentinel strings.
 * The device-token code derives a 36-character UUID string from device identifiers and persists it
 * through AppPrefs. The enable_ApmsUUID property gates generation, and whether READ_PHONE_STATE is
 * granted decides between telephony-based and ANDROID_ID-based derivation.
 */
package com.valtarel.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class PhoneState {

	/**
	 *  Phone State (각 Permission은 Menifest에 선언되어 있어야 한다.)
	 */
	//<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
	//<uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
	public static boolean get3GState(Context ctx) {
		// Only the mobile network type is checked; a device without that type gives a null
		// NetworkInfo, which yields false.
		ConnectivityManager ConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntkInfo = ConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return ntkInfo != null && ntkInfo.isConnectedOrConnecting();
	}
	public static boolean getWifiState(Context ctx) {
		ConnectivityManager ConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntkInfo = ConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return ntkInfo.isConnectedOrConnecting();
	}
	
	/**
	 *  API level 7 이상이면 Return true.
	 */
	public static boolean isAvailablePush() {
		// Any exception while reading SDK_INT is treated as unsupported.
		boolean isAvailable = false;
		try {
			int apiVersion = android.os.Build.VERSION.SDK_INT;
			if(apiVersion >= 7) {
				isAvailable = true;
			} else {
				isAvailable = false;
			}
		} catch(Exception e) {
			isAvailable = false;
		}
		return isAvailable;
	}
	
	/**
	 *  API level 16 이상이면 Return true.
	 */
	public static boolean isNotificationNewStyle() {
		boolean mReturn = false;
		try {
			int apiVersion = android.os.Build.VERSION.SDK_INT;
			if(apiVersion >= 16) {
				mReturn = true;
			}
		} catch(Exception e) {
			mReturn = false;
		}
		return mReturn;
	}
	
	/**
	 *  Device OS 버전 
	 * @return 2.3.3, 4.3.3 ...
	 */
	public static String getOsVersion() {
		try {
			android.os.Build.VERSION verSionInfo = new android.os.Build.VERSION();
			
			// Returns the user-visible release string; any exception is logged and "" returned.
			return android.os.Build.VERSION.RELEASE;  
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 *  App Version 
	 * @return 2.3.3
	 */
	public static String getAppVersion(Context ctx) {
		try {
			// Looks up this app's own package; a package that is not found gives "unknown" rather
			// than an exception.
			PackageInfo i = ctx.getPackageManager().getPackageInfo( ctx.getPackageName(), PackageManager.GET_META_DATA );
			return i.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return "unknown";
	}

	/**
	 *  App Version Code
	 * @return 2
	 */
	public static int getAppVersionCode(Context ctx) {
		try {
			// Same lookup as getAppVersion; 0 is returned when the package is not found.
			PackageInfo i = ctx.getPackageManager().getPackageInfo( ctx.getPackageName(), PackageManager.GET_META_DATA );
			return i.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	
	/**
	 *  Device 모델명
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	//<uses-permission android:name="android.permission.READ_PHONE_STATE" />
	public static String getDeviceId(Context ctx) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the telephony lookup is logged and "" returned.
			return telephonyManager.getDeviceId();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}

	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
	private static final boolean IS_NEW_UUID = false;
	/**
	 * Returns the stored UUID when it is non-blank. Otherwise, if enable_ApmsUUID is Y or empty,
	 * it derives one, telephony-based when READ_PHONE_STATE is granted and ANDROID_ID-based when
	 * not, and saves it when it differs from the stored value. A disabled flag or any exception
	 * gives "".
	 */
	@Deprecated
	public static String getGlobalDeviceToken(Context context) {
		String strNewUUID = "";

		try {
			String strOldUUID = AppPrefs.getUUID(context);
			if(strOldUUID.trim().length() > 0) {
				strNewUUID = strOldUUID;
			} else {
				String strCheckUUID = ProPertiesFileUtil.getString(context, "enable_ApmsUUID").trim();
				// Any other flag value, e.g. N, skips generation, so the initial "" is returned.
				if(strCheckUUID.equals("Y") || strCheckUUID.isEmpty()) {

					CLog.i(String.format("%s %s", "enable_ApmsUUID", "Y"));

					if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						CLog.i("PERMISSION_GRANTED");
						strNewUUID = getStringUUID(context);
					} else {
						CLog.i("PERMISSION_DENIED");
						strNewUUID = getStringUUIDWithOutPermission(context);
					}

					// Saves only a changed value; an empty derived string next to an empty stored
					// one is not written.
					if(!strOldUUID.equals(strNewUUID)) {
						CLog.i("ChangeNewUUID : "+strNewUUID);
						AppPrefs.setUUID(context, strNewUUID);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			strNewUUID = "";
		}

		return strNewUUID;
	}

	/**
	 * Returns true only when a new UUID was derived and saved. It never replaces a stored value
	 * longer than one trimmed character and requires enable_ApmsUUID to be Y or empty. Unlike
	 * getGlobalDeviceToken it has no ANDROID_ID fallback, so without READ_PHONE_STATE nothing is
	 * created.
	 */
	public static boolean createDeviceToken(Context context) {
		boolean result = false;
		String strOldUUID = AppPrefs.getUUID(context);
		if(strOldUUID.trim().length() > 1) {
			// DB UUID 존재 하면 예외 처리.
			CLog.i("strOldUUID is exists, strOldUUID : "+strOldUUID);
			result = false;
		}
		else {
			// App 설정 ini 예외처리
			String strCheckUUID = ProPertiesFileUtil.getString(context, "enable_ApmsUUID").trim();
			if (!strCheckUUID.equals("Y") && !strCheckUUID.isEmpty()) {
					result = false;
			} else {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					CLog.i("PERMISSION_GRANTED");
					String strNewUUID;
					try {
						// A SecurityException from the telephony reads ends the call with false
						// and nothing saved.
						strNewUUID = getStringUUID(context);
					} catch (SecurityException e) {
						CLog.e("Not Support Devices Create UUID");
						return false;
					}

					if(strOldUUID.equals(strNewUUID)) {
						// UUID가 같으면
						result = false;
					} else {
						CLog.i("ChangeNewUUID : "+strNewUUID);
						AppPrefs.setUUID(context, strNewUUID);
						result = true;
					}
				} else {
					// permission이 없으면 생성하지 않음.
					CLog.i("PERMISSION_DENIED");
					CLog.e("Not Support Devices Create UUID");
					result = false;
				}
			}
		}

		return result;
	}

	@SuppressLint("HardwareIds")
	private static String getDeviceSerialNumber() {
		// Maps the platform's unknown-serial marker to an empty string, so callers hash ""
		// instead.
		return android.os.Build.SERIAL.equals(android.os.Build.UNKNOWN) ? "" : Build.SERIAL;
	}

	/**
	 * 기기 고유 정보를 이용해서 UUID 만드는 함수.
	 * @param cxt
	 * @return 36자리 UUID 문자열
	 */
	private static String getStringUUID(Context cxt) {

		String deviceUUID;

		final TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null device id or SIM serial into the text "null", so the
		// hashCode calls below run on a string.
		tmDevice = "" + telephonyManager.getDeviceId();
		tmSerial = "" + telephonyManager.getSimSerialNumber();
		androidId = android.provider.Settings.Secure.getString(cxt.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The most significant 64 bits are the ANDROID_ID hash, sign-extended. The least
		// significant bits hold the device-id hash in the upper 32 and the SIM-serial hash in the
		// lower 32. Masking with 0xffffffffL stops a negative serial hash from spreading: hash -1
		// becomes 0x00000000FFFFFFFF, leaving the device-id half intact.
		final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		deviceUUID = deviceUuid.toString();

		// Pads with '0' up to 36 characters; a string already 36 long is returned unchanged.
		String sTargetString = "";
		int sourceLen = deviceUUID.length();
		int targetLen = 36 - sourceLen;
		StringBuilder result = new StringBuilder();
		result.append(deviceUUID);
		for (int i = 0; i < targetLen; i++)
			result.append("0");
		sTargetString = result.toString();

		return sTargetString;
	}

	/**
	 * 디바이스 IP 얻음.
	 * @return
	 * @throws SocketException
	 */
	public static String getLocalIpAddress() throws SocketException {
		// Returns the first non-loopback address in interface enumeration order, which may be IPv4
		// or IPv6. It returns null when there is none, and a SocketException propagates to the
		// caller.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		return null;
	}

	/**
	 * Derives the UUID without telephony data. Normally it is a name-based UUID of the
	 * ANDROID_ID's UTF-8 bytes, so the same ID always gives the same string. When ANDROID_ID
	 * equals the fixed value checked below, it hashes ANDROID_ID, serial and model instead, except
	 * above API N_MR1, where no UUID is made and "" is returned.
	 */
	private static String getStringUUIDWithOutPermission(Context cxt) {
		UUID myUUID = null;
		StringBuilder result;
		final String myAndroidDeviceId = android.provider.Settings.Secure.getString(cxt.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		try {
			if (!"9774d56d682e549c".equals(myAndroidDeviceId)) {
				myUUID = UUID.nameUUIDFromBytes(myAndroidDeviceId.getBytes("utf8"));
			} else {
				CLog.w("Not Support Devices Create androidID");

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					CLog.e("Not Support Devices Create UUID");
				}else {
					final String myDeviceModel, myDeviceSerial;
					myDeviceModel = "" + getDeviceName();
					myDeviceSerial = "" + getDeviceSerialNumber();
					// Same bit layout as getStringUUID, with the serial hash in the upper half and
					// the model hash in the lower half of the low 64 bits.
					myUUID = new UUID(myAndroidDeviceId.hashCode(), ((long) myDeviceSerial.hashCode() << 32) | (myDeviceModel.hashCode() & 0xffffffffL));
				}

			}

			if(myUUID == null)
				return "";

			String sTargetString = "";
			int sourceLen = myUUID.toString().length();
			int targetLen = 36 - sourceLen;
			result = new StringBuilder();
			result.append(myUUID.toString());
			for (int i = 0; i < targetLen; i++)
				result.append("0");

			sTargetString = result.toString();

			return sTargetString;

		} catch (UnsupportedEncodingException e) {
			// A charset failure falls through to the empty-string return.
			e.getStackTrace();
		}

		return "";
	}

	/**
	 * 디바이스 Generate UUID
	 */
	private static String generateUUID(Context cxt) {
		// For ordinary ANDROID_ID values this builds the same name-based UUID as
		// getStringUUIDWithOutPermission. For the fixed value it delegates to getStringUUID, which
		// reads telephony identifiers rather than model and serial.
		UUID myUUID = null;
		StringBuilder result;
		String myAndroidDeviceId = android.provider.Settings.Secure.getString(cxt.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		try {
			if (!"9774d56d682e549c".equals(myAndroidDeviceId)) {
				myUUID = UUID.nameUUIDFromBytes(myAndroidDeviceId.getBytes("utf8"));

				if(myUUID == null)
					return "";

				String sTargetString = "";
				int sourceLen = myUUID.toString().length();
				int targetLen = 36 - sourceLen;
				result = new StringBuilder();
				result.append(myUUID.toString());
				for (int i = 0; i < targetLen; i++)
					result.append("0");
				sTargetString = result.toString();

				return sTargetString;

			} else {
				CLog.w("Not Support Devices Create androidID");
				return getStringUUID(cxt);
			}
		} catch (UnsupportedEncodingException e) {
			e.getStackTrace();
		}

		return "";
	}

	/**
	 * 디바이스 IP 얻음.
	 * @param aContext
	 */
	public static String checkAvailableConnection(Context aContext) {
		// Returns an address string rather than a flag. Wi-Fi availability is checked before
		// mobile, and when neither is available the sentinel "No Network Available" is returned.
		final ConnectivityManager manager = (ConnectivityManager) aContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo mW = 	manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mM = 	manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mW.isAvailable()) {
		    WifiManager wifiManager = (WifiManager) aContext
		        .getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    // WifiInfo packs the IPv4 address into an int whose lowest byte is the first octet,
		    // and formatIpAddress reads it that way, so 0x0100A8C0 gives 192.168.0.1.
		    int ipAddress = wifiInfo.getIpAddress();
		    String ipString = android.text.format.Formatter
		        .formatIpAddress(ipAddress);

		    return ipString;
		} else if (mM != null && mM.isAvailable()) {
		     // On the mobile path interfaces are scanned directly, since WifiInfo covers Wi-Fi
		     // only.
		     String strLocIP = GetLocalIpAddress();
			return strLocIP;
		    
		}
		return "No Network Available";
	}

	
	/**
	 * Same scan as getLocalIpAddress, but a SocketException becomes "ERROR Obtaining IP" and an
	 * empty result becomes "No IP Available", so callers get a string instead of null or an
	 * exception.
	 */
	private static String GetLocalIpAddress() {
	    try {

	        for (Enumeration<NetworkInterface> en = NetworkInterface
	                .getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
	                    .hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        return "ERROR Obtaining IP";
	    }
	    return "No IP Available";
	}


	/**
	 *  Rooting 여부 
	 * @return Y, N
	 */
	public static String checkRooting() {
		try {
			// Success only means an su executable could be started; the process is destroyed at
			// once without being sent commands. Any exception from exec gives N.
			Process process = Runtime.getRuntime().exec("su"); // 테스트 방법
			process.destroy();
			return "Y";
		} catch(Exception e) {
			return "N";
		}
	}
	
	/**
	 *  전화번호 
	 */
	//<uses-permission android:name="android.permission.READ_PHONE_STATE" />
	public static String getPhoneNumber(Context mContext) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Turns the +82 prefix into a leading 0 and drops hyphens, e.g. "+821000000000"
			// becomes "01000000000". A null number throws inside the try and yields "".
			return telephonyManager.getLine1Number().replace("+82", "0").replace("-", "");
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}


	/**
	 *  Tablet 여부 
	 * @return true, false
	 */
	public static boolean getTabletFlag(Context ctx) {		
		// Masks the size bits of screenLayout; LARGE or XLARGE counts as a tablet, NORMAL and
		// SMALL do not.
		boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE); 
    	boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE); 
    	if ( xlarge == true || large ==true ) {
    		return true;
    	}
    	
    	return false;
	}
	
	/**
	 * 현재 디바이스의 픽셀값 반환 [0]=width, [1] = height
	 * @return int[2]
	 */
	@SuppressWarnings("deprecation")
	public static int[] getDeviceSize(Activity act){
		int [] size = new int[2];
		Display display = act.getWindowManager().getDefaultDisplay();
		// Raw pixel dimensions of the default display, read through the deprecated getters.
		size[0] = display.getWidth();
		size[1] = display.getHeight();
		
		return size;
	}
	
	/**
	 * 현재 디바이스의  dp반환 [0]=width, [1] = height
	 * @return int[2]
	 */
	public static int[] getDeviceSize(Context ctx){
		int [] size = new int[2];
	    DisplayMetrics metrics =  ctx.getResources().getDisplayMetrics();
	    // Pixels are divided by density and truncated to dp, e.g. 1080 px at density 3.0 gives
	    // 360. The string round trip only converts the int to a float.
	    size[0]  = (int)(Float.parseFloat(metrics.widthPixels + "")/ metrics.density);
	    size[1] = (int)(Float.parseFloat(metrics.heightPixels + "") / metrics.density);
		
		return size;
	}	
}
