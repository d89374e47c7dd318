/*
 * Wraps a native AES object, reached through a handle from AESCryptoJNI, to encrypt and decrypt
 * byte arrays and files. init must run first: it checks the license, creates the default Parameter
 * and creates the native object. Each of the four operations then loads a key and pushes block
 * size, padding and chaining mode from Parameter into the native object before the native call.
 * The key comes from a key file copied out of the app assets when a file name is set or supplied
 * by MIDReaderProfile, and otherwise from an in-memory key. When SAVE_DATA is on, inputs and
 * outputs are also written to external storage under names that start with a timestamp, and
 * destroy clears the key and releases the handle.
 */
package com.quariro.mobile.crypt;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quariro.mobile.data.LibInfo;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;
import com.quariro.util.AESCryptoJNI;
import com.quariro.util.CommonJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * use AES crypto
 *
 */
@Deprecated
public class SecureData {

	/**
	 * Holds the three settings copied into the native object before every operation; by default
	 * that is a 32-byte block, blank padding and ECB chaining. The setters accept any int, so only
	 * the constants below are meaningful codes.
	 */
	public static class Parameter {

		private int blockSize = BLOCK_SIZE_256_BIT;
		private int blockPaddingMode = BLOCK_PADDING_MODE_BLANKS;
		private int chaningOperMode = CHANING_OPERATION_MODE_ECB;

		public int getBlockPaddingMode() {
			return blockPaddingMode;
		}

		public int getBlockSize() {
			return blockSize;
		}

		public int getChaningOperMode() {
			return chaningOperMode;
		}

		public void setBlockPaddingMode(int blockPaddingMode) {
			this.blockPaddingMode = blockPaddingMode;
		}

		public void setBlockSize(int blockSize) {
			this.blockSize = blockSize;
		}

		public void setChaningOperMode(int chaningOperMode) {
			this.chaningOperMode = chaningOperMode;
		}

	}

	/**
	 * Block sizes are byte counts, so 16, 24 and 32 bytes match the 128, 192 and 256 bits in the
	 * names.
	 */
	public static final int BLOCK_SIZE_128_BIT = 16;
	public static final int BLOCK_SIZE_192_BIT = 24;
	public static final int BLOCK_SIZE_256_BIT = 32;

	/**
	 * Padding codes are passed unchanged to SetBlockPaddingMode.
	 */
	public static final int BLOCK_PADDING_MODE_ZEROS = 0;
	public static final int BLOCK_PADDING_MODE_BLANKS = 1;
	public static final int BLOCK_PADDING_MODE_PKCS7 = 2;

	/**
	 * Chaining codes are passed unchanged to SetChainingOperMode.
	 */
	public static final int CHANING_OPERATION_MODE_ECB = 0;
	public static final int CHANING_OPERATION_MODE_CBC = 1;
	public static final int CHANING_OPERATION_MODE_CFB = 2;

	/**
	 * Computed once when the class loads; every SAVE_DATA copy is written here, and init creates
	 * the folder in save mode.
	 */
	private static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MLCrypt";

	/**
	 * Needed by the license check and by the asset copy in extractEncFile.
	 */
	private Context context;

    /**
     * Name of the key file asset; if it is still null after ensureEncFileName, the in-memory key
     * is used. destroy resets it.
     */
    private String encFileName = null;

	/**
	 * Replaced by init and settable through setParameter; every operation dereferences it once a
	 * key is loaded, so it must be non-null by then.
	 */
	private Parameter parameter;

    /**
     * Used only when no key file name resolves; destroy zeroes this array in place.
     */
    private byte[] keyFromMemory = null;

	/**
	 * Zero means no native object; init sets it and destroy resets it.
	 */
	private long nativeHandle = 0;

	public SecureData(Context ctx) {
        this(ctx, false, false);
	}

