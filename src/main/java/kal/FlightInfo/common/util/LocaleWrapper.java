/*
 * Holds a chosen app locale and applies it to contexts. setLocale normalizes and stores the
 * language, and wrap returns a context configured with it, or the given context unchanged until a
 * locale is set.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import kal.FlightInfo.common.KoreanAirApp;

public class LocaleWrapper {
    private static Locale sLocale;

    public static Context wrap(Context context) {
        if (sLocale == null) {
            return context;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Below API 17 the locale comes from the saved cookie language preference, not sLocale,
        // and the shared resources are updated in place.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
            configuration.locale = new Locale(lang);
        } else {
            configuration.setLocale(sLocale);
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(configuration);
        }else {
            resources.updateConfiguration(configuration, null);
        }

        return context;
    }

    public static void setLocale(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return;
        }

        // Any code containing "cn" becomes "cn"; otherwise one containing "hk" becomes "hk". For
        // example "zh-cn" gives "cn"; other codes stay as given.
        if (!TextUtils.isEmpty(lang) && lang.contains("cn")) {
            lang = "cn";
        }else if(!TextUtils.isEmpty(lang) && lang.contains("hk")){
            lang = "hk";
        }

        sLocale = new Locale(lang);
    }
}
