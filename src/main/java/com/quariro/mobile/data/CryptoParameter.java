package com.quariro.mobile.data;

/**
 * AES settings the app may put in MIDReaderProfile.ENC_PARAM: key/block size in bytes, padding
 * mode and chaining mode, using the constants of crypt.SecureData.
 */
public class CryptoParameter {
    private final int mBlockSize;
    private final int mBlockPaddingMode;
    private final int mChaningOperMode;

    public CryptoParameter(int blockSize, int blockPaddingMode, int chaningOperMode) {
        mBlockSize = blockSize;
        mBlockPaddingMode = blockPaddingMode;
        mChaningOperMode = chaningOperMode;
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public int getBlockPaddingMode() {
        return mBlockPaddingMode;
    }

    public int getChaningOperMode() {
        return mChaningOperMode;
    }
}
