package com.quariro.mobile.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 보안적 요청이 없는 결과 데이터
 */
public class NoEncRecogResultImage extends ResultImageInterface {

	private byte[] originByte = null;				// origin 이미지 byte 배열
	private byte[] faceImgByte = null;			// 얼굴 이미지 byte 배열
	byte[] recogedByte = null;     // 인식 이미지 byte 배열
	Bitmap backSideBitmap = null;        // 주민번호 영역 마스킹된 뒷면 이미지

	Bitmap editedBitmap = null;                  // 사용자가 직접 이미지를 편집하는 경우 생성되는 이미지

	private boolean isMasked        = false;        // 마스킹 처리 여부
	private boolean isBackSideMasked    = false;        // 주민번호 뒷면 마스킹 처리 여부


	@Override
	public void setRecognizeResult(IZMobileReaderResult data) {

		// This runs before the size check, so the previous recognition bytes are cleared even when
		// this result is rejected.
		clearByteImg(recogedByte);

		// 결과 이미지 정보가 없는 경우 return
		if(data.rgbWidth <= 0 || data.rgbHeight <= 0 || data.rgbData == null || data.rgbDataLen <= 0) return;

		try{
			// 결과 이미지 바이트 저장
            recogedByte = data.rgbData;

            setCropImageWidth(data.rgbWidth);
            setCropImageHeight(data.rgbHeight);

			/** 인식된 source image 에서 얼굴사진 추출**/
			// 여권인 경우
			if(data.type == 50){
				clearByteImg(faceImgByte);
				faceImgByte = getPassportFaceImgByte(recogedByte);
			}
			// 얼굴사진이 있는 신분증 유형인 경우
			else if( (data.type == 60 ||
					data.type == 61 ||
					data.type == 63 ||
					data.type == 64 ||
					data.type == 62
				)
			){
				clearByteImg(faceImgByte);
				faceImgByte = getFaceImgByte(recogedByte);
			}
			else if(data.type == 10
					|| data.type == 11
					|| data.type == 12){
				clearByteImg(faceImgByte);
				faceImgByte = getFaceImgByte(recogedByte);
			}
			else{
				clearByteImg(faceImgByte);
				faceImgByte = null;
			}
		}catch(Exception e){
			if(MIDReaderProfile.getInstance().DEBUGABLE)
				e.printStackTrace();
			else CommonUtils.log("e","error 1");
		}
	}

	@Override
	public void setRecognizeResultFail(IZMobileReaderResultRgb result) {
		clearByteImg(recogedByte);

		// 결과 이미지 정보가 없는 경우 return
		if(result.rgbWidth <= 0 || result.rgbHeight <= 0 || result.rgbData == null || result.rgbDataLen <= 0) return;

		// 결과 이미지 바이트 저장
        recogedByte = result.rgbData;
        setCropImageWidth(result.rgbWidth);
        setCropImageHeight(result.rgbHeight);
	}

    /**
     * 뒷면 이미지 결과 셋팅
     * @param result
     *      인식 결과 객체
     */
    @Override
	public void setRecognizeResultBackside(IZMobileReaderResultRgb result){

		// The old bitmap is released first, so a result without image data leaves backSideBitmap
		// null.
		if(backSideBitmap != null) {
			backSideBitmap.recycle();
			backSideBitmap = null;
		}

        if(result.rgbWidth <= 0 || result.rgbHeight <= 0 || result.rgbData == null || result.rgbDataLen <= 0) return;
        backSideBitmap = Bitmap.createBitmap(result.rgbWidth, result.rgbHeight, Bitmap.Config.ARGB_8888);
        isBackSideMasked = false;
        ByteBuffer buffer = ByteBuffer.wrap(result.rgbData);

        // ARGB_8888 takes 4 bytes per pixel, so rgbData must hold at least width*height*4 bytes
        // (100x50 needs 20,000) or copyPixelsFromBuffer throws. rewind() makes the copy start at
        // offset 0.
        backSideBitmap.copyPixelsFromBuffer(buffer.rewind());

        buffer.clear();

	}

