/*
 * Captures Set-Cookie headers from every response into the "pref_cookies_all" preference set,
 * which AddCookiesInterceptor replays on later requests. Each cookie is kept as a single
 * name=value string, and a new value replaces any earlier one with the same name.
 */
package kal.FlightInfo.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {

    private static final String TAG = ReceivedCookiesInterceptor.class.getSimpleName() ;
    private Context context;
    public ReceivedCookiesInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        // The request runs first, and the response is returned unchanged after its cookies are
        // recorded.
        okhttp3.Response originalResponse = chain.proceed(chain.request());

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // Locking on the class serializes this read-modify-write, so two responses handled at
            // the same time cannot overwrite each other's updates.
            synchronized (ReceivedCookiesInterceptor.class) {
            // The set is cloned because Android does not allow modifying the instance that
            // getStringSet returns.
            HashSet<String> cookies = (HashSet<String>) ((HashSet<String>) PreferenceManager.getDefaultSharedPreferences(context).getStringSet("pref_cookies_all", new HashSet<String>())).clone();
            LogControl.verbose(TAG,"세션 Received ------------------");
            for (String header : originalResponse.headers("Set-Cookie")) {
                // Only the name=value part before the first ";" is kept, and attributes such as
                // Path or Expires are dropped.
                String headerTmp = header.split(";" )[0];
                String key = headerTmp.split("=")[0];
                // The limit of 2 keeps any "=" inside the value. For example, "a=b=c" gives key
                // "a" and value "b=c".
                String value = (headerTmp.split("=").length>1)?headerTmp.split("=",2)[1]:"";
                if("S".equals(key) || "JSESSIONID".equals(key)){

                    KalUtil.setCookieByDomain(headerTmp);
                }
                // A header with no "=", such as "flag; Path=/", gives key "flag" but does not
                // start with "flag=", so it is skipped.
                if (!(header.startsWith(key+"="))) {
                    continue;
                }
                // replace any stored cookie of the same name; empty values just drop it
                removeCookie(cookies,key+"=");
                if("".equals(value.trim()) || "\"\"".equals(value.trim())){
                    continue;
                }

                cookies.add( key+ "="+ value);
                LogControl.verbose(TAG,"0 세션 filtered Received : \t" + key);

            }
            SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
            sharedPreferences.putStringSet("pref_cookies_all", cookies);
            // The commit writes synchronously while the lock is still held.
            sharedPreferences.commit();
            }
        }
        return originalResponse;
    }

    /**
     * The prefix passed in includes "=", so removing "A=" does not touch a stored "AB=..." cookie.
     */
    private void removeCookie(HashSet<String> cookies, String key){
        Iterator<String> siListIterator = cookies.iterator();
        while (siListIterator.hasNext()) {
            String listString = siListIterator.next();

            if (listString.startsWith(key)) {
                siListIterator.remove();
            }
        }
    }
}
