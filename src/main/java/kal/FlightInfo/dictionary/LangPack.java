/*
 * Merges the string maps of named categories into one LangMap and records which categories were
 * added, so callers can look up text and check that every listed category is present. Each
 * addLangMap call both registers its category and copies its entries, so a later map overwrites
 * earlier values for the same key.
 */
package kal.FlightInfo.dictionary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LangPack {
    public static class CATEGORY {
        public static final String MB_MAIN = "MB_MAIN"; // main menu
        public static final String[] MANDATORY = new String[] {MB_MAIN};

        public static final String BKG_GATE = "BKG_GATE";
        public static final String RSRV_SRCH = "RSRV_SRCH";
        public static final String CHKIN = "CHKIN";
        public static final String SKD_FGT_SRCH = "SKD_FGT_SRCH";
        public static final String BKG_DSCNT_SEL = "BKG_DSCNT_SEL";
        public static final String[] OPTIONAL = new String[] {BKG_GATE, RSRV_SRCH, CHKIN, SKD_FGT_SRCH, BKG_DSCNT_SEL};

        /**
         * Builds a per-category key, for example "pref_lang_version_CHKIN" for CHKIN.
         */
        public static String getPrefVersionKey(String category) {
            return "pref_lang_version_" + category;
        }
    }

    private LangMap langMap;
    private List<String> categories;

    public LangPack() {
        this.langMap = new LangMap();
        this.categories = new ArrayList<String>();
    }

    /**
     * Keeps the passed map itself, so later addLangMap calls also write into the caller's map.
     */
    public LangPack(LangMap langMap) {
        this.langMap = langMap;
        this.categories = new ArrayList<String>();
    }

    public LangPack(Map<String,String> langMap) {
        this.langMap = new LangMap(langMap);
        this.categories = new ArrayList<String>();
    }

    public void addLangMap(String category, LangMap langMap) {
        categories.add(category);
        this.langMap.putAll(langMap);
    }

    /**
     * A null or empty key yields ""; any other key with no text falls back to the key itself, so a
     * missing "X" returns "X".
     */
    public String get(String key) {
        return TextUtils.isEmpty(key) ? "" : langMap.get(key);
    }

    public boolean isEmpty(String key) {
        return langMap.isEmpty(key);
    }

    public boolean isLoaded(String category) {
        return categories.contains(category);
    }

    /**
     * True only when MB_MAIN and all five OPTIONAL categories have been added; adding a category
     * twice lists it twice but does not change this result.
     */
    public boolean isLoaded() {
        return categories.containsAll(Arrays.asList(CATEGORY.MANDATORY)) && categories.containsAll(Arrays.asList(CATEGORY.OPTIONAL));
    }

    public boolean isEmpty() {
        return categories.size()<1 || langMap.size()<1;
    }
}
