/*
 * Converts images between JPEG, JPEG2000 and TIFF forms, merges images into multi-page TIFF, and
 * builds encrypted recognition-result images, handing all codec work to the ImageIOAdapter
 * singleton. initImageIOAdapter must run first, because imageIOAdapter stays null until it does;
 * it obtains the adapter and, if the native libraries loaded, stores the license status that the
 * gated methods read through isLicensed. Gated methods return -1, null or false when that status
 * is negative, while getEncJPEGIDImg, getEncTiffIDImg and mergeJpegFilesToTiff do not check it.
 * The two getEnc methods decrypt a stored recognition image with SecureData, render a result
 * bitmap, convert it to bytes and encrypt those bytes again before returning them.
 */
package com.quariro.mobile.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.quariro.mobile.crypt.SecureData;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.ResultImageInterface;
import com.quariro.mobile.data.ResultOCRInterface;
import com.quariro.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 이미지를 데이터, 파일 단위로 TIFF/JPEG/JPEG2000 포맷으로 변환한다.
 * TIFF변환시에는 다양한 압축(JPEG, JPEG2000, G3/G4FAX, LZW, RLE, NONE)의 변환을 지원한다.
 * 여러 이미지를 다중 페이지 TIFF로 병합한다.
 */
@SuppressLint("ShowToast")
public class ImageConverter {
	/**
	 * Compression codes passed unchanged to the native codec as compType; the file-type codes
	 * below go in as fileType and share their values with the adapter's CODEC_CONVERSION_FORMAT
	 * constants.
	 */
	public static final int IMAGE_COMP_TYPE_G3 = 3;
	public static final int IMAGE_COMP_TYPE_G4 = 4;
	public static final int IMAGE_COMP_TYPE_JPEG2000_IN_TIFF = 34713;
	public static final int IMAGE_COMP_TYPE_JPEG2000_IN_TIFF_WITH_TAG = 34712;
	public static final int IMAGE_COMP_TYPE_JPEG_IN_TIFF = 7;
	public static final int IMAGE_COMP_TYPE_LZW = 5;
	public static final int IMAGE_COMP_TYPE_NONE = 1;
	public static final int IMAGE_COMP_TYPE_RLE = 2;
	public static final int IMAGE_FILE_TYPE_JPEG = 1;
	public static final int IMAGE_FILE_TYPE_JPEG2000 = 2;
	public static final int IMAGE_FILE_TYPE_TIFF = 3;

	/**
	 * Supplies the native library directory and the license-check argument in initImageIOAdapter.
	 */
	private Context context;
	private ImageIOAdapter imageIOAdapter;
	/**
	 * Holds the adapter's license-check result; it starts at 0, which counts as licensed, and only
	 * a negative value blocks the gated methods.
	 */
	private int licenseStatus = 0;

	// 마스킹 색상과 마스킹 목록
	private int maskingColor = Color.WHITE;
	/**
	 * Filled by addMasking in insertion order; the same masker added twice is kept twice.
	 */
	private ArrayList<Masker> maskings = new ArrayList<Masker>();

	public ImageConverter(Context ctx) {
		super();
		context = ctx;
	}
	/**
	 * Zero and positive statuses both count as licensed.
	 */
	private boolean isLicensed() {
		if (licenseStatus < 0) {
			return false;
		}
		return true;
	}
	public void addMasking(Masker masker) {
		if (!isLicensed())
			return;
		maskings.add(masker);
	}
	/**
	 * Returns -1 when unlicensed, otherwise the native loader's result code for reading
	 * inImagePath and writing outImagePath.
	 */
	public int convertToBitmap(String inImagePath, String outImagePath) {
		if (!isLicensed())
			return -1;
		return imageIOAdapter.loadImage_FILE(inImagePath, outImagePath);
	}
	public int extractTiffFile(String path, int totalPage, String resultPath) {
		if (!isLicensed())
			return -1;
		return imageIOAdapter.extractTIFF_FILE(path, totalPage, resultPath);
	}

