/*
 * Encrypts and decrypts byte arrays with a private copy of the profile's 16-byte key; without a
 * key of that length every encryption and decryption returns null. Each encryption draws a fresh
 * IV and prepends it, and decryption reads it back from the first 16 bytes, so the same plaintext
 * gives different output each time. destroy zeroes the copy, after which both return null.
 */
package com.quariro.mobile.crypt;

import android.content.Context;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * SEED (128-bit key) in CBC mode with PKCS7 padding, keyed by MIDReaderProfile.ENC_KEY. The
 * encrypted bytes are a random 16-byte IV followed by the cipher text.
 */
public class CryptoSEED extends CryptoManager {
    private static final int BLOCK = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private byte[] mKey;

    public CryptoSEED(Context context) {
        byte[] key = MIDReaderProfile.getInstance().ENC_KEY;
        // A key of any other length leaves mKey null. The clone lets destroy wipe it without
        // touching the profile's array.
        if (key != null && key.length == BLOCK) {
            mKey = key.clone();
        }
    }

    @Override
    public void destroy() {
        if (mKey != null) {
            Arrays.fill(mKey, (byte) 0);
            mKey = null;
        }
    }

    @Override
    public byte[] getEncryptMem(byte[] source) {
        if (source == null || mKey == null) {
            CommonUtils.log("e", "error No Enc Key");
            return null;
        }
        byte[] iv = new byte[BLOCK];
        RANDOM.nextBytes(iv);
        byte[] body = run(true, iv, source, 0, source.length);
        if (body == null) return null;
        // A 5-byte source pads to one 16-byte block, so the output is 32 bytes; a 16-byte source
        // gains a whole padding block and gives 48.
        byte[] out = new byte[BLOCK + body.length];
        System.arraycopy(iv, 0, out, 0, BLOCK);
        System.arraycopy(body, 0, out, BLOCK, body.length);
        return out;
    }

    @Override
    public byte[] getDecryptoMem(byte[] encData) {
        // Padding always adds at least one block, so valid input is at least the IV plus one
        // block: 32 bytes.
        if (encData == null || mKey == null || encData.length < 2 * BLOCK) {
            CommonUtils.log("e", "error No Enc Key or data");
            return null;
        }
        return run(false, Arrays.copyOf(encData, BLOCK), encData, BLOCK, encData.length - BLOCK);
    }

    private byte[] run(boolean encrypt, byte[] iv, byte[] data, int offset, int length) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(mKey), iv));
        // getOutputSize is an upper bound; on decryption doFinal strips the padding and n comes
        // out smaller, hence the copy to n bytes.
        byte[] out = new byte[cipher.getOutputSize(length)];
        try {
            int n = cipher.processBytes(data, offset, length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (InvalidCipherTextException e) {
            CommonUtils.log("e", "error SEED " + e.getMessage());
            return null;
        }
    }

    /** UTF-32LE text, as the reader stores it; "null" when it cannot be decrypted. */
    @Override
    public String getDecryptoString(byte[] encData) {
        byte[] plain = getDecryptoMem(encData);
        if (plain == null) return "null";
        try {
            // Each character takes 4 bytes; trim removes leading and trailing characters up to
            // U+0020, such as NULs.
            return new String(plain, "UTF-32LE").trim();
        } catch (UnsupportedEncodingException e) {
            return "null";
        }
    }
}
