/*
 * Wraps the native ImageIOAdapter for image format conversion, TIFF merging, page extraction, tag
 * insertion and fax image generation, and adds small file read/write helpers. initImageIOAdapter
 * has to run first, since it fetches the adapter from the app's native library directory and
 * stores a licence result. Every other public method except mergeJpegFilesToTiff checks that
 * result and returns -1, null or false when it is negative. The two merge methods read each source
 * file whole, convert it in memory with saveImage_Mem, and join the pages with mergeTIFF_Mem. They
 * then write one TIFF to disk.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.util.Log;

import com.quariro.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageConverter {
	public static final int IMAGE_FILE_TYPE_JPEG = 1;
	public static final int IMAGE_FILE_TYPE_JPEG2000 = 2;
	public static final int IMAGE_FILE_TYPE_TIFF = 3;
	
	public static final int IMAGE_COMP_TYPE_NONE = 1; 
	public static final int IMAGE_COMP_TYPE_RLE = 2; 
	public static final int IMAGE_COMP_TYPE_G3 = 3; 
	public static final int IMAGE_COMP_TYPE_G4 = 4; 
	public static final int IMAGE_COMP_TYPE_LZW = 5; 
	public static final int IMAGE_COMP_TYPE_JPEG_IN_TIFF = 7;

	// extension for saveImage_Mem
	public static final int IMAGE_COMP_TYPE_JPEG2000_IN_TIFF_WITH_TAG	= 34712;
	public static final int IMAGE_COMP_TYPE_JPEG2000_IN_TIFF			= 34713;

	/**
	 * Set only inside initImageIOAdapter; the wrapper methods call it directly.
	 */
	private ImageIOAdapter mAdapter;

	/**
	 * Maskers are appended by addMasking only after the licence check passes.
	 */
	private ArrayList<Masker> mMaskingList = new ArrayList<Masker>();

	private Context mContext;
	private int mMaskingColor = -1;

	private int mLicenseResult = 0;

	public ImageConverter(Context context) {
		mContext = context;
	}
	
	public boolean initImageIOAdapter() {
		try {
			mAdapter = ImageIOAdapter.getInstance(mContext.getApplicationInfo().nativeLibraryDir);
			if (mAdapter.getPrepareResult()) {
				// The Android check below overwrites this value, so only its result decides
				// checkLicense.
				mLicenseResult = mAdapter.checkLicense(mContext);
				
				// android setting
				mLicenseResult = mAdapter.CheckLicenseForAndroid(mContext);
				
				return checkLicense();
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure while loading or checking is logged and reported as false.
			if (MIDReaderProfile.getInstance().DEBUGABLE) {
				e.printStackTrace();
			} else {
				CommonUtils.log("e", "error 1");
			}
			return false;
		}
	}

	private boolean checkLicense () {
		// Zero or any positive value counts as licensed; only negative results block.
		if (mLicenseResult >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public int saveImageFile(String targetFN, int srcType, int tgtType, double q, String target_BMP) {
		if (!checkLicense()) return -1;
		return mAdapter.saveImage_FILE(targetFN, srcType, tgtType, q, target_BMP);
	}

	public byte[] saveImageMem(byte[] src, int srcType, int tgtType, double q) {
		if (!checkLicense()) return null;
		return mAdapter.saveImage_Mem(src, srcType, tgtType, q);
	}
	public byte[] mergeTiffMem(byte[] s1, byte[] s2) {
		if (!checkLicense()) return null;
		return mAdapter.mergeTIFF_Mem(s1, s2);
	}

	public void mergeJpegFilesToTiff(ArrayList<String> captureUri, String savePath, int srcType, int tgtType, double q) {
		byte[] ret = null;
		FileInputStream fis = null;
		byte[] tempByteArray = null;

		for (int i = 0; i < captureUri.size(); i++) {
			try {
				fis = new FileInputStream(captureUri.get(i));
				try {
					// For a local file, available() sizes the buffer to the whole file, which one
					// read then fills.
					tempByteArray = new byte[fis.available()];
					fis.read(tempByteArray);
				} finally {
					fis.close();
				}

				// The first file starts the TIFF, and each later file is converted and appended,
				// so pages follow list order. A file whose read fails is logged and skipped.
				if (i == 0) {
					ret = mAdapter.saveImage_Mem(tempByteArray, srcType, tgtType, q);
				} else {
					tempByteArray = mAdapter.saveImage_Mem(tempByteArray, srcType, tgtType, q);
					ret = mAdapter.mergeTIFF_Mem(ret, tempByteArray);
				}
			} catch (IOException e) {
				if(MIDReaderProfile.getInstance().DEBUGABLE) {
					e.printStackTrace();
				} else {
					CommonUtils.log("e", "error 2");
				}
			}
		}

		// Nothing is written when no page was converted.
		if (ret == null) {
			CommonUtils.log("e", "|conversion failed.|");
		} else {
			CommonUtils.log("d", "|conversion succeeded.|");
			recordFile(ret, savePath);
		}
	}

	public int extractTiffFile(String srcPath, int pageIndex, String tgtPath) {
		if (!checkLicense()) return -1;
		return mAdapter.extractTIFF_FILE(srcPath, pageIndex, tgtPath);
	}

	public int convertToBitmap(String bmpPath, String dstPath) {
		if (!checkLicense()) return -1;
		return mAdapter.loadImage_FILE(bmpPath, dstPath);
	}

	public int getTiffTotalPageFile(String szPath) {
		if (!checkLicense()) return -1;
		return mAdapter.getTIFFTotalPage_FILE(szPath);
	}

	public byte[] insertTiffTagMem(byte[] src, byte[] tag) {
		if (!checkLicense()) return null;
		return mAdapter.insertWooriTIFFTag_Mem(src, tag);
	}
	public byte[] insertTiffTagMemEx(byte[] src, int[] tag) {
		if (!checkLicense()) return null;
		return mAdapter.insertHanawTIFFTag_Mem(src, tag);
	}

	public void setMaskingColor (int color) {
		if (!checkLicense()) return;

		// Stays -1 until set here; the call does nothing while unlicensed.
		mMaskingColor = color;
	}
	public void addMasking(Masker masker) {
		if (!checkLicense()) return;

		mMaskingList.add(masker);
	}


	public boolean mergeTiffImageFile(String leftUri, String rightUri, String saveUri)
	{
		if (!checkLicense()) return false;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// Both images pass through saveImage_Mem with the TIFF file-type constant,
			// JPEG-in-TIFF compression and quality 100. They are then merged front first.
			int pageIndex = IMAGE_FILE_TYPE_TIFF;
			int compType = IMAGE_COMP_TYPE_JPEG_IN_TIFF;
			double quality = 100.0;


			// Read front image
			fis = new FileInputStream( leftUri );
			byte tempData[] = new byte[fis.available()];
			fis.read(tempData);
			fis.close();

			// Transform to tiff data
			tempData = mAdapter.saveImage_Mem(tempData, pageIndex, compType, quality);

			// Read back image
			fis = new FileInputStream(rightUri);
			byte tempData2[] = new byte[fis.available()];
			fis.read(tempData2);
			fis.close();

			// Transform to tiff data
			tempData2 = mAdapter.saveImage_Mem(tempData2, pageIndex, compType, quality);

			// Merging tiff data;
			tempData = mAdapter.mergeTIFF_Mem(tempData, tempData2);

			// Saving tiff data
			fos = new FileOutputStream(saveUri);
			fos.write(tempData);
			fos.close();

			return true;
		} catch (FileNotFoundException e) {
			if(MIDReaderProfile.getInstance().DEBUGABLE) {
				e.printStackTrace();
			} else {
				CommonUtils.log("e", "error 3");
			}
		} catch (IOException e) {
			if(MIDReaderProfile.getInstance().DEBUGABLE) {
				e.printStackTrace();
			} else {
				CommonUtils.log("e", "error 4");
			}
		} finally {
			// On the success path the streams were already closed, and closing a FileInputStream
			// or FileOutputStream a second time has no effect.
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					if(MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 5");
					}
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					if(MIDReaderProfile.getInstance().DEBUGABLE) {
						e.printStackTrace();
					} else {
						CommonUtils.log("e", "error 6");
					}
				}
			}
		}

		// Reached only after one of the caught exceptions.
		return false;
	}

	public boolean recordFile(byte[] data, String strPath) {
		if(!checkLicense()) return false;

		if(strPath == null) return false;

		try {
			FileOutputStream os = new FileOutputStream(strPath);
			// Writes the whole array in one call; I/O, bounds, null and security exceptions are
			// swallowed.
			os.write(data, 0, data.length);

			os.close();
		} catch(IOException ie) {
		} catch(IndexOutOfBoundsException ioob) {
		} catch(NullPointerException npe) {
		} catch(SecurityException se) {
		}

		return true;
	}

	public byte[] readFile(String strPath) {
		if(!checkLicense()) return null;

		if(strPath == null) return null;

		byte[] ret = null;

		try {
			// A missing file gives size -1, and the negative array size throws an exception that
			// is caught, so null is returned.
			int size = (int) getFileSize(strPath);
			byte[] buffer = new byte[size];

			InputStream is = new FileInputStream(strPath);
			try {
				is.read(buffer, 0, size);
			} finally {
				is.close();
			}
			ret = buffer;
		} catch(Exception e) {}

		return ret;
	}

	public long getFileSize(String strPath) {
		if(!checkLicense()) return -1;

		if(strPath == null) return -1;

		long filesize = -1;

		try {
			File tempFile = new File(strPath);
			// A null path, missing file, failed licence or exception all yield -1.
			if(!tempFile.exists()) return -1;
			filesize = tempFile.length();
		} catch(Exception e) {
			filesize = -1;
		}

		Log.i("getFileSize::", String.valueOf(filesize));
		return filesize;
	}

	public int generateFaxImage_FILE(String SrcFilePath, int dpiHorz, int dpiVert, String DstBMPFilePath) {
		// Like the other adapter wrappers, this returns -1 while unlicensed and otherwise passes
		// the adapter's result through.
		if(!checkLicense()) return -1;

		return mAdapter.generateFaxImage_FILE(SrcFilePath, dpiHorz, dpiVert, DstBMPFilePath);
	}

	public byte[] generateFaxImage_Mem(byte[] pSrc, int dpiHorz, int dpiVert) {
		if(!checkLicense()) return null;

		return mAdapter.generateFaxImage_Mem(pSrc, dpiHorz, dpiVert);
	}
}
