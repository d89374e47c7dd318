/*
 * Builds a Volley request whose headers and body come from the constructor arguments. Volley calls
 * getHeaders, getBodyContentType and getBody to send it, and parseNetworkResponse on a worker
 * thread to turn the bytes into the given type. It then calls deliverResponse or deliverError on
 * the queue's delivery thread. deliverResponse wraps the outcome callback between onSuccessStart
 * and onSuccessFinish.
 */
package com.meltara.wrapper.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meltara.wrapper.bean.StatusResponseDTO;
import com.meltara.wrapper.configure.ICSettings;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JSON body and reads the answer into the given type with Gson. The answer is handed to
 * the listener by its success and errorType (see Response); transport and parse failures go to
 * the error listener. Timeout and retries follow ICSettings.ICignalPreferences.
 */
public class GsonRequest<T extends StatusResponseDTO> extends Request<T> {

    private static final String TAG = "GsonRequest";

    private final Gson gson = new Gson();
    private final Type type;
    private final Map<String, String> headers;
    private final String body;
    private final Response.BeaconCheckListener<T> listener;
    private final Response.ErrorListener errorListener;

    public GsonRequest(int method, String url, Type type, Map<String, String> headers, String body,
                       Response.BeaconCheckListener<T> listener, Response.ErrorListener errorListener) {
        // Volley's own error listener is null because errors reach the caller through the
        // overridden deliverError.
        super(method, url, null);
        this.type = type;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(false);
        // The timeout and retry count are read once, here, so later changes to the preferences
        // only affect requests built afterwards.
        setRetryPolicy(new DefaultRetryPolicy(ICSettings.ICignalPreferences.networkTimeout,
                ICSettings.ICignalPreferences.networkRetry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's defaults are copied into a new map before the caller's headers are added, and a
        // caller header overrides a default of the same name.
        Map<String, String> all = new HashMap<>(super.getHeaders());
        if (headers != null) {
            all.putAll(headers);
        }
        return all;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means no bytes are sent.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, type);
            // Gson returns null for an empty or blank answer; turning that into a ParseError means
            // the listeners never receive null.
            if (result == null) {
                return com.android.volley.Response.error(new ParseError(new JsonParseException("empty answer")));
            }
            return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onSuccessStart(response);
        try {
            // An exception from any of the three outcome callbacks is only logged and does not
            // reach the error listener; the finally block still calls onSuccessFinish.
            if (response.getSuccess()) {
                listener.onSuccessTrue(response);
            } else if (response.getErrorType() == ICSettings.ICignalErrorCode.NOTTING_WORKFLOW) {
                listener.onSuccessFalseNoWorkflow(response);
            } else {
                listener.onSuccessFalse(response);
            }
        } catch (Exception e) {
            Log.e(TAG, "[deliverResponse] " + getUrl() + ": " + e);
        } finally {
            listener.onSuccessFinish(response);
        }
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            // The error is wrapped in the SDK's VolleyError so its message is never null; with no
            // error listener the error is dropped.
            errorListener.onErrorResponse(new VolleyError(error));
        }
    }
}
