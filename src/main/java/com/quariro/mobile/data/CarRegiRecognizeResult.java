/*
 * Copies each field of a car registration reader result into a RecognizeResultInfoSet, keyed by
 * its field id.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.util.SparseArray;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;

/**
 * Result of a car registration (type 30): every field the reader reported, keyed by field id.
 */
public class CarRegiRecognizeResult extends ResultOCRInterface {
    private final SparseArray<RecognizeResultInfoSet> mFields = new SparseArray<>();

    public CarRegiRecognizeResult(IZMobileReaderResult result, Context context) {
        for (IZMobileReaderResultField field : result.fields) {
            // A later field with the same id replaces the earlier one in the SparseArray.
            mFields.put(field.field, new RecognizeResultInfoSet(context, field.text, field.area));
        }
    }

    @Override
    public void cleanData() {
        // Clears each stored field's bytes, encrypted or plain.
        for (int i = 0; i < mFields.size(); i++) {
            mFields.valueAt(i).cleanData();
        }
    }
}
