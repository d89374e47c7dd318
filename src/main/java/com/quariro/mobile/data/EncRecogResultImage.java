/*
 * Adds encryption to the getters of NoEncRecogResultImage: each getEncXxx fetches the plain bytes
 * and runs them through a CryptoManager made for this context, returning null when there is
 * nothing to encrypt.
 */
package com.quariro.mobile.data;

import android.content.Context;

import com.quariro.mobile.crypt.CryptoManager;
import com.quariro.mobile.util.CommonUtils;

/**
 * Result images for MIDReaderProfile.NEED_ENC_IMAGE_DATA: kept like NoEncRecogResultImage, and
 * the getEncXxx getters hand them out encrypted by the profile's CryptoManager.
 */
public class EncRecogResultImage extends NoEncRecogResultImage {
    private final Context mContext;

    public EncRecogResultImage(Context context) {
        mContext = context;
    }

    private byte[] encrypt(byte[] plain) {
        if (plain == null) return null;
        // A fresh CryptoManager serves each call and is destroyed in finally, even when encryption
        // throws.
        CryptoManager cryptoManager = CryptoManager.newInstance(mContext);
        try {
            return cryptoManager.getEncryptMem(plain);
        } finally {
            cryptoManager.destroy();
        }
    }

    @Override
    public byte[] getEncOrigin() {
        return encrypt(origin());
    }

    @Override
    public byte[] getEncRecogImg() {
        return encrypt(recogedByte);
    }

    @Override
    public byte[] getEncBacksideImg() {
        // The back side is kept as a Bitmap, so it is turned into bytes first; no bitmap gives
        // null.
        return backSideBitmap == null ? null : encrypt(CommonUtils.bitmapToByteArray(backSideBitmap));
    }

    @Override
    public byte[] getEncFacePhotoImg() {
        // Failures of the face getter are logged and give null, while getEncFacePhotoJPG lets them
        // reach its caller.
        try {
            return encrypt(getPhotoFaceByte());
        } catch (Exception e) {
            CommonUtils.log("e", "no face image to encrypt");
            return null;
        }
    }

    @Override
    public byte[] getEncFacePhotoJPG(int quality) throws Exception {
        return encrypt(getPhotoFaceByteJPG(quality));
    }

    @Override
    public byte[] getPassportEncFacePhtoImg(PassportRecognizeResult passportResult) {
        try {
            return encrypt(getPassportPhotoFaceByte(passportResult));
        } catch (Exception e) {
            CommonUtils.log("e", "no passport face image to encrypt");
            return null;
        }
    }
}
