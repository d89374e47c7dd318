package kal.FlightInfo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kal.FlightInfo.R;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalConfiguration;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.views.AirportListView;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.APIError;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.entities.airport.PaymentType;
import kal.FlightInfo.entities.recently.RecentlyAirport;
import kal.FlightInfo.entities.recently.RecentlyRoute;

import retrofit2.Response;

/**
 * App-wide helpers: app version and language, cookies shared by the web pages and the API,
 * files under the app's files folder, common dialogs, airport labels and recent airports and
 * routes, and screen brightness.
 */
public class KalUtil {
    private static final String TAG = KalUtil.class.getSimpleName();
    private static final String PREF_COOKIES_ALL = "pref_cookies_all";
    private static final String PREF_COOKIES_LANG = "pref_cookies_lang";
    private static final String PREF_COOKIES_REGION = "pref_cookies_region";
    private static final String PREF_COOKIES_COUNTRY = "pref_cookies_country";
    private static final int MAX_RECENTLY = 5;

    /**
     * Screen brightness (0-255) saved before it was raised, or -1 for the system setting.
     */
    public static int curBrightnessValue = -1;

    public interface CommonCallback {
        void run();
    }

    public interface PopupConfirmedListener {
        void onConfirmed();
    }

    // ---------------------------------------------------------------- version

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The newest version on the market, as the version file told MainActivity; "" before that.
     */
    public static String getLatestVersionName(Activity activity) {
        return StringUtil.emptyIfNull(KalSession.getInstace().newVersionInfo);
    }

