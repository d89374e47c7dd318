/*
 * Wraps the native codec methods inherited from ImageIOJNI in a lazily created singleton whose
 * constructor loads three native libraries and then the image module, taking the path from the
 * first getInstance call. Native conversions fill a long[3] info array. The wrapper checks the
 * result code, sizes a byte array from info[1] and copies the output into it with
 * getImageByInfo_Mem, returning null on any nonzero code. Each tag-insertion method runs two such
 * rounds, a data tag and then a length tag, passing the bytes from the first round into the
 * second.
 */
package com.quariro.mobile.image;

import android.util.Log;

import com.quariro.mobile.codec.ImageIOJNI;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * ImageIOJNI 클래스의 native 메소드를 감싸는 어댑터.</br>
 * 변환 결과는 Info 정보(long[3])로 받은 뒤 getImageByInfo_Mem으로 바이트배열(byte[])에 옮겨 반환한다.
 */
public class ImageIOAdapter extends ImageIOJNI {

	public static final int CODEC_CONVERSION_FORMAT_JPEG = 1;
	public static final int CODEC_CONVERSION_FORMAT_JPEG2000 = 2; 
	public static final int CODEC_CONVERSION_FORMAT_TIFF = 3;

	/**
	 * Tag numbers for the native tag-adding calls; each data tag is followed by the length tag
	 * listed after it.
	 */
	private static final int TAG_DATA = 302;
	private static final int TAG_LENGTH = 303;
	private static final int TAG_EX_DATA = 308;
	private static final int TAG_EX_LENGTH = 309;

	private static final String DEFAULT_LIB_PATH = "/data/data/com.quariro.mobile.codec/lib";
	/**
	 * Every getInstance call sets this, but it is read only while the singleton is built, and null
	 * falls back to DEFAULT_LIB_PATH.
	 */
	private static String nativeLibPath = null;
	/**
	 * True only when every library load and loadImageModule returned without throwing.
	 */
	private boolean prepared = false;