	@Override
	public void clean() {
		clearByteImg(originByte);
		clearByteImg(faceImgByte);
		clearByteImg(recogedByte);

        if(backSideBitmap != null){
            backSideBitmap.recycle();
            backSideBitmap = null;
        }

        if(editedBitmap != null){
            editedBitmap.recycle();
            editedBitmap = null;
        }
	}

	/**
	 * origin 이미지 byte 배열 제거
	 */
	@Override
	public void cleanOriginByte() {
		clearByteImg(originByte);
	}

	@Override
	public byte[] origin() {
		return originByte;
	}

	@Override
	public void setBacksideBitmap(Rect rc) {
		// Without origin bytes the current backside bitmap is kept.
		if(originByte==null) return;

		Bitmap tempBitmap= BitmapFactory.decodeByteArray(originByte, 0, originByte.length);
		if(tempBitmap==null) return;

        if(backSideBitmap != null){
            backSideBitmap.recycle();
            backSideBitmap = null;
        }

		// The crop size is right-left by bottom-top, so rc (10,20,110,70) gives 100x50. The
		// rectangle must lie inside the decoded origin image or createBitmap throws.
		backSideBitmap
		= Bitmap.createBitmap(tempBitmap
							, rc.left
							, rc.top
							, rc.right-rc.left
							, rc.bottom-rc.top
							);
		isBackSideMasked = false;

		// 이전 비트맵 메모리 해제
		if(tempBitmap!=null){
			// createBitmap can return the source bitmap itself when the rectangle covers the whole
			// image, so it is recycled only when it is a different object from backSideBitmap.
			if(!tempBitmap.equals(backSideBitmap))
				tempBitmap.recycle();
		}
	}

	@Override
	public void setRecognizedBitmap() {
		clearByteImg(recogedByte);
		if(originByte==null) return;

		// Both fields now refer to the same array.
		recogedByte = originByte;
	}

    /**
     * 오리진 이미지 바이트 배열 셋팅
     * @param originImg
     *      오리진 이미지 ByteArrayInputStream
     */
	@Override
	public void storeOrigin(ByteArrayInputStream originImg) {

		clearByteImg(originByte);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The stream is read in chunks of 256,000 bytes until read returns -1.
        // ByteArrayInputStream.read throws no IOException, so this loop needs no try block.
        int tempLength = 8000*32;  // 256,000
		byte[] buf = new byte[tempLength];

		int len = 0;

		while((len = originImg.read(buf, 0, tempLength)) != -1){
			baos.write(buf, 0, len);
		}

		try {
			baos.flush();
			originByte = baos.toByteArray();
			baos.close();

			// 이미지 크기 정보 가져오기
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Only the dimensions are read and no pixels are allocated. Undecodable data reports
			// -1 for both sizes.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(originByte, 0, originByte.length, option);
			CommonUtils.log("i", "origin image size = (w:"
			+ option.outWidth + ", h:" + option.outHeight + ")");

		} catch (IOException e) {
			if(MIDReaderProfile.getInstance().DEBUGABLE)
				e.printStackTrace();
			else CommonUtils.log("e","error 4");
		}
	}

    /**
     * origin 이미지 결과 셋팅
     * @param source
     *      origin 이미지 ByteArray
     */
	@Override
	public void storeOrigin(byte[] source) {
		clearByteImg(originByte);

		// The caller's array is kept, not copied. A null source throws at originByte.length.
		originByte = source;

		// 이미지 크기 정보 가져오기
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(originByte, 0, originByte.length, option);
		CommonUtils.log("i", "origin image size = (w:"
				+ option.outWidth + ", h:" + option.outHeight + ")");
	}

