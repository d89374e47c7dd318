/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as lowercase hex text. The two one-argument methods use the key stored by setCipherKey, so that
 * call must come first. Without it the stored key is null and key.length() throws. Both
 * two-argument methods cut the key the same way and share one fixed IV, so text encrypted here
 * decrypts here only with the same key string.
 */
package kal.FlightInfo.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    private static String aes_key;

    /**
     * Same IV for every call, so a given key and plaintext always yield the same ciphertext.
     */
    private static final byte[] ivBytes = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };

    public static void setCipherKey(String key){
        aes_key = key;
        // A 20-char key keeps its first 16 chars and a 40-char key its first 32, giving a 16- or
        // 32-byte key for ASCII text; keys under 16 chars throw StringIndexOutOfBoundsException.
        if(key.length() < 32) {
            aes_key = aes_key.substring(0, 16);
        } else {
            aes_key = aes_key.substring(0, 32);
        }
    }

    private static byte[] hexToByteArray(String hex){
        if(hex == null || hex.length() == 0)return null;
        // Each pair of hex digits becomes one byte, and an odd trailing digit is dropped; "ff"
        // parses to 255 and the cast wraps it to -1.
        byte[] ba = new byte[hex.length()/2];
        for(int i=0; i<ba.length; i++)
            ba[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
        return ba;
    }

    private static String byteArrayToHex(byte[] ba){
        if(ba == null || ba.length==0)return null;

        StringBuffer hex = new StringBuffer(ba.length*2);
        for(int i=0; i<ba.length; i++) {
            // The mask keeps negative bytes positive, and the leading "0" pads single digits: 0x05
            // gives "05", then the last two chars "05"; 0xab gives "0ab", then "ab".
            String hexNumber = "0" + Integer.toHexString(ba[i] & 0xff);
            hex.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return hex.toString();
    }

    public static String encrypt(String str) throws Exception {
        return encrypt(aes_key, str);
    }

    public static String decrypt(String str) throws Exception {
        return decrypt(aes_key , str);
    }

    @SuppressWarnings("static-access")
    public static String encrypt(String key, String str) throws Exception {
        if(str == null)
            return "";

        if(key.length() < 32)
            key = key.substring(0, 16);
        else
            key = key.substring(0, 32);

        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(),"AES");

        Cipher cipher =  Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));

        // Padding rounds up to 16 bytes, so a 5-byte plaintext gives 16 bytes, or 32 hex chars.
        byte[] encrypted = cipher.doFinal(str.getBytes());
        return byteArrayToHex(encrypted);
    }


    @SuppressWarnings("static-access")
    public static String decrypt(String key, String str) throws Exception {

        if(str == null)
            return "";

        if(key.length() < 32)
            key = key.substring(0, 16);
        else
            key = key.substring(0, 32);

        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));

        byte[] byteStr = hexToByteArray(str);
        return new String(cipher.doFinal(byteStr));
    }
}
