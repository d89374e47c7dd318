package kal.FlightInfo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.dictionary.LangMap;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.icignalservice.LocationSdk;
import kal.FlightInfo.network.PicassoImageLoadingService;

import ss.com.bannerslider.Slider;

/**
 * The application: holds the app context, the language pack that LangDictionary fills, whether an
 * app screen is in the foreground, and the domestic route table of the route map. It starts the
 * location SDK.
 */
public class KoreanAirApp extends Application {

    private static Context appContext;
    private static LangPack langPack = new LangPack();
    private static boolean activityVisible;
    private static boolean tryWakeup;
    private static Activity popupActivity;

    /**
     * Domestic routes flown, as "departure-arrival" pairs; each pair is flown both ways.
     */
    private static final String[] DOMESTIC_ROUTES = {
            "GMP-CJU", "GMP-PUS", "GMP-USN", "GMP-KPO", "GMP-RSU", "GMP-KWJ", "GMP-HIN", "GMP-TAE",
            "CJU-PUS", "CJU-CJJ", "CJU-KUV", "CJU-TAE", "CJU-KWJ", "CJU-HIN", "CJU-WJU", "CJU-RSU",
            "CJU-USN", "CJU-KPO", "CJU-MWX"};
    private static Map<String, List<String>> domOnData;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Slider.init(new PicassoImageLoadingService());
        LocationSdk.start(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static LangPack getLangPack() {
        return langPack;
    }

    public static void addLangMap(String category, Map<String, String> langMap) {
        langPack.addLangMap(category, new LangMap(langMap));
    }

    public static void clearLangMap() {
        langPack = new LangPack();
    }

    public static boolean isLangPackEmpty() {
        return langPack.isEmpty();
    }

    /**
     * Departure airport code to the airport codes reachable from it on a domestic flight.
     */
    public static synchronized Map<String, List<String>> getDomOnData() {
        if (domOnData == null) {
            Map<String, List<String>> routes = new HashMap<>();
            for (String route : DOMESTIC_ROUTES) {
                String[] codes = route.split("-");
                addRoute(routes, codes[0], codes[1]);
                addRoute(routes, codes[1], codes[0]);
            }
            domOnData = Collections.unmodifiableMap(routes);
        }
        return domOnData;
    }

    private static void addRoute(Map<String, List<String>> routes, String from, String to) {
        List<String> arrivals = routes.get(from);
        if (arrivals == null) {
            arrivals = new ArrayList<>();
            routes.put(from, arrivals);
        }
        arrivals.add(to);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityStop() {
        activityVisible = false;
    }

    public static boolean isTryWakeup() {
        return tryWakeup;
    }

    public static void setTryWakeup(boolean tryWakeup) {
        KoreanAirApp.tryWakeup = tryWakeup;
    }

    /**
     * Only one push popup stays open: a new one closes the one shown before.
     */
    public static void setPopupActivity(Activity activity) {
        if (popupActivity != null && popupActivity != activity && !popupActivity.isFinishing()) {
            popupActivity.finish();
        }
        popupActivity = activity;
    }
}
