/*
 * Lazily created singleton that loads the jniMainKeyGen native library on the first getInstance
 * call and caches the string returned by its native getJniKey. nullifyInstance drops the instance,
 * so the next getInstance builds it again.
 */
package kal.FlightInfo.common.util;

import android.content.Context;

public class KeyGenerator {

    private static KeyGenerator instance;

    private String generatedKey;

    private KeyGenerator(Context mContext) {
        generatedKey = getJniKey();
    }

    public static void nullifyInstance() {
        instance = null;
    }

    public static KeyGenerator getInstance(Context mContext) {
        if (instance == null) {
            System.loadLibrary("jniMainKeyGen");
            instance = new KeyGenerator(mContext);
        }
        return instance;
    }

    public String getGeneratedKey() {
        return generatedKey;
    }

    /**
     * Returns the key from the native library.
     * 
     * @return generated key
     */
    public native String getJniKey();
}
