package com.quariro.mobile.data;

import com.quariro.mobile.codec.ImageIOJNI;
import com.quariro.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 이미지 변환 기능 제공 class
 * DIB 갈무리
 */

class ImageIOAdapter extends ImageIOJNI {

    /**
     * These codes are passed as outputFormat and compared against the image type that native code
     * writes into roiData[2].
     */
    public static final int CODEC_CONVERSION_FORMAT_JPEG		= 1;	///< JPEG Image
    public static final int CODEC_CONVERSION_FORMAT_JPEG2000	= 2;	///< JPEG 2000 Image
    public static final int CODEC_CONVERSION_FORMAT_TIFF		= 3;	///< TIFF Image

    private static String loadLibraryPath = null;

    private boolean prepareResult = false;

    private final static String DEFAULT_LIB_PATH = "/data/data/com.quariro.mobile.codec/lib";

    /**
     * Runs once per process. Load failure is kept in prepareResult instead of being thrown, so
     * callers must check getPrepareResult().
     */
    private ImageIOAdapter(){
        prepareResult = prepare();
    }

    public boolean getPrepareResult(){
        return prepareResult;
    }

    private boolean prepare(){
        try{
            // Libraries load in this fixed order, and loading stops at the first one that fails.
            // UnsatisfiedLinkError is caught below, so a missing library makes getPrepareResult()
            // false rather than throwing.
            System.loadLibrary("DIB");
            System.loadLibrary("ImageIO");
            System.loadLibrary("JNI_ImageIO");
            System.loadLibrary("InziImageProcess");
            System.loadLibrary("InziImage2Image");
            System.loadLibrary("InziImage2ImageJNI");

            // A null loadLibraryPath means getInstance was given no path, so the native modules
            // are pointed at DEFAULT_LIB_PATH.
            if(loadLibraryPath == null){
                loadImageModule(DEFAULT_LIB_PATH);
                setI2ILibraryPath(DEFAULT_LIB_PATH);
            } else {
                loadImageModule(loadLibraryPath);
                setI2ILibraryPath(loadLibraryPath);
            }
            return true;
        } catch (SecurityException e){
            // DEBUGABLE in the shared profile selects full stack traces. Otherwise only a short
            // tag is logged, so each catch's message identifies which failure occurred.
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                e.printStackTrace();
            } else {
                CommonUtils.log("e","error 1");
            }
            return false;
        } catch (NullPointerException ep){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                ep.printStackTrace();
            } else {
                CommonUtils.log("e","error 2");
            }
            return false;
        } catch (UnsatisfiedLinkError l){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                l.printStackTrace();
            } else {
                CommonUtils.log("e","Cannot Find SO Libraries.");
            }
            return false;
        } catch (Exception e){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                e.printStackTrace();
            } else {
                CommonUtils.log("e","error 3");
            }
            return false;
        }
    }

    /**
     * singleton instance return용 static inner class
     */
    private static class ImageIOAdapterHolder{
        /**
         * The holder class is initialized on its first use in getInstance, which builds the
         * instance lazily. The JVM runs this initializer once, even across threads.
         */
        private static final ImageIOAdapter INSTANCE = new ImageIOAdapter();
    }

    /**
     * singleton instance return
     * @param path library 경로, null이면 기본 경로 사용
     */
    public static ImageIOAdapter getInstance(String path){
        // Only the first call's path takes effect, because the holder builds the instance once and
        // prepare() reads the path then; later calls overwrite loadLibraryPath but load nothing
        // again. Passing null selects DEFAULT_LIB_PATH.
        loadLibraryPath = path;
        return ImageIOAdapterHolder.INSTANCE;
    }

    // license 체크를 위한
    @Override
    public int checkLicense(Object key) throws UnsatisfiedLinkError{
        return super.checkLicense(key);
    }

    /**
     * JNI의 saveImage_FILE를 통해 이미지 변환
     * @param strOutFile 이미지 변환 이후 최종으로 출력물을 받아볼 경로
     * @param outputFormat 이미지 변환 미포맷
     *                      - {@code CODEC_CONVERSION_FORMAT_JPEG}, JPEG Image
     *                      - {@code CODEC_CONVERSION_FORMAT_JPEG2000}, JPEG 2000 Image
     *                      - {@code CODEC_CONVERSION_FORMAT_TIFF}, TIFF Image
     * @param iCompressType 변환 될 포맷의 압축률을 지정하는 변수
     *                      - JPEG의 경우, 이미지 품질(qulity)에 대한 손실률로서 0~100 값을 가짐
     *                      - JPEG2000의 경우, TBD
     *                      - TIFF의 경우, 압축 타입에 대한 제어 flag로서 0(압축 없음), 1(CCITT4), 2(LZW) 값을 가짐
     * @param dCompressLevel 변환 될 포맷의 손실률이나 level로서 [0.0, 1.0] 값을 가짐
     *                      - JPEG의 경우, 손실률로서 [0.0, 1.0] 범위값을 가짐
     *                      - 낮을수록 손실률이 적음
     *                      - JPEG2000 경우, 손실없는 경우 1.03을, 손실있는 경우 1.05를 사용하면 됨
     *                      - TIFF는 현재 사용하지 않음
     * @param strOption 변환 될 포맷의 추가 설정 string
     *                  - JPEG의 경우, 지원하지 않음
     *                  - JPEG2000의 경우, 올림옵션(T or N)를 지원(default : N)
     *                  - TIFF의 경우, 지원하지 않음
     */
    @Override
    public int saveImage_FILE(String strOutFile, int outputFormat, int iCompressType, double dCompressLevel, String strOption){
        return super.saveImage_FILE(strOutFile, outputFormat, iCompressType, dCompressLevel, strOption);
    }

    /**
     * JNI의 saveImage_Mem를 통해 이미지 변환(ROI 변환을 지원)
     * @param pDIBData 이미지 포맷 변환을 할 image index 위치가 제거된 DIB data
     * @param outputFormat 이미지 변환 미포맷
     *                      - {@code CODEC_CONVERSION_FORMAT_JPEG}, JPEG Image
     *                      - {@code CODEC_CONVERSION_FORMAT_JPEG2000}, JPEG 2000 Image
     *                      - {@code CODEC_CONVERSION_FORMAT_TIFF}, TIFF Image
     * @param iCompressType 변환 될 포맷의 압축률을 지정하는 변수
     *                      - JPEG의 경우, 이미지 품질(qulity)에 대한 손실률로서 0~100 값을 가짐
     *                      - JPEG2000의 경우, TBD
     *                      - TIFF의 경우, 압축 타입에 대한 제어 flag로서 0(압축 없음), 1(CCITT4), 2(LZW) 값을 가짐
     * @param dCompressLevel 변환 될 포맷의 손실률이나 level로서 [0.0, 1.0] 값을 가짐
     *                      - JPEG의 경우, 손실률로서 [0.0, 1.0] 범위값을 가짐
     *                      - 낮을수록 손실률이 적음
     *                      - JPEG2000 경우, 손실없는 경우 1.03을, 손실있는 경우 1.05를 사용하면 됨
     *                      - TIFF는 현재 사용하지 않음
     * @return 이미지 변환된 결과, 실패시 null을 반환함
     */
    public byte[] saveImage_Mem(byte[] pDIBData, int outputFormat, int iCompressType, double dCompressLevel){
        long[] roiData = new long[3]; // long[0] : pImgData (private pointer to data), long[1] : length (number of data), long[2] : imageType (type of image. this type expressed by CODEC_CONVERSION_FORMAT_XXX)
        int nDataSize = pDIBData.length;
        int error = super.saveImage_Mem(pDIBData, nDataSize, outputFormat, iCompressType, dCompressLevel, roiData);

        CommonUtils.log("e", "|error = "+error+"|");

        if(error != 0) return null;

        // Output is accepted only with a non-zero native pointer, a positive length, and the same
        // format that was requested; anything else gives null. The length is narrowed to int for
        // the array size.
        if(roiData[0] != 0 && roiData[1] > 0 && roiData[2] == outputFormat) {
            byte[] pROIData = new byte[(int) roiData[1]];
            error = super.getImageByInfo_Mem(roiData, pROIData);
            CommonUtils.log("e", "|error2 = "+error+"|");
            if(error != 0) return null;
            return pROIData;
        } else {
            return null;
        }
    }

    /**
     * JNI의 loadImage_FILE를 통해 이미지 로딩
     * @param strInFile 원본 파일
     * @param strOption 원본 파일을 읽기 위한 option string
     */
    @Override
    public int loadImage_FILE(String strInFile, String strOption){
        return super.loadImage_FILE(strInFile, strOption);
    }

    /**
     * JNI의 mergeTIFF_Mem를 통해 TIFF merge
     * @param src1Data TIFF 1
     * @param src2Data TIFF 2
     */
    public byte[] mergeTIFF_Mem(byte[] src1Data, byte[] src2Data){
        long[] mergeData = new long[3]; // long[0] : pImgData (private pointer to data), long[1] : length (number of data), long[2] : imageType (type of image. this type expressed by CODEC_CONVERSION_FORMAT_XXX)
        int error = super.mergeTIFF_Mem(src1Data, src1Data.length, src2Data, src2Data.length, mergeData);

        CommonUtils.log("d", "|error = "+error+"|");

        if(error != 0) return null;

        // Unlike saveImage_Mem, the image type in mergeData[2] is not compared here.
        if(mergeData[0] != 0 && mergeData[1] > 0) {
            byte[] pMergeData = new byte[(int) mergeData[1]];
            error = super.getImageByInfo_Mem(mergeData, pMergeData);
            if(error != 0) return null;
            return pMergeData;
        } else {
            return null;
        }
    }

    /**
     * JNI의 extractTIFF_FILE를 통해 TIFF에서 dst.tiff만 추출
     * @param sourceTIFFPath 원본 파일
     * @param index 추출할 index
     * @param destTIFFPath 추출을 목적지
     * @return 수행 결과, 0은 정상
     */
    @Override
    public int extractTIFF_FILE(String sourceTIFFPath, int index, String destTIFFPath) {
        return super.extractTIFF_FILE(sourceTIFFPath, index, destTIFFPath);
    }

    /**
     * JNI의 getTIFFTotalPage_FILE를 통해 전체 page수 반환
     * @param sourceTIFFPath 원본 파일
     * @return 전체 page 수
     */
    @Override
    public int getTIFFTotalPage_FILE(String sourceTIFFPath) {
        return super.getTIFFTotalPage_FILE(sourceTIFFPath);
    }

    /**
     * JNI의 addSingleTag_Mem를 통해 image index string tag에 arbitrary data 삽입
     * @param imageData 이미지 data
     * @param data 추가하고자 하는 data
     * @return tag가 삽입된 이미지 data, 실패시 null
     */
    public byte[] insertWooriTIFFTag_Mem(byte[] imageData, byte[] data) {
        int[] tagInfo = new int[2];
        int TIFF_TAG_IMAGE_INDEX_STRING = 302;
        int TIFF_TAG_IMAGE_INDEX_STRING_LENGTH = 303;

        tagInfo[0] = 1;
        tagInfo[1] = data.length;
        byte[] bRet = insertTIFFTag_Mem(imageData, TIFF_TAG_IMAGE_INDEX_STRING, tagInfo, data);

        if(bRet == null) return null;

        // The length tag goes into the image returned by the first insertion, so both tags end up
        // in one result. If either insertion fails, the method returns null.
        bRet = insertTIFFTag_Mem(bRet, TIFF_TAG_IMAGE_INDEX_STRING_LENGTH, new int[]{4, 1}, transformIntToByteArray(data.length));
        return bRet;
    }

    /**
     * JNI의 addSingleTag_Mem를 통해 draw object tag data 삽입(DRAW RECT TAG)
     * @param imageData 이미지 data
     * @param recto 사각형 좌표 값 4개
     * @return tag가 삽입된 이미지 data, 실패시 null
     */
    public byte[] insertHanawTIFFTag_Mem(byte[] imageData, int[] recto) {
        // Four ints at 4 bytes each make 16 bytes, each stored little-endian. recto must hold at
        // least four values, or indexing past its end throws.
        byte[] drawRectTagData = new byte[16];
        int total = 0;

        System.arraycopy(transformIntToByteArray(recto[0]), 0, drawRectTagData, total, 4);
        total += 4;
        System.arraycopy(transformIntToByteArray(recto[1]), 0, drawRectTagData, total, 4);
        total += 4;
        System.arraycopy(transformIntToByteArray(recto[2]), 0, drawRectTagData, total, 4);
        total += 4;
        System.arraycopy(transformIntToByteArray(recto[3]), 0, drawRectTagData, total, 4);
        total += 4;

        int[] tagInfo = new int[2];
        int TIFF_TAG_DRAW_OBJECTS = 308;
        int TIFF_TAG_DRAW_OBJECTS_LENGTH = 309;

        tagInfo[0] = 1;
        // 181 is the full payload size built by insertTIFFTags_Mem: a 97-byte header, 16 rect
        // bytes and a 68-byte footer (97 + 16 + 68 = 181). It matches only while the rect data
        // stays 16 bytes.
        tagInfo[1] = 181;
        byte[] bRet = insertTIFFTags_Mem(imageData, TIFF_TAG_DRAW_OBJECTS, tagInfo, drawRectTagData);

        if(bRet == null) return null;

        bRet = insertTIFFTag_Mem(bRet, TIFF_TAG_DRAW_OBJECTS_LENGTH, new int[]{4, 1}, transformIntToByteArray(181));

        return bRet;
    }

    /**
     * JNI의 addSingleTag_Mem를 통해 지정한 tag에 arbitrary data 삽입
     * @param imageData 이미지 data
     * @param data 추가하고자 하는 data
     * @return tag가 삽입된 이미지 data, 실패시 null
     */
    private byte[] insertTIFFTag_Mem(byte[] imageData, int TIFF_TAG_STRING, int[] tagInfo, byte[] data) {
        long[] imageInfo = new long[3];

        int nRet = super.addSingleTag_Mem(imageData, imageData.length, TIFF_TAG_STRING, tagInfo, data, imageInfo);
        if (nRet != 0) return null;

        // imageInfo[1] is the byte length that addSingleTag_Mem reports for the new image. It
        // sizes the array filled by getImageByInfo_Mem.
        byte[] bRet = new byte[(int) imageInfo[1]];
        nRet = super.getImageByInfo_Mem(imageInfo, bRet);
        if (nRet != 0) return null;

        return bRet;
    }

    private byte[] insertTIFFTags_Mem(byte[] imageData, int TIFF_TAG_DRAW_OBJECTS, int[] tagInfo, byte[] data) {
        long[] imageInfo = new long[3];

        // draw rect 데이터 앞에 붙는 97바이트 header
        byte[] arbitraryData = {
                0x49, 0x4E, 0x5A, 0x49, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x0A, 0x00, 0x33, 0x2C, 0x20, 0x30, 0x2C,
                0x31, 0x30, 0x2C, 0x20, 0x31, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, (byte) 0xFF, (byte) 0xFF,
                0x00, 0x00, 0x09, 0x00, 0x43, 0x44, 0x72, 0x61, 0x77, 0x52, 0x65, 0x63, 0x74
        };

        // Payload is the header followed by data; for a 16-byte rect this is 97 + 16 = 113 bytes,
        // and 181 once the footer is added.
        int nDataLength = 97 + data.length;
        byte[] combinedBuf = new byte[nDataLength];
        int nTotalLength = 97;

        System.arraycopy(arbitraryData, 0, combinedBuf, 0, 97);
        System.arraycopy(data, 0, combinedBuf, 97, data.length);

        // draw rect 데이터 뒤에 붙는 68바이트 footer
        byte[] footerData = {
                0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x08,
                0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // Final buffer layout is header, then data, then the 68-byte footer.
        byte[] bRet = new byte[nDataLength + 68];
        System.arraycopy(combinedBuf, 0, bRet, 0, nDataLength);
        nTotalLength = nDataLength;

        System.arraycopy(footerData, 0, bRet, nTotalLength, 68);

        int nRet = super.addSingleTag_Mem(imageData, imageData.length, TIFF_TAG_DRAW_OBJECTS, tagInfo, bRet, imageInfo);
        if (nRet != 0) return null;

        bRet = new byte[(int) imageInfo[1]];
        nRet = super.getImageByInfo_Mem(imageInfo, bRet);
        if (nRet != 0) return null;

        return bRet;
    }

    /**
     * 4바이트의 int형 변수를 byte배열로 변환하는 함수
     */
    private static byte[] transformIntToByteArray(int value) {
        // ByteBuffer writes big-endian, so reversing the four bytes gives little-endian order. For
        // example, 181 becomes B5 00 00 00.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(value);
        byte[] temp1 = buf.array();
        byte[] temp2 = new byte[temp1.length];
        for (int i = 0; i < temp1.length; i++) {
            temp2[i] = temp1[temp1.length - i - 1];
        }
        return temp2;
    }

    /**
     * Returns false for a null name, and when a null data array or an I/O or security failure is
     * caught; true only after write and close both complete.
     */
    public boolean writeFile(byte[] data, String fileName) {
        if (fileName == null) return false;
        boolean bRet = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            fos.write(data, 0, data.length);
            fos.close();
            fos = null;
            bRet = true;
        } catch (SecurityException se) {
        } catch (IndexOutOfBoundsException iobe) {
        } catch (NullPointerException npe) {
        } catch (IOException ie) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bRet;
    }

    public byte[] readFile(String filePath) {
        if (filePath == null) return null;
        byte[] data = null;
        try {
            // For a missing file, getFileSize returns -1, so the array allocation throws and the
            // catch below makes the result null.
            int size = (int) getFileSize(filePath);
            byte[] buffer = new byte[size];
            InputStream is = new FileInputStream(filePath);
            try {
                is.read(buffer, 0, size);
            } finally {
                is.close();
            }
            data = buffer;
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Returns -1 for a null path or a file that does not exist; otherwise the length reported by
     * File.
     */
    public long getFileSize(String filePath) {
        if (filePath == null) return -1;
        long length = -1;
        try {
            File targetFile = new File(filePath);
            if (!targetFile.exists()) return -1;
            else length = targetFile.length();
        } catch (Exception e) {
        }
        return length;
    }

    /**
     * JNI의 generateFaxImage_FILE를 통해 FAX 변환(ROI 변환을 지원)
     * @param strInFile 원본 파일
     * @param nNCodeformation 선명화 옵션 0 ~ 9
     * @param nSaveType 파일 압축 옵션( 0: 1비트 압축 파일, 1: 8비트 압축 파일 )
     * @param strOutFile 결과 파일
     * @return 결과
     */
    @Override
    public int generateFaxImage_FILE(String strInFile, int nNCodeformation, int nSaveType, String strOutFile) {
        return super.generateFaxImage_FILE(strInFile, nNCodeformation, nSaveType, strOutFile);
    }

    /**
     * JNI의 generateFaxImage_Mem를 통해 FAX 변환(ROI 변환을 지원)
     * @param pTIFFData 이미지 포맷 변환을 할 image index 위치가 제거된 DIB data
     * @param nNCodeformation 선명화 옵션 0 ~ 9
     * @param nSaveType 파일 압축 옵션( 0: 1비트 압축 파일, 1: 8비트 압축 파일 )
     * @return 이미지 변환된 결과, 실패시 null을 반환함
     */
    public byte[] generateFaxImage_Mem(byte[] pTIFFData, int nNCodeformation, int nSaveType) {
        long[] faxData = new long[3]; // long[0] : pImgData (private pointer to data), long[1] : length (number of data), long[2] : imageType (type of image. this type expressed by CODEC_CONVERSION_FORMAT_XXX)
        int nQualityType = nSaveType;
        int nDegreeNum = nNCodeformation;
        // Argument order differs from this method's signature: the sharpening value
        // (nNCodeformation) is passed before the save type.
        int error = super.generateFaxImage_Mem(pTIFFData, pTIFFData.length, nDegreeNum, nQualityType, faxData);

        CommonUtils.log("e", "|error = "+error+"|");

        if(error != 0) return null;

        if(faxData[0] != 0 && faxData[1] > 0) {
            byte[] pResultFaxData = new byte[(int) faxData[1]];
            error = super.getImageByInfo_Mem(faxData, pResultFaxData);
            CommonUtils.log("e", "|error2 = "+error+"|");
            return pResultFaxData;
        } else {
            return null;
        }
    }

}