	/**
	 * Returns null when no encrypted recognition image exists, when rendering throws, or when the
	 * bitmap cannot be turned into bytes; otherwise the encrypted bytes of the rendered result.
	 * The three flags go straight to getRecogResultImage together with black as the colour
	 * argument.
	 */
	public byte[] getEncJPEGIDImg(
			boolean isJmask,
			boolean isLastSecondMask,
			boolean isWorkGubunMask, final Context context,
			final ResultImageInterface resultInterface, int fileIdx,
			ResultOCRInterface res) {
		byte [] encResultThumb=null;
		byte[] resultDataDec=null;
		byte [] resultData=null;
		Bitmap bmp=null;
		SecureData secureData = null;
		if(resultInterface.getEncRecogImg()!=null){
			secureData = new SecureData(context);
			secureData.init();
			secureData.setEncFileName(MIDReaderProfile.getInstance().ENC_FILE_NAME);
			// 인식 이미지 복호화
			resultDataDec=secureData.decryptMem(resultInterface.getEncRecogImg());
			try {
				// The decrypted bytes are decoded into a bitmap here, and any exception from
				// decoding or rendering ends the method with null.
				bmp=resultInterface.getRecogResultImage(fileIdx, BitmapFactory.decodeByteArray(resultDataDec, 0, resultDataDec.length), res,isJmask,isLastSecondMask,isWorkGubunMask,Color.BLACK);
			} catch (Exception e) { // 예외가 발생하면 null을 반환한다.
				return null;
			}
			resultData = CommonUtils.bitmaptoByteArrayofFileOutputStream(context,bmp);
			if(resultData!=null){
				encResultThumb = secureData.encryptMem(resultData);
			}
			// SecureData is released only after the result bytes have been encrypted.
			secureData.destroy();
		
		}
		// Plain buffers are cleared and the bitmap recycled on every path that reaches here,
		// including when no encrypted image was present and these variables are still null.
		CommonUtils.clearByteImg(resultDataDec);
		CommonUtils.clearByteImg(resultData);
		if(bmp != null)
			bmp.recycle();
		return encResultThumb;
	}

	/**
	 * Builds a two-page TIFF: page one is the rendered recognition result, page two is the
	 * decrypted original when encOrigin is true or a dummy bitmap otherwise. Both pages use
	 * fileTiff and compTiff, and the merged TIFF is encrypted and returned; null comes back if
	 * rendering throws.
	 */
	public byte[] getEncTiffIDImg(boolean isJmask, boolean issecondMask,
			boolean isWorkGubunMask, int fileTiff, int compTiff, double qualityTiff, final Context context,
			boolean encOrigin, final ResultImageInterface resultInterface, int fileIdx, ResultOCRInterface res) {
		byte[] resultDataDec=null;
		byte [] encResultThumb=null;
		byte [] dummy=null;
		byte [] resultData=null;
		byte [] imgBuf = null;
		byte [] imgBuf2 = null;
		Bitmap bmp=null;
		SecureData secureData = null;
		if(resultInterface.getEncRecogImg()!=null){
			secureData = new SecureData(context);
			secureData.init();
			secureData.setEncFileName(MIDReaderProfile.getInstance().ENC_FILE_NAME);
			// 인식 이미지 복호화
			resultDataDec=secureData.decryptMem(resultInterface.getEncRecogImg());
			if(encOrigin){
				imgBuf=secureData.decryptMem(resultInterface.getEncOrigin());
			}else{
				dummy = CommonUtils.bitmapToByteArray(CommonUtils.createDummyBitmap());
			}
			
			try {
				bmp=resultInterface.getRecogResultImage(fileIdx, BitmapFactory.decodeByteArray(resultDataDec, 0, resultDataDec.length), res,isJmask,issecondMask,isWorkGubunMask,Color.BLACK);
			} catch (Exception e) { // 예외가 발생하면 null을 반환한다.
				return null;
			}
			resultData = CommonUtils.bitmaptoByteArrayofFileOutputStream(context,bmp);
			
			if(resultData!=null){
				if(encOrigin){
					imgBuf2 = mergeTiffMem(saveImageMem(resultData,fileTiff,compTiff,qualityTiff),
							saveImageMem(imgBuf,fileTiff,compTiff,qualityTiff));
				}else{
					// The dummy page is converted at quality 100 instead of qualityTiff.
					imgBuf2 = mergeTiffMem(saveImageMem(resultData,fileTiff,compTiff,qualityTiff),
							saveImageMem(dummy,fileTiff,compTiff,100));
				}
			}
			encResultThumb=secureData.encryptMem(imgBuf2);
			secureData.destroy();
		}
		// All intermediate plain buffers, including the merged TIFF, are cleared once the
		// encrypted copy exists.
		CommonUtils.clearByteImg(resultDataDec);
		CommonUtils.clearByteImg(resultData);
		CommonUtils.clearByteImg(dummy);
		CommonUtils.clearByteImg(imgBuf2);
		CommonUtils.clearByteImg(imgBuf);
		if(bmp != null)
			bmp.recycle();
		return encResultThumb;
	}
	
	/**
	 * Returns -1 when unlicensed, for a null path, a missing file or any exception; otherwise the
	 * length in bytes, so a 2048-byte file gives 2048.
	 */
	public long getFileSize(String path) {
		long result = -1;
		if (!isLicensed())
			return result;
		try {
			
			if (path == null) {
				return result;
			}
			File file = new File(path);
			if (!file.exists()) {
				return result;
			}
			result = file.length();
		} catch (Exception e) {
		}
		Log.i("getFileSize::",""+result);
		return result;
	}
	public int getTiffTotalPageFile(String path) {
		if (!isLicensed())
			return -1;
		return imageIOAdapter.getTIFFTotalPage_FILE(path);
	}