	/**
	 * The instance, and so the library loading, is created on the first access through
	 * getInstance, and class initialisation makes that happen once even across threads.
	 */
	private static class InstanceHolder {
		private static final ImageIOAdapter INSTANCE = new ImageIOAdapter();
	}
	private ImageIOAdapter() {
		this.prepared = this.loadNativeLibraries();
	}
	private boolean loadNativeLibraries() {
		// Libraries load in a fixed order before the image module. A missing one raises
		// UnsatisfiedLinkError, an Error rather than an Exception, which is why it has its own
		// clause. Any failure leaves prepared false.
		try {
			// native 라이브러리 로드

			System.loadLibrary("DIB");
			System.loadLibrary("ImageIO");
			System.loadLibrary("JNI_ImageIO");

			if (nativeLibPath == null) {
				this.loadImageModule(DEFAULT_LIB_PATH);
			} else {
				this.loadImageModule(nativeLibPath);
			}
		} catch(SecurityException se) {
			if(MIDReaderProfile.getInstance().DEBUGABLE){
				se.printStackTrace();
			}else {
				CommonUtils.log("e", "error 1");
			}
			return false;
		} catch(NullPointerException ne) {
			if(MIDReaderProfile.getInstance().DEBUGABLE){
				ne.printStackTrace();
			}else {
				CommonUtils.log("e", "error 2");
			}
			return false;
		} catch(UnsatisfiedLinkError ue) {
			if(MIDReaderProfile.getInstance().DEBUGABLE){
				ue.printStackTrace();
			}else {
				CommonUtils.log("e", "Cannot Find SO Libraries.");
			}
			return false;
		} catch(Exception e) {
			if(MIDReaderProfile.getInstance().DEBUGABLE){
				e.printStackTrace();
			}else {
				CommonUtils.log("e", "error 3");
			}
			return false;
		}
		return true;
	}
	/**
	 * Writes val big-endian into four bytes and then reverses them, so 258 (0x00000102) becomes 02
	 * 01 00 00.
	 */
	private static byte[] toLittleEndianBytes(int val) {
		ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8);
		buffer.putInt(val);
		byte[] big = buffer.array();
		byte[] little = new byte[big.length];
		for (int i = 0; i < big.length; i++) {
			little[i] = big[big.length - i - 1];
		}
		return little;
	}
	/**
	 * Adds one tag through the native call, then copies outInfo[1] bytes of the result out; null
	 * if either native call returns nonzero.
	 */
	private byte[] addSingleTagAndFetch(byte[] srcData, int tag, int[] orignInfo, byte[] data) {
		long[] outInfo = new long[3];
		if (0 != super.addSingleTag_Mem(srcData, srcData.length, tag, orignInfo, data, outInfo)) {
			return null;
		}

		byte[] out = new byte[(int) outInfo[1]];
		if (0 != super.getImageByInfo_Mem(outInfo, out)) {
			return null;
		}
		return out;
	}
	/**
	 * Same two steps as addSingleTagAndFetch, but through addSingleTagMemEx.
	 */
	private byte[] addSingleTagExAndFetch(byte[] srcData, int tag, int[] orignInfo, byte[] data) {
		long[] outInfo = new long[3];
		if (0 != super.addSingleTagMemEx(srcData, srcData.length, tag, orignInfo, data, outInfo)) {
			return null;
		}

		byte[] out = new byte[(int) outInfo[1]];
		if (0 != super.getImageByInfo_Mem(outInfo, out)) {
			return null;
		}
		return out;
	}
	/**
	 * Singletone Pattern
	 *
	 * @param libPath library파일 경로
	 * @return ImageIOAdapter instance
	 */
	public static ImageIOAdapter getInstance(String libPath) {
		nativeLibPath = libPath;
		return InstanceHolder.INSTANCE;
	}
	@Override
	public int checkLicense(Object context) {
		return super.checkLicense(context);
	}
	@Override
	public int extractTIFF_FILE(String szSrc, int iPage, String szDst) {
		return super.extractTIFF_FILE(szSrc, iPage, szDst);
	}
	/**
	 * Returns -1 for a null path, a missing file or any exception.
	 */
	public long getFileSize(String path) {
		long result = -1;
		try {
			if (path == null) {
				return result;
			}
			File file = new File(path);
			if (file.exists()) {
				result = file.length();
			}
		} catch (Exception e) {

		}
		return result;
	}
	public boolean getPrepareResult() {
		return this.prepared;
	}
	@Override
	public int getTIFFTotalPage_FILE(String filePath) {
		return super.getTIFFTotalPage_FILE(filePath);
	}
	/**
	 * tagVal needs at least four entries. Round one adds the 16 packed bytes under TAG_EX_DATA
	 * with info {1, 181}; round two adds under TAG_EX_LENGTH the value 181 as four little-endian
	 * bytes with info {4, 1}.
	 */
	public byte[] insertHanawTIFFTag_Mem(byte[] srcByteArray, int[] tagVal) {
		// 4개의 int 값을 각각 리틀엔디언 4바이트로 담는다 (총 16바이트)
		byte[] byteTempVal = new byte[16];
		System.arraycopy(toLittleEndianBytes(tagVal[0]), 0, byteTempVal, 0, 4);
		System.arraycopy(toLittleEndianBytes(tagVal[1]), 0, byteTempVal, 4, 4);
		System.arraycopy(toLittleEndianBytes(tagVal[2]), 0, byteTempVal, 8, 4);
		System.arraycopy(toLittleEndianBytes(tagVal[3]), 0, byteTempVal, 12, 4);

		// 데이터 태그 정보는 { 1, 181 }로 고정된다.
		int[] orignalTagVal = { 1, 181 };

		byte[] out = addSingleTagExAndFetch(srcByteArray, TAG_EX_DATA, orignalTagVal, byteTempVal);
		if (out == null) {
			return null;
		}

		// The info array is reused and overwritten for the length tag.
		orignalTagVal[0] = 4;
		orignalTagVal[1] = 1;
		byte[] byteTagVal = toLittleEndianBytes(181);

		return addSingleTagAndFetch(out, TAG_EX_LENGTH, orignalTagVal, byteTagVal);
	}
	/**
	 * Round one stores sourceByteArray under TAG_DATA with info {1, length}; round two stores that
	 * length as four little-endian bytes under TAG_LENGTH with info {4, 1}. For a 300-byte source
	 * the second tag carries 2C 01 00 00.
	 */
	public byte[] insertWooriTIFFTag_Mem(byte[] srcByteArray, byte[] sourceByteArray) {
		int[] orignalTagVal = { 1, sourceByteArray.length };

		// Tag를 추가하고 이미지를 반환한다.
		byte[] out = addSingleTagAndFetch(srcByteArray, TAG_DATA, orignalTagVal, sourceByteArray);
		if (out == null) {
			return null;
		}

		orignalTagVal[0] = 4;
		orignalTagVal[1] = 1;
		byte[] byteTagVal = toLittleEndianBytes(sourceByteArray.length);

		return addSingleTagAndFetch(out, TAG_LENGTH, orignalTagVal, byteTagVal);
	}
	@Override
	public int loadImage_FILE(String szSrc, String szDst) {
		return super.loadImage_FILE(szSrc, szDst);
	}
	/**
	 * Returns null on a nonzero code, a zero info[0] or a size of zero or less; otherwise info[1]
	 * bytes are copied out. Both arguments must be non-null because their lengths are read first.
	 */
	public byte[] mergeTIFF_Mem(byte[] byteData1, byte[] byteData2) {
		long[] orignalInfo2 = new long[3];
		int nResult = super.mergeTIFF_Mem(byteData1, byteData1.length, byteData2, byteData2.length, orignalInfo2);
		Log.d("ImageIOAdapter.java|mergeTIFF_Mem", "|error = "+nResult+"|");
		if (nResult != 0) {
			return null;
		}

		if (orignalInfo2[0] == 0 || orignalInfo2[1] <= 0) { // DataHandle값이
			// 없거나, 버퍼의
			// 크기가 0인 경우
			return null;
		}

		byte[] byteData = new byte[(int) orignalInfo2[1]];
		if (0 != super.getImageByInfo_Mem(orignalInfo2, byteData)) {
			return null;
		}
		return byteData;
	}
	/**
	 * Sizes the buffer from getFileSize and reads the file in one call; any exception gives null.
	 */
	public byte[] readFile(String path) {
		if (path == null) {
			return null;
		}
		byte[] output = null;
		try {
			long fsize = getFileSize(path);
			byte[] buffer = new byte[(int) fsize];
			InputStream in = new FileInputStream(path);
			try {
				in.read(buffer, 0, buffer.length);
			} finally {
				in.close();
			}
			output = buffer;
		} catch (Exception e) {
		}
		return output;
	}
	@Override
	public int saveImage_FILE(String srcPath, int fileType, int compType, double quality, String dstPath) {
		return super.saveImage_FILE(srcPath, fileType, compType, quality, dstPath);
	}
	/**
	 * Also rejects output whose info[2] differs from the requested fileType, so asking for 3
	 * (TIFF) and getting back 1 gives null.
	 */
	public byte[] saveImage_Mem(byte[] srcData, int fileType, int compType, double quality) {
		long[] orignalInfo2 = new long[3];

		int nResult = super.saveImage_Mem(srcData, srcData.length, fileType, compType, quality, orignalInfo2);
		Log.e("ImageIOAdapter.java|saveImage_Mem", "|error = "+nResult+"|");
		if (nResult != 0) {
			return null;
		}

		if (orignalInfo2[0] == 0 || orignalInfo2[1] <= 0 || orignalInfo2[2] != fileType) { // DataHandle값이
			// 없거나, 버퍼의
			// 크기가 0이거나, 형식이 다른 경우
			return null;
		}

		byte[] byteData = new byte[(int) orignalInfo2[1]];
		nResult = super.getImageByInfo_Mem(orignalInfo2, byteData);
		Log.e("ImageIOAdapter.java|saveImage_Mem", "|error2 = "+nResult+"|");
		if (nResult != 0) {
			return null;
		}
		return byteData;
	}
	/**
	 * Returns true only when the write finished; close runs in finally even if write throws.
	 */
	public boolean writeFile(byte[] data, String newFilePath) {
		boolean result = false;

		if (newFilePath == null) {
			return false;
		}

		try {
			FileOutputStream fos = new FileOutputStream(newFilePath);
			try {
				fos.write(data, 0, data.length);
			} finally {
				fos.close();
			}
			result = true;
		} catch (SecurityException e) {
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		} catch (IOException e) {
		}

		return result;
	}
}