    /**
     * The two flags are static fields of CryptConstants, so they are shared by every instance and
     * the most recently constructed instance decides them. The constructor does not create the
     * native object; init must follow.
     */
    public SecureData(Context ctx, boolean testMode, boolean saveData) {
        context = ctx;
        CryptConstants.DEBUGGABLE = testMode;
        CryptConstants.SAVE_DATA = saveData;
    }

    /**
     * Copies the asset named encFileName into the app files folder once and returns the absolute
     * path of that copy. If the copy already exists it is reused without reading the asset, and
     * the path is returned even when the copy fails.
     */
    private String extractEncFile(Context ctx) {
        InputStream is = null;
        FileOutputStream fos = null;

        String fileName = encFileName;

        File file = new File(ctx.getFilesDir(), fileName);

        String outFileName = file.getAbsolutePath();

        try {
            byte[] buffer = new byte[1024];

            // An existing copy is never refreshed, so a changed asset with the same name only
            // takes effect once the file is deleted.
            if (file.exists()) {
                return outFileName;
            }

            is = ctx.getAssets().open(fileName);
            fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);

            int bytes_read = 0;

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytes_read = is.read(buffer)) > 0)
                fos.write(buffer, 0, bytes_read);

            is.close();

        } catch (Exception e) {
            // Removes any partial copy; otherwise the exists check above would reuse a truncated
            // key file on the next call.
            file.delete();
            if (CryptConstants.DEBUGGABLE) {
                if (MIDReaderProfile.getInstance().DEBUGABLE) {
                    e.printStackTrace();
                } else {
                		CommonUtils.log("e", "error 10");
                }
            }
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                if (CryptConstants.DEBUGGABLE) {
                    if (MIDReaderProfile.getInstance().DEBUGABLE) {
                        e.printStackTrace();
                    } else {
                        CommonUtils.log("e", "error 11");
                    }
                }
            }
        }

        return outFileName;
    }

    /**
     * Falls back to the profile's ENC_FILE_NAME when the field is null or empty; if that value is
     * null too, callers take the in-memory key path.
     */
    private void ensureEncFileName() {

        if (TextUtils.isEmpty(encFileName)) {
            encFileName = MIDReaderProfile.getInstance().ENC_FILE_NAME;
        }
    }

    /**
     * Returns without writing and without an exception when external storage is not mounted; an
     * existing file is overwritten.
     */
    private void writeBytes(File file, byte[] data) throws IOException {

		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

			CommonUtils.log("d", "external storage unmounted");
			return;
		}

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/**
	 * Same mount check as writeBytes; transferTo copies the whole source, from offset 0 to its
	 * current size, in one call.
	 */
	private void copyFile(String fromPath, String destPath) throws IOException {

		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

			CommonUtils.log("d", "external storage unmounted");
			return;
		}

		FileInputStream inputStream = new FileInputStream(fromPath);
		try {
			FileOutputStream outputStream = new FileOutputStream(destPath);
			try {
				FileChannel inChannel = inputStream.getChannel();
				FileChannel outChannel = outputStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
				outChannel.close();
				inChannel.close();
			} finally {
				outputStream.close();
			}
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Gives 14 digits in local time at second resolution; each operation takes one timestamp so
	 * its origin and result files share a prefix.
	 */
	private String createTimestamp() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String nowDate = sdf.format(cal.getTime());

		return nowDate;
	}

	/**
	 * Decrypts the file at encFilePath and returns the plaintext, or null on any failure; the
	 * reason is only logged.
	 */
	public byte[] decryptFile(String encFilePath) {

		CommonUtils.log("d", "decryptFile");

		byte[] result = null;

		String timeStamp = createTimestamp();

		String debugMsg = null;

		if (TextUtils.isEmpty(encFilePath)) {
			debugMsg = "filePath is empty";
		}
		else {

			/*
			 *  데이터 저장 모드이고, 복호화할 파일이 존재할 경우, 입력 파일을
			 *  외부 저장소에 YYYYMMDDHHMMSS_decrypt_origin.dat 형식으로 복사
			 */
			File file = new File(encFilePath);

			// The copy runs before the key is loaded, so the input is kept even when decryption
			// fails later.
			if (file.exists() && CryptConstants.SAVE_DATA) {

				try {
					copyFile(encFilePath, storageDir + File.separator
							+ timeStamp + "_decrypt_origin.dat");
				} catch (Exception e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 8");
					}

				}
			}

			boolean isKeySet = false;

            // A resolved file name always takes priority over keyFromMemory.
            ensureEncFileName();

            if (encFileName != null) {
				CommonUtils.log("d", "key type : file");

				String keyFile = extractEncFile(context);
				isKeySet = AESCryptoJNI.SetKeysFromFile(nativeHandle, keyFile);
			} else {
				CommonUtils.log("d", "key type : memory");
				isKeySet = AESCryptoJNI.SetKeysFromMemory(nativeHandle, keyFromMemory);
			}

			// getErrNo reads the native error code, so the log shows why key loading failed.
			if (!isKeySet) {
				debugMsg = "set key error (" + getErrNo() + ")";
			} else {

				// Settings are pushed on every call, so a setParameter change applies to the next
				// operation.
				AESCryptoJNI.SetBlockSize(nativeHandle, parameter
						.getBlockSize());
				AESCryptoJNI.SetBlockPaddingMode(nativeHandle, parameter
						.getBlockPaddingMode());
				AESCryptoJNI.SetChainingOperMode(nativeHandle, parameter
						.getChaningOperMode());

				int[] arrMLVer = new int[] {};
				int[] arrMIVer = new int[] {};

				// The output size is queried only after GetEncVer returns true; otherwise the call
				// ends with the GetEncVer error.
				if (AESCryptoJNI.GetEncVer(nativeHandle, encFilePath, arrMLVer,
						arrMIVer)) {
					int decDataSize = AESCryptoJNI.GetDecryptDataSize(
							nativeHandle, encFilePath);

					// The output buffer is sized by the native size query for this file.
					byte[] decryptedData = new byte[decDataSize];

					boolean isSuccess = AESCryptoJNI.Decrypt(nativeHandle,
							encFilePath, decryptedData);

					CommonUtils.log("d", "decryptFile result : "
							+ getErrNo());

					/*
					 *  데이터 저장 모드이고, 복호화가 성공했을 경우 외부 저장소에
					 *  YYYYMMDDHHMMSS_decrypt_result.dat 형식으로 저장
					 */
					if (isSuccess) {
						// result is assigned only when Decrypt reports success, so a failed call
						// returns null rather than the buffer.
						result = decryptedData;
						if (CryptConstants.SAVE_DATA) {

							try {
								writeBytes(
										new File(storageDir, timeStamp
												+ "_decrypt_result.dat"),
										decryptedData);

							} catch (IOException e) {
								if (MIDReaderProfile.getInstance().DEBUGABLE) {
									e.printStackTrace();
								} else {
									CommonUtils.log("e", "error 9");
								}
							}
						}
					}
				} else {
					debugMsg = "GetEncVer error (" + getErrNo() + ")";
				}
			}
		}

		// All error branches report through this single log line at the end.
		if (debugMsg != null) {
			CommonUtils.log("d", debugMsg);
		}

		return result;
	}

	/**
	 * Same steps as decryptFile, except that the ciphertext is taken from memory; a null input
	 * returns null without touching the native object.
	 */
	public byte[] decryptMem(byte[] in_data) {

		CommonUtils.log("d", "decryptMem");

		String timeStamp = createTimestamp();

		String debugMsg = null;

		byte[] result = null;

		if (in_data == null) {
			debugMsg = "encrypt data is null";
		} else {

			/*
			 *  데이터 저장 모드일 경우, 복호화할 데이터를
			 *  외부 저장소에 YYYYMMDDHHMMSS_decrypt_origin.dat 형식으로 저장
			 */
			if (CryptConstants.SAVE_DATA) {

				// In save mode the input is written before the key is loaded, so it is kept even
				// if decryption fails.
				try {
					writeBytes(
							new File(storageDir, timeStamp
									+ "_decrypt_origin.dat"), in_data);

				} catch (IOException e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 6");
					}

				}
			}

			boolean isKeySet = false;

            ensureEncFileName();

            if (encFileName != null) {
				CommonUtils.log("d", "key type : file");

				String keyFile = extractEncFile(context);
				isKeySet = AESCryptoJNI.SetKeysFromFile(nativeHandle, keyFile);
			} else {
				CommonUtils.log("d", "key type : memory");
				isKeySet = AESCryptoJNI.SetKeysFromMemory(nativeHandle, keyFromMemory);
			}

			if (!isKeySet) {
				debugMsg = "set key error (" + getErrNo() + ")";
			} else {

				AESCryptoJNI.SetBlockSize(nativeHandle, parameter
						.getBlockSize());
				AESCryptoJNI.SetBlockPaddingMode(nativeHandle, parameter
						.getBlockPaddingMode());
				AESCryptoJNI.SetChainingOperMode(nativeHandle, parameter
						.getChaningOperMode());

				int[] arrMLVer = new int[] {};
				int[] arrMIVer = new int[] {};

				// Uses the byte-array overloads of the native calls, so the data never goes
				// through a file here.
				if (AESCryptoJNI.GetEncVer(nativeHandle, in_data, arrMLVer,
						arrMIVer)) {
					int decryptLength = AESCryptoJNI.GetDecryptDataSize(
							nativeHandle, in_data);

					byte[] decryptedData = new byte[decryptLength];

					boolean isSuccess = AESCryptoJNI.Decrypt(nativeHandle,
							in_data, decryptedData);

					CommonUtils.log("d",
							"decryptMem result : " + getErrNo());

					/*
					 *  데이터 저장 모드이고, 복호화가 성공했을 경우 외부 저장소에
					 *  YYYYMMDDHHMMSS_decrypt_result.dat 형식으로 저장
					 */
					if (isSuccess) {
						// Only a successful Decrypt hands the buffer back to the caller.
						result = decryptedData;
						if (CryptConstants.SAVE_DATA) {

							try {
								writeBytes(
										new File(storageDir, timeStamp
												+ "_decrypt_result.dat"),
										decryptedData);

							} catch (IOException e) {
								if (MIDReaderProfile.getInstance().DEBUGABLE) {
									e.printStackTrace();
								} else {
									CommonUtils.log("e", "error 7");
								}
							}
						}
					}
				} else {
					debugMsg = "GetEncVer error (" + getErrNo() + ")";
				}
			}
		}

		if (debugMsg != null) {
			CommonUtils.log("d", debugMsg);
		}

		return result;
	}

	/**
	 * After this the handle is 0 and parameter is null, so init must run again before any other
	 * operation.
	 */
	public void destroy() {
		CommonUtils.log("d", "destroy");

        this.encFileName = null;
		if (keyFromMemory != null) {
			// Overwrites the key bytes with zeros before the reference is dropped; the array is
			// the one passed to setKeyFromMemory, so the caller's copy is zeroed as well.
			for (int i = 0; i < keyFromMemory.length; i++) {
				keyFromMemory[i] = 0;
			}
		}

		keyFromMemory = null;

		this.parameter = null;

		AESCryptoJNI.DestroyObj(nativeHandle);
		nativeHandle = 0;
	}

	/**
	 * Encrypts data into the file at encFilePath and returns true only when the native Encrypt
	 * reports success. In save mode the plaintext is saved even when the path turns out to be
	 * empty.
	 */
	public boolean encryptFile(byte[] data, String encFilePath) {

		CommonUtils.log("d", "encryptFile");

		boolean isSuccess = false;

		String timeStamp = createTimestamp();

		String debugMsg = null;

		if (data == null) {
			debugMsg = "original data is null";
		} else {

			/*
			 *  데이터 저장 모드일 경우, 암호화할 데이터를
			 *  외부 저장소에 YYYYMMDDHHMMSS_encrypt_origin.dat 형식으로 저장
			 */
			if (CryptConstants.SAVE_DATA) {

				try {
					writeBytes(
							new File(storageDir, timeStamp
									+ "_encrypt_origin.dat"), data);

				} catch (IOException e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 4");
					}

				}
			}

			// The path is checked only after the plaintext has been saved, so an empty path still
			// leaves an origin file.
			if (TextUtils.isEmpty(encFilePath)) {
				debugMsg = "filePath is empty";
			} else {

				boolean isKeySet = false;

                ensureEncFileName();

                if (encFileName != null) {
					CommonUtils.log("d", "key type : file");

					String keyFile = extractEncFile(context);
					isKeySet = AESCryptoJNI.SetKeysFromFile(nativeHandle,
							keyFile);
				} else {
					CommonUtils.log("d", "key type : memory");
					isKeySet = AESCryptoJNI.SetKeysFromMemory(nativeHandle, keyFromMemory);
				}

				if (!isKeySet) {
					debugMsg = "set key error (" + getErrNo() + ")";
				} else {

					AESCryptoJNI.SetBlockSize(nativeHandle, parameter
							.getBlockSize());
					AESCryptoJNI.SetBlockPaddingMode(nativeHandle, parameter
							.getBlockPaddingMode());
					AESCryptoJNI.SetChainingOperMode(nativeHandle, parameter
							.getChaningOperMode());

					AESCryptoJNI.GetEncryptDataSize(
							nativeHandle, encFilePath);

					// The native call writes the ciphertext straight to encFilePath.
					isSuccess = AESCryptoJNI.Encrypt(nativeHandle, data,
							encFilePath, true);

					CommonUtils.log("d", "encryptFile result : "
							+ getErrNo());

					/*
					 *  데이터 저장 모드이고, 암호화가 성공했을 경우 결과 파일을
					 *  외부 저장소에 YYYYMMDDHHMMSS_encrypt_result.dat 형식으로 복사
					 */
					if (isSuccess) {
						// The result is copied from the file just written, not from memory.
						if (CryptConstants.SAVE_DATA) {

							try {
								copyFile(
										encFilePath,
										storageDir + File.separator
												+ timeStamp
												+ "_encrypt_result.dat");
							} catch (Exception e) {
								if (MIDReaderProfile.getInstance().DEBUGABLE) {
									e.printStackTrace();
								} else {
									CommonUtils.log("e", "error 5");
								}

							}
						}
					}
				}
			}
		}

		if (debugMsg != null) {
			CommonUtils.log("d", debugMsg);
		}

		return isSuccess;
	}

	/**
	 * Encrypts in_data and returns a new ciphertext array sized by GetEncryptDataSize, or null
	 * when the input is null, the key fails, the size is 0 or Encrypt fails.
	 */
	public byte[] encryptMem(byte[] in_data) {
		CommonUtils.log("d", "encryptMem");

		String timeStamp = createTimestamp();

		String debugMsg = null;

		byte[] result = null;

		if (in_data == null) {
			debugMsg = "original data is null";
		} else {

			/*
			 *  데이터 저장 모드일 경우, 암호화할 데이터를
			 *  외부 저장소에 YYYYMMDDHHMMSS_encrypt_origin.dat 형식으로 저장
			 */
			if (CryptConstants.SAVE_DATA) {

				try {
					writeBytes(
							new File(storageDir, timeStamp
									+ "_encrypt_origin.dat"), in_data);

				} catch (IOException e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 2");
					}

				}
			}

			boolean isKeySet = false;

            ensureEncFileName();

            if (encFileName != null) {
				CommonUtils.log("d", "key type : file");

				String keyFile = extractEncFile(context);
				isKeySet = AESCryptoJNI.SetKeysFromFile(nativeHandle, keyFile);
			} else {
				CommonUtils.log("d", "key type : memory");
				isKeySet = AESCryptoJNI.SetKeysFromMemory(nativeHandle, keyFromMemory);
			}

			if (!isKeySet) {
				debugMsg = "set key error (" + getErrNo() + ")";
			} else {

				AESCryptoJNI.SetBlockSize(nativeHandle, parameter
						.getBlockSize());
				AESCryptoJNI.SetBlockPaddingMode(nativeHandle, parameter
						.getBlockPaddingMode());
				AESCryptoJNI.SetChainingOperMode(nativeHandle, parameter
						.getChaningOperMode());

				int encSize = AESCryptoJNI
						.GetEncryptDataSize(nativeHandle, in_data);

				// A size of 0 is treated as a native error, and no buffer is allocated.
				if (encSize == 0) {
					debugMsg = "GetEncryptDataSize error ( " + getErrNo()
							+ ")";
				} else {
					result = new byte[encSize];

					if (!AESCryptoJNI.Encrypt(nativeHandle,
							in_data, result, true)) {
						// A failed Encrypt discards the buffer so callers never get partial
						// output.
						result = null;
					}

					CommonUtils.log("d", "encryptMem result : " + getErrNo());

					/*
					 *  데이터 저장 모드일 경우 암호화 결과를 외부 저장소에
					 *  YYYYMMDDHHMMSS_encrypt_result.dat 형식으로 저장
					 */
					if (CryptConstants.SAVE_DATA && result != null) {

						try {
							writeBytes(new File(storageDir, timeStamp
									+ "_encrypt_result.dat"), result);

						} catch (IOException e) {
							if (MIDReaderProfile.getInstance().DEBUGABLE) {
								e.printStackTrace();
							} else {
								CommonUtils.log("e", "error 3");
							}

						}
					}
				}
			}
		}

		if (debugMsg != null) {
			CommonUtils.log("d", debugMsg);
		}

		return result;
	}

	/**
	 * Error code of the native object behind the current handle, used in every failure log.
	 */
	public int getErrNo() {
		return AESCryptoJNI.GetErrNo(nativeHandle);
	}

	/**
	 * Steps run in order: license check, new Parameter, native object, then the storage folder. It
	 * returns false when the license result is negative, when the native library cannot be linked,
	 * or when CreateObj returns 0. Because Parameter is recreated here, any Parameter set before
	 * init is replaced.
	 */
	public boolean init() {
		CommonUtils.log("d", "init");

		boolean result = false;

		try {
			int resultCheckLicense = CommonJNI.CheckLicenseForAndroid(context);

			if (resultCheckLicense < 0) {
				CommonUtils.log("d", "license check failed");

                return false;
			}
		}
		catch (UnsatisfiedLinkError e) {
			// Both checks read the same flag, so with DEBUGABLE on the stack trace is printed and
			// with it off nothing is logged.
			if (MIDReaderProfile.getInstance().DEBUGABLE) {
				if (MIDReaderProfile.getInstance().DEBUGABLE) {
					e.printStackTrace();
				} else {
						CommonUtils.log("e", "error 1");
				}

			}
            return false;
		}

        parameter = new Parameter();

        nativeHandle = AESCryptoJNI.CreateObj();

        // A zero handle means the native object was not created; parameter is already set, but
        // nativeHandle stays 0.
        if (nativeHandle == 0) {

            CommonUtils.log("d", "create obj failed");

            return false;
        }

		// The folder is created only in save mode, because only save mode writes there.
		if (CryptConstants.SAVE_DATA) {
			File storageDirectory = new File(storageDir);

			if (!storageDirectory.exists()) {
				storageDirectory.mkdirs();
			}
		}

        result = true;

		LibInfo.printInfo();

		return result;
	}

    /**
     * A null or empty name leaves the choice to ensureEncFileName at the next operation.
     */
    public void setEncFileName(String encFileName) {
        this.encFileName = encFileName;
    }

    /**
     * The array is stored as given and is consulted only when no key file name resolves.
     */
    public void setKeyFromMemory(byte[] keyFromMemory) {
        this.keyFromMemory = keyFromMemory;
    }

	/**
	 * Call this after init, since init replaces parameter with a default instance.
	 */
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
