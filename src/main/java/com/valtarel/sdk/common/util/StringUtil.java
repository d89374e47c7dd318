package com.valtarel.sdk.common.util;

import java.util.regex.Pattern;

/**
 * String checks of the SDK (the code also knew this helper as StringUtil2 and StringUtils2).
 */
public class StringUtil {

    private static final Pattern HTML_TAG = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True when any of the strings is empty, or when there are none. */
    public static boolean isEmptyAny(String[] strs) {
        if (strs == null || strs.length == 0) return true;
        for (String s : strs) {
            if (isEmpty(s)) return true;
        }
        return false;
    }

    /** True when the text holds at least one markup tag. */
    public static boolean isHtml(String str) {
        return str != null && HTML_TAG.matcher(str).find();
    }
}
