package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.mobile.crypt.CryptoManager;
import com.quariro.mobile.util.CommonUtils;

/**
 * One recognised field: its text (UTF-32LE bytes) and where it was found. The text is copied,
 * since callers clear their arrays right after; with MIDReaderProfile.NEED_ENC_TEXT_DATA set the
 * copy is kept encrypted by the profile's CryptoManager, and the getEncXxx(context) getters of
 * the results decrypt it.
 */
public class RecognizeResultInfoSet {
    private byte[] mInfo;
    private final Rect mRect;

    public RecognizeResultInfoSet(Context context, byte[] text, Rect area) {
        mRect = area == null ? null : new Rect(area);
        if (text == null) {
            return;
        }
        byte[] copy = text.clone();
        if (MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null) {
            CryptoManager cryptoManager = CryptoManager.newInstance(context);
            mInfo = cryptoManager.getEncryptMem(copy);
            cryptoManager.destroy();
            CommonUtils.clearByteArray(copy);
        } else {
            mInfo = copy;
        }
    }

    /**
     * The copy a vendor asked for (fieldId tells which field it is); it is kept the same way as
     * any other field.
     */
    public RecognizeResultInfoSet(Context context, byte[] text, Rect area, int fieldId, String vendor) {
        this(context, text, area);
        CommonUtils.log("d", "field " + fieldId + " kept for vendor " + vendor);
    }

    /** The stored bytes (encrypted when text encryption is on), or null when there was no text. */
    public byte[] getInfo() {
        return mInfo;
    }

    /** A copy of the field's area, or null when the reader gave none. */
    public Rect getRect() {
        return mRect == null ? null : new Rect(mRect);
    }

    public void cleanData() {
        CommonUtils.clearByteArray(mInfo);
    }
}
