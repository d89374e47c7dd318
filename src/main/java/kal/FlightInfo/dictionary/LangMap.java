/*
 * A String-to-String HashMap whose lookups treat a missing or empty value as absent, returning a
 * caller default instead, or the key itself when no default is given.
 */
package kal.FlightInfo.dictionary;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LangMap extends HashMap<String, String> {
    public LangMap() {
        super();
    }

    public LangMap(Map<String,String> langMap) {
        super(langMap);
    }

    public String get(String key, String defVal) {
        return TextUtils.isEmpty(super.get(key)) ? defVal : super.get(key);
    }

    public String get(String key) {
        return get(key, key);
    }

    public boolean isEmpty(String key) {
        return TextUtils.isEmpty(get(key, ""));
    }
}
