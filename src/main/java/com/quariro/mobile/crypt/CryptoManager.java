/*
 * Factory plus abstract contract for the interchangeable codecs. newInstance reads the profile's
 * encrypt type and returns the matching implementation, and any unrecognized value falls back to
 * Base64. Callers then use the encrypt and decrypt methods and call destroy when they are done.
 */
package com.quariro.mobile.crypt;

import android.content.Context;

import com.quariro.mobile.data.MIDReaderProfile;

/**
    인터페이스 클래스
*/
public abstract class CryptoManager{
    /**
     * newInstance compares against MIDReaderProfile's ENC_MODE_* constants, not these codes.
     */
    public static final int BASE64  =0;
    public static final int AES256  =1;
    public static final int SEED_CBC=2;


    public static CryptoManager newInstance(Context pContext){
        MIDReaderProfile profile = MIDReaderProfile.getInstance();

        if( profile.getEncryptType() == MIDReaderProfile.ENC_MODE_BASE64)
        {
            return new CryptoBase64(pContext);
        }else if(profile.getEncryptType() == MIDReaderProfile.ENC_MODE_AES256 ){

            return new CryptoAES(pContext);
        }else if(profile.getEncryptType() == MIDReaderProfile.ENC_MODE_SEED ){
            return new CryptoSEED(pContext);
        }else if(profile.getEncryptType() == MIDReaderProfile.ENC_MODE_OPEN_AES128 ){
            // This codec takes no Context; its key comes from the profile when it is constructed.
            return new CryptoOpenAES128();
        }else{
            return new CryptoBase64(pContext);
        }
    }

    public abstract void  destroy();
    public abstract byte[] getEncryptMem(byte[] source);
    public abstract byte[] getDecryptoMem(byte[] encData);


    /**
	 * 암호화된 String 문자열을 복호화한다. 
	 * 단말의 char는 2개 바이트로 구성된다. 
	 * 
	 * @param encData - 암호문
	 * @return 복호화된 String 문자열
	 */
	public abstract String  getDecryptoString(byte[] encData);

}