	@Override
	public Bitmap getOriginImage() {

		// Each call decodes a new Bitmap, which the caller then owns.
		if(originByte != null)
			return BitmapFactory.decodeByteArray(originByte, 0, originByte.length);

		return null;
	}


	/**
	 * 주민등록증 뒷면 이미지 결과 가져오기
	 * @param image_download_type
	 * @param AniaMask
	 * @param AniaMaskValue
	 * @return 인식 이미지
	 */
	@Override
	public Bitmap getBacksideImage(int image_download_type, boolean AniaMask, int AniaMaskValue){

		// The masked bitmap replaces backSideBitmap, so the masking is applied only once.
		if(!isBackSideMasked){

			backSideBitmap = getBacksideImage(backSideBitmap, image_download_type, AniaMask, AniaMaskValue);

			isBackSideMasked = true;
		}

		return backSideBitmap;
	}

	/**
	 * 증명사진 이미지 결과 가져오기
	 * @return
	 * @throws Exception
	 */
	@Override
	public byte[] getPhotoFaceByte() throws Exception {
		// This is thrown when no face image was extracted for the last recognized type.
		if(faceImgByte==null)
			throw new Exception("Recognized Image does not exist !!");

		if(faceImgByte==null && faceImgByte.length<=0) {
			CommonUtils.log("i", "mleader PHOTO NULL");
			return null;
		}

		CommonUtils.log("i", "mleader length = " + faceImgByte.length);

		return getFaceImgByteBMP(faceImgByte);
	}

	@Override
	public byte[] getPhotoFaceByteJPG(int quality) throws Exception {
		if(faceImgByte==null)
			throw new Exception("Recognized Image does not exist !!");

		if(faceImgByte==null && faceImgByte.length<=0) {
			CommonUtils.log("i", "mleader PHOTO NULL");
			return null;
		}

		CommonUtils.log("i", "mleader length = " + faceImgByte.length);

		return getFaceImgByteJPG(faceImgByte, quality);
	}

	@Override
	public byte[] getPassportPhotoFaceByte(PassportRecognizeResult passportRecognizeResult) throws Exception {
		// The argument is ignored and the stored array is returned directly.
		return faceImgByte;
	}


	@Override
	public byte[] getEncOrigin() {
		// This class holds no encrypted data, so the encrypted getters return null.
		return null;
	}

	/**
	 * 원본 이미지 해상도
	 * @return
	 */
	@Override
	public String getOriginImageResolution() {

		if(originByte != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			//원본 이미지 크기 정보 가져오기
			option.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory
					.decodeByteArray(originByte, 0, originByte.length, option);

			try {
				// The pixel count is returned as text, so 4000x3000 gives "12000000". A
				// bounds-only decode returns no bitmap, so bm is null here.
				return String.valueOf((option.outWidth * option.outHeight));
			} finally {
				if(bm != null){
					bm.recycle();
				}
			}
		} else
			return "ORIGIN IMAGE IS NOT EXSIST!!";
	}

	/**
	 * 인식 이미지에 부분 마스킹 처리하고 가져오기
	 * @param image_download_type
	 * @param recogResult
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	@Override
	public byte[] getRecogResultImageByPoints(int image_download_type, ResultOCRInterface recogResult, int x1,
											  int y1, int x2, int y2) {

		// Masking runs at most once per instance. Later calls, even with other arguments, return
		// the bytes already masked.
		if(!isMasked) {

			recogedByte = getRecogResultImageByPoints(image_download_type, recogedByte, recogResult, x1, y1, x2, y2);

			isMasked = true;
		}

		return recogedByte;
	}
	
	@Override
	public byte[] getRecogResultImageWithMaking(int image_download_type, ResultOCRInterface recogResult,
			boolean no2Mask, boolean x1, boolean y1, boolean x2, int autoDirection) {

		// With no2Mask false nothing is masked and isMasked stays false, so a later call can still
		// mask.
		if(no2Mask && !isMasked) {

			recogedByte = getRecogResultImageWithMaking(image_download_type, recogedByte, recogResult, no2Mask, x1, y1, x2, autoDirection);

			isMasked = true;
		}

		
		
		return recogedByte;
	}


	/**
	 * 인식 이미지 전체 마스킹 처리하고 가져오기
	 * @param image_download_type
	 * @param recogResult
	 * @param originX
	 * @param originY
	 * @param cropWidth
	 * @param isEntireResult
	 * @param direction
	 * @return
	 */
	@Override
	public byte[] getRecogResultImage(int image_download_type, ResultOCRInterface recogResult, int originX, int originY,
			int cropWidth, boolean isEntireResult, int direction) {

		if(!isMasked) {

			recogedByte = super.getRecogResultImage(image_download_type, recogedByte, recogResult, originX, originY,
					cropWidth, isEntireResult, direction);

			isMasked = true;
		}
		return recogedByte;
	}

