/*
 * Sends a tracking event of kind "event" or "view" to a URL built from the server address and
 * image name, doing the work in an AsyncTask. Each call first reads the stored failed events and
 * then sends the new one. On any non-"000" result, the new event's parameters are stored in the
 * TAS database under the action name. Either way, the result reaches the caller's callback through
 * publishProgress.
 */
package com.valtarel.sdk.api.request;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.DeviceInfo;
import com.valtarel.sdk.common.util.DeviceUtils;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil2;
import com.valtarel.sdk.database.PmsDatabase;
import com.valtarel.sdk.database.TasDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracking implements IAPMSConsts {
	private Context mContext;
	private PmsDatabase mDB;
	private APIManager apiManager;
	private TasDatabase mTasDB;

	public Tracking(Context context) {
		this.mContext = context;
		apiManager = APIManager.getInstance(mContext);
		mDB = apiManager.getLogDatabase();
		mTasDB = TasDatabase.getInstance(context);
	}

	/**
	 * Builds a flat request map in which system, data and pageInfo are nested JSON written as
	 * strings. mContext must be an Activity for the screen-size casts. Returns null on a
	 * JSONException, which for a "view" includes jsonData without "pageName".
	 */
	private JSONObject getParam(String str, JSONObject jsonData) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sid", "tas");
			paramJson.put("p", "a");
			paramJson.put("ts", String.valueOf(System.currentTimeMillis()));
			paramJson.put("t", str); // 이벤트종류, event or view
			paramJson.put("maId", AppPrefs.getMaId(mContext));
			paramJson.put("ssId", DeviceUtils.getUuid());
			paramJson.put("cw", String.valueOf(DeviceInfo.getScreenSize((Activity) mContext)[0]));
			paramJson.put("ch", String.valueOf(DeviceInfo.getScreenSize((Activity) mContext)[1]));
			paramJson.put("key", DeviceUtils.getChannelKey(mContext));
			paramJson.put("userId", PrefStore.getString(mContext, "user_id"));

			JSONObject systemObject = new JSONObject();
			// A failure here is only logged, so the request still goes out with whatever system
			// fields were set.
			try {
				systemObject.put("appVer", DeviceInfo.getAppVersion(mContext));
				systemObject.put("os", "Android " + DeviceInfo.getOsVersion());
				systemObject.put("device", DeviceInfo.getDeviceName());
				systemObject.put("carrierName", DeviceUtils.getCarrierName(mContext));
				systemObject.put("locale", DeviceUtils.getLocale(mContext));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			paramJson.put("system", systemObject.toString());

			paramJson.put("data", jsonData.toString());
			if ("view".equals(str)) {
				JSONObject pageInfoObject = new JSONObject();
				JSONObject currPageObject = new JSONObject();
				currPageObject.put("pathname", jsonData.getString("pageName"));
				currPageObject.put("timestamp", System.currentTimeMillis());

				// page_view_last holds the previous view's currPage. The first view sends an empty
				// lastPage, and each view overwrites the stored value for the next one.
				String tmpLastPage = PrefStore.getString(mContext, "page_view_last");
				JSONObject lastPageObject = null;
				if (StringUtil2.isEmpty(tmpLastPage)) {
					lastPageObject = new JSONObject();
				} else {
					lastPageObject = new JSONObject(tmpLastPage);
				}

				pageInfoObject.put("currPage", currPageObject);
				pageInfoObject.put("lastPage", lastPageObject);
				pageInfoObject.put("pagename", jsonData.getString("pageName"));
				pageInfoObject.put("pagetitle", jsonData.getString("pageName"));
				pageInfoObject.put("hostname", "app://" + mContext.getPackageName());

				if (!StringUtil2.isEmpty(PrefStore.getString(mContext, "push_msg_id"))) {
					pageInfoObject.put("inflowId", PrefStore.getString(mContext, "push_msg_id"));
				}

				// 다음 view를 위해 마지막으로 호출했던 페이지 정보를 저장
				PrefStore.putString(mContext, "page_view_last", currPageObject.toString());

				paramJson.put("pageInfo", pageInfoObject.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return paramJson;
	}

	private boolean requiredResultProc(JSONObject jsonResult) {
		return false;
	}

	public void request(final String action, final JSONObject eventObject, final APIManager.APICallback callback) {
		// The task is started with an empty String array, so runTask gets no arguments and reads
		// action and eventObject from the enclosing call.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return runTask((String[]) params);
			}

			@Override
			protected void onProgressUpdate(Object... progress) {
				// onProgressUpdate runs on the main thread, so the caller's callback is delivered
				// there. progress[0] is the code and progress[1] the response, in the order
				// progress passes them.
				if (callback != null) {
					callback.response((String) progress[0], (JSONObject) progress[1]);
				}
			}

			protected Boolean runTask(String... str) {
				try {
					final String url = DeviceUtils.getServerUrl(mContext) + DeviceUtils.getImageName(mContext);

					// mTasDB에서 이전에 실패한 액션들을 조회한다.
					Cursor cursor = mTasDB.getAllEvents();
					cursor.moveToFirst();  // 조회한 커서 값을 첫번째 Row로 위치 변경
					if(cursor.getCount() > 0) {
						for(int i = 0 ; i < cursor.getCount() ; i++) {
							EventTAS event = new EventTAS(cursor);  // 실패한 이벤트를 생성
							cursor.moveToNext();
						}
					}
					cursor.close();

					// 실패한 이벤트 처리 후 가장 최근 이벤트를 처리
					final JSONObject paramTemp = getParam(action, eventObject);
					apiManager.requestApi(url, paramTemp, new APIManager.APICallback() {
						@Override
						public void response(final String code, final JSONObject responseJson) {
							if ("000".equals(code)) {    // 네트워크 응답 성공
								requiredResultProc(responseJson);
							}
							else if (paramTemp != null) {
								// mTasDB에 액션과 값을 입력한다.
								EventTAS tas = new EventTAS();
								// When getParam returned null nothing is stored; otherwise the
								// whole parameter JSON is kept as the value under the action name.
								tas.key = action;
								tas.value = paramTemp.toString();

								mTasDB.insertEventTas(tas);
							}

							progress(code, responseJson);
						}
					});

					// true only means the request was handed to requestApi; the outcome reaches
					// the caller through the callback. Any exception, such as from a context that
					// is not an Activity, is logged, returns false, and the callback is not
					// called.
					return true;
				}
				catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			private void progress(String code, JSONObject jsonResult) {
				publishProgress(code, jsonResult);
			}
		}.execute(new String[0]);
	}

}
