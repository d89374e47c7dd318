package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.view.TextureView;

/**
 * TextureView the camera preview can be drawn on instead of CameraPreview; CameraManager opens
 * the camera once its surface texture is available.
 */
public class CameraPreviewTexture extends TextureView {

    public CameraPreviewTexture(Activity activity) {
        super(activity);
    }
}
