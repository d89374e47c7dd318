/*
 * Encrypts and decrypts byte arrays with the JCE "AES" cipher, using a key read from the profile's
 * ENC_KEY at construction. Each call creates and initializes a new Cipher, so only the
 * SecretKeySpec field persists between calls. A null input, a missing key or a checked cipher
 * exception is logged and returned as null. destroy drops the key, so every later call returns
 * null.
 */
package com.quariro.mobile.crypt;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128 암호화 세팅 값
 **/
public class CryptoOpenAES128 extends CryptoManager {
    /**
     * Null when ENC_KEY was null at construction, or after destroy. A key of unsupported length
     * (AES takes 16, 24 or 32 bytes) is rejected only at cipher.init, as InvalidKeyException.
     */
    SecretKeySpec cipherKey;

    public CryptoOpenAES128(){
        if(MIDReaderProfile.getInstance().ENC_KEY != null) {
            cipherKey = new SecretKeySpec(MIDReaderProfile.getInstance().ENC_KEY, "AES");
        }
    }

    @Override
    public void destroy() {
        cipherKey = null;
    }

    @Override
    public byte[] getEncryptMem(byte[] source) {
        if(source == null || cipherKey == null) {
            CommonUtils.log("e", "error No Enc Key");
            return null;
        }

        String errMsg = null;
        Cipher cipher = null;
        try {
            byte[] encrypted = null;
            // "AES" alone leaves mode and padding to the provider; on common providers that is ECB
            // with PKCS5 padding, so the output grows to the next multiple of 16: 20 bytes become
            // 32, and 16 bytes also become 32.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
            encrypted = cipher.doFinal(source);

            return encrypted;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            errMsg = "error NoSuchAlgorithmException";
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            errMsg = "error NoSuchPaddingException";
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            errMsg = "error InvalidKeyException";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            errMsg = "error IllegalBlockSizeException";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            errMsg = "error BadPaddingException";
        }

        // Reached only through a catch block, and each of them sets errMsg, so the log names the
        // exception type.
        CommonUtils.log("e", errMsg);
        return null;
    }

    @Override
    public byte[] getDecryptoMem(byte[] encData) {
        if(encData == null || cipherKey == null) {
            CommonUtils.log("e", "error No Enc Key");
            return null;
        }

        String errMsg = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, cipherKey);
            // Decryption relies on the same provider defaults as getEncryptMem. Input whose length
            // is not a multiple of 16 throws IllegalBlockSizeException, and a wrong key usually
            // throws BadPaddingException; both end as null.
            return cipher.doFinal(encData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            errMsg = "error NoSuchAlgorithmException";
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            errMsg = "error NoSuchPaddingException";
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            errMsg = "error InvalidKeyException";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            errMsg = "error IllegalBlockSizeException";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            errMsg = "error BadPaddingException";
        }

        CommonUtils.log("e", errMsg);
        return null;
    }

    @Override
    public String getDecryptoString(byte[] encData) {
        try {
            // A null result (missing key, null input or cipher error) becomes the string "null",
            // while an unsupported charset returns a real null. Callers therefore see two
            // different failure values.
            byte[] decrypted = getDecryptoMem(encData);
            if(decrypted == null) {
                return "null";
            }
            // 12 decrypted bytes give 3 code points, and trim removes trailing NUL padding.
            return new String(decrypted,"UTF-32LE").trim(); // utf-32LE  : 1 글자가 4byte
        } catch(UnsupportedEncodingException e){
            return null;
        }
    }

}
