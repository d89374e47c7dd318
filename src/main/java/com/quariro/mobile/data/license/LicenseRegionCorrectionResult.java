package com.quariro.mobile.data.license;

/**
 * Outcome of a region-name correction: the error code and, on success, the region name to use.
 */
public class LicenseRegionCorrectionResult {
    private final LicenseConstants.CorrectionErr mCorrectionErr;
    private final String mCorrectedRegion;

    public LicenseRegionCorrectionResult(LicenseConstants.CorrectionErr correctionErr, String correctedRegion) {
        mCorrectionErr = correctionErr;
        mCorrectedRegion = correctedRegion;
    }

    public LicenseConstants.CorrectionErr getCorrectionErr() {
        return mCorrectionErr;
    }

    /** The corrected name on success, otherwise the text that was given. */
    public String getCorrectedRegion() {
        return mCorrectedRegion;
    }
}
