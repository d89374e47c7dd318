/*
 * Stores a field exactly as RecognizeResultInfoSet does and keeps a LicenseRegionCorrectionResult
 * beside it, which getCorrectionResult returns as given.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.mobile.data.license.LicenseRegionCorrectionResult;

/**
 * A driver's licence number field together with the outcome of its region-name correction
 * (null when no correction ran).
 */
public class RecognizeResultInfoSetWithCorrectionResult extends RecognizeResultInfoSet {
    /**
     * Held as passed in, so it may be null.
     */
    private final LicenseRegionCorrectionResult mCorrectionResult;

    public RecognizeResultInfoSetWithCorrectionResult(Context context, byte[] text, Rect area,
                                                      LicenseRegionCorrectionResult correctionResult) {
        super(context, text, area);
        mCorrectionResult = correctionResult;
    }

    /**
     * The vendor form goes through the parent's vendor constructor, which also logs the field id
     * and vendor.
     */
    public RecognizeResultInfoSetWithCorrectionResult(Context context, byte[] text, Rect area, int fieldId,
                                                      String vendor, LicenseRegionCorrectionResult correctionResult) {
        super(context, text, area, fieldId, vendor);
        mCorrectionResult = correctionResult;
    }

    public LicenseRegionCorrectionResult getCorrectionResult() {
        return mCorrectionResult;
    }
}
