/*
 * Holds the library's build metadata as public static constants and, when printInfo is called,
 * writes them all as one debug-level line through CommonUtils.
 */
package com.quariro.mobile.data;

import com.quariro.mobile.util.CommonUtils;

public final class LibInfo {
    public final static String vendor = "quariro";
    public final static String module = "m-IDReader";
    public final static String build_date = "2020.03.17";
    public final static int publish_count = 416;
    public final static String version = "4.0.16";

    /**
     * Needs no instance or setup, since it reads only static constants.
     */
    public final static void printInfo() {
        CommonUtils.log("d","library version : " + LibInfo.version + ", vendor : " + LibInfo.vendor + ", module name : " + LibInfo.module + ", build_date : " + LibInfo.build_date + ", publish_count : " + LibInfo.publish_count);
    }
}
