/*
 * Adds stored cookies and fixed client headers to every outgoing OkHttp request. It reads the
 * cookie set that ReceivedCookiesInterceptor saves under "pref_cookies_all".
 */
package kal.FlightInfo.network;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashSet;

import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {

    private static final String TAG = AddCookiesInterceptor.class.getSimpleName() ;
    private Context context;
    public AddCookiesInterceptor(Context context) {
        this.context = context;
    }


    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // An empty set is the default when nothing has been stored yet. The cast assumes the
        // stored set is a HashSet.
        HashSet<String> preferences = (HashSet) PreferenceManager.getDefaultSharedPreferences(context).getStringSet("pref_cookies_all", new HashSet<String>());
            int i = 0;
            LogControl.verbose(TAG,"세션 add ------------------");
            for (String cookie : preferences) {
                i++;
                // only the cookie name is logged, never its value
                LogControl.verbose(TAG,"\t"+i+"세션 add : \t" + cookie.split("=",2)[0]);
                try{
                    // cookies without "=" throw here and are skipped
                    String value = cookie.split("=",2)[1];
                    // Values that are blank or only a pair of quotes are skipped; for example,
                    // "A=" and "A=\"\"" add nothing. Each kept cookie becomes its own Cookie
                    // header.
                    if(!"".equals(value.trim()) && !"\"\"".equals(value.trim())){
                        builder.addHeader("Cookie", cookie);
                    }
                }catch(Exception e){}
            }

            // These two headers are added on every request, whether or not any cookie was added.
            builder.addHeader("channel","Android");
            builder.addHeader("appVersion",KalUtil.getVersionName(context));
            Request request = builder.build();
            return chain.proceed(request);
    }


}
