/*
 * Keeps app settings and login state in one private SharedPreferences file named by
 * DEFAULT_PREF_KEY, through static setter and getter pairs. Each call reopens the file, writes or
 * reads one key, and either applies the write in the background or commits it at once. Getters
 * return the caller's default when a key is absent, except isFirstInstall and getBoolean, which
 * use fixed defaults. The saved-ID, login ID and password pairs pass values through the private
 * encrypt and decrypt, so those keys must be written and read only through these methods to come
 * back as plain text. The locale methods also push the chosen language into the app's resource
 * configuration.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Every member is static and there is no instance state, so the preference file is the only state
 * shared between calls and across the app.
 */
public class PrefManager {
    private static final String TAG = "PrefManager";
	/**
	 * Name of the preference file every method opens in mode 0 (private to the app); changing it
	 * leaves all earlier saved values unreachable.
	 */
	private static final String DEFAULT_PREF_KEY = "kal.FlightInfo";
	
	/**
	 * The key strings below are the names stored on disk, so renaming one loses the value saved
	 * under the old string, and each string must stay distinct or two settings would share one
	 * value.
	 */
	private static final String KEY_FIRST_INSATLL = "fist_install";	// 처음설치 여부 체크값
	private static final String KEY_LOCALE = "locale";	// 설치 기기 적용 지역
	private static final String KEY_COUNTRY = "country";	// 설치 기기 적용 국가
	private static final String KEY_AGREE_PUSH = "isAgreePush";		// 푸시 수신 거부 여부
	private static final String KEY_AGREE_MKT_PUSH = "isAgreeMktPush";	// 마케팅 푸시 수신 거부 여부
	/**
	 * KEY_SAVE_ID, KEY_LOGIN_ID and KEY_LOGIN_PW hold values passed through encrypt, so reading
	 * them from the file directly yields cipher text rather than the original value.
	 */
	private static final String KEY_SAVE_ID = "saveID";	//	아이디 저장 여부
	private static final String KEY_LOGIN_ID = "logInID";	// 로그인 성공한 아이디
	private static final String KEY_LOGIN_PW = "loginPW";	// 로그인 성공 비밀번호
	private static final String KEY_LOGIN_TYPE = "loginType";	// 로그인 타입 ( 일반 사용자인지, 스카이패스 아이디인지 )
	private static final String KEY_SKYPASS_NO = "skypass_no";	// 로그인 성공 스카이패스 아이디
	private static final String KEY_JSON_UPDATE_DATE = "jsonUpDate";	//	json 업데이트 날짜
	private static final String KEY_AUTO_LOGIN = "isAutoLogin";	// 자동로그인 여부
	private static final String KEY_USER_MEMBER_LEVEL = "user_memeber_level";	// 스카이패스 회원 티어
	private static final String KEY_SKYPASS_TIER = "skypass_tier";	// 회원 티어 & 정지회원 상태
	private static final String KEY_ENCODED_S = "encoded_s";
	private static final String KEY_EFFECTIVE_TO = "effective_to";	// 스카이패스 회원 티어 만료일
	private static final String KEY_LASTMODIFIED = "lastmodified";
	private static final String KEY_URGENT_NOTICE = "isNoticeConfirm";
	private static final String KEY_URGENT_CONFIRM_DATE = "noticeConfirmDate";
	private static final String KEY_URGENT_NOTICE_TIME = "isNoticeTime";
	private static final String KEY_CATEGORY_JSON = "categoryJson";
	private static final String KEY_BADGE_JSON = "badgeJson";
	private static final String KEY_MYPAGE_JSON = "myPageJson";
	private static final String KEY_COOKIE = "cookie";
	private static final String KEY_LAST_LOAD_URL = "last_load_url";
	/**
	 * @brief Offline versions, transaction sequence, data, file path
	 */
	private static final String KEY_OFFLINE_VERSIONS_JSON = "offlineVersionsJson";
	private static final String KEY_OFFLINE_TRANSACTION_SEQ = "offlineTransactionSeq";
	private static final String KEY_OFFLINE_DATA_JSON = "offlineDataJson";
	private static final String KEY_OFFLINE_FILE_PATH = "offlineFilePath";
	/**
	 * @brief End.
	 */
	private static final String KEY_LAST_LOGIN = "lastlogin";
	/**
	 * Shared by setPushBoxOpened and setPushBoxReadStatus, so both pairs read and write one and
	 * the same boolean.
	 */
	private static final String KEY_PUSHBOX_OPEN = "pushBoxOpen";

