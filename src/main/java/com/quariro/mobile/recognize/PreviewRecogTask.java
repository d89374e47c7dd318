package com.quariro.mobile.recognize;

import android.app.Activity;

import com.quariro.izmobilereader.IZMobileReaderJNI;

/**
 * Preview recognition of ID cards: like the passport task, on the whole frame (no guide rect).
 */
public class PreviewRecogTask extends PassportPreviewRecogTask {

    public PreviewRecogTask(Activity activity, byte[] frame, int width, int height, IZMobileReaderJNI reader) {
        super(activity, frame, width, height, reader);
    }
}
