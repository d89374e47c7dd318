package com.quariro.mobile.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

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
 * @deprecated
 * AES128(256) on memory or File.
 *
 */
@Deprecated
class SecureData {
	/** block padding mode: fill by zero */
	public final static int BLOCK_PADDING_MODE_ZEROS = 0;
	/** block padding mode: fill by blank character */
	public final static int BLOCK_PADDING_MODE_BLANKS = 1;		
	/** bkock padding mode: pkcs7 rule */
	public final static int BLOCK_PADDING_MODE_PKCS7 = 2;
	/** block size : 128 bit */
	public final static int BLOCK_SIZE_128_BIT = 16;
	/** block size : 192 bit */
	public final static int BLOCK_SIZE_192_BIT = 24;
	/** block size : 256 bit */
	public final static int BLOCK_SIZE_256_BIT = 32;
	/** chaning opertion mode : ECB */
	public final static int CHANING_OPERATION_MODE_ECB = 0;
	/** chaning operation mode : CBC */
	public final static int CHANING_OPERATION_MODE_CBC = 1;	
	/** chaning opertion mode : CFB */
	public final static int CHANING_OPERATION_MODE_CFB = 2;
	
	/** crypto JNI object */
	private long mCryptObjRef = 0L; 	
	/** encrypt/decrypt file name */
	private String mKeyFileName = null;
	/** encrypt/decrypt data */
	private byte[] mKeyData = null;
	/** parameters for encrypt/decrypt */
	private Parameter mParam;
	/** path for file save, in the app's private files folder */
	private final String PATH_FILE_SAVE;

	/** application context */
	private Context mContext = null;
	
    /** 생성자 */
    public SecureData(Context context, boolean isDebugable, boolean saveData){
    	mContext = context;
    	PATH_FILE_SAVE = context.getFilesDir().getAbsolutePath() + "/MLCrypt";
    	CryptConstants.DEBUGGABLE = isDebugable;
    	CryptConstants.SAVE_DATA = saveData;
    }
    public SecureData(Context context){
    	this(context, false, false);
    }
    
    /**
     * init for SecureData.
     * @return true: success, false : failed
     */
    public boolean init() {
		CommonUtils.log("d", "init");
		
		// license check
		try {
			if (CommonJNI.CheckLicenseForAndroid(mContext) < 0) {
				CommonUtils.log("d", "license check failed");
				return false;
			}
		} catch (UnsatisfiedLinkError e) {
			if (MIDReaderProfile.getInstance().DEBUGABLE) {
				if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
				else { CommonUtils.log("e", "error 1"); }			
			}
			return false;
		}
    	
		// init class
		mParam = new Parameter();

		// create AES jni object
		if ((mCryptObjRef = AESCryptoJNI.CreateObj()) == 0L) {
			CommonUtils.log("d", "create obj failed");
			return false;
		}	
		
		// create directory for data save
		if (CryptConstants.SAVE_DATA) {
			File dir = new File(PATH_FILE_SAVE);
			if (!dir.exists()) { dir.mkdirs(); }
		}

		com.quariro.mobile.crypt.LibInfo.printInfo();
		return true;
    }
    
    /**
     * destroy for SecureData
     */
    public void destroy() {
		CommonUtils.log("d", "destroy");
    	mKeyFileName = null;
    	// data and key clear
    	if (mKeyData != null) {
    		for (int i = 0; i < mKeyData.length; i++) { mKeyData[i] = 0; }
    		mKeyData = null;
    	}

		mParam = null;
    	AESCryptoJNI.DestroyObj(mCryptObjRef);
    	mCryptObjRef = 0L;
    }
    
