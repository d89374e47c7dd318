package com.quariro.mobile.data.license;

/**
 * Corrects the region name that opens a Korean driver's licence number when OCR misread it.
 * Both syllables are split into their letters (initial consonant, vowel, final consonant), and
 * the known region whose letters differ least is taken, provided at most MAX_DISTANCE letters
 * differ and no other region is as close. "서을" becomes "서울"; "충" alone, or a text matching
 * 충북 and 충남 equally, is not corrected.
 */
public class LicenseRegionCorrectManager {
    private static final int HANGUL_BASE = 0xAC00;
    private static final int HANGUL_LAST = 0xD7A3;
    private static final int VOWELS_TIMES_FINALS = 21 * 28;
    private static final int FINALS = 28;

    /** More differing letters than this are taken to be another word, not a misreading. */
    private static final int MAX_DISTANCE = 2;

    public LicenseRegionCorrectionResult correctLicenseRegion(String region) {
        if (region == null || region.length() != 2) {
            return new LicenseRegionCorrectionResult(LicenseConstants.CorrectionErr.ERR_CODE_FAIL, region);
        }
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        boolean tie = false;
        for (int i = 0; i < LicenseConstants.REGION_NAMES.length; i++) {
            int distance = distance(region, LicenseConstants.REGION_NAMES[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
                tie = false;
            } else if (distance == bestDistance) {
                tie = true;
            }
        }
        if (best < 0 || tie || bestDistance > MAX_DISTANCE) {
            return new LicenseRegionCorrectionResult(LicenseConstants.CorrectionErr.ERR_CODE_FAIL, region);
        }
        return new LicenseRegionCorrectionResult(LicenseConstants.CorrectionErr.ERR_CODE_SUCCESS,
                LicenseConstants.REGION_NAMES[best]);
    }

    /** Number of differing letters over both syllables; a non-Hangul character differs in all three. */
    private static int distance(String text, String name) {
        int sum = 0;
        for (int i = 0; i < 2; i++) {
            int[] a = letters(text.charAt(i));
            int[] b = letters(name.charAt(i));
            if (a == null || b == null) {
                sum += 3;
                continue;
            }
            for (int k = 0; k < 3; k++) {
                if (a[k] != b[k]) sum++;
            }
        }
        return sum;
    }

    private static int[] letters(char syllable) {
        if (syllable < HANGUL_BASE || syllable > HANGUL_LAST) return null;
        int index = syllable - HANGUL_BASE;
        return new int[]{index / VOWELS_TIMES_FINALS, (index % VOWELS_TIMES_FINALS) / FINALS, index % FINALS};
    }
}