	// new message count
	private static final String KEY_NEW_MSG_COUNT = "new_msg_count";

	private static final String KEY_VERSION_INFO = "versionInfo";

	// camera permission agreement
	private static final String KEY_AGREE_CAMERA = "isAgreeCamera";

	// notice badge
	private static final String KEY_NOTICE_BADGE = "badge";

	// brightness change url
	private static final String KEY_BRIGHTNESS_CHANGE_URL = "brightness_change_url";

	// user's nation
	private static final String KEY_NATION = "nation";

	public static final String LOGIN_TYPE_SKYPSASS = "skypass";
	public static final String LOGIN_TYPE_USERNAME = "username";

	private static final String KEY_LOCAL_BANNER_VALIDATE = "localBannerValidate";

	/**
	 * @brief Version info, first install.
	 */
	public static void setVersionInfo(Context context, String versionInfo) {
		// Mode 0 is Context.MODE_PRIVATE; apply updates the in-memory copy at once and writes to
		// disk in the background, so a getter sees the new value right away even before it reaches
		// the disk.
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_VERSION_INFO, versionInfo);
		editor.apply();
	}
	public static boolean isFirstInstall(Context context, boolean defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// A flag that was never written reads as true, so a fresh install reports first install
		// until setFirstInstall(context, false) is stored.
		return pref.getBoolean(KEY_FIRST_INSATLL, true);
	}
	public static void setFirstInstall(Context context, boolean isFirst) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_FIRST_INSATLL, isFirst);
		editor.apply();
	}
	public static String getVersionInfo(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_VERSION_INFO, defaultValue);
	}
	///////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Auto login
	 */
	public static void setAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_AUTO_LOGIN, isAutoLogin);
		editor.apply();
	}
	
	public static boolean getAutoLogin(Context context, boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getBoolean(KEY_AUTO_LOGIN, defaultValue);
	}

	/**
	 * Auto login End.
	 */

	/**
	 * last Modified.
	 */
	public static String getLastModified(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_LASTMODIFIED, defaultValue);
	}
	public static void setLastModified(Context context, String lastModified) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_LASTMODIFIED, lastModified);
		editor.apply();
	}
	/**
	 * last Modified end.
	 */
	

	/**
	 *	Skypass number
	 */
	public static String getSkypassNo(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_SKYPASS_NO, defaultValue);
	}
	public static void setSkypassNo(Context context, String skypassNo) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_SKYPASS_NO, skypassNo);
		editor.apply();
	}

	public static String getUserMemberLevel(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_USER_MEMBER_LEVEL, defaultValue);
	}
	public static void setUserMemgerLevel(Context context, String memeberLevel){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_USER_MEMBER_LEVEL, memeberLevel);
		editor.apply();
	}

	//Set account's Skypass Tier and whether is hold or not
	public static String getSkypassTier(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_SKYPASS_TIER, defaultValue);
	}
	public static void setSkypassTier(Context context, String skypassHold){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_SKYPASS_TIER, skypassHold);
		editor.apply();
	}
	/**
	 * Skypass number end
	 */
	
	
	/**
	 * Encoded S
	 */
	public static String getEncodedS(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_ENCODED_S, defaultValue);
	}
	/**
	 * Stored as given, without the encrypt step used for the login values below.
	 */
	public static void setEncodedS(Context context, String bucket) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_ENCODED_S, bucket);
		editor.apply();
	}
	/**
	 * encoded End.
	 */
	
	
	
	public static String getEffectiveTo(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_EFFECTIVE_TO, defaultValue);
	}
	public static void setEffectiveTo(Context context, String effectiveTo) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_EFFECTIVE_TO, effectiveTo);
		editor.apply();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 *	아이디 저장여부
	 */
	public static void setSaveID(Context context, String isSaveID) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// encrypt leaves null, empty and "none" unchanged, so those three are stored as plain text
		// and every other value as cipher text.
		editor.putString(KEY_SAVE_ID, encrypt(context, isSaveID));
		editor.apply();
	}
	public static String getSaveID(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// When the key is absent, the caller's default also goes through decrypt; a null default
		// comes back as null, and any value the cipher throws on comes back unchanged.
		String encrypted = pref.getString(KEY_SAVE_ID, defaultValue);
		return decrypt(context,encrypted);
	}
	
	//정보성 푸시 수신 동의 여부
	public static void setAgreeInfoPush(Context context, String bucket) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Kept as a String rather than a boolean, so readers get back exactly the text written
		// here and must compare it as text.
		editor.putString(KEY_AGREE_PUSH, bucket);
		editor.apply();
	}
	public static String getAgreeInfoPush(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_AGREE_PUSH, defaultValue);
	}
	
	//마케팅 수신 동의 여부
	public static void setAgreeMktPush(Context context, String bucket) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_AGREE_MKT_PUSH, bucket);
		editor.apply();
	}
	public static String getAgreeMktPush(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_AGREE_MKT_PUSH, defaultValue);
	}
	
	
	/**
	 * 로그인 성공 아이디 저장
	 */
	public static void setLogInID(Context context, String logInID) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Same encrypt path as setSaveID, so only values other than null, empty and "none" are
		// stored as cipher text.
		editor.putString(KEY_LOGIN_ID, encrypt(context, logInID));
		editor.apply();
	}
	public static String getLogInID(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		String encrypted = pref.getString(KEY_LOGIN_ID, defaultValue);
		// The default is decrypted as well, so pass null or a value that survives decrypt
		// unchanged.
		return decrypt(context, encrypted);
	}
	//로그인 성공 비밀번호 저장
	public static void setLogInPW(Context context, String logInPW) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Goes through the same encrypt as the ID; getLoginPW must be used to read it back, since
		// the file holds the encrypted form.
		editor.putString(KEY_LOGIN_PW, encrypt(context, logInPW));
		editor.apply();
	}
	public static String getLoginPW(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		String encrypted = pref.getString(KEY_LOGIN_PW, defaultValue);
		return decrypt(context, encrypted);
	}
	//로그인 타입 저장
	public static void setLogInType(Context context, String logInType) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Stored in plain text, unlike the ID and password written by the setters above.
		editor.putString(KEY_LOGIN_TYPE, logInType);
		editor.apply();
	}
	public static String getLoginType(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_LOGIN_TYPE, defaultValue);
	}
	/**
	 * 로그인 성공 아이디 end.
	 */
	
	
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 *
	 *	카테고리 Json 저장
	 */
	public static void setCategoryJson(Context context,String categoryJson) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// The JSON text is stored and returned as is; nothing here parses it, so malformed text is
		// kept and handed back unchanged.
		editor.putString(KEY_CATEGORY_JSON, categoryJson);
		editor.apply();
	}
	public static String getCategoryJson(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_CATEGORY_JSON, defaultValue);
	}
	public static void setBadgeJson(Context context,String badgeJson) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_BADGE_JSON, badgeJson);
		editor.apply();
	}
	public static String getBadgeJson(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_BADGE_JSON, defaultValue);
	}
	/**
	 * @brief My page Json.
	 */
	public static void setMyPageJson(Context context,String badgeJson) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_MYPAGE_JSON, badgeJson);
		editor.apply();
	}
	public static String getMyPageJson(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_MYPAGE_JSON, defaultValue);
	}
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Json update date 수정 (서버통신 날짜)
	 */
	public static void setJsonUpdateDate(Context context,String jsonUpdate) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_JSON_UPDATE_DATE, jsonUpdate);
		// Kept as caller-formatted text; no date parsing or comparison happens in this class.
		editor.apply();
	}
	public static String getJsonUpdateDate(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_JSON_UPDATE_DATE, defaultValue);
	}
	// Json update date end.
	////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Urgent notice
	 */
	public static void setUrgentNoticeSendMessage(Context context, String time) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = prf.edit();
		// Written under KEY_URGENT_NOTICE_TIME, a key separate from the confirm date stored by
		// setUrgentNoticeDate and the confirm flag stored by setUrgentNotice.
		editor.putString(KEY_URGENT_NOTICE_TIME, time);
		editor.apply();
	}
	public static String getUrgentNoticeSendMessage(Context context, String defaultValue) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return prf.getString(KEY_URGENT_NOTICE_TIME, defaultValue);
	}
	public static void setUrgentNotice(Context context, boolean isConfirm) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = prf.edit();
		editor.putBoolean(KEY_URGENT_NOTICE, isConfirm);
		editor.apply();
	}
	public static boolean getUrgentNotice(Context context, boolean defaultValue) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return prf.getBoolean(KEY_URGENT_NOTICE, defaultValue);
	}
	
	public static void setUrgentNoticeDate(Context context, Long date) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = prf.edit();
		// date is unboxed from Long here, so a null argument throws NullPointerException before
		// anything is written.
		editor.putLong(KEY_URGENT_CONFIRM_DATE, date);
		editor.apply();
	}
	public static long getUrgentNoticeDate(Context context, long defaultValue) {
		SharedPreferences prf = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// The value is stored as a long, and SharedPreferences throws ClassCastException if the
		// same key is read with a getter of another type.
		return prf.getLong(KEY_URGENT_CONFIRM_DATE,defaultValue);
	}

	////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * JSESSIONID (cookie)
	 */
	public static void setCookie(Context context, String JSESSIONID) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Stored as plain text, not through encrypt.
		editor.putString(KEY_COOKIE, JSESSIONID);
		editor.apply();
	}
	public static String getCooikie(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_COOKIE, defaultValue);
	}
	/**
	 * JSESSIONID end.
	 */
	
	
	////////////////////////////////////////////////////////////////////////////////
	/**
	 *	set country, locale
	 */
	public static void setPrefCountry(Context context, String country){
		LogControl.i("PREFMANAGER","set pref Country to " + country);
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_COUNTRY,country);
		editor.apply();
	}
	public static String getPrefCountry(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_COUNTRY,defaultValue);
	}
	public static void setPrefLocale(Context context, String locale){
		LogControl.i("PREFMANAGER","set pref locale to " + locale);
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Only stores the code; the running configuration changes only when setAppLocale or
		// initLocale is called.
		editor.putString(KEY_LOCALE,locale);
		editor.apply();
	}
	public static String getPrefLocale(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_LOCALE,defaultValue);
	}
	
	
	public static void setAppLocale(Context context, String locale){
		// A null locale leaves the current configuration untouched.
		if ( locale == null ) return;
		// "cn" is checked before "hk", so a code containing both becomes "cn". Example: "zh_cn"
		// becomes "cn", "zh_hk" becomes "hk", and "ko" passes through unchanged.
		if ( locale.contains("cn") ) {
			locale = "cn";
		} else if ( locale.contains("hk") ) {
			locale = "hk";
		}
		LogControl.i("PREFMANAGER","set app locale to " + locale);
		// Locale(String) treats the whole string as the language with no country and lowercases
		// it, so "KO" and "ko" give the same locale.
		Locale loc = new Locale(locale);
		// A fresh Configuration carrying only this locale is passed with null metrics to this
		// context's Resources, so strings loaded afterwards come from the matching language
		// resources.
		Configuration config = new Configuration();
		config.locale = loc;
		context.getResources().updateConfiguration(config,null);
	}

	public static String getAppLocale(Context context){
		// Returns only the language code of the current resource locale, for example "ko", with no
		// country part.
		return context.getResources().getConfiguration().locale.getLanguage();
	}
	
	public static void initLocale(Context context){
		// Uses the stored locale if one was saved, else the current resource language, and applies
		// it; with nothing stored this simply re-applies the current language.
		setAppLocale(context, getPrefLocale(context, getAppLocale(context)));
	}
	
	
	public static void setLastLogin(Context context, boolean isLastLogin){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_LAST_LOGIN, isLastLogin);
		editor.apply();
	}
	public static boolean getLastLogin(Context context, boolean defalutValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getBoolean(KEY_LAST_LOGIN, defalutValue);
	}
	
	// 핸드폰 푸시박스 설정 정보 유무확인
	public static void setPushBoxOpened(Context context, boolean opened){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_PUSHBOX_OPEN, opened);
		// commit writes to disk on the calling thread, unlike the apply used by most setters here,
		// and its boolean result is not checked.
		editor.commit();
	}
	public static boolean isPushBoxOpened(Context context, boolean defalutValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getBoolean(KEY_PUSHBOX_OPEN, defalutValue);
	}
    // 핸드폰 새 메시지 카운트
    public static void setNewMsgCount(Context context, int newMsgCnt){
        SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
        Editor editor = pref.edit();
        editor.putInt(KEY_NEW_MSG_COUNT, newMsgCnt);
        // Same synchronous commit as setPushBoxOpened; the count is stored as an int, so it must
        // be read with getInt.
        editor.commit();
    }

    public static int getNewMsgCount(Context context, int defalutValue){
        SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
        return pref.getInt(KEY_NEW_MSG_COUNT, defalutValue);
    }
	
	private static String decrypt(Context con, String encrypted){
		// A null input, such as an absent key read with a null default, returns null without
		// reaching the cipher.
		if ( encrypted == null ) return encrypted;
		
		try {
			KeyGenerator kg = KeyGenerator.getInstance(con);
			String generatedKey = kg.getGeneratedKey();
			// The key comes from KeyGenerator for this context and is upper-cased; encrypt derives
			// it the same way, and the two must stay identical or values written earlier no longer
			// decode.
			String key = generatedKey.toUpperCase();
			String decrypted = AESCipher.decrypt(key, encrypted);
			return decrypted;
		} catch (Exception e) {

			// If anything throws, the stack trace is printed and the input is returned as it was
			// read.
			e.printStackTrace();
			return encrypted;
		}
	}
	
	private static String encrypt(Context con, String plainText){
		// Null, empty and "none" skip the cipher and are returned unchanged, so the setters store
		// them as plain text.
		if ( plainText == null || plainText.equals("") || plainText.equals("none") ) return plainText;
		String encrypted = null;
		try {
			KeyGenerator kg = KeyGenerator.getInstance(con);
			String generatedKey = kg.getGeneratedKey();
			String key = generatedKey.toUpperCase();
			encrypted = AESCipher.encrypt(key, plainText);
			
		} catch (Exception e) {
			// If the key lookup or the cipher throws, the trace is printed and encrypted stays
			// null, so the calling setter stores null.
			e.printStackTrace();
		}
		
		return encrypted;
	}
	
	// last page load url check
	public static void setLastLoadUrl(Context context, String url){
		LogControl.i("PREFMANAGER","set KEY_LAST_LOAD_URL " + url);
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_LAST_LOAD_URL, url);
		editor.apply();
	}

	public static String getLastLoadUrl(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_LAST_LOAD_URL, defaultValue);
	}
	
	// last change url check
	public static void setBrightnessChangeUrl(Context context, String url){
		LogControl.i("PREFMANAGER","set LastCHANGEUrl " + url);
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_BRIGHTNESS_CHANGE_URL, url);
		editor.apply();
	}

	public static String getBrightnessChangeUrl(Context context, String defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_BRIGHTNESS_CHANGE_URL, defaultValue);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * @brief Offline versions, transaction sequence, data, file path set
	 */
	public static String getOfflineVersionsJson(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_OFFLINE_VERSIONS_JSON, defaultValue);
	}
	/**
	 * Each offline value is set by its own edit and apply, so updating versions, sequence, data
	 * and path together takes four separate writes with no grouping.
	 */
	public static void setOfflineVersionsJson(Context context, String offlineVersionsJson) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_OFFLINE_VERSIONS_JSON, offlineVersionsJson);
		editor.apply();
	}

	public static String getOfflineTransactionSeq(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// Sequence kept as text; nothing here checks that it is numeric.
		return pref.getString(KEY_OFFLINE_TRANSACTION_SEQ, defaultValue);
	}
	public static void setOfflineTransactionSeq(Context context, String offlineTransactionSeq) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_OFFLINE_TRANSACTION_SEQ, offlineTransactionSeq);
		editor.apply();
	}

	public static String getOfflineDataJson(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_OFFLINE_DATA_JSON, defaultValue);
	}
	public static void setOfflineDataJson(Context context, String jsonOfflineData) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_OFFLINE_DATA_JSON, jsonOfflineData);
		editor.apply();
	}

	public static String getOfflineFilePath(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_OFFLINE_FILE_PATH, defaultValue);
	}
	public static void setOfflineFilePath(Context context, String path) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_OFFLINE_FILE_PATH, path);
		editor.apply();
	}
	/**
	 * @brief Offline set end.
	 */

	// camera permission agreement
	public static void setAgreeCamera(Context context, String bucket) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putString(KEY_AGREE_CAMERA, bucket);
		editor.apply();
	}

	public static String getAgreeCamera(Context context, String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		return pref.getString(KEY_AGREE_CAMERA, defaultValue);
	}

	// push box read status
	public static void setPushBoxReadStatus(Context context, boolean status){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		// Writes KEY_PUSHBOX_OPEN, the same key as setPushBoxOpened, so the read status and the
		// opened flag are one stored value; commit makes the write synchronous.
		editor.putBoolean(KEY_PUSHBOX_OPEN, status);
		editor.commit();
	}
	public static boolean getPushBoxReadStatus(Context context, boolean defalutValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// Returns the same value as isPushBoxOpened would for the same default.
		return pref.getBoolean(KEY_PUSHBOX_OPEN, defalutValue);
	}

	// local banner validate
	public static long getLocalBannerTime(Context context, long defaultValue){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		// Stored as a long by setLocalBannerTime; reading this key with another type throws
		// ClassCastException.
		return pref.getLong(KEY_LOCAL_BANNER_VALIDATE,defaultValue);
	}
	public static void setLocalBannerTime(Context context, long time){
		SharedPreferences pref = context.getSharedPreferences(DEFAULT_PREF_KEY, 0);
		Editor editor = pref.edit();
		editor.putLong(KEY_LOCAL_BANNER_VALIDATE, time);
		editor.apply();
	}
	// generic boolean, default false
	public static void putBoolean(Context context, String key, boolean value){
		// Writes any caller-chosen key into the same file as the named keys above, so a key string
		// equal to one of them, for example "badge", overwrites that setting.
		SharedPreferences prefs = context.getSharedPreferences(DEFAULT_PREF_KEY,0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key,value);
		edit.apply();
	}
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(DEFAULT_PREF_KEY,0);
		// Absent keys read as false; this reads this class's file, not the default preferences
		// that PrefUtils uses.
		return prefs.getBoolean(key,false);
	}
}