    /**
	 * encrypt data on the memory using AES(128/256)
	 * 
	 * @param originData Original memory data
	 * @return encrypted data, null : if failed
	 */
    public byte[] encryptMem(byte[] originData){
    	CommonUtils.log("d", "encryptMem");
        final String now = getCurrentTime();

    	if (originData == null) {
    		CommonUtils.log("d", "original data is null");
    		return null;
    	}

    	// save original-data
    	if (CryptConstants.SAVE_DATA) {
    		try {
				write(new File(PATH_FILE_SAVE, now + "_encrypt_origin.dat"), originData);
			} catch (IOException e) {
    			if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    			else { CommonUtils.log("e", "error 2"); }
			}
    	}
    	
    	// set key from profile
    	setKeyFromProfile();
    	
    	boolean ret = false;
    	// set key
		if (mKeyFileName != null) {
			CommonUtils.log("d", "key type : file");
			String encFullName = saveEncFile(mContext);
			ret = AESCryptoJNI.SetKeysFromFile(mCryptObjRef, encFullName);
    	} else if (mKeyData != null) {
			CommonUtils.log("d", "key type : memory");
			ret = AESCryptoJNI.SetKeysFromMemory(mCryptObjRef, mKeyData);
		} else if (!TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_RANDOM) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_INTERNAL)) {
			AESCryptoJNI.SetInternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_INTERNAL);
			AESCryptoJNI.SetExternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL);
			AESCryptoJNI.SetRandomKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_RANDOM);
			ret = true;
		}
    	
		if (!ret) {
			CommonUtils.log("d", "set key error (" + getErrNo() + ")");
			return null;
		}
    	
		// set parameter value.
		AESCryptoJNI.SetBlockSize(mCryptObjRef, mParam.blockSize);
		AESCryptoJNI.SetBlockPaddingMode(mCryptObjRef, mParam.blockPaddingMode);
		AESCryptoJNI.SetChainingOperMode(mCryptObjRef, mParam.chaningOperMode);
		
		// get encrypt result data size
		int encSize = AESCryptoJNI.GetEncryptDataSize(mCryptObjRef, originData);
		if (encSize == 0) {
			CommonUtils.log("d", "GetEncryptDataSize error ( " + getErrNo() + ")");
			return null;
		}
		byte[] encData = new byte[ encSize ];
		
		// execute encrypt
		if (!AESCryptoJNI.Encrypt(mCryptObjRef, originData, encData, true)) {
			CommonUtils.log("d", "encryptMem result : " + getErrNo());
			return null;
		}
		CommonUtils.log("d", "encryptMem result : " + getErrNo());
		
    	// save enc-data
		if (CryptConstants.SAVE_DATA) {
			try {
				write(new File(PATH_FILE_SAVE, now + "_encrypt_result.dat"), encData);
			} catch (IOException e) {
				if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    			else { CommonUtils.log("e", "error 3"); }
			}
		}		
		return encData;
    }
    
    /**
     * Set key file name from the profile if no key file name is set.
     */
    private void setKeyFromProfile() {
    	// set key file name from the profile
    	if (TextUtils.isEmpty(mKeyFileName)) mKeyFileName = MIDReaderProfile.getInstance().ENC_FILE_NAME;
    }
    
    /**
	 * encrypt file of original data using AES(128/256)
	 * 
	 * @param originData Original memory data
	 * @param encFileFullName Encrypted file  name (absolute file path)
	 * @return true : encrypt is success, false : if failed
	 */
    public boolean encryptFile(byte[] originData, String encFileFullName){
    	CommonUtils.log("d", "encryptFile");
        final String now = getCurrentTime();
		
    	if (originData == null) {
    		CommonUtils.log("d", "original data is null");
    		return false;
    	}

    	// save original-data
    	if (CryptConstants.SAVE_DATA) {
    		try {
				write(new File(PATH_FILE_SAVE, now + "_encrypt_origin.dat"), originData);
			} catch (IOException e) {
   			    if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    			else { CommonUtils.log("e", "error 4"); }
			}
    	}
    	
    	// check encrypted-file-name
    	if (TextUtils.isEmpty(encFileFullName)) {
			CommonUtils.log("d", "filePath is empty");
    		return false;
    	}
    	
    	// set key from profile
    	setKeyFromProfile();
    		
    	boolean ret = false;
    	// set key
		if (mKeyFileName != null) {
			CommonUtils.log("d", "key type : file");
			String encFullName = saveEncFile(mContext);
			ret = AESCryptoJNI.SetKeysFromFile(mCryptObjRef, encFullName);
    	} else if (mKeyData != null) {
			CommonUtils.log("d", "key type : memory");
			ret = AESCryptoJNI.SetKeysFromMemory(mCryptObjRef, mKeyData);
		} else if (!TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_RANDOM) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_INTERNAL)) {
			ret = true;
			AESCryptoJNI.SetInternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_INTERNAL);
			AESCryptoJNI.SetExternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL);
			AESCryptoJNI.SetRandomKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_RANDOM);
		}
    		
		if (!ret) {
			CommonUtils.log("d", "set key error (" + getErrNo() + ")");
			return false;
		}
    	
		// set parameter value.
		AESCryptoJNI.SetBlockSize(mCryptObjRef, mParam.blockSize);
		AESCryptoJNI.SetBlockPaddingMode(mCryptObjRef, mParam.blockPaddingMode);
		AESCryptoJNI.SetChainingOperMode(mCryptObjRef, mParam.chaningOperMode);

		// get encrypt result data size
		int encSize = AESCryptoJNI.GetEncryptDataSize(mCryptObjRef, encFileFullName);

		// execute
		ret = AESCryptoJNI.Encrypt(mCryptObjRef, originData, encFileFullName, true);
		CommonUtils.log("d", "encryptFile result : " + getErrNo());

    	// save enc-file
    	if (ret) {
    		if (CryptConstants.SAVE_DATA) {
    			try {
    				copyFile(encFileFullName, PATH_FILE_SAVE + File.separator + now + "_encrypt_result.dat");
    			} catch (Exception e) {
    				if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    				else { CommonUtils.log("e", "error 5"); }
    			}
    		}			
    	}
    		
		return ret;
    }    
    
    /**
	 * decrypt data on the memory
	 * 
	 * @param encData Encrypted memory data
	 * @return decrypted data, null : if failed
	 */
    public byte[] decryptMem(byte[] encData) {
    	CommonUtils.log("d", "decryptMem");
        final String now = getCurrentTime();
    	
    	if (encData == null) {
    		CommonUtils.log("d", "encrypt data is null");
    		return null;
    	}
    	
    	// save enc-data
    	if (CryptConstants.SAVE_DATA) {
    		try {
				write(new File(PATH_FILE_SAVE, now + "_decrypt_origin.dat"), encData);
			} catch (IOException e) {
    			if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    			else { CommonUtils.log("e", "error 6"); }
			}
    	}

     	// set key from profile
    	setKeyFromProfile();
    	
    	// set key
    	boolean ret = false;
		if (mKeyFileName != null) {
			CommonUtils.log("d", "key type : file");
			String encFullName = saveEncFile(mContext);
			ret = AESCryptoJNI.SetKeysFromFile(mCryptObjRef, encFullName);
    	} else if (mKeyData != null) {
			CommonUtils.log("d", "key type : memory");
			ret = AESCryptoJNI.SetKeysFromMemory(mCryptObjRef, mKeyData);
		} else if (!TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_RANDOM) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_INTERNAL)) {
			AESCryptoJNI.SetInternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_INTERNAL);
			AESCryptoJNI.SetExternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL);
			AESCryptoJNI.SetRandomKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_RANDOM);
			ret = true;
		}
		
		if (!ret) {
			CommonUtils.log("d", "set key error (" + getErrNo() + ")");
			return null;
		}

		// set parameter value
		AESCryptoJNI.SetBlockSize(mCryptObjRef, mParam.blockSize);
		AESCryptoJNI.SetBlockPaddingMode(mCryptObjRef, mParam.blockPaddingMode);
		AESCryptoJNI.SetChainingOperMode(mCryptObjRef, mParam.chaningOperMode);
		
        int[] version = new int[0];
        int[] encInfo = new int[0];
		if (!AESCryptoJNI.GetEncVer(mCryptObjRef, encData, version, encInfo)) {
			CommonUtils.log("d", "GetEncVer error (" + getErrNo() + ")");
			return null;
		}
		
		// get decrypted data size
		int decSize = AESCryptoJNI.GetDecryptDataSize(mCryptObjRef, encData);
		byte[] decData = new byte[ decSize ];

		// execute
		ret = AESCryptoJNI.Decrypt(mCryptObjRef, encData, decData);
		CommonUtils.log("d", "decryptMem result : " + getErrNo());
		
    	// save dec-data
		if (ret) {
			if (CryptConstants.SAVE_DATA) {
				try {
					write(new File(PATH_FILE_SAVE, now + "_decrypt_result.dat"), decData);
				} catch (IOException e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
	    			else { CommonUtils.log("e", "error 7"); }
				}
			}		
			return decData;
		} else {
			return null;
		}
    }
    
    /**
	 * decrypt file data that encrypt by AES(128/256)
	 * 
	 * @param encFileName Encrypted file name (absolute file path)
	 * @return decrypted data, null : if failed
	 */
    public byte[] decryptFile(String encFileName) {
    	CommonUtils.log("d", "decryptFile");
        final String now = getCurrentTime();
				
    	if (TextUtils.isEmpty(encFileName)) {
			CommonUtils.log("d", "filePath is empty");
    		return null;
    	}
    	
    	// save enc-file
    	File file = new File(encFileName);
    	if (file.exists()) {
        	if (CryptConstants.SAVE_DATA) {    		
        		try {
        			copyFile(encFileName, PATH_FILE_SAVE + File.separator + now + "_decrypt_origin.dat");
        		} catch (Exception e) {
        			if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    				else { CommonUtils.log("e", "error 8"); }
        		}
        	}
    	}
    	
     	// set key from profile
    	setKeyFromProfile();
    	
		// set key
		boolean ret = false;
		if (mKeyFileName != null) {
			CommonUtils.log("d", "key type : file");
			String encFullName = saveEncFile(mContext);
			ret = AESCryptoJNI.SetKeysFromFile(mCryptObjRef, encFullName);
    	} else if (mKeyData != null) {
			CommonUtils.log("d", "key type : memory");
			ret = AESCryptoJNI.SetKeysFromMemory(mCryptObjRef, mKeyData);
		} else if (!TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_RANDOM) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL) &&
				   !TextUtils.isEmpty(MIDReaderProfile.getInstance().ENC_KEY_INTERNAL)) {
			ret = true;
			AESCryptoJNI.SetInternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_INTERNAL);
			AESCryptoJNI.SetExternalKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_EXTERNAL);
			AESCryptoJNI.SetRandomKey(mCryptObjRef, MIDReaderProfile.getInstance().ENC_KEY_RANDOM);
		}
		
		if (!ret) {
			CommonUtils.log("d", "set key error (" + getErrNo() + ")");
			return null;
		}

		// set parameter value
		AESCryptoJNI.SetBlockSize(mCryptObjRef, mParam.blockSize);
		AESCryptoJNI.SetBlockPaddingMode(mCryptObjRef, mParam.blockPaddingMode);
		AESCryptoJNI.SetChainingOperMode(mCryptObjRef, mParam.chaningOperMode);
		
        int[] version = new int[0];
        int[] encInfo = new int[0];
		if (!AESCryptoJNI.GetEncVer(mCryptObjRef, encFileName, version, encInfo)) {
			CommonUtils.log("d", "GetEncVer error (" + getErrNo() + ")");
			return null;			
		}
		
		// decrypt data size
		int decSize = AESCryptoJNI.GetDecryptDataSize(mCryptObjRef, encFileName);
		byte[] decData = new byte[ decSize ];
		
		// execute
		ret = AESCryptoJNI.Decrypt(mCryptObjRef, encFileName, decData);		
		CommonUtils.log("d", "decryptFile result : " + getErrNo());

		if (ret) {
	    	// save dec-data
	    	if (CryptConstants.SAVE_DATA) {
				try {
					write(new File(PATH_FILE_SAVE, now + "_decrypt_result.dat"), decData);
				} catch (IOException e) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
	    			else { CommonUtils.log("e", "error 9"); }
				}
	    	}		    		
			return decData;
		} else {
			return null;
		}
    }
    
    /**
     * get error number.
     * @return error number
     */
    public int getErrNo(){
    	return AESCryptoJNI.GetErrNo(mCryptObjRef);
    }
    
    /**
     * set parameter for encrypt or decrypt
     * @param param parameter
     * @see #BLOCK_SIZE_128_BIT
     * @see #BLOCK_SIZE_192_BIT
     * @see #BLOCK_SIZE_256_BIT
     * @see #BLOCK_PADDING_MODE_ZEROS 
     * @see #BLOCK_PADDING_MODE_BLANKS
     * @see #BLOCK_PADDING_MODE_PKCS7
     * @see #CHANING_OPERATION_MODE_ECB 
     * @see #CHANING_OPERATION_MODE_CBC
     * @see #CHANING_OPERATION_MODE_CFB
     */
    public void setParameter(Parameter param) {
		mParam = param;
    }
    
    /**
     * set the file name that the key file on assets
     * @param keyFileName the file name on assets
     */
    public void setEncFileName(String keyFileName) { mKeyFileName = keyFileName; }
    
    /**
     * set the key data
     * @param keyData key data 
     */
    public void setKeyFromMemory(byte[] keyData) { mKeyData = keyData; }
    
    /**
     * copy enc file from asset to file.
     * 
     * @param context context used to open the asset and the private file
     * @return key file path.
     */
    private String saveEncFile(Context context) {
		String fullPath = null;
	    String saveFileName = mKeyFileName;

		File file = new File(context.getFilesDir(), saveFileName);
		fullPath = file.getAbsolutePath();

		if (file.exists()) return fullPath;

		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buff = null;

		try {
			buff = new byte[1024];
			is = context.getAssets().open(saveFileName);
			fos = context.openFileOutput(saveFileName, Context.MODE_PRIVATE);

			int cnt;
			while ((cnt = is.read(buff)) > 0) {
				fos.write(buff, 0, cnt);
			}
			is.close();
		} catch (Exception e) {
			file.delete();
			if (CryptConstants.DEBUGGABLE) {
				if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    			else { CommonUtils.log("e", "error 10"); }
			}
		} finally {
			try {
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (Exception e) {
				if (CryptConstants.DEBUGGABLE) {
					if (MIDReaderProfile.getInstance().DEBUGABLE) { e.printStackTrace(); }
    				else { CommonUtils.log("e", "error 11"); }
				}
			}
		}
		return fullPath;
    }
    
    /**
     * copy file
     * @param srFile source file path
     * @param dtFile target file path
     * @throws Exception 
     */
    private void copyFile(String srFile, String dtFile) throws Exception {
    	String extStorageState = Environment.getExternalStorageState();
    	if (!extStorageState.equalsIgnoreCase("mounted")) {
    		CommonUtils.log("d", "external storage unmounted");
    		return;
    	}

    	FileInputStream inputStream = new FileInputStream(srFile);
    	try {
    		FileOutputStream outputStream = new FileOutputStream(dtFile);
    		try {
    			FileChannel fcin = inputStream.getChannel();
    			FileChannel fcout = outputStream.getChannel();

    			fcin.transferTo(0, fcin.size(), fcout);

    			fcout.close();
    			fcin.close();
    		} finally {
    			outputStream.close();
    		}
    	} finally {
    		inputStream.close();
    	}
    }
    
    /**
     * write data
     * @param dstFile target file path
     * @param data to want write
     * @throws IOException 
     */
    private void write(File dstFile, byte[] data) throws IOException {
    	String state = Environment.getExternalStorageState();
    	if (!state.equalsIgnoreCase("mounted")) {
    		CommonUtils.log("d", "external storage unmounted");
    		return;
    	}
    	
    	FileOutputStream fos = new FileOutputStream(dstFile);
    	try {
    		fos.write(data);
    	} finally {
    		fos.close();
    	}
    }
    
    /**
     * get save file name as current time
     * @return current time string (yyyyMMddHHmmss)
     */
    private String getCurrentTime() {
    	SimpleDateFormat format= new SimpleDateFormat("yyyyMMddHHmmss");
    	Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		return format.format(cal.getTime());
    }
    
    /**
     * Parameter Class for SecureData
     *
     */
    public static class Parameter {
    	/** block size value : default 256bit */
    	private int blockSize = BLOCK_SIZE_256_BIT;
    	/** block padding mode : default BLANK */
    	private int blockPaddingMode = BLOCK_PADDING_MODE_BLANKS;
    	/** chaning operation mode : default ECB */
    	private int chaningOperMode = CHANING_OPERATION_MODE_ECB;
    	
 	    /**
 	     * get Block size
 	     * @return block size
 	     */
    	public int getBlockSize() { return blockSize; }
 	    /**
 	     * set Block size
 	     */
    	public void setBlockSize(int blockSize) { this.blockSize = blockSize; }
		/**
		 * get Block padding mode
		 * @return block padding mode
		 * @see SecureData#BLOCK_PADDING_MODE_BLANKS
		 * @see SecureData#BLOCK_PADDING_MODE_ZEROS
		 */    	
		public int getBlockPaddingMode() { return blockPaddingMode; }
		/**
		 * set Block padding mode
		 * @param blockPaddingMode
		 * @see SecureData#BLOCK_PADDING_MODE_BLANKS
		 * @see SecureData#BLOCK_PADDING_MODE_ZEROS
		 */
		public void setBlockPaddingMode(int blockPaddingMode) {
			this.blockPaddingMode = blockPaddingMode;
		}
		/**
		 * get Cchaning operation mode
		 * @return Cchaning operation mode
		 * @see SecureData#CHANING_OPERATION_MODE_CBC
		 * @see SecureData#CHANING_OPERATION_MODE_CFB
		 * @see SecureData#CHANING_OPERATION_MODE_ECB
		 */
		public int getChaningOperMode() { return chaningOperMode; }
		/**
		 * Set chaning operation mode
		 * @param chaningOperMode
		 * @see SecureData#CHANING_OPERATION_MODE_CBC
		 * @see SecureData#CHANING_OPERATION_MODE_CFB
		 * @see SecureData#CHANING_OPERATION_MODE_ECB
		 */
		public void setChaningOperMode(int chaningOperMode) {
			this.chaningOperMode = chaningOperMode;
		}
    }
    
}
