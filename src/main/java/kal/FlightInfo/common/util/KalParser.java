/*
 * Turns JSON text from the server into app entities and session state: menu trees, member details,
 * an urgent notice, notice badges, push messages and offline file manifests. The list parsers
 * check the input, walk a JSON array and pass each element to a per-element parser. Those parsers
 * read fixed keys with getString, so one missing key throws and aborts the whole list. Member
 * details are written into the KalSession singleton rather than returned, and the offline pair
 * compares file versions against a previous manifest before handing each file to
 * KalUtil.saveFilefromURL.
 */
package kal.FlightInfo.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.views.KalWebView;
import kal.FlightInfo.entities.KalCategory;
import kal.FlightInfo.entities.KalMyPageMenu;
import kal.FlightInfo.entities.KalNoticeBadge;
import kal.FlightInfo.entities.KalOffline;
import kal.FlightInfo.entities.KalPushData;
import kal.FlightInfo.entities.KalUrgentNotice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KalParser {
	static final String TAG = "KalParser";
	static final String APP_DATA = "mobileAppData=%7B%22Channel%22%3A%22ANDROID%22%7D";

	/**
	 * Builds a two-level menu tree in one pass. A depth-2 entry is attached only to parents
	 * already in the list whose menucode equals its menupcode and whose menuLang matches, so each
	 * parent must come before its children in the array. A child that comes first or has no match
	 * is dropped, as is any entry whose depth is neither 1 nor 2. A child that matches two parents
	 * is added to both. Null or empty input throws a bare Exception.
	 */
	public static ArrayList<KalCategory> parseCategories(String result) throws Exception {

		ArrayList<KalCategory> categoryList = null;
		if (result == null || result.length() < 1) {
			throw new Exception();
		}
		categoryList = new ArrayList<KalCategory>();
		JSONArray categories = new JSONArray(result);
		for (int i = 0; i < categories.length(); i++) {
			// Get single category entry as Json object
			KalCategory category = parseCategory((JSONObject) categories.get(i));
			// depth 1 entries are top-level, depth 2 entries are attached to their parent
			if ("1".equals(category.getMenudepth())) {
				categoryList.add(category);
			} else if ("2".equals(category.getMenudepth())) {
				for (int j = 0; j < categoryList.size(); j++) {
					if (categoryList.get(j).getMenucode().equals(category.getMenupcode()) && categoryList.get(j).getMenuLang().equals(category.getMenuLang())) {
						// Children lists are created lazily, so a parent with no children keeps
						// getChildren() null.
						if (categoryList.get(j).getChildren() == null) {
							categoryList.get(j).setChildren(new ArrayList<KalCategory>());
						}
						categoryList.get(j).getChildren().add(category);
					}
				}
			}
		}

		return categoryList;
	}

	/**
	 * Flat variant that returns every entry in array order with no depth handling.
	 */
	public static ArrayList<KalCategory> parseCategories_old(String result) throws Exception {

		ArrayList<KalCategory> categoryList = null;
		if (result == null || result.length() < 1) {
			throw new Exception();
		}
		categoryList = new ArrayList<KalCategory>();
		JSONArray categories = new JSONArray(result);
		for (int i = 0; i < categories.length(); i++) {
			// Get single category entry as Json object
			KalCategory category = parseCategory((JSONObject) categories.get(i));
			categoryList.add(category);
		}

		return categoryList;
	}

	/**
	 * All eight keys must be present, since getString throws JSONException otherwise.
	 */
	public static KalCategory parseCategory(JSONObject object) throws Exception {
		KalCategory category = new KalCategory();
		category.setMenuName(StringUtil.emptyIfNull(object.getString("menuName")));
		category.setMenucode(StringUtil.emptyIfNull(object.getString("menucode")));
		category.setMenuicon(StringUtil.emptyIfNull(object.getString("menuicon")));
		category.setMenudepth(StringUtil.emptyIfNull(object.getString("menudepth")));
		category.setMenupcode(StringUtil.emptyIfNull(object.getString("menupcode")));
		category.setMenuLang(StringUtil.emptyIfNull(object.getString("menuLang")));
		category.setMenulink(StringUtil.emptyIfNull(object.getString("menulink")));
		category.setMenuCountry(StringUtil.emptyIfNull(object.getString("menuCountry")));
		return category;
	}

	/**
	 * Same one-pass tree building as parseCategories, so a parent must also come before its
	 * depth-2 children here.
	 */
	public static ArrayList<KalMyPageMenu> parseMyPageMenus(String result) throws Exception {

		ArrayList<KalMyPageMenu> mymenuList = null;
		if (result == null || result.length() < 1) {
			throw new Exception();
		}
		mymenuList = new ArrayList<KalMyPageMenu>();
		JSONArray mymenus = new JSONArray(result);
		for (int i = 0; i < mymenus.length(); i++) {
			// Get single menu entry as Json object
			KalMyPageMenu mymenu = parseMyPageMenu((JSONObject) mymenus.get(i));
			// depth 1 entries are top-level, depth 2 entries are attached to their parent
			if ("1".equals(mymenu.getMenudepth())) {
				mymenuList.add(mymenu);
			} else if ("2".equals(mymenu.getMenudepth())) {
				for (int j = 0; j < mymenuList.size(); j++) {
					if (mymenuList.get(j).getMenucode().equals(mymenu.getMenupcode()) && mymenuList.get(j).getMenuLang().equals(mymenu.getMenuLang())) {
						if (mymenuList.get(j).getChildren() == null) {
							mymenuList.get(j).setChildren(new ArrayList<KalMyPageMenu>());
						}
						mymenuList.get(j).getChildren().add(mymenu);
					}
				}
			}
		}

		return mymenuList;
	}

	public static KalMyPageMenu parseMyPageMenu(JSONObject object) throws Exception {
		KalMyPageMenu mymenu = new KalMyPageMenu();
		mymenu.setMenuName(StringUtil.emptyIfNull(object.getString("menuName")));
		mymenu.setMenucode(StringUtil.emptyIfNull(object.getString("menucode")));
		mymenu.setMenuicon(StringUtil.emptyIfNull(object.getString("menuicon")));
		mymenu.setMenudepth(StringUtil.emptyIfNull(object.getString("menudepth")));
		mymenu.setMenupcode(StringUtil.emptyIfNull(object.getString("menupcode")));
		mymenu.setMenuLang(StringUtil.emptyIfNull(object.getString("menuLang")));
		mymenu.setMenulink(StringUtil.emptyIfNull(object.getString("menulink")));
		mymenu.setMenuCountry(StringUtil.emptyIfNull(object.getString("menuCountry")));
		LogControl.i(TAG, "Mymenu menuCountry :" + mymenu.getMenuCountry());
		return mymenu;
	}

	/**
	 * Every session field is assigned on every call, and an absent key resets it to an empty
	 * string, so values left from an earlier member never survive a new response. Throws
	 * JSONException before any field is written if the text is not a JSON object.
	 */
	public static void parseSkypassInfo(String result) throws JSONException {
		JSONObject skypassInfo = new JSONObject(result);

		if (skypassInfo.has("latinFirstName")) {
			KalSession.getInstace().latinFirstName = StringUtil.emptyIfNull(skypassInfo.getString("latinFirstName"));
		} else {
			KalSession.getInstace().latinFirstName = "";
		}

		if (skypassInfo.has("latinLastName")) {
			KalSession.getInstace().latinLastName = StringUtil.emptyIfNull(skypassInfo.getString("latinLastName"));
		} else {
			KalSession.getInstace().latinLastName = "";
		}

		if (skypassInfo.has("koreanFirstName")) {
			KalSession.getInstace().koreanFirstName = StringUtil.emptyIfNull(skypassInfo.getString("koreanFirstName"));
		} else {
			KalSession.getInstace().koreanFirstName = "";
		}

		if (skypassInfo.has("koreanLastName")) {
			KalSession.getInstace().koreanLastName = StringUtil.emptyIfNull(skypassInfo.getString("koreanLastName"));
		} else {
			KalSession.getInstace().koreanLastName = "";
		}

		if (skypassInfo.has("skypassMiles")) {
			KalSession.getInstace().skypassMiles = StringUtil.emptyIfNull(skypassInfo.getString("skypassMiles"));
		} else {
			KalSession.getInstace().skypassMiles = "";
		}

		if (skypassInfo.has("skypassNumber")) {
			KalSession.getInstace().skypassNumber = StringUtil.emptyIfNull(skypassInfo.getString("skypassNumber"));
		} else {
			KalSession.getInstace().skypassNumber = "";
		}

		if (skypassInfo.has("memberTier")) {
			KalSession.getInstace().memberTier = StringUtil.emptyIfNull(skypassInfo.getString("memberTier"));
		} else {
			KalSession.getInstace().memberTier = "";
		}

		if (skypassInfo.has("skypassTier")) {
			KalSession.getInstace().skypassTier = StringUtil.emptyIfNull(skypassInfo.getString("skypassTier"));
		} else {
			KalSession.getInstace().skypassTier = "";
		}

		if (skypassInfo.has("userId")) {
			KalSession.getInstace().userId = StringUtil.emptyIfNull(skypassInfo.getString("userId"));
		} else {
			KalSession.getInstace().userId = "";
		}

		if (skypassInfo.has("encodedS")) {
			KalSession.getInstace().encodedS = StringUtil.emptyIfNull(skypassInfo.getString("encodedS"));
		} else {
			KalSession.getInstace().encodedS = "";
		}
	}

	/**
	 * Reads only element 0 of alerts, so an empty array makes getJSONObject(0) throw. ontime and
	 * offtime must match the pattern below or parse throws ParseException. The top-level date is
	 * read as epoch milliseconds.
	 */
	public static KalUrgentNotice parseUrgentNotice(String result) throws Exception {
		JSONObject notice = new JSONObject(result);
		KalUrgentNotice urgentNotice = new KalUrgentNotice();

		/**
		 * 첫번째 데이터만 사용
		 */
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

		JSONArray alerts = notice.getJSONArray("alerts");
		urgentNotice.setMessage(alerts.getJSONObject(0).getString("message").toString());
		urgentNotice.setLink(alerts.getJSONObject(0).getString("link").toString());
		urgentNotice.setPriority(alerts.getJSONObject(0).getString("priority").toString());
		// Only the exact string "true" sets the flag, so "TRUE" or "1" give false.
		urgentNotice.setShowFlightStatus(alerts.getJSONObject(0).getString("showFlightStatus").equals("true"));
		urgentNotice.setArrivalAirports(alerts.getJSONObject(0).getString("arrivalAirports").toString());
		urgentNotice.setDepartureAirports(alerts.getJSONObject(0).getString("departureAirports").toString());

		Date urgentNoticeOntime = simpleDateFormat.parse(alerts.getJSONObject(0).getString("ontime").toString());
		urgentNotice.setOntime(urgentNoticeOntime);
		urgentNotice.setOfftime(simpleDateFormat.parse(alerts.getJSONObject(0).getString("offtime").toString()));

		Date date = new Date(notice.getLong("date"));
		urgentNotice.setDate(date);
		return urgentNotice;
	}

	/**
	 * Each badgeList element needs site, langCode and badge, and one missing key throws with no
	 * partial list returned.
	 */
	public static ArrayList<KalNoticeBadge> parseNoticeBadge(String result) throws Exception {
		JSONObject notice = new JSONObject(result);

		ArrayList<KalNoticeBadge> badgeList = new ArrayList<KalNoticeBadge>();
		JSONArray array = notice.getJSONArray("badgeList");

		for (int i = 0; i < array.length(); i++) {
			KalNoticeBadge noticeBadge = new KalNoticeBadge();
			noticeBadge.setSite(array.getJSONObject(i).getString("site"));
			noticeBadge.setLangCode(array.getJSONObject(i).getString("langCode"));
			noticeBadge.setBadge(array.getJSONObject(i).getString("badge"));
			badgeList.add(noticeBadge);
		}

		return badgeList;
	}

	/**
	 * All fifteen keys are read with getString, so an element that lacks any of them makes the
	 * whole call throw.
	 */
	public static ArrayList<KalPushData> parsePushData(String result) throws Exception {
		JSONObject pushData = new JSONObject(result);

		ArrayList<KalPushData> pushDataList = new ArrayList<KalPushData>();
		JSONArray array = pushData.getJSONArray("result");

		for (int i = 0; i < array.length(); i++) {
			KalPushData pushDatas = new KalPushData();
			pushDatas.setTile(array.getJSONObject(i).getString("title"));
			pushDatas.setBody(array.getJSONObject(i).getString("body"));
			pushDatas.setContentsFormat(array.getJSONObject(i).getString("contentsFormat"));
			pushDatas.setContentsType(array.getJSONObject(i).getString("contentsType"));
			pushDatas.setMsgType(array.getJSONObject(i).getString("msgType"));
			pushDatas.setPopupContentsUrl(array.getJSONObject(i).getString("popupContentsUrl"));
			pushDatas.setPopupContentsMsg(array.getJSONObject(i).getString("popupContentsMsg"));
			pushDatas.setNotifyContentsUrl(array.getJSONObject(i).getString("notifyContentsUrl"));
			pushDatas.setNotifyContentsMsg(array.getJSONObject(i).getString("notifyContentsMsg"));
			pushDatas.setDetailContentsUrl(array.getJSONObject(i).getString("detailContentsUrl"));
			pushDatas.setDetailContentsMsg(array.getJSONObject(i).getString("detailContentsMsg"));
			pushDatas.setLinkUrl(array.getJSONObject(i).getString("linkUrl"));
			pushDatas.setSendType(array.getJSONObject(i).getString("sendType"));
			pushDatas.setContentsId(array.getJSONObject(i).getString("contentsId"));
			pushDatas.setPuid(array.getJSONObject(i).getString("puid"));
			pushDataList.add(pushDatas);

		}
		return pushDataList;
	}

	/**
	 * Adds KalWebView.getParameters() to the query while keeping any fragment last. For an http
	 * URL ending in "p?a=1#top", "#top" is cut off, "&" and the parameters are added after "a=1",
	 * and "#top" is put back at the end. Without a "?" the joiner is "?". URLs not starting with
	 * "http", which also covers https, come back unchanged, and a null url throws
	 * NullPointerException.
	 */
	public static String urlWithAppData(String url) {
		String anchor = "";
		// The test is > 0, so a '#' in the first position is not treated as a fragment.
		if (url.indexOf("#") > 0) {
			anchor = url.substring(url.indexOf("#"));
			url = url.substring(0, url.indexOf("#"));
		}

		if (url.startsWith("http")) {
			if (url.contains("?")) {
				url += "&" + KalWebView.getParameters();
			} else {
				url += "?" + KalWebView.getParameters();
			}
		}
		return url + anchor;
	}

	/**
	 * Expects an object with a files array and runs each entry, in order, through
	 * parseOfflineVersions, which also starts the per-file save. previous is the earlier manifest
	 * text and is parsed again for each file. Null or empty result throws a bare Exception.
	 */
	public static ArrayList<KalOffline> parseOfflinesVersions(Context mContext, String result, String previous) throws Exception {

		ArrayList<KalOffline> offlineList = null;
		if (result == null || result.length() < 1) {
			throw new Exception();
		}
		offlineList = new ArrayList<KalOffline>();
		JSONObject offlines = new JSONObject(result);
		JSONArray array = offlines.getJSONArray("files");

		for (int i = 0; i < array.length(); i++) {

			// Get single offlineList entry as Json object
			KalOffline offline = parseOfflineVersions(mContext, (JSONObject) array.get(i), previous);

			offlineList.add(offline);
		}

		return offlineList;
	}

	public static KalOffline parseOfflineVersions(Context mContext, JSONObject object, String previous) throws Exception {

		KalOffline offline = new KalOffline();
		offline.setOfflineFileName(StringUtil.emptyIfNull(object.getString("filename")));
		offline.setOfflineFileUrlPath(StringUtil.emptyIfNull(object.getString("urlpath")));
		offline.setOfflineFileLocalPath(StringUtil.emptyIfNull(object.getString("localpath")));
		offline.setOfflineFileVersion(StringUtil.emptyIfNull(object.getString("version")));
		// If previous has no entry with this filename, the previous version is empty, so any
		// non-empty server version counts as changed.
		offline.setOfflinePreviousVersion(getPreviousVersions(mContext, previous, offline.getOfflineFileName()));
		// Plain concatenation of the url_domain string resource and urlpath, with no slash
		// inserted between them.
		String data = mContext.getResources().getString(R.string.url_domain) + offline.getOfflineFileUrlPath();
		String state = "";
		// SAME when the server version equals the previous one, DIFF otherwise; the state is
		// passed to saveFilefromURL together with the URL, local path and file name.
		if (offline.getOfflineFileVersion().equals(offline.getOfflinePreviousVersion()) == true) {

			state = "SAME";
		} else {

			offline.setOfflineFileVersion("20010203");
			state = "DIFF";
		}

		KalUtil.saveFilefromURL(mContext, data, offline.getOfflineFileLocalPath(), offline.getOfflineFileName(), state);
		// The version is read again from the JSON after the save, so the returned object carries
		// the server version whichever branch ran.
		offline.setOfflineFileVersion(StringUtil.emptyIfNull(object.getString("version")));
		return offline;
	}

	/**
	 * Linear search of the previous manifest for the first entry whose filename equals name. Null
	 * or input shorter than 10 characters counts as no manifest and yields an empty string, as
	 * does a name that is not found. Longer input that is malformed throws.
	 */
	public static String getPreviousVersions(Context mContext, String result, String name) throws Exception {

		String version = "";

		if (result != null && result.length() >= 10) {

			JSONObject offlines_snc = new JSONObject(result);
			JSONArray array_snc = offlines_snc.getJSONArray("files");

			for (int i = 0; i < array_snc.length(); i++) {

				JSONObject object_snc = (JSONObject) array_snc.get(i);

				if (StringUtil.emptyIfNull(object_snc.getString("filename")).equals(name) == true) {

					version = StringUtil.emptyIfNull(object_snc.getString("version"));
					break;
				}
			}
		}

		return version;
	}

	/**
	 * Returns the dataImage field with each &quot; turned back into a double quote. Null or input
	 * under 10 characters gives an empty string.
	 */
	public static String parseOfflinesData(String result) throws Exception {

		String data = "";
		if (result != null && result.length() >= 10) {
			JSONObject offline = new JSONObject(result);
			data = offline.getString("dataImage");
		}

		return data.replace("&quot;", "\"");
	}
}
