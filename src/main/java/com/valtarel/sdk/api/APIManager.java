/*
 * Sends SDK API calls through a shared Volley queue and reports each outcome to an APICallback as
 * a code string plus a JSON object, with "000" meaning success. requestApi checks the block,
 * consent and license flags, the network and its arguments, and runs the device certificate call
 * first when the stored status is not complete. It then encrypts the JSON parameters and POSTs
 * them. The reply is decrypted, logged, checked against a 30-minute idle limit, parsed and
 * dispatched. An expired session starts a new device certificate call and then replays the request
 * with the saved parameters, while requestUrl is a plain GET that reports "000" on any reply
 * without reading it.
 */
package com.valtarel.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.common.security.Decryptor;
import com.valtarel.sdk.common.security.Encryptor;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.BadgeCounter;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PhoneState;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIManager implements IAPMSConsts {

	/**
	 * Lazily created shared instance; the Context passed on the first getInstance call is the one
	 * every later caller uses.
	 */
	private static APIManager instance;

	private final Context context;
	private final BadgeCounter prefs;

	/**
	 * One Logs record shared by all responses; handleRequestResponse copies a request's fields
	 * into it before handleResponse adds the result, so it holds whichever response is being
	 * handled.
	 */
	private final Logs logs;
	/**
	 * Set for each response from its request's flag; false for collectLog.m calls.
	 */
	private Boolean logEnabled = Boolean.FALSE;// for save log
	private final PmsDatabase logDatabase;

	/**
	 * Status last read from AppPrefs in requestApi, used there to decide whether a device
	 * certificate call must come first.
	 */
	private String deviceCertStatus;

	private final RequestQueueManager requestQueueManager;

	/**
	 * Receives every outcome: code is the server's code or a local one such as "902", and locally
	 * built objects carry "code" and "msg".
	 */
	public static interface APICallback {
		public void response(String code, JSONObject response);
	}

	/**
	 * Parameters replayed after a session-expiry certificate call; written both when a request is
	 * sent and when its response is handled, so it holds whichever request wrote last.
	 */
	private JSONObject lastParams;
	private static int retryCount = 0;

	private JSONObject lastResponse = null;

	private APIManager(Context context) {
		this.context = context;
		prefs = new BadgeCounter(context);
		logs = new Logs();
		logDatabase = PmsDatabase.getInstance(this.context);
		requestQueueManager = RequestQueueManager.getInstance();
	}

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static APIManager getInstance(Context context) {
		if (instance == null) {
			instance = new APIManager(context);
		}
		return instance;
	}

	/**
	 * for API encryption
	 */
	private String getEncKey(String url) {
		// Device certificate calls use the fixed built-in key, because encryptParams demands the
		// stored user id and key, which exist only after that call; all other calls use the stored
		// key.
		if (isDeviceCertUrl(url)) {
			return "Pg-s_E_n_C_k_e_y";
		} else {
			return AppPrefs.getEncKey(context);
		}
	}

	/**
	 * Normal parameters are wrapped twice: for params {"a":1}, the result is
	 * encrypt({"id":appUserId,"data":encrypt("{\"a\":1}", encKey)}, fixed key).
	 */
	private String encryptParams(String url, String params) throws Exception {
		if (isDeviceCertUrl(url)) {
			// encrption for deviceCert request
			return Encryptor.encrypt(params, "Pg-s_E_n_C_k_e_y");
		}

		// encrption for normal request
		JSONObject requestParams = new JSONObject();

		String appUserId = AppPrefs.getAppUserId(context);
		String encKey = AppPrefs.getEncKey(context);

		// if deviceCert uri request is not processed
		if (StringUtil.isEmptyAny(new String[] { appUserId, encKey })) {
			throw new APIException("901",
					"appUserId or encKey is null, have to call deviceCert before");
		}
		requestParams.put("id", appUserId);

		requestParams.put("data", Encryptor.encrypt(params, encKey));

		return Encryptor.encrypt(requestParams.toString(), "Pg-s_E_n_C_k_e_y");
	}

	/**
	 * Returns the input unchanged when it is empty, when it starts with "GIF" in any letter case,
	 * or when decryption throws or returns null.
	 */
	private String decryptResponse(String url, String response) throws Exception {
		try {
			if(StringUtil.isEmpty(response)){
				return response;
			}
			
			if(response.toUpperCase().startsWith("GIF")){
				return response;
			}

			String decrypted = Decryptor.decrypt(response, getEncKey(url));
			if (decrypted != null) {
				response = decrypted;
			}
		} catch (Exception e) {

			// do not decrypt
		}
		return response;
	}

	private boolean isDeviceCertUrl(String url) {

		// Substring match, so a full URL containing deviceCert.m also counts, unlike the exact
		// equals checks in requestApi.
		return url.indexOf("deviceCert.m") > -1;
	}
	
	public BadgeCounter getPrefs(){
		return this.prefs;
	}

	/**
	 * Returns true only when the reply parses and carries code "000"; every other outcome goes
	 * through the catch block below.
	 */
	private boolean handleResponse(final String url, final String response,
			final APICallback callback) {
		String code = null;
		JSONObject result = null;

		try {
			// Raised before code and result are set, so the callback then receives a null code and
			// a null object.
			if (response == null || "".equals(response)) {
				throw new APIException("903", "not response");
			}

			CLog.d(" result:" + response);

			// Response Decrypt
			String decryptedResult = decryptResponse(url, response);
			CLog.d(" result decrypted String:" + decryptedResult);

			// A log row is written only when this request had logging on and the stored
			// api_log_flag is "Y".
			if (logEnabled) {
				logs.result = decryptedResult;

				// Check API Log
				if ("Y".equals(PrefStore.get(context, "api_log_flag"))) {
					logDatabase.insertLog(logs);
				}
			}

			long lastRequestTime;
			long currentTime;

			currentTime = System.currentTimeMillis();

			// Every reply except a device certificate reply must arrive within 30 minutes of the
			// last one: with a last time of 1,000,000 and now 2,900,000, 1,000,000 + 1,800,000 =
			// 2,800,000 < 2,900,000, so it fails with 105.
			if (url.indexOf("deviceCert.m") < 0) {

				// check session timeout
				lastRequestTime = Long.parseLong(prefs
						.get("pref_last_api_time"));

				long diffTime = currentTime - lastRequestTime;
				CLog.i(" diffTime:" + diffTime);

				if (lastRequestTime + 1800000L < currentTime) {
					// expired
					throw new APIException("105", "expired session");
				}
			}

			// The timestamp is refreshed before the JSON is parsed, so replies with an error code
			// or bad JSON still count as activity.
			prefs.set("pref_last_api_time", "" + currentTime);

			result = new JSONObject(decryptedResult);

			// A missing field throws JSONException and reaches the catch with whatever code was
			// read so far.
			code = result.getString("code");
			String msg = result.getString("msg");

			// Any code other than "000" goes to the catch, so the callback gets the server's code
			// with the parsed object.
			if (!"000".equals(code)) {
				throw new APIException(code, msg);
			}

			CLog.i("API:success");

			if(callback != null){
				callback.response(code, result);
			}

			return true;
		} catch (Exception e) {
			CLog.e(e.getMessage());

			// For 105 the callback is not called here; after a certificate result of "000" the
			// same url is sent again through requestApi, and any other certificate result is
			// passed to the caller instead.
			if (e instanceof APIException
					&& "105".equals(((APIException) e).getCode())) {
				// expired session
				// 1. Device-Cert start!
				AppPrefs.setDeviceCertStatus(context, "devicecert_pending");

				// Captured before the asynchronous certificate call, so a request that writes
				// lastParams in the meantime does not change what is replayed.
				final JSONObject retryParams = lastParams;

				new DeviceCert(context).request(null,
						new APICallback() {

							@Override
							public void response(String code, JSONObject response) {
								try {
									if ("000".equals(code)) {
										// Complete
										AppPrefs.setDeviceCertStatus(context, "devicecert_complete");

										// 2. previous request!
										requestApi(url, retryParams, callback);
									} else if (callback != null) {
										callback.response(code, response);
									}
								} catch (Exception e) {
									CLog.e(e.getMessage());
								}
							}
						});
			} else {			
				if(callback != null){
					callback.response(code, result);
				}
			}
		}
		return false;
	}

	/**
	 * Synchronized on the manager, so copying one request's log fields into the shared logs and
	 * handling its reply happen as a single step.
	 */
	private synchronized void handleRequestResponse(String url, JSONObject params,
			Boolean reqLogEnabled, Logs reqLogs, String response, APICallback callback) {
		lastParams = params;
		logEnabled = reqLogEnabled;
		// When logging is off, logs keeps the previous request's fields, but handleResponse does
		// not write them because logEnabled is false.
		if (reqLogEnabled) {
			logs.date = reqLogs.date;
			logs.time = reqLogs.time;
			logs.logFlag = reqLogs.logFlag;
			logs.api = reqLogs.api;
			logs.param = reqLogs.param;
		}
		handleResponse(url, response, callback);
	}

	/**
	 * Unlike requestApi, this path has no encryption, session check, consent check or custom retry
	 * policy; success always reports "000"/"Success", and errors report "902" with the HTTP status
	 * or the Volley cause.
	 */
	public synchronized void requestUrl(String url, String params, APICallback callback) {
		CLog.i("API:request=" + url);

		try {			
			if ("E".equals(AppPrefs.getLicenseStatus(context))
					|| "Y".equals(AppPrefs.getBlockFlag(context))) {
				throw new APIException("907", "SDK License Expired");
			}

			// A pending license lets only a call whose url is exactly "deviceCert.m" through, at
			// most once per day; if the date comparison throws, isDiffDay stays false and the call
			// is refused with 906.
			if ("P".equals(AppPrefs.getLicenseStatus(context))) {
				String lastDCTime = PrefStore.get(context, "license_yesterday");
				String currentTime = DateUtil.getDate();

				boolean isDiffDay = false;

				try {
					isDiffDay = DateUtil.isDiffDay(lastDCTime, currentTime);
				} catch (Exception ex) {
				}

				if (!url.equals("deviceCert.m") || !isDiffDay) {
					throw new APIException("906", "SDK License Pending");
				}

				// Written only after the check passes, so the next pending-license call on the
				// same day is refused.
				PrefStore.set(context, "license_yesterday",
						currentTime);
			}

			// check network
			if (!PhoneState.getWifiState(context) && !PhoneState.get3GState(context)) {
				throw new APIException("902", "network not available");
			}

			if (url == null || "".equals(url)) {
				throw new APIException("904", "url is null");
			}

			params = url + params;

			CLog.d("SERVER_URL + Params = " + params);

			StringRequest request = new StringRequest(Request.Method.GET, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							onSuccess(response);
						}

						public void onSuccess(String response) {
							CLog.i("API:success");

							JSONObject resultJson = new JSONObject();
							try {
								resultJson.put("code", "000");
								resultJson.put("msg", "Success");

								if(callback != null){
									callback.response("000", resultJson);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								CLog.e("Call Fail");

								JSONObject errorObj = new JSONObject();
								errorObj.put("code", "902");

								StringBuilder responseBody = new StringBuilder();
								if (error.networkResponse != null) {
									responseBody
											.append("[http] status code("
													+ error.networkResponse.statusCode
													+ ")");
								} else {
									if (error.getCause() != null) {
										responseBody.append("[volley] "
												+ error.getCause().toString());
									} else {
										responseBody
												.append("[volley] undefined error");
									}
								}

								errorObj.put("msg", responseBody.toString());

								if(callback != null){
									callback.response("902", errorObj);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}) {
			};

			// Set No Cache
			request.setShouldCache(false);

			// Set Tag for cancel or be used
			request.setTag("APMS-Base-Msg-api");

			// The tag lets these requests be cancelled as a group through the queue.
			request.addMarker("APMS-Base-Msg-api");

			requestQueueManager.add(request);

		} catch (Exception e) {
			// Any failure before queuing reaches the callback as JSON with code and msg; an
			// exception that is not an APIException uses 902 and its own message.
			String code = "902"; // default
			if (e instanceof APIException) {
				code = ((APIException) e).getCode();
			}

			String responseMessage = null;
			if (e instanceof APIException) {
				responseMessage = ((APIException) e).getMsg();
			} else {
				responseMessage = e.getMessage();
			}

			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("code", code);
				jsonObj.put("msg", responseMessage);

				CLog.e(responseMessage);

				if(callback != null){
					callback.response(code, jsonObj);
				}				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks run in order (block flag, consent, license, network, arguments), so the first failure
	 * is the only one reported.
	 */
	public synchronized void requestApi(final String url , final JSONObject params,
			final APICallback callback) throws Exception {
		CLog.i("API:request=" + url);

		try {
			// check information
			if ("Y".equals(AppPrefs.getBlockFlag(context))) {
				throw new APIException("907", "SDK License Expired");
			}

			// Check Push Receive Arguement
			if ("Y".equals(AppPrefs.getPushConsentRequired(context))
					&& (!url.equals("setConfig.m"))
					&& ("N".equals(PrefStore.get(context, "noti_flag")) || "N"
							.equals(PrefStore.get(context, "mkt_flag")))) {
				throw new APIException("908", "APP Deny");
			}

			if ("E".equals(AppPrefs.getLicenseStatus(context))) {
				throw new APIException("907", "SDK License Expired");
			}

			if ("P".equals(AppPrefs.getLicenseStatus(context))) {
				String lastDCTime = PrefStore.get(context, "license_yesterday");
				String currentTime = DateUtil.getDate();

				boolean isDiffDay = false;

				try {
					// Unlike requestUrl, an empty stored date also counts as a new day here.
					isDiffDay = TextUtils.isEmpty(lastDCTime) || DateUtil.isDiffDay(lastDCTime, currentTime);
				} catch (Exception ex) {
				}

				if (!url.equals("deviceCert.m") || !isDiffDay) {
					throw new APIException("906", "SDK License Pending");
				}

				PrefStore.set(context, "license_yesterday",
						currentTime);
			}

			// collectLog.m calls are never logged, so sending logs creates no new log rows.
			final Boolean reqLogEnabled = url.equals("collectLog.m") ? Boolean.FALSE
					: Boolean.TRUE;
			final Logs reqLogs = new Logs();

			if (reqLogEnabled) {
				// 1. log save
				reqLogs.date = DateUtil.getDate();
				reqLogs.time = DateUtil.getTime();
				reqLogs.logFlag = "A";
				// Drops the last two characters, turning "setConfig.m" into "setConfig".
				reqLogs.api = url.substring(0, url.length() - 2);
				reqLogs.param = params.toString();
			}

			// 3. check network
			if (!PhoneState.getWifiState(context) && !PhoneState.get3GState(context)) {
				throw new APIException("902", "network not available");
			}

			if (url == null || "".equals(url)) {
				throw new APIException("904", "url is null");
			}

			if (params == null || "".equals(params.toString())) {
				throw new APIException("905", "params are null");
			}
			
			CLog.d(" params(json) = " + params.toString());

			this.deviceCertStatus = AppPrefs.getDeviceCertStatus(context);
			CLog.d(" DeviceCert Status -> " + deviceCertStatus);

			// Every call except deviceCert.m and collectLog.m needs a completed certificate; this
			// starts one, repeats the same call on "000", or sets devicecert_fail and hands the
			// certificate result to the caller, and nothing is queued now.
			if (!"deviceCert.m".equals(url) && !"collectLog.m".equals(url)
					&& !"devicecert_complete".equals(deviceCertStatus)) {
				CLog.d(" DeviceCert Status -> " + deviceCertStatus);

				AppPrefs.setDeviceCertStatus(context, "devicecert_progress");

				new DeviceCert(context).request(null,
						new APICallback() {

							@Override
							public void response(String code, JSONObject response) {
								try {
									if ("000".equals(code)) {
										// Complete
										AppPrefs.setDeviceCertStatus(context, "devicecert_complete");

										requestApi(url, params, callback);
									} else {
										// Error
										AppPrefs.setDeviceCertStatus(context, "devicecert_fail");
										
										if(callback != null){
											callback.response(code, response);
										}										
									}
								} catch (Exception e) {
									CLog.e(e.getMessage());
								}
							}
						});
				return;
			}

			// Can throw 901 when the certificate data is missing; the catch below reports it.
			String encryptedParams = encryptParams(url, params.toString());
			CLog.d(" encryptedParam:" + encryptedParams);

			// Set server URL
			String server_url = AppPrefs.getServerUrl(context);

			String requestURL = "";
			// if url is aaa.m take only url or add server_url
			if (url.startsWith("http")) {
				requestURL = requestURL + url;
				encryptedParams = "";
			} else {
				requestURL = requestURL + server_url + url;
			}

			CLog.d(" SERVER_URL + url = " + requestURL);

			lastParams = params;

			final String postParams = encryptedParams;

			// Both listeners go through handleRequestResponse; on a Volley error a JSON text with
			// code 902 goes through the same decrypt, logging and session steps as a server reply
			// before being reported.
			StringRequest request = new StringRequest(Request.Method.POST,
					requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							onSuccess(response);
						}

						public void onSuccess(String response) {

							handleRequestResponse(url, params, reqLogEnabled, reqLogs,
									response, callback);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							try {
								StringBuilder responseBody = new StringBuilder();
								JSONObject errorObj = new JSONObject();
								errorObj.put("code", "902");

								if (error.networkResponse != null) {

									responseBody
											.append("[http] status code("
													+ error.networkResponse.statusCode
													+ ")");

								} else {
									if (error.getCause() != null) {

										responseBody.append("[volley] "
												+ error.getCause().toString());
									} else {
										responseBody
												.append("[volley] undefined error");
									}
								}

								errorObj.put("msg", responseBody.toString());

								handleRequestResponse(url, params, reqLogEnabled, reqLogs,
										errorObj.toString(), callback);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					if (!TextUtils.isEmpty(postParams)) {
						Map<String, String> requestParams = new HashMap<String, String>();

						requestParams.put("d", postParams);
						CLog.d(" params(map):" + requestParams.toString());

						return requestParams;

					} else {
						return super.getParams();
					}
				}
			};

			// Timeout, retry count and backoff multiplier all come from stored settings.
			request.setRetryPolicy(new DefaultRetryPolicy(
					AppPrefs.getApiTimeout(context), AppPrefs.getApiMaxRetries(context),
					AppPrefs.getApiBackoffMultiplier(context)));
			
			// Set No Cache
			request.setShouldCache(false);
			
			requestQueueManager.add(request);

		} catch (Exception e) {
			String code = "902"; // default
			if (e instanceof APIException) {
				code = ((APIException) e).getCode();
			}

			String responseMessage = null;
			if (e instanceof APIException) {
				responseMessage = ((APIException) e).getMsg();
			} else {
				responseMessage = e.getMessage();
			}

			// The JSON is built outside any try here, so a JSONException from it leaves the
			// method.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("code", code);
			jsonObj.put("msg", responseMessage);

			CLog.e(responseMessage);

			if(callback != null){
				callback.response(code, jsonObj);
			}
		}
	}

	public PmsDatabase getLogDatabase() {
		return logDatabase;
	}
}
