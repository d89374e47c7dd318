/*
 * Static helpers for text and data conversion: version comparison, JSON value lookup and Gson
 * conversion, date parsing and formatting, age calculation, localized message binding, URL path
 * selection from stored preferences, and styled spans for text views. The methods share no state.
 * Each one works on its arguments, and some also read the application context or language pack
 * from KoreanAirApp. bindMutiTextByParams fetches a language-pack string and passes it through
 * bindTextByParams. Most failures are logged through LogControl and replaced by a fallback value
 * instead of being thrown, but convertMapFromJson declares JSONException and versionCompare lets
 * NumberFormatException through.
 */
package kal.FlightInfo.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.dictionary.LangPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    public static AlertDialog.Builder AlertDialogTheme(Context context){
        // On API 14 and later the builder gets the Holo Light dialog theme; older devices get the
        // default builder.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT) : new AlertDialog.Builder(context);
    }

    /**
     * Compares dot-separated numeric versions part by part and returns the first nonzero Integer
     * comparison, so only its sign matters. For example, "1.10" against "1.9" compares 10 with 9
     * and comes out positive, where a plain string comparison would not. A part that is not an
     * integer makes Integer.parseInt throw NumberFormatException, and nothing here catches it.
     */
    public static int versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int max = Math.max(vals1.length, vals2.length);
        // 자리수가 모자란 쪽은 0으로 보고 앞에서부터 비교한다
        for (int i = 0; i < max; i++) {
            int diff = Integer.valueOf(i < vals1.length ? Integer.parseInt(vals1[i]) : 0).compareTo(Integer.valueOf(i < vals2.length ? Integer.parseInt(vals2[i]) : 0));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * JSONObject에서 key를 검색하여 value 를 반환한다.
     *
     * @param jsonObject JSONObject
     * @param key        JSONObject에서 가져오려는 key name
     * @return key에 해당하는 value가 있는 경우 value, 그 외 (JSONObject가 null, key 없음, JSONException 발생) ""
     */
    public static String getJsonValue(JSONObject jsonObject, String key) {
        String tempStr = "";

        if(null==jsonObject){
            return "";
        }

        if (jsonObject.has(key)) {
            try {
                tempStr = jsonObject.getString(key);
            } catch (JSONException e) {
                LogControl.e(TAG, e.toString());
            }
        }

        return tempStr;
    }

    /**
     * Replaces every "korea/ko" in an http or https URL with "global/ko" when the stored cookie
     * map holds a country other than "kr". For example, country "us" turns ".../korea/ko/..." into
     * ".../global/ko/...". If the cookie map is null, has no country entry, or getCookie throws,
     * the URL comes back unchanged. A null URL comes back as null.
     */
    public static String urlChagne(String targetUrl) {
        String country="";
        HashMap<String, String> cookie = null;
        try {
            Context context = KoreanAirApp.getAppContext();
            cookie = KalUtil.getCookie(context);
            if(cookie!=null){
                country = cookie.get("pref_cookies_country");
            }
        } catch (Exception e) {
            LogControl.e(TAG, e.getMessage());
        }
        if(cookie!=null && country!=null && !country.equals("kr") && emptyIfNull(targetUrl).startsWith("http") && emptyIfNull(targetUrl).contains("korea/ko")){
            return targetUrl.replace("korea/ko","global/ko");
        }
        return  targetUrl;
    }

    /**
     * The codes MC, MP and MM map to their own language-pack titles; any other code, null
     * included, falls back to the tbtitle entry.
     */
    public static String clubCode2Name(String clubCode) {
        String clubName = "";
        LangPack langPack = KoreanAirApp.getLangPack();

        if ("MC".equals(clubCode)) {
            clubName = langPack.get("mileage-class-mctitle");
        } else if ("MP".equals(clubCode)) {
            clubName = langPack.get("mileage-class-mptitle");
        } else if ("MM".equals(clubCode)) {
            clubName = langPack.get("mileage-class-mmtitle");
        } else {
            clubName = langPack.get("mileage-class-tbtitle");
        }

        return clubName;
    }

    public static int getAge(int _year, int _month, int _day) {

        Calendar today = Calendar.getInstance();

        int curYearFour = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added here, and the caller's _month must be
        // 1-based to match.
        int curMonthTwo = today.get(Calendar.MONTH) + 1;
        int curDayTwo = today.get(Calendar.DAY_OF_MONTH);

        // 나이 구하는 법 : 현재연도-출생년도 (올해 생일이 아직 지나지 않은 경우 -1)

        int age = curYearFour - _year;

        // Packing month*100+day into one number makes dates easy to compare. Born on 5 Dec (1205)
        // and checked on 3 Mar (303), the birthday has not come yet this year, so the age drops by
        // one.
        if ((_month * 100) + _day > (curMonthTwo * 100) + curDayTwo) { // 생일이 아직 지나지 않았으면
            age--;
        }

        return age;
    }

    /**
     * On ParseException the result is a Date for the moment of the call, so a failure never shows
     * up as null. An invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException, which is not caught here.
     */
    public static Date str2date(String str, String format) {

        Date newDate = new Date();
        SimpleDateFormat formatter;

        try {
            formatter = new SimpleDateFormat(format);
            newDate = formatter.parse(str);

        } catch (ParseException e) {
            LogControl.e(TAG, e.getMessage());
        }

        return newDate;
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "1.5", "-3" or "1e3". A null input
     * returns false instead of throwing.
     */
    public static boolean isNumeric(String val) {
        try {
            Double.parseDouble(val);
            return true;
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
    }

    /**
     * 문자열의 {n} 자리를 전달받은 값으로 치환한다.
     * % 가 포함되어 있으면 String.format 에서 RuntimeException(Unknown format code) 이 발생하므로 미리 다른 문자열로 바꿔 둔다.
     * @param str 치환할 문자열
     * @param str1 치환할 값
     * @return 치환된 문자열, 오류 발생시 ""
     */
    public static String bindTextByParams(String str, String... str1) {
        String ret="";
        try{
            str = str.replace("%",Constants.STRING_PREVENT);
            // Splitting on both braces removes every brace. Only segments that parse as numbers
            // are wrapped in braces again, each index raised by one because String.format
            // positions start at 1. For example, "{0} of {1}" splits into "", "0", " of ", "1" and
            // is rebuilt as "{1} of {2}".
            String[] arrayVal = str.split("[\\{\\}]");
            StringBuilder sb = new StringBuilder();
            for (int j=0; j<arrayVal.length; j++) {
                if (isNumeric(arrayVal[j])) {
                    sb.append("{");
                    sb.append(Integer.parseInt(arrayVal[j])+1);
                    sb.append("}");
                } else {
                    sb.append(arrayVal[j]);
                }
            }

            String messageMsg = sb.toString();
            // These two replacements turn "{1} of {2}" into "%1$s of %2$s", so argument 0 fills
            // the first slot.
            messageMsg = messageMsg.replace("{","%");
            messageMsg = messageMsg.replace("}", "$s");
            ret = String.format(messageMsg, str1);
            ret = ret.replace(Constants.STRING_PREVENT, "%");

        }catch(Exception e){
            LogControl.e(TAG,e.getMessage());
            ret = "";
        }
        return ret;
    }

    /**
     * yyyy-MM-ddTHH:mm:ss.SSS 형식의 날짜 문자열을 yyyy.MM.dd HH:mm 형식으로 변환한다.
     *
     * @param dt 날짜 문자열
     * @return 변환된 문자열, 형식이 맞지 않으면 원본
     */
    public static String boardingTime(String dt) {
        // Any dot at index 0 or later must be present, or the input comes back unchanged. After
        // the fraction is cut, a time such as "13:45:30" keeps only "13:45". If the part after T
        // is 5 characters or shorter, only the dotted date is returned. A null input throws
        // NullPointerException.
        if (dt.indexOf(".") > 0) {
            String zDate = dt.substring(0, dt.indexOf("."));
            String[] aDateTime = zDate.split("T");
            if (aDateTime.length > 1) {
                dt = aDateTime[0].replace("-", ".");
                if (aDateTime[1].length() > 5) {
                    dt += " " + aDateTime[1].substring(0, 5); // :ss 제거
                }
            }
        }
        return dt;
    }

    /**
     * Every array element must be a JSON object, which Gson then maps to classOfT. An element that
     * is not an object, or any parse error, makes the whole call return null instead of a partial
     * list. An input of "[]" gives an empty list.
     */
    public static <T> List<T> convertFromJsonArray(final String pJsonString, Class<T> classOfT) {
        try {
            Gson gson = new Gson();
            List<T> result = new ArrayList<>();
            JSONArray jArray = new JSONArray(pJsonString);
            for (int i = 0; i < jArray.length(); i++) {
                result.add(gson.fromJson(jArray.getJSONObject(i).toString(), classOfT));
            }
            return result;
        } catch (Exception e) {
            LogControl.e(TAG, e.getMessage());
            return null;
        }
    }

    public static String middleUrl() {
        String cultureName = "korea";
        String lang = "ko";
        // '-' becomes '_', so "en-US" gives "/mobile/global/en_US/". Every non-empty value except
        // exactly "ko" selects "global". An empty value keeps the defaults.
        String prefLang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang").replace("-", "_");
        // The try covers only the checks below; an exception from the preference read or the
        // replace above is not caught here.
        try {
            if (!prefLang.isEmpty() && !prefLang.equals("ko")) {
                cultureName = "global";
            }
            if (!prefLang.isEmpty()) {
                lang = prefLang;
            }
        } catch (Exception ex) {
            LogControl.e(TAG, ex.getMessage());
        }
        return "/mobile/" + cultureName + "/" + lang + "/";
    }

    /**
     * org.json parses the text first, so malformed input throws JSONException to the caller. The
     * re-serialized text is then handed to Gson to build the String-to-String map.
     */
    public static Map<String, String> convertMapFromJson(final String pJsonString) throws JSONException {

        JSONObject jObject = new JSONObject(pJsonString);
        String json = jObject.toString();
        Map<String, String> myMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());

        return myMap;
    }

    // dt 를 sp 로 나눈 날짜와 시간을 합쳐 yyyyMMddHHmmss 로 해석한다
    public static long strDT2long(String dt, String sp) {
        // sp is used as a regex by split, so a character such as "." must be escaped. The 8-digit
        // date half and the 6-digit time half joined together must fit yyyyMMddHHmmss. If sp does
        // not occur, reading index 1 throws ArrayIndexOutOfBoundsException, which is not caught. A
        // ParseException gives 0.
        String[] dt_dt_tm = dt.split(sp); // index 0 : date / index 1 : time
        String dt_tm = dt_dt_tm[0] + dt_dt_tm[1];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        long milli=0;

        try {
            date = simpleDateFormat.parse(dt_tm);
            milli = date.getTime();
        } catch (ParseException e) {
            LogControl.e(TAG, e.toString());
        }
        return milli;
    }
    /**
     * null 체크 문자열 반환
     * null : "" 반환, 그 외 원본 리턴
     * @param src 검사할 문자열
     * @return src 또는 ""
     */
    public static String nvl(String src) {
        return nvl(src, "");
    }

    public static String nvl(String src, String retVal) {
        if (src == null) {
            return retVal;
        }
        return src;
    }


    /**
     * Same result as nvl(src).
     */
    public static String emptyIfNull(String src){
        if(src==null){
            return "";
        }else{
            return src;
        }
    }

    public static String bindMutiTextByParams(String codeName, String... values){
        String str = KoreanAirApp.getLangPack().get(codeName);
        return StringUtil.bindTextByParams(str,values);
    }

    /**
     * One KalSpanned built from the two colors covers the whole text.
     */
    public static SpannableStringBuilder getOvalSpanned(String text, int strokeColor, int backgroundColor){
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        spannable.setSpan(new KalSpanned(strokeColor, backgroundColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder getSpannedImage(Context context, int resId){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The single character "1" only carries the ImageSpan, which draws the image in that
        // character's place.
        builder.append("1");
        builder.setSpan(new ImageSpan(context, resId), 0, "1".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder getColoredText(String text , int color){
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    /**
     * Flattens HTML lists into line breaks, so "<ul><li>A</li><li>B</li></ul>" becomes "<br/> -
     * A<br/> - B".
     */
    public static String alignTag(String str) {
        String targetStr = str;
        targetStr = targetStr.replace("<ul>", "");
        targetStr = targetStr.replace("<li>", "<br/> - ");
        targetStr = targetStr.replace("</li>", "");
        targetStr = targetStr.replace("</ul>", "");
        return targetStr;
    }

}
