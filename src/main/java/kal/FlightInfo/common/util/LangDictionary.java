/*
 * Loads the app's translated string tables. It picks a language file name from saved preferences
 * or the device locale, publishes the main category first, then fetches the other categories in
 * the background. Each category first gets a version check against the server. It is then either
 * read from the cached JSON file under langpack/<category>/ or downloaded, parsed, added to the
 * app-wide map, saved and stamped with its version. Only the main category reports its outcome,
 * through RetrofitObservable, as true or the error. getLangDictionary runs this, clearing the
 * shared map and storing the file-name preferences the loads rely on.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;
import kal.FlightInfo.network.RetrofitObservable;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LangDictionary {
    private static final String TAG = LangDictionary.class.getSimpleName();
    private static final String LANG_JSON_PATH = "langpack";
    private Context context;
    /**
     * Created on the first getInstance call and bound to the application context rather than an
     * activity.
     */
    private static LangDictionary instance = null;

    public static LangDictionary getInstance() {
        if (instance == null) {
            instance = new LangDictionary();
            instance.context = KoreanAirApp.getAppContext();
        }

        return instance;
    }


    /**
     * Outcome callback for one category's load; getLangDictionary passes null for every category
     * except the main one.
     */
    public interface OnLangDownListener {
        void onSuccess();
        void onFail(Throwable t);
    }

    /**
     * Resolves the language file name, resets the shared map and loads the main category, from
     * cache if present, otherwise through a version check and download. On first run the device
     * language and lowercased country are mapped by KalUtil.getLang, and all three preferences are
     * saved.
     */
    public void getLangDictionary() {
        String langName = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_lang_jsonfile");
        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        if (TextUtils.isEmpty(langName)) {
            String lang = locale.getLanguage();
            String country = locale.getCountry().toLowerCase();
            LogControl.d(TAG, lang);
            langName = KalUtil.getLang(lang, country);
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_lang_jsonfile", langName);
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_lang", lang);
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_country", country);
            KalSession.getInstace().lang = lang;
        } else {
            // With a saved file name, the name is rebuilt each time from the stored language and
            // country, each falling back separately to the device locale, so a changed preference
            // takes effect here.
            String cookieLang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
            KalSession.getInstace().lang = cookieLang;

            String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
            String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");
            lang = TextUtils.isEmpty(lang) ? locale.getLanguage() : lang;
            country = TextUtils.isEmpty(country) ? locale.getCountry().toLowerCase() : country;
            langName = KalUtil.getLang(lang, country);
            PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_lang_jsonfile", langName);
        }
        // Copy that the anonymous listener below can capture, since langName itself is reassigned
        // above.
        final String jsonFileName = langName;

        // Cleared before any category is added, so tables from a previous language do not survive;
        // entries come back one category at a time as loads finish.
        KoreanAirApp.clearLangMap();
        String dataJson = KalUtil.readFileData(KoreanAirApp.getAppContext(),
                                                LANG_JSON_PATH + File.separator + "MB_MAIN", langName + ".json");
        // No cached main file: the main category is version-checked and downloaded, and only after
        // it succeeds are the OPTIONAL categories requested, each without a listener.
        if (TextUtils.isEmpty(dataJson)) {
            loadLangPack("MB_MAIN", jsonFileName, new OnLangDownListener() {
                @Override
                public void onSuccess() {
                    // Notify that the main pack is ready, then load the remaining categories
                    RetrofitObservable.getInstance().notifyObserverWithResponse(true);

                    // Load optional categories
                    for (String category : LangPack.CATEGORY.OPTIONAL) {
                        loadLangPack(category, jsonFileName, null);
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    RetrofitObservable.getInstance().notifyObserverWithResponse(t);
                }
            });
        } else {
            // Cached main file is used without a version check, observers are told at once, then
            // MANDATORY and OPTIONAL categories load in parallel. A parse error reports the
            // exception and requests no other category.
            Map<String, String> langMap = null;
            try {
                langMap = StringUtil.convertMapFromJson(dataJson);
                KoreanAirApp.addLangMap("MB_MAIN", langMap);
                RetrofitObservable.getInstance().notifyObserverWithResponse(true);

                // Load mandatory and optional categories
                String[] categories = ArrayUtils.addAll(LangPack.CATEGORY.MANDATORY, LangPack.CATEGORY.OPTIONAL);
                for (String category : categories) {
                    loadLangPack(category, jsonFileName, null);
                }

            } catch (JSONException e) {
                RetrofitObservable.getInstance().notifyObserverWithResponse(e);
            }
        }
    }

    /**
     * Compares the server's latest version with the one stored under the category's preference
     * key. Example: stored 3, server 5 downloads and stores 5; stored 5, server 5 reads the cached
     * file instead.
     */
    private void loadLangPack(final String category, final String langName, final OnLangDownListener listener) {
        LogControl.d(TAG, "Request lang pack version for [" + category + "]");
        String baseUrl = KoreanAirApp.getAppContext().getResources().getString(R.string.url_domain);
        APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl).create(IApi.class).getLangPackVersion(category).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                long currentVersion = PrefUtils.getLong(KoreanAirApp.getAppContext(), LangPack.CATEGORY.getPrefVersionKey(category));
                long latestVersion;

                try {
                    latestVersion = Long.parseLong(response.body().get("_finalVersion"));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                    // A null body, missing key or non-numeric version still downloads, recording
                    // version 0 as a failed version check does.
                    loadLangPack(category, langName, 0L, listener);
                    return;
                }

                LogControl.d(TAG, "Version check lang pack [" + category + "] complete");
                LogControl.d(TAG, "[" + category + "] current version = " + currentVersion);
                LogControl.d(TAG, "[" + category + "] server version = " + latestVersion);
                // Only a strictly newer server version forces a download; an equal or older one
                // falls back to the cache.
                if (currentVersion < latestVersion) {
                    loadLangPack(category, langName, latestVersion, listener);
                } else {
                    try {
                        String dataJson = KalUtil.readFileData(KoreanAirApp.getAppContext(), LANG_JSON_PATH + File.separator + category, langName + ".json");
                        // A missing, empty or unparsable cache file is downloaded again and
                        // stamped with the server version.
                        if (TextUtils.isEmpty(dataJson)) {
                            LogControl.d(TAG, "json is empty");
                            loadLangPack(category, langName, latestVersion, listener);
                        } else {
                            LogControl.d(TAG, "Skip download lang pack [" + category + "]");
                            Map<String, String> langMap = StringUtil.convertMapFromJson(dataJson);
                            KoreanAirApp.addLangMap(category, langMap);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogControl.d(TAG, "Version check lang pack [" + category + "] failed");
                        loadLangPack(category, langName, latestVersion, listener);
                    }
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                // Transport failure of the version request still downloads; storing 0 means any
                // positive server version triggers a download next time.
                loadLangPack(category, langName, 0L, listener);
            }
        });
    }

    /**
     * Downloads one category's JSON for the given file name; newVersion is stored only after the
     * body parses.
     */
    private void loadLangPack(final String category, final String langName, final long newVersion, final OnLangDownListener listener) {
        LogControl.d(TAG, "Request lang pack for [" + category + "]");
        String baseUrl = KoreanAirApp.getAppContext().getResources().getString(R.string.url_domain);
        APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl).create(IApi.class).getLangDic(category, langName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String message = response.body();
                try {
                    // Parsing comes first, so a malformed body is neither cached nor recorded as
                    // current, and the listener gets onFail instead.
                    Map<String, String> langMap = StringUtil.convertMapFromJson(message);
                    KoreanAirApp.addLangMap(category, langMap);
                    KalUtil.saveFileData(KoreanAirApp.getAppContext(), message, LANG_JSON_PATH + File.separator + category, langName + ".json");
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), LangPack.CATEGORY.getPrefVersionKey(category), newVersion);
                    LogControl.d(TAG, "Download lang pack [" + category + "] complete");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogControl.d(TAG, "Download lang pack [" + category + "] failed");
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                LogControl.d(TAG, "Download lang pack [" + category + "] failed");

                // Non-main categories have no listener, so their failures are only logged and the
                // map simply lacks that category.
                if (listener != null) {
                    listener.onFail(t);
                }
            }
        });
    }
}
