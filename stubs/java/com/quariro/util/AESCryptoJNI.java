/*
 * Stand-in for the native AES library behind crypt.SecureData (cannot be had here), written on
 * javax.crypto. Objects are handles; data is encrypted into an envelope: "MLCE", version 1.0,
 * chaining mode, padding mode, plain length (4 bytes, big-endian), a 16-byte IV for CBC and CFB,
 * then the cipher text. The block size setting is the key length in bytes (16, 24 or 32).
 * Handle 0 is no object: every call on it fails. In this project SecureData creates no object,
 * because the crypto licence stand-in (CommonJNI) refuses.
 */
package com.quariro.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptoJNI {
    public static final int ERR_NONE = 0;
    public static final int ERR_NO_OBJECT = 1;
    public static final int ERR_KEY = 2;
    public static final int ERR_FORMAT = 3;
    public static final int ERR_CRYPTO = 4;
    public static final int ERR_IO = 5;

    private static final byte[] MAGIC = {'M', 'L', 'C', 'E'};
    private static final int VERSION_MAJOR = 1;
    private static final int VERSION_MINOR = 0;
    private static final int HEADER = 12;
    private static final int BLOCK = 16;

    private static final int PADDING_ZEROS = 0;
    private static final int PADDING_BLANKS = 1;
    private static final int PADDING_PKCS7 = 2;
    private static final int MODE_ECB = 0;
    private static final int MODE_CBC = 1;
    private static final int MODE_CFB = 2;

    private static class State {
        byte[] key;
        int blockSize = 32;
        int padding = PADDING_BLANKS;
        int mode = MODE_ECB;
        int errNo = ERR_NONE;
    }

    private static final Map<Long, State> OBJECTS = new HashMap<>();
    private static long sNextHandle = 1;
    private static int sNoObjectErr = ERR_NO_OBJECT;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized long CreateObj() {
        long handle = sNextHandle++;
        OBJECTS.put(handle, new State());
        return handle;
    }

    public static synchronized void DestroyObj(long handle) {
        State s = OBJECTS.remove(handle);
        if (s != null && s.key != null) Arrays.fill(s.key, (byte) 0);
    }

    private static synchronized State get(long handle) {
        State s = OBJECTS.get(handle);
        if (s == null) sNoObjectErr = ERR_NO_OBJECT;
        return s;
    }

    public static synchronized int GetErrNo(long handle) {
        State s = OBJECTS.get(handle);
        return s == null ? sNoObjectErr : s.errNo;
    }

    public static boolean SetKeysFromMemory(long handle, byte[] key) {
        State s = get(handle);
        if (s == null) return false;
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            s.errNo = ERR_KEY;
            return false;
        }
        s.key = key.clone();
        s.errNo = ERR_NONE;
        return true;
    }

    /** The key file holds the raw key bytes. */
    public static boolean SetKeysFromFile(long handle, String path) {
        State s = get(handle);
        if (s == null) return false;
        byte[] key = readFile(s, path);
        return key != null && SetKeysFromMemory(handle, key);
    }

    public static void SetBlockSize(long handle, int size) {
        State s = get(handle);
        if (s != null) s.blockSize = size;
    }

    public static void SetBlockPaddingMode(long handle, int mode) {
        State s = get(handle);
        if (s != null) s.padding = mode;
    }

    public static void SetChainingOperMode(long handle, int mode) {
        State s = get(handle);
        if (s != null) s.mode = mode;
    }

    /** Whether data is an envelope of this library; the versions go into the arrays if they have room. */
    public static boolean GetEncVer(long handle, byte[] data, int[] major, int[] minor) {
        State s = get(handle);
        if (s == null) return false;
        if (!isEnvelope(data)) {
            s.errNo = ERR_FORMAT;
            return false;
        }
        if (major != null && major.length > 0) major[0] = data[4];
        if (minor != null && minor.length > 0) minor[0] = data[5];
        s.errNo = ERR_NONE;
        return true;
    }

    public static boolean GetEncVer(long handle, String path, int[] major, int[] minor) {
        State s = get(handle);
        return s != null && GetEncVer(handle, readFile(s, path), major, minor);
    }

    public static int GetDecryptDataSize(long handle, byte[] data) {
        State s = get(handle);
        if (s == null) return 0;
        if (!isEnvelope(data)) {
            s.errNo = ERR_FORMAT;
            return 0;
        }
        return ByteBuffer.wrap(data, 8, 4).getInt();
    }

    public static int GetDecryptDataSize(long handle, String path) {
        State s = get(handle);
        return s == null ? 0 : GetDecryptDataSize(handle, readFile(s, path));
    }

    public static boolean Decrypt(long handle, byte[] data, byte[] out) {
        State s = get(handle);
        if (s == null) return false;
        int length = GetDecryptDataSize(handle, data);
        if (!isEnvelope(data) || (data[6] != MODE_ECB && data.length < HEADER + BLOCK)) {
            s.errNo = ERR_FORMAT;
            return false;
        }
        int mode = data[6], padding = data[7];
        int offset = HEADER;
        byte[] iv = null;
        if (mode != MODE_ECB) {
            iv = Arrays.copyOfRange(data, HEADER, HEADER + BLOCK);
            offset += BLOCK;
        }
        try {
            Cipher cipher = cipher(s, mode, padding, Cipher.DECRYPT_MODE, iv);
            byte[] plain = cipher.doFinal(data, offset, data.length - offset);
            if (plain.length < length || out.length < length) {
                s.errNo = ERR_FORMAT;
                return false;
            }
            System.arraycopy(plain, 0, out, 0, length);
            Arrays.fill(plain, (byte) 0);
            s.errNo = ERR_NONE;
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            s.errNo = ERR_CRYPTO;
            return false;
        }
    }

    public static boolean Decrypt(long handle, String path, byte[] out) {
        State s = get(handle);
        return s != null && Decrypt(handle, readFile(s, path), out);
    }

    /** Envelope size for data with the current settings; 0 on error. */
    public static int GetEncryptDataSize(long handle, byte[] data) {
        State s = get(handle);
        if (s == null) return 0;
        if (data == null) {
            s.errNo = ERR_FORMAT;
            return 0;
        }
        int body;
        if (s.mode == MODE_CFB) {
            body = data.length;
        } else if (s.padding == PADDING_PKCS7) {
            body = (data.length / BLOCK + 1) * BLOCK;
        } else {
            body = Math.max(BLOCK, (data.length + BLOCK - 1) / BLOCK * BLOCK);
        }
        return HEADER + (s.mode == MODE_ECB ? 0 : BLOCK) + body;
    }

    /** Envelope size for the contents of the file at path; 0 when it cannot be read. */
    public static int GetEncryptDataSize(long handle, String path) {
        State s = get(handle);
        if (s == null) return 0;
        File file = new File(path);
        return file.isFile() ? GetEncryptDataSize(handle, readFile(s, path)) : 0;
    }

    /**
     * Encrypts data into out, which must hold GetEncryptDataSize bytes. withHeader false leaves
     * the version header out (the envelope then cannot be read back by Decrypt).
     */
    public static boolean Encrypt(long handle, byte[] data, byte[] out, boolean withHeader) {
        byte[] envelope = encrypt(handle, data);
        if (envelope == null) return false;
        int skip = withHeader ? 0 : HEADER;
        if (out == null || out.length < envelope.length - skip) {
            get(handle).errNo = ERR_FORMAT;
            return false;
        }
        System.arraycopy(envelope, skip, out, 0, envelope.length - skip);
        return true;
    }

    public static boolean Encrypt(long handle, byte[] data, String path, boolean withHeader) {
        byte[] envelope = encrypt(handle, data);
        if (envelope == null) return false;
        int skip = withHeader ? 0 : HEADER;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(envelope, skip, envelope.length - skip);
            return true;
        } catch (IOException e) {
            get(handle).errNo = ERR_IO;
            return false;
        }
    }

    private static byte[] encrypt(long handle, byte[] data) {
        State s = get(handle);
        if (s == null) return null;
        int size = GetEncryptDataSize(handle, data);
        if (size == 0) return null;
        byte[] iv = null;
        if (s.mode != MODE_ECB) {
            iv = new byte[BLOCK];
            RANDOM.nextBytes(iv);
        }
        byte[] body = data;
        if (s.mode != MODE_CFB && s.padding != PADDING_PKCS7) {
            body = Arrays.copyOf(data, size - HEADER - (iv == null ? 0 : BLOCK));
            if (s.padding == PADDING_BLANKS) Arrays.fill(body, data.length, body.length, (byte) ' ');
        }
        try {
            byte[] cipherText = cipher(s, s.mode, s.padding, Cipher.ENCRYPT_MODE, iv).doFinal(body);
            ByteBuffer out = ByteBuffer.allocate(size);
            out.put(MAGIC).put((byte) VERSION_MAJOR).put((byte) VERSION_MINOR)
                    .put((byte) s.mode).put((byte) s.padding).putInt(data.length);
            if (iv != null) out.put(iv);
            out.put(cipherText);
            s.errNo = ERR_NONE;
            return out.array();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            s.errNo = ERR_CRYPTO;
            return null;
        }
    }

    private static Cipher cipher(State s, int mode, int padding, int opMode, byte[] iv) throws GeneralSecurityException {
        if (s.key == null || s.key.length != s.blockSize) throw new GeneralSecurityException("no key of the block size");
        String chaining = mode == MODE_CBC ? "CBC" : mode == MODE_CFB ? "CFB" : "ECB";
        String pad = mode != MODE_CFB && padding == PADDING_PKCS7 ? "PKCS5Padding" : "NoPadding";
        Cipher cipher = Cipher.getInstance("AES/" + chaining + "/" + pad);
        SecretKeySpec key = new SecretKeySpec(s.key, "AES");
        if (iv == null) cipher.init(opMode, key);
        else cipher.init(opMode, key, new IvParameterSpec(iv));
        return cipher;
    }

    private static boolean isEnvelope(byte[] data) {
        return data != null && data.length >= HEADER
                && data[0] == MAGIC[0] && data[1] == MAGIC[1] && data[2] == MAGIC[2] && data[3] == MAGIC[3];
    }

    private static byte[] readFile(State s, String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            s.errNo = ERR_IO;
            return null;
        }
    }
}