	/**
	 * The library directory reaches the adapter only on the first getInstance call, since the
	 * singleton loads its libraries once in its constructor. Returns true only when that load
	 * succeeded and the license status is non-negative; any exception gives false.
	 */
	public boolean initImageIOAdapter() {
		boolean result = false;
		try {
			imageIOAdapter = ImageIOAdapter.getInstance(this.context.getApplicationInfo().nativeLibraryDir);
			if (imageIOAdapter.getPrepareResult()) {
				licenseStatus = imageIOAdapter.checkLicense(this.context);
				if (isLicensed()) {
					result = true;
				}
			}
		} catch (Exception e) {
			if(MIDReaderProfile.getInstance().DEBUGABLE){
				e.printStackTrace();
			}else {
				CommonUtils.log("e", "error 1");
			}
			result = false;
		}
		return result;
	}
	/**
	 * The adapter writes sourceByteArray as one tag and then its length as a second tag; null when
	 * unlicensed or when either native step fails.
	 */
	public byte[] insertTiffTagMem(byte[] data, byte[] sourceByteArray) {
		if (!isLicensed())
			return null;
		return imageIOAdapter.insertWooriTIFFTag_Mem(data,
				sourceByteArray);
	}
	/**
	 * tagVal must hold at least four ints, which the adapter packs into 16 little-endian bytes
	 * before tagging.
	 */
	public byte[] insertTiffTagMemEx(byte[] data, int[] tagVal) {
		if (!isLicensed())
			return null;
		return imageIOAdapter.insertHanawTIFFTag_Mem(data, tagVal);
	}
	/**
	 * JPEG파일을 하나의 TIFF 파일로 변환한다.
	 * 
	 * @param sourceFile 멀티JPEG
	 * @param resultPath 멀티Tiff
	 */
	public void mergeJpegFilesToTiff(ArrayList<String> sourceFile,
			String resultPath, int IMAGE_FILE_TYPE, int IMAGE_COMP_TYPE, double resolution) {
		byte totalData[] = null;
		byte currentImgData[] = null;
		// The first file's converted bytes start the result and each later file is converted and
		// merged in as the next page, so page order follows sourceFile. A file that fails to read
		// is logged and the loop moves on.
		for (int i = 0; i < sourceFile.size(); i++) {
			try {
				FileInputStream fileInputStream = new FileInputStream(
						sourceFile.get(i));
				// available() is taken as the whole file length and read with a single call.
				currentImgData = new byte[fileInputStream.available()];
				fileInputStream.read(currentImgData);
				fileInputStream.close();
				if (i == 0) {
					totalData = imageIOAdapter.saveImage_Mem(currentImgData,
							IMAGE_FILE_TYPE, IMAGE_COMP_TYPE, resolution);
				} else {
					currentImgData = imageIOAdapter.saveImage_Mem(
							currentImgData,
							IMAGE_FILE_TYPE, IMAGE_COMP_TYPE, resolution);
					totalData = imageIOAdapter.mergeTIFF_Mem(totalData,
							currentImgData);

				}
			} catch (IOException e) {
				if(MIDReaderProfile.getInstance().DEBUGABLE){
					e.printStackTrace();
				}else {
					CommonUtils.log("e", "error 2");
				}
			}
		}
		// Only a non-null result is written to resultPath, through recordFile.
		if (totalData == null) {
			Log.e("ImageConverter.java|mergeJpegFilesToTiff", "|conversion failed.|");
		} else {
			Log.d("ImageConverter.java|mergeJpegFilesToTiff", "|conversion succeeded.|");
			recordFile(totalData, resultPath);
		}
	}
	/**
	 * 두 이미지 파일을 각각 JPEG 압축 TIFF로 변환한 뒤 하나의 다중 페이지 TIFF 파일로 병합한다.
	 * @param path1 첫번째 이미지 파일 경로
	 * @param path2 두번째 이미지 파일 경로
	 * @param resultPath 병합된 TIFF 파일을 저장할 경로
	 * @return 성공하면 true, 실패하면 false
	 */
	public boolean mergeTiffImageFile(String path1, String path2,
			String resultPath) {
		byte[] data1, data2, totalData;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		if (!isLicensed())
			return false;
		try {
			try {
				fileInputStream = new FileInputStream(path1);
				data1 = new byte[fileInputStream.available()];
				fileInputStream.read(data1);
				fileInputStream.close();
				// Each input is converted to JPEG-compressed TIFF at quality 100 before the two
				// are merged, with path1 as the first page.
				data1 = imageIOAdapter.saveImage_Mem(data1,
						IMAGE_FILE_TYPE_TIFF,
						IMAGE_COMP_TYPE_JPEG_IN_TIFF, (double) 100.0f);

				fileInputStream = new FileInputStream(path2);
				data2 = new byte[fileInputStream.available()];
				fileInputStream.read(data2);
				fileInputStream.close();
				data2 = imageIOAdapter.saveImage_Mem(data2,
						IMAGE_FILE_TYPE_TIFF,
						IMAGE_COMP_TYPE_JPEG_IN_TIFF, (double) 100.0f);
				
				totalData = imageIOAdapter.mergeTIFF_Mem(data1, data2);
				fileOutputStream = new FileOutputStream(resultPath);
				fileOutputStream.write(totalData);
				fileOutputStream.close();
				return true;
			} catch (FileNotFoundException e) {
				if(MIDReaderProfile.getInstance().DEBUGABLE){
					e.printStackTrace();
				}else {
					CommonUtils.log("e", "error 3");
				}
				return false;
			} catch (IOException e) {
				if(MIDReaderProfile.getInstance().DEBUGABLE){
					e.printStackTrace();
				}else {
					CommonUtils.log("e", "error 4");
				}
				return false;
			}
		} finally {
			// Closing a stream that was already closed has no effect, so this block matters only
			// when an exception left a stream open.
			if (fileInputStream != null)
				try {
					fileInputStream.close();
				} catch (IOException e) {
					if(MIDReaderProfile.getInstance().DEBUGABLE){
						e.printStackTrace();
					}else {
						CommonUtils.log("e", "error 5");
					}
				}
			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					if(MIDReaderProfile.getInstance().DEBUGABLE){
						e.printStackTrace();
					}else {
						CommonUtils.log("e", "error 6");
					}
				}
		}

	}
	/**
	 * 두 TIFF 메모리를 하나의 다중 페이지 TIFF로 병합한다.
	 * @param src1 첫번째 이미지의 TIFF 메모리
	 * @param src2 두번째 이미지의 TIFF 메모리
	 * @return 병합된 TIFF메모리
	 */
	public byte[] mergeTiffMem(byte[] src1, byte[] src2) {
		if (!isLicensed())
			return null;
		return imageIOAdapter.mergeTIFF_Mem(src1, src2);
	}
	/**
	 * The buffer is sized from getFileSize and filled by one read call; any exception gives null.
	 */
	public byte[] readFile(String path) {
		if (!isLicensed())
			return null;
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
	/**
	 * Returns false when unlicensed or when newFilePath is null.
	 */
	public boolean recordFile(byte[] data, String newFilePath) {
		if (!isLicensed())
			return false;

		if (newFilePath == null) {
			return false;
		}

		try {
			FileOutputStream fos = new FileOutputStream(newFilePath);
			fos.write(data, 0, data.length);
			fos.close();
		} catch (SecurityException e) {
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		} catch (IOException e) {
		}
		return true;
	}
	/**
	 * 이미지 경로에 있는 이미지를 지정한 파일 형식(IMAGE_FILE_TYPE_*)과 압축 형식(IMAGE_COMP_TYPE_*)으로 변환해 저장한다.
	 * 
	 * @param srcPath 원본 이미지를 읽을 경로
	 * @param quality 이미지 퀄리티
	 * @param dstPath 변환된 이미지를 저장할 경로
	 * @return 라이선스가 유효하지 않으면 -1, 그 외에는 변환 결과 값
	 */
	public int saveImageFile(String srcPath, int IMAGE_FILE_TYPE, int IMAGE_COMP_TYPE,
			double quality, String dstPath) {
		if (!isLicensed())
			return -1;
		return imageIOAdapter.saveImage_FILE(srcPath,
				IMAGE_FILE_TYPE,
				IMAGE_COMP_TYPE, quality, dstPath);
	} 
	/**
	 * 이미지 데이터를 지정한 파일 형식(IMAGE_FILE_TYPE_*)과 압축 형식(IMAGE_COMP_TYPE_*)으로 메모리상에서 변환한다.
	 * 
	 * @param data 이미지 데이터
	 * @param quality 이미지 퀄리티
	 * @return 성공하면 변환된 이미지를 실패하면 null을 출력한다.
	 */
	public byte[] saveImageMem(byte[] data, int IMAGE_FILE_TYPE, int IMAGE_COMP_TYPE, double quality) {
		if (!isLicensed())
			return null;
		return imageIOAdapter.saveImage_Mem(data, 
				IMAGE_FILE_TYPE,
				IMAGE_COMP_TYPE, quality);
	}
	
	/**
	 * Ignored when unlicensed; the colour is white until set.
	 */
	public void setMaskingColor(int color) {
		if (!isLicensed())
			return;
		this.maskingColor = color;
	}
}
