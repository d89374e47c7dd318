/*
 * Adapts a SecureData instance to the CryptoManager contract. The constructor creates and
 * initializes it from the MIDReaderProfile singleton, picks a key source and copies optional
 * cipher parameters into it. Each encrypt or decrypt call then forwards to that instance. destroy
 * releases it and nulls the field, so after destroy or a failed setup getEncryptMem and
 * getDecryptoMem return null.
 */
package com.quariro.mobile.crypt;

import android.content.Context;
import android.text.TextUtils;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

public class CryptoAES  extends CryptoManager {
    private SecureData secureData = null;

    public CryptoAES(Context context){
        try{
            secureData = new SecureData(context, MIDReaderProfile.getInstance().DEBUGABLE, MIDReaderProfile.getInstance().SAVE_IMAGE);
            if(secureData != null){
                secureData.init();
                // A key file name takes precedence, and the in-memory key is used only when the
                // name is null or empty; if both are absent, no key is set here.
                if(!TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_FILE_NAME)){
                    secureData.setEncFileName(MIDReaderProfile.getInstance().ENC_FILE_NAME);
                } else if(MIDReaderProfile.getInstance().ENC_KEY != null) {
                    // The clone gives SecureData its own array instead of the profile's ENC_KEY
                    // array.
                    byte[] out = MIDReaderProfile.getInstance().ENC_KEY.clone();
                    secureData.setKeyFromMemory(out);
                }

                // With ENC_PARAM null, no Parameter is passed to SecureData.
                if(MIDReaderProfile.getInstance().ENC_PARAM != null){
                    SecureData.Parameter param = new SecureData.Parameter();
                    param.setBlockPaddingMode(MIDReaderProfile.getInstance().ENC_PARAM.getBlockPaddingMode());
                    param.setBlockSize(MIDReaderProfile.getInstance().ENC_PARAM.getBlockSize());
                    param.setChaningOperMode(MIDReaderProfile.getInstance().ENC_PARAM.getChaningOperMode());
                    secureData.setParameter(param);
                }
            }
        }catch(Exception e){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                e.printStackTrace();
            } else {
                CommonUtils.log("e", "error 1");
            }
            // Any exception during setup ends with secureData null, so later calls return null.
            destroy();
        }
    }

    @Override
    public void destroy() {
        if(secureData != null){
            secureData.destroy();
            // Nulling the field makes a second destroy call do nothing.
            secureData = null;
        }
    }

    @Override
    public byte[] getEncryptMem(byte[] source) {
        if(secureData == null) return null;
        return secureData.encryptMem(source);
    }

    @Override
    public byte[] getDecryptoMem(byte[] encMem) {
        if(secureData == null) return null;
        return secureData.decryptMem(encMem);
    }

    /**
     * Decrypt encrypted data to string. Android is 1 character as 2byte.
     *
     * @param encData - encrypted data
     * @return decrypted string
     */
    @Override
    public String getDecryptoString(byte[] encData) {
        try {
            // With secureData null, the NullPointerException is caught below and "null" is
            // returned. In UTF-32LE every 4 bytes form one code point, so 12 bytes give 3
            // characters, and trim then strips leading and trailing characters up to U+0020,
            // including NUL padding.
            return new String(secureData.decryptMem(encData),"UTF-32LE").trim(); // utf-32LE  : 1 글자가 4byte
        } catch (Exception pE) {
            // 오류가 발생하면 "null" 문자열을 리턴
            return "null";
        }
    }
}