    /**
     * The installed system WebView's version, or "" when it is not installed.
     */
    public static String getWebviewVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, "com.google.android.webview");
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the app's page in the market app, or in the browser when no market app is there.
     */
    public static void Market4Update(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * Closes every screen of the app and ends its process.
     */
    public static void killApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts the app again from its launcher screen, on a new task.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system settings page of the app, where its permissions can be granted.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * True when the app talks to the development server.
     */
    public static boolean isDev() {
        return serverHost().startsWith("dev");
    }

    /**
     * True when the app talks to the staging server.
     */
    public static boolean isStg() {
        return serverHost().startsWith("stg");
    }

    private static String serverHost() {
        String host = Uri.parse(KoreanAirApp.getAppContext().getString(R.string.url_domain)).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- language

    /**
     * The language-pack file name for a language and country, such as "ko-kr", "zh-hk" or "de".
     * A language with no pack gets "en-us".
     */
    public static String getLang(String lang, String country) {
        String[] parts = splitLang(lang, country);
        switch (parts[0]) {
            case "ko":
                return "ko-kr";
            case "ja":
                return "ja-jp";
            case "en":
                return "en-us";
            case "zh":
            case "pt":
                return parts[0] + "-" + parts[1];
            case "de":
            case "es":
            case "fr":
            case "id":
            case "ru":
            case "th":
            case "vi":
                return parts[0];
            default:
                return "en-us";
        }
    }

    /**
     * The language as the web pages name it: "ko", "en", "pt_br", "zh_cn", "zh_hk" and so on.
     */
    public static String getLang2(String lang, String country) {
        String[] parts = splitLang(lang, country);
        if ("zh".equals(parts[0]) || "pt".equals(parts[0])) {
            return parts[0] + "_" + parts[1];
        }
        return parts[0];
    }

    /**
     * The app language as the site cookies hold it: "ko", "en", "pt-br", "zh-cn", "zh-hk"...
     */
    public static String getLangNew() {
        return getLang2(storedLang(), storedCountry()).replace('_', '-');
    }

    /**
     * The app language as the web pages name it (see getLang2).
     */
    public static String getLanguage(Context context) {
        return getLang2(PrefUtils.getString(context, PREF_COOKIES_LANG), PrefUtils.getString(context, PREF_COOKIES_COUNTRY));
    }

    /**
     * The site region of the app, such as "korea"; "global" when none was chosen outside Korea.
     */
    public static String getRegion(Context context) {
        String region = PrefUtils.getString(context, PREF_COOKIES_REGION);
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        return "kr".equalsIgnoreCase(splitLang(PrefUtils.getString(context, PREF_COOKIES_LANG), PrefUtils.getString(context, PREF_COOKIES_COUNTRY))[1]) ? "korea" : "global";
    }

    /**
     * The main page of the app's region and language, relative to url_main_head.
     */
    public static String getMainUrlSurfix(Activity activity) {
        return getRegion(activity) + "/" + getLanguage(activity) + ".html";
    }

    public static boolean isKoKr() {
        String[] parts = splitLang(storedLang(), storedCountry());
        return "ko".equals(parts[0]) && "kr".equals(parts[1]);
    }

    /**
     * Language and country, lower case; a language such as "zh-HK" brings its own country. The
     * country defaults to "cn" for Chinese, "br" for Portuguese and the device's otherwise.
     */
    private static String[] splitLang(String lang, String country) {
        Locale device = Locale.getDefault();
        String language = TextUtils.isEmpty(lang) ? device.getLanguage() : lang;
        language = language.toLowerCase(Locale.ROOT).replace('_', '-');
        String region = country;
        int dash = language.indexOf('-');
        if (dash > 0) {
            region = language.substring(dash + 1);
            language = language.substring(0, dash);
        }
        region = TextUtils.isEmpty(region) ? device.getCountry() : region;
        region = region.toLowerCase(Locale.ROOT);
        if ("zh".equals(language)) {
            region = "hk".equals(region) || "tw".equals(region) || "mo".equals(region) ? "hk" : "cn";
        } else if ("pt".equals(language)) {
            region = "br";
        }
        return new String[]{language, region};
    }

    private static String storedLang() {
        return PrefUtils.getString(KoreanAirApp.getAppContext(), PREF_COOKIES_LANG);
    }

    private static String storedCountry() {
        return PrefUtils.getString(KoreanAirApp.getAppContext(), PREF_COOKIES_COUNTRY);
    }

    /**
     * Shows the language-pack text of the key in a TextView (as the hint of an EditText). With
     * hideIfMissing the view is hidden when the pack has no text for the key.
     */
    public static void setTextFromLang(View view, String key, boolean hideIfMissing) {
        if (!(view instanceof TextView)) {
            return;
        }
        LangPack langPack = KoreanAirApp.getLangPack();
        if (hideIfMissing && langPack.isEmpty(key)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (view instanceof EditText) {
            ((EditText) view).setHint(Html.fromHtml(langPack.get(key)));
        } else {
            ((TextView) view).setText(Html.fromHtml(langPack.get(key)));
        }
    }

    /**
     * Shows the language-pack text of the key in a TextView; a missing key shows as itself.
     */
    public static void setTextFromLang(View view, String key) {
        setTextFromLang(view, key, false);
    }

    /**
     * True when a language-pack flag is switched on ("Y" or "true"). A missing flag comes back
     * from the pack as its own key and counts as off.
     */
    public static boolean isAvailableFlag(String flag) {
        return flag != null && ("Y".equalsIgnoreCase(flag.trim()) || "true".equalsIgnoreCase(flag.trim()));
    }

    // ---------------------------------------------------------------- cookies

    /**
     * The web cookies of the airline site as name to value, plus the stored language, region and
     * country under their preference names.
     */
    public static HashMap<String, String> getCookie(Context context) {
        HashMap<String, String> cookies = new HashMap<>();
        for (String cookie : StringUtil.emptyIfNull(getCookieString(context)).split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && !pair[0].isEmpty()) {
                cookies.put(pair[0], pair[1]);
            }
        }
        cookies.put(PREF_COOKIES_LANG, PrefUtils.getString(context, PREF_COOKIES_LANG));
        cookies.put(PREF_COOKIES_REGION, PrefUtils.getString(context, PREF_COOKIES_REGION));
        cookies.put(PREF_COOKIES_COUNTRY, PrefUtils.getString(context, PREF_COOKIES_COUNTRY));
        return cookies;
    }

    /**
     * The web cookies the WebView sends to the airline site, as "a=1; b=2", or null.
     */
    public static String getCookieString(Context context) {
        return getCookieString(context, context.getString(R.string.url_domain));
    }

    public static String getCookieString(Context context, String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * The stored API cookies ("name=value") whose text starts with the prefix, or null when there
     * are none.
     */
    public static HashSet<String> getCookieHashSet(String prefix) {
        HashSet<String> found = new HashSet<>();
        for (String cookie : PrefUtils.getDefaultSharedPrefs(KoreanAirApp.getAppContext()).getStringSet(PREF_COOKIES_ALL, new HashSet<String>())) {
            if (cookie.startsWith(prefix)) {
                found.add(cookie);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /**
     * Replaces the stored API cookies with the set; null stores none.
     */
    public static void setCookieHashSet(HashSet<String> cookies) {
        PrefUtils.getDefaultSharedPrefs(KoreanAirApp.getAppContext()).edit()
                .putStringSet(PREF_COOKIES_ALL, cookies == null ? new HashSet<String>() : new HashSet<>(cookies))
                .commit();
    }

    /**
     * Copies the WebView's cookies of the airline site into the stored API cookies, so the API
     * calls carry the web session. A cookie replaces a stored one of the same name.
     */
    public static void setCookieHashSet() {
        Context context = KoreanAirApp.getAppContext();
        HashSet<String> stored = new HashSet<>(PrefUtils.getDefaultSharedPrefs(context).getStringSet(PREF_COOKIES_ALL, new HashSet<String>()));
        for (String cookie : StringUtil.emptyIfNull(getCookieString(context)).split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length < 2 || pair[0].isEmpty() || pair[1].trim().isEmpty() || "\"\"".equals(pair[1].trim())) {
                continue;
            }
            String name = pair[0] + "=";
            stored.removeIf(s -> s.startsWith(name));
            stored.add(pair[0] + "=" + pair[1]);
        }
        setCookieHashSet(stored);
    }

    /**
     * Gives the WebView a "name=value" cookie for the airline site's cookie domain.
     */
    public static void setCookieByDomain(String cookie) {
        Context context = KoreanAirApp.getAppContext();
        String domain = context.getString(R.string.url_cookie_domain);
        String value = TextUtils.isEmpty(domain) ? cookie + "; path=/" : cookie + "; domain=" + domain + "; path=/";
        CookieManager.getInstance().setCookie(context.getString(R.string.url_domain), value);
    }

    /**
     * Sets the site's language cookies of the WebView.
     */
    public static void setCookieLang(String lang, String country, String region) {
        setCookieByDomain("lang=" + lang);
        setCookieByDomain("country=" + country);
        setCookieByDomain("region=" + region);
    }

    /**
     * Removes every WebView cookie; the stored API cookies stay.
     */
    public static void cookieClear(Context context) {
        new CookieUtil(context).removeAll();
    }

    // ---------------------------------------------------------------- files

    /**
     * The text of files/&lt;dir&gt;/&lt;name&gt;, or "" when it is missing or unreadable.
     */
    public static String readFileData(Context context, String dir, String name) {
        File file = new File(new File(context.getFilesDir(), dir), name);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogControl.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * Writes the text to files/&lt;dir&gt;/&lt;name&gt;, creating the folders.
     */
    public static void saveFileData(Context context, String data, String dir, String name) {
        writeFile(new File(new File(context.getFilesDir(), dir), name), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the text to the offline boarding pass files, files/offlinepass/&lt;dir&gt;/&lt;name&gt;.
     */
    public static void saveFilefromData(Context context, String data, String dir, String name) {
        writeFile(new File(offlineDir(context, dir), name), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Downloads an offline boarding pass file into files/offlinepass/&lt;localPath&gt;/&lt;name&gt;.
     * With state "SAME" a file already there is kept. Blocks: call it off the main thread.
     */
    public static void saveFilefromURL(Context context, String url, String localPath, String name, String state) {
        File file = new File(offlineDir(context, localPath), name);
        if ("SAME".equals(state) && file.isFile()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(KalConfiguration.Request_Time_Out);
            connection.setReadTimeout(KalConfiguration.Request_Time_Out);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogControl.e(TAG, "download " + url + " : " + connection.getResponseCode());
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                writeFile(file, readAll(in));
            }
        } catch (IOException e) {
            LogControl.e(TAG, "download " + url + " : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File offlineDir(Context context, String dir) {
        File root = new File(context.getFilesDir(), DeviceInfo.OFFLINE_SUB_PATH);
        return TextUtils.isEmpty(dir) ? root : new File(root, dir);
    }

    /**
     * Copies an asset file, or an asset folder with everything in it, to the same path under the
     * app's files folder.
     */
    public static void copyFileOrDir(Context context, String assetPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] children = assets.list(assetPath);
            if (children == null || children.length == 0) {
                try (InputStream in = assets.open(assetPath)) {
                    writeFile(new File(context.getFilesDir(), assetPath), readAll(in));
                }
            } else {
                for (String child : children) {
                    copyFileOrDir(context, assetPath + "/" + child);
                }
            }
        } catch (IOException e) {
            LogControl.e(TAG, "copy " + assetPath + " : " + e);
        }
    }

    /**
     * True when the URL answers with an image. Waits at most the request timeout.
     */
    public static boolean isImageExist(String url) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> result = executor.submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(KalConfiguration.Request_Time_Out);
                connection.setReadTimeout(KalConfiguration.Request_Time_Out);
                String type = connection.getContentType();
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK && type != null && type.startsWith("image/");
            } finally {
                connection.disconnect();
            }
        });
        try {
            return result.get(KalConfiguration.Request_Time_Out, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogControl.e(TAG, "image check " + url + " : " + e);
            result.cancel(true);
            return false;
        } finally {
            executor.shutdown();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void writeFile(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            LogControl.e(TAG, "cannot create " + dir);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            LogControl.e(TAG, "write " + file + " : " + e);
        }
    }

    // ---------------------------------------------------------------- dialogs

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * A message dialog with up to two buttons; a button with no label is hidden. "Yes" closes the
     * dialog and runs the callback, "no" only closes it.
     */
    public static void showCommonDialog(Activity activity, String title, String message, String yes, String no, final CommonCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_com, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(Html.fromHtml(StringUtil.emptyIfNull(message)));
        Button btnYes = view.findViewById(R.id.btn_yes);
        Button btnNo = view.findViewById(R.id.btn_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        bindButton(btnYes, yes, v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.run();
            }
        });
        bindButton(btnNo, no, v -> dialog.dismiss());
        dialog.show();
    }

    private static void bindButton(Button button, String label, View.OnClickListener listener) {
        if (TextUtils.isEmpty(label)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(label);
            button.setOnClickListener(listener);
        }
    }

    /**
     * A dialog with the language-pack text of the key and a confirm button.
     */
    public static void showConfirmDialog(String key, Activity activity) {
        LangPack langPack = KoreanAirApp.getLangPack();
        showCommonDialog(activity, "", langPack.get(key), langPack.get("confirm-label"), null, null);
    }

    /**
     * Shows the error a failed API reply carries: the language-pack text for its code, else the
     * server's own message, else the general error text.
     */
    public static void showErrorDialog(Response response, Activity activity) {
        LangPack langPack = KoreanAirApp.getLangPack();
        APIError error = ErrorUtils.parseError(response);
        String key = error == null ? null : "error-IBE-" + error.getCode();
        if (key != null && error.getCode() != null && !langPack.isEmpty(key)) {
            showCommonDialog(activity, "", langPack.get(key), langPack.get("confirm-label"), null, null);
        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            showCommonDialog(activity, "", error.getMessage(), langPack.get("confirm-label"), null, null);
        } else {
            showErrorDialog(activity);
        }
    }

    /**
     * Shows the general error text.
     */
    public static void showErrorDialog(Activity activity) {
        showConfirmDialog("common-error-message", activity);
    }

    // ---------------------------------------------------------------- airports

    public static void showAirportDialog(Activity activity, AirportList list, String paidType, String direction, boolean isOnlineOnly, boolean isDomestic, AirportListView.OnItemClickListener listener) {
        showAirportDialog(activity, list, paidType, direction, isOnlineOnly, isDomestic, false, null, listener);
    }

    public static void showAirportDialog(Activity activity, AirportList list, String paidType, String direction, boolean isOnlineOnly, boolean isDomestic, boolean isBookingDeparture, AirportListView.OnItemClickListener listener) {
        showAirportDialog(activity, list, paidType, direction, isOnlineOnly, isDomestic, isBookingDeparture, null, listener);
    }

    public static void showAirportDialog(Activity activity, AirportList list, String paidType, String direction, boolean isOnlineOnly, boolean isDomestic, Airport domDeparture, AirportListView.OnItemClickListener listener) {
        showAirportDialog(activity, list, paidType, direction, isOnlineOnly, isDomestic, false, domDeparture, listener);
    }

    /**
     * The airport picker: a search box, the recently picked airports for this kind of search and
     * the airports by region (or, while searching, the matches). Picking one closes the dialog
     * and passes the airport to the listener.
     */
    private static void showAirportDialog(final Activity activity, final AirportList list, final String paidType, final String direction,
                                          final boolean isOnlineOnly, final boolean isDomestic, final boolean isBookingDeparture,
                                          final Airport domDeparture, final AirportListView.OnItemClickListener listener) {
        final LangPack langPack = KoreanAirApp.getLangPack();
        LinearLayout root = verticalLayout(activity);
        TextView desc = new TextView(activity);
        desc.setText(Html.fromHtml(langPack.get(Constants.LABEL_DIALOG_AIRPORT.DESC)));
        root.addView(desc);
        final EditText search = new EditText(activity);
        search.setHint(langPack.get(Constants.LABEL_DIALOG_AIRPORT.HINT_SEARCH));
        search.setSingleLine(true);
        root.addView(search);
        final LinearLayout recently = verticalLayout(activity);
        root.addView(recently);
        final FrameLayout airports = new FrameLayout(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(airports);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(langPack.get(Constants.LABEL_DIALOG_AIRPORT.TITLE))
                .setView(root)
                .setNegativeButton(langPack.get(Constants.LABEL_DIALOG_AIRPORT.BTN_CLOSE), null)
                .create();
        final AirportListView.OnItemClickListener pick = airport -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onItemClick(airport);
            }
        };

        String recentKey = isDomestic ? Constants.PREF_RECENTLY.DOM
                : "recentAirportsIntl" + ("departure".equals(direction) ? "depart" : "arrive") + ("award".equals(paidType) ? "award" : "revenue");
        List<RecentlyAirport> recents = getRecentlyAirports(activity, recentKey);
        if (!recents.isEmpty()) {
            TextView header = new TextView(activity);
            header.setText(langPack.get(Constants.LABEL_DIALOG_AIRPORT.RECENTLY_AIPORT));
            recently.addView(header);
            for (RecentlyAirport recent : recents) {
                if (recent.getAirport() == null || list.get(recent.getAirport().getCode()) == null) {
                    continue;
                }
                TextView row = rowView(activity, getAirportPopupLabel(recent.getAirport()));
                row.setOnClickListener(new AirportClickListener(recent, recentKey, activity, recently, dialog, paidType, isDomestic, isOnlineOnly, pick));
                recently.addView(row);
            }
        }

        final Runnable showAirports = () -> {
            String query = search.getText().toString().trim();
            AirportListView view = query.isEmpty()
                    ? new AirportListView(activity, list, paidType, direction, isOnlineOnly, isDomestic, isBookingDeparture, domDeparture)
                    : new AirportListView(activity, list.search(query), paidType, direction, isOnlineOnly, isDomestic, isBookingDeparture, domDeparture, false);
            view.setOnItemClickListener(pick);
            airports.removeAllViews();
            airports.addView(view);
            recently.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
        };
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showAirports.run();
            }
        });
        showAirports.run();
        dialog.show();
    }

    /**
     * A recently picked airport was tapped in the airport dialog: it moves to the top of its
     * recent list (the domestic list for domestic searches), the dialog closes and the listener
     * gets the airport. An online-only search refuses an airport that is not online.
     */
    public static void onRecentAirportClick(RecentlyAirport recent, String recentKey, Activity activity, ViewGroup recentRows, AlertDialog dialog,
                                            String paidType, boolean isDomestic, boolean isOnlineOnly, AirportListView.OnItemClickListener listener, View view) {
        Airport airport = recent.getAirport();
        if (isOnlineOnly && !airport.getOnline()) {
            showCommonDialog(activity, "", KoreanAirApp.getLangPack().get("airports-not-allow"), KoreanAirApp.getLangPack().get("confirm-label"), "", null);
            return;
        }
        for (int i = 0; i < recentRows.getChildCount(); i++) {
            recentRows.getChildAt(i).setSelected(recentRows.getChildAt(i) == view);
        }
        addRecentlyAirport(activity, airport, isDomestic ? Constants.PREF_RECENTLY.DOM : recentKey);
        if (listener != null) {
            listener.onItemClick(airport);
        }
        dialog.dismiss();
    }

    /**
     * The recently searched routes, domestic or international; award searches list only routes
     * whose airports take award bookings. Tapping one closes the dialog and passes its airports on.
     */
    public static void showRecentlyRoutesDialog(Activity activity, boolean isDomestic, boolean isAward, AirportListView.OnRouteSelectedListener listener) {
        LangPack langPack = KoreanAirApp.getLangPack();
        String key = isDomestic ? Constants.PREF_RECENTLY.ITINERARY_DOM : Constants.PREF_RECENTLY.ITINERARY_INT;
        LinearLayout rows = verticalLayout(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(langPack.get(Constants.LABEL_DIALOG_AIRPORT.RECENTLY_ROUTES_TITLE))
                .setView(rows)
                .setNegativeButton(langPack.get(Constants.LABEL_DIALOG_AIRPORT.BTN_CLOSE), null)
                .create();
        for (RecentlyRoute route : getRecentlyRoutes(activity, key)) {
            if (route.getDeparture() == null || route.getArrival() == null
                    || (isAward && (!hasCode(route.getDeparture().getAward()) || !hasCode(route.getArrival().getAward())))) {
                continue;
            }
            TextView row = rowView(activity, getCityLabel(route.getDeparture().getCode()) + " - " + getCityLabel(route.getArrival().getCode()));
            row.setOnClickListener(new RouteClickListener(activity, route, key, rows, dialog, isDomestic, isAward, listener));
            rows.addView(row);
        }
        if (rows.getChildCount() == 0) {
            rows.addView(rowView(activity, langPack.get(Constants.LABEL_DIALOG_AIRPORT.RECENTLY_ROUTES_EMPTY)));
        }
        dialog.show();
    }

    /**
     * A recent route was tapped: it moves to the top of its list, the dialog closes and the
     * listener gets both airports.
     */
    public static void onRecentRouteClick(Activity activity, RecentlyRoute route, String key, ViewGroup rows, AlertDialog dialog,
                                          boolean isDomestic, boolean isAward, AirportListView.OnRouteSelectedListener listener, View view) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setSelected(rows.getChildAt(i) == view);
        }
        addRecentlyRoute(activity, route.getDeparture(), route.getArrival(), key);
        if (listener != null) {
            listener.onRouteSelectedListener(route.getDeparture(), route.getArrival());
        }
        dialog.dismiss();
    }

    private static boolean hasCode(PaymentType type) {
        return type != null && !TextUtils.isEmpty(type.getCode());
    }

    private static LinearLayout verticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = convertDpToPx(context, 16);
        layout.setPadding(padding, 0, padding, 0);
        return layout;
    }

    private static TextView rowView(Context context, CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        int padding = convertDpToPx(context, 10);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    /**
     * Puts the airport first in the recent list under the key, dropping an older entry with the
     * same code; the list keeps the five newest.
     */
    public static void addRecentlyAirport(Context context, Airport airport, String key) {
        List<RecentlyAirport> recents = getRecentlyAirports(context, key);
        recents.removeIf(r -> r.getAirport() != null && airport.getCode().equals(r.getAirport().getCode()));
        RecentlyAirport recent = new RecentlyAirport();
        recent.setAirport(airport);
        recent.setRegisterTime(now());
        recents.add(0, recent);
        saveRecently(context, key, recents);
    }

    /**
     * Puts the route first in the recent routes under the key, dropping an older entry between
     * the same airports; the list keeps the five newest.
     */
    public static void addRecentlyRoute(Context context, Airport departure, Airport arrival, String key) {
        if (departure == null || arrival == null) {
            return;
        }
        List<RecentlyRoute> routes = getRecentlyRoutes(context, key);
        routes.removeIf(r -> r.getDeparture() != null && r.getArrival() != null
                && departure.getCode().equals(r.getDeparture().getCode()) && arrival.getCode().equals(r.getArrival().getCode()));
        RecentlyRoute route = new RecentlyRoute();
        route.setDeparture(departure);
        route.setArrival(arrival);
        route.setRegisterTime(now());
        routes.add(0, route);
        saveRecently(context, key, routes);
    }

    private static List<RecentlyAirport> getRecentlyAirports(Context context, String key) {
        List<RecentlyAirport> list = new Gson().fromJson(PrefUtils.getString(context, key), new TypeToken<List<RecentlyAirport>>() {
        }.getType());
        return list == null ? new ArrayList<RecentlyAirport>() : list;
    }

    private static List<RecentlyRoute> getRecentlyRoutes(Context context, String key) {
        List<RecentlyRoute> list = new Gson().fromJson(PrefUtils.getString(context, key), new TypeToken<List<RecentlyRoute>>() {
        }.getType());
        return list == null ? new ArrayList<RecentlyRoute>() : list;
    }

    private static void saveRecently(Context context, String key, List<?> list) {
        PrefUtils.setParam(context, key, new Gson().toJson(list.size() > MAX_RECENTLY ? list.subList(0, MAX_RECENTLY) : list));
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * The airport's region for the payment type: award for "award", revenue otherwise.
     */
    public static PaymentType getPaidType(Airport airport, String paidType) {
        return "award".equals(paidType) ? airport.getAward() : airport.getRevenue();
    }

    /**
     * "Name (CODE)" as the airport list names it; the language-pack name when the list has none.
     */
    public static CharSequence getAirportPopupLabel(Airport airport) {
        String name = TextUtils.isEmpty(airport.getName()) ? getCityLabel(airport.getCode()) : airport.getName();
        return name + " (" + airport.getCode() + ")";
    }

    /**
     * The language-pack name of an airport ("airport-name-" + code), or the code when the pack
     * has none.
     */
    public static String getCityLabel(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        LangPack langPack = KoreanAirApp.getLangPack();
        String key = "airport-name-" + code.toUpperCase(Locale.ROOT);
        return langPack.isEmpty(key) ? code : langPack.get(key);
    }

    /**
     * With cityOnly, just the city of an airport name such as "Seoul/Incheon".
     */
    public static String getCityLabel(String code, boolean cityOnly) {
        String label = getCityLabel(code);
        if (cityOnly && label.indexOf('/') > 0) {
            return label.substring(0, label.indexOf('/')).trim();
        }
        return label;
    }

    /**
     * The name of a coupon route location: an airport or city code is named like getCityLabel,
     * any other level (country, region) by its language-pack text.
     */
    public static String getAirportLabel(String location, String level) {
        if ("AIRPORT".equalsIgnoreCase(level) || "CITY".equalsIgnoreCase(level)) {
            return getCityLabel(location);
        }
        return TextUtils.isEmpty(location) ? "" : KoreanAirApp.getLangPack().get(location);
    }

    /**
     * The language-pack text of a flight status code ("flight-status-" + code), or the code.
     */
    public static String getFlightStatusLabel(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        LangPack langPack = KoreanAirApp.getLangPack();
        String key = "flight-status-" + code;
        return langPack.isEmpty(key) ? code : langPack.get(key);
    }

    // ---------------------------------------------------------------- dates and numbers

    /**
     * The short weekday name in the app language; 0 is Sunday.
     */
    public static String convertDayOfWeek(int dayIndex) {
        String[] names = DateFormatSymbols.getInstance(Locale.forLanguageTag(getLangNew())).getShortWeekdays();
        return names[Calendar.SUNDAY + Math.floorMod(dayIndex, 7)];
    }

    /**
     * The short weekday names of ISO day numbers, 1 (Monday) to 7 (Sunday), in the same order.
     */
    public static List<String> convertDayOfWeek(List<Integer> isoDays) {
        List<String> names = new ArrayList<>();
        if (isoDays != null) {
            for (Integer day : isoDays) {
                names.add(convertDayOfWeek(day));
            }
        }
        return names;
    }

    public static String getLocalizedDow(Context context, Calendar calendar) {
        return convertDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
    }

    /**
     * Days from the first date to the second; 0 when either can't be read.
     */
    public static int getDiffDays(SimpleDateFormat format, String from, String to) {
        try {
            Date start = format.parse(from);
            Date end = format.parse(to);
            return (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The date text rewritten from one pattern to another; unreadable text comes back unchanged.
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Each value as text; whole numbers read by Gson lose their ".0".
     */
    public static Map<String, String> convertToStringMap(Map<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
                result.put(entry.getKey(), String.valueOf(((Double) value).longValue()));
            } else {
                result.put(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * Mileage with thousands separators, "12345" to "12,345"; other text comes back unchanged.
     */
    public static String toMileageNum(String miles) {
        try {
            return new DecimalFormat("#,##0").format(Long.parseLong(miles.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return StringUtil.emptyIfNull(miles);
        }
    }

    /**
     * A membership number in groups of four digits: "112233445566" to "1122 3344 5566".
     */
    public static String toMembershipNum(String number) {
        String digits = StringUtil.emptyIfNull(number).replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 4) {
            if (i > 0) {
                grouped.append(' ');
            }
            grouped.append(digits, i, Math.min(i + 4, digits.length()));
        }
        return grouped.toString();
    }

    // ---------------------------------------------------------------- brightness

    public static void setScreenBrightnessMaximum(final Activity activity) {
        setScreenBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    /**
     * Back to the brightness saved in curBrightnessValue, or to the system setting.
     */
    public static void setScreenBrightnessOriginal(final Activity activity) {
        setScreenBrightness(activity, curBrightnessValue < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : curBrightnessValue / 255f);
    }

    private static void setScreenBrightness(final Activity activity, final float brightness) {
        activity.runOnUiThread(() -> {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
        });
    }
}
