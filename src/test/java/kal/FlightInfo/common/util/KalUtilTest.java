/*
 * Exercises KalUtil's static helpers against the Robolectric application context. The helpers
 * cover the language-pack name built from a language and a country, and merging the WebView's
 * cookies into the stored API cookie set. They also cover the recent-airports list kept as JSON in
 * preferences, and writing and reading offline files. Each test drives one helper through several
 * inputs and checks the stored or returned result.
 */
package kal.FlightInfo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.recently.RecentlyAirport;

@RunWith(RobolectricTestRunner.class)
public class KalUtilTest {

    @Test
    public void languagePackNameFollowsLanguageAndCountry() {
        assertEquals("ko-kr", KalUtil.getLang("ko", "kr"));
        // These cases show the mapping. Taiwan maps to zh-hk and Singapore to zh-cn. A language
        // already carrying a region works with an empty country. Portuguese maps to pt-br whatever
        // the country. German keeps only the language. An unlisted pair falls back to en-us.
        assertEquals("zh-hk", KalUtil.getLang("zh", "tw"));
        assertEquals("zh-cn", KalUtil.getLang("zh", "sg"));
        assertEquals("zh-hk", KalUtil.getLang("zh-HK", ""));
        assertEquals("pt-br", KalUtil.getLang("pt", "pt"));
        assertEquals("de", KalUtil.getLang("de", "at"));
        assertEquals("en-us", KalUtil.getLang("sv", "se"));
        // getLang2 joins language and country with an underscore rather than a hyphen.
        assertEquals("zh_cn", KalUtil.getLang2("zh", "cn"));
    }

    @Test
    public void webCookiesReplaceStoredApiCookiesOfTheSameName() {
        // Seeds the stored API cookies. The names lang and S will be overwritten, and sci exists
        // only here.
        KalUtil.setCookieHashSet(new HashSet<>(Arrays.asList("lang=en", "sci=abc", "S=old")));
        String url = KoreanAirApp.getAppContext().getString(R.string.url_domain);
        CookieManager.getInstance().setCookie(url, "lang=ko");
        CookieManager.getInstance().setCookie(url, "S=new");
        // A cookie whose value is an empty quoted string; it must not reach the stored set.
        CookieManager.getInstance().setCookie(url, "empty=\"\"");

        // The no-argument overload merges the CookieManager cookies for url_domain into the set.
        // Cookies of the same name replace the stored ones, and stored-only names such as sci
        // survive.
        KalUtil.setCookieHashSet();

        assertEquals(new HashSet<>(Arrays.asList("lang=ko")), KalUtil.getCookieHashSet("lang="));
        assertEquals(new HashSet<>(Arrays.asList("S=new")), KalUtil.getCookieHashSet("S="));
        assertEquals(new HashSet<>(Arrays.asList("sci=abc")), KalUtil.getCookieHashSet("sci="));
        // getCookieHashSet returns null, not an empty set, when no entry starts with the prefix.
        assertNull(KalUtil.getCookieHashSet("empty="));
    }

    @Test
    public void recentAirportsKeepTheFiveNewestWithoutRepeats() {
        // Seven additions with GMP twice. Newest first, the list reads GMP HND NRT CJU PUS ICN:
        // the repeat removes the older GMP. The limit of five then drops ICN.
        for (String code : new String[]{"ICN", "GMP", "PUS", "CJU", "NRT", "HND", "GMP"}) {
            Airport airport = new Airport();
            airport.setCode(code);
            KalUtil.addRecentlyAirport(KoreanAirApp.getAppContext(), airport, "recentAirportsDom");
        }
        RecentlyAirport[] stored = new Gson().fromJson(PrefUtils.getString(KoreanAirApp.getAppContext(), "recentAirportsDom"), RecentlyAirport[].class);
        StringBuilder codes = new StringBuilder();
        for (RecentlyAirport recent : stored) {
            codes.append(recent.getAirport().getCode()).append(' ');
        }
        assertEquals("GMP HND NRT CJU PUS ", codes.toString());
    }

    @Test
    public void offlineFilesAreReadBackAndMissingOnesAreEmpty() {
        // Saved under the data folder, the file is read back from offlinepass/data, so
        // saveFilefromData places it inside offlinepass. A file never written reads as an empty
        // string.
        KalUtil.saveFilefromData(KoreanAirApp.getAppContext(), "window.boardingPassData={}", "data", "ticketdata.js");
        assertEquals("window.boardingPassData={}", KalUtil.readFileData(KoreanAirApp.getAppContext(), "offlinepass/data", "ticketdata.js"));
        assertEquals("", KalUtil.readFileData(KoreanAirApp.getAppContext(), "offlinepass", "versions.json"));
    }
}
