/*
 * Sends blocking HTTP requests through one lazily created shared instance and reports the device's
 * network type. Each request method gets its connection from open, which sets the method and both
 * timeouts, then collects the reply with read as UTF-8 text and disconnects in finally on every
 * path. Failures are logged and turned into "" or a map instead of being thrown. The connectivity
 * methods are static and need only a Context.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kal.FlightInfo.common.KalConfiguration;

import org.json.JSONObject;

/**
 * Plain HTTP helper for the calls made outside Retrofit (version files, notices, push server),
 * and the device's connection state. Its requests block: call them off the main thread.
 */
public class KalConnection {
    private static final String TAG = KalConnection.class.getSimpleName();

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static KalConnection instance;

    /**
     * Synchronized so concurrent first calls still end up sharing one instance.
     */
    public static synchronized KalConnection getInstance() {
        if (instance == null) {
            instance = new KalConnection();
        }
        return instance;
    }

    /**
     * GETs the URL. Returns the body, or with lastModified the Last-Modified header instead. A
     * failed request or an error status gives "".
     */
    public String getJson(String url, boolean lastModified) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            int code = connection.getResponseCode();
            // Any status outside 200-299, such as 404, is logged and gives "" without reading the
            // body.
            if (code < 200 || code >= 300) {
                LogControl.e(TAG, "GET " + url + " : " + code);
                return "";
            }
            // In this case the body is never read; only the header of the successful reply is
            // returned.
            if (lastModified) {
                String value = connection.getHeaderField("Last-Modified");
                return value == null ? "" : value;
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            LogControl.e(TAG, "GET " + url + " : " + e);
            return "";
        } finally {
            // Runs after the early returns too, so every path releases the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POSTs the JSON object as the request body and returns the reply body, or "" when the request
     * fails.
     */
    public String getJsonbyPost(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST");
            // Output must be enabled and the content type set before getOutputStream, which opens
            // the connection.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, where getInputStream
            // would throw; the error stream can be null, hence the check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = in == null ? "" : read(in);
            LogControl.d(TAG, "POST " + url + " : " + code);
            // An error reply is still read, which closes its stream, but the caller gets "": a 500
            // with a JSON body returns "".
            return code < 400 ? reply : "";
        } catch (IOException e) {
            LogControl.e(TAG, "POST " + url + " : " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GETs the URL without following redirects. The map holds "code" (the HTTP status as text),
     * "Location" and "body" for what the reply had; a failed request gives an empty map.
     */
    public Map<String, String> get(String url) {
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            // Without following, a 3xx reaches the caller, so a 302 gives code "302" and the
            // target under "Location".
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            result.put("code", String.valueOf(code));
            String location = connection.getHeaderField("Location");
            if (location != null) {
                result.put("Location", location);
            }
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                result.put("body", read(in));
            }
        } catch (IOException e) {
            LogControl.e(TAG, "GET " + url + " : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // The same value, in milliseconds, limits the connect and each read separately.
        connection.setConnectTimeout(KalConfiguration.Request_Time_Out);
        connection.setReadTimeout(KalConfiguration.Request_Time_Out);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected in 4096-byte chunks and decoded once at the end, so a multi-byte
            // character split across two chunks stays whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // The stream is closed here even when a read fails; callers don't close it themselves.
            in.close();
        }
    }

    /**
     * TYPE_WIFI or TYPE_MOBILE for a connected network, else TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, Ethernet included, reports TYPE_MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Maps the status onto one of three fixed English texts and logs it.
     */
    public static String getConnectivityStatusString(Context context) {
        int status = getConnectivityStatus(context);
        String text;
        if (status == TYPE_WIFI) {
            text = "Wifi enabled";
        } else if (status == TYPE_MOBILE) {
            text = "Mobile data enabled";
        } else {
            text = "Not connected to Internet";
        }
        LogControl.d(TAG, text);
        return text;
    }
}
