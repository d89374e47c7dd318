package com.quariro.mobile.data;

import com.quariro.mobile.crypt.SecureData;

/**
 * AES settings the app may put in MIDReaderProfile.ENC_PARAM: key/block size in bytes, padding
 * mode and chaining mode. They are crypt.SecureData's own parameters, under the name the profile
 * gives them.
 */
public class CryptoParameter extends SecureData.Parameter {
}