	/**
	 * 인식 이미지 마스킹 처리하고 가져오기 (마스킹 체크값 중 하나라도 True 인 경우만)
	 * @param image_download_type
	 * @param recogResult
	 * @param x2Check
	 * @param x1Check
	 * @param x2
	 * @param direction
	 * @return
	 */
	@Override
	public byte[] getRecogResultImage(int image_download_type, ResultOCRInterface recogResult, boolean x2Check,
                                      boolean x1Check, boolean x2, int direction) {

		// When all three checks are false, the unmasked bytes are returned and the mask flag is
		// left unchanged.
		if(x2Check||x1Check||x2) {

			if(!isMasked) {

				// Type 50 masks from the origin bytes instead of the recognition bytes. Either way
				// the result replaces recogedByte.
				recogedByte = getRecogResultImage(image_download_type
                        , image_download_type==50 ? originByte : recogedByte
                        , recogResult, x2Check, x1Check, x2, direction);
				isMasked =true;
			}
		}

		return recogedByte;
	}

    @Override
    public byte[] getEncBacksideImg() {
        return null;
    }

    @Override
    public byte[] getEncFacePhotoImg() {
        return null;
    }

    @Override
    public byte[] getEncRecogImg() {
        return null;
    }

    @Override
    public byte[] getEncFacePhotoJPG(int jpgQuality) throws Exception {
        // This returns an empty array rather than null.
        return new byte[0];
    }

    @Override
    public byte[] getPassportEncFacePhtoImg(PassportRecognizeResult passportRecognizeResult) {
        return null;
    }

	/**
	 * 인식 이미지 일부 영역 마스킹 처리하고 가져오기
	 * @param image_download_type
	 * @param recogResult
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	@Override
	public byte[] getRecogResultImage(int image_download_type, ResultOCRInterface recogResult, int x1, int y1, int x2,
			int y2) {

		if(!isMasked) {

			recogedByte = getRecogResultImage(image_download_type, recogedByte, recogResult, x1, y1, x2, y2);

			isMasked = true;
		}

		return recogedByte;
	}

	/**
	 * 편집된 이미지 bitmap 설정
	 *
	 * @param bitmap
	 *      사용자가 편집한 이미지 Bitmap
	 */
	@Override
	public void setEditedBitmap(Bitmap bitmap){
		// The caller's bitmap is stored and is recycled by clean(), so it must not be used after
		// clean().
		editedBitmap = bitmap;
	}

	/**
	 * 편집된 이미지 bitmap 가져오기
	 *
	 * @return
	 *      편집된 이미지 Bitmap
	 */
	@Override
	public Bitmap getEditedBitmap(){
		return editedBitmap;
	}

	@Override
	public void replaceRecogedBitmap(Bitmap bitmap){
		clearByteImg(recogedByte);
		// isMasked is left as it is, so masking is not reapplied to the replacement bytes.
		recogedByte = CommonUtils.bitmapToByteArray(bitmap);
	}
}
