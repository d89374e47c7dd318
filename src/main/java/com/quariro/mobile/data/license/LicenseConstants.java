package com.quariro.mobile.data.license;

/**
 * Korean driver's licence numbers: the region names that may open a number and their codes.
 * ("License" here is the driving licence, not a software licence.)
 */
public class LicenseConstants {

    public enum CorrectionErr {
        ERR_CODE_SUCCESS,
        ERR_CODE_FAIL
    }

    /** Region names, at the same index as their codes in REGION_CODES. */
    public static final String[] REGION_NAMES = {
            "서울", "부산", "경기", "강원", "충북", "충남", "전북", "전남",
            "경북", "경남", "제주", "대구", "인천", "광주", "대전", "울산"
    };

    public static final String[] REGION_CODES = {
            "11", "12", "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26"
    };
}
