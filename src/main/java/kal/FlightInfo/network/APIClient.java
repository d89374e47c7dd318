package kal.FlightInfo.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the airline API. Every client shares one OkHttp client that sends
 * the stored cookies and stores the received ones. Replies declared as String are read as plain
 * text; everything else goes through Gson. Callbacks run on the main thread.
 */
public class APIClient {
    private static final int TIMEOUT_SECONDS = 30;
    private static OkHttpClient httpClient;
    private static Context clientContext;
    private static final Map<String, Retrofit> clients = new HashMap<>();

    /**
     * The base URL may be given with or without its trailing "/"; one is added when missing.
     */
    public static synchronized Retrofit getClient(Context context, String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != clientContext) {
            // a new application instance gets clients of its own
            clients.clear();
            httpClient = null;
            clientContext = appContext;
        }
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient(appContext))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private static OkHttpClient getHttpClient(Context appContext) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new AddCookiesInterceptor(appContext))
                    .addInterceptor(new ReceivedCookiesInterceptor(appContext))
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
