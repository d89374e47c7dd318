/*
 * Masks sensitive regions of recognized ID card, driver's license and passport images, and cuts
 * face photos out of them. The Bitmap paths go through CommonUtils.addMasking, and the byte-array
 * paths go through CommonUtils.getMaskingImageByte, which takes the stored crop width as its row
 * width. Number and date rectangles come from the ResultOCRInterface passed in. It is cast to
 * IDCardRecognizeResult, EtcIdCardRecognizeResult or PassportRecognizeResult according to the
 * result type. Face and passport photo rectangles are read from the shared RecognizeResult
 * singleton instead. The point-based variant ignores the recognized number rectangle and scales
 * fixed card coordinates by the crop size, so setCropImageWidth and setCropImageHeight must be
 * called before it.
 */
package com.quariro.mobile.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.util.AndroidBmpUtil;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public abstract class ResultImageInterface {

    /** 신용, 직불, 체크카드 Ratio */
    private static final float CARD_WIDTH  = 86.0f;
    /**
     * The position constants below use the same units as these two values. They become pixels when
     * multiplied by cropImageWidth/CARD_WIDTH horizontally and by cropImageHeight/CARD_HEIGHT
     * vertically.
     */
    private static final float CARD_HEIGHT = 54.0f;

    // 신분증 주민번호 관련 상수값 및 좌표값
    private static final float ID_CARD_RRN_X = 9.7f;
    /**
     * Number box origin and width in card units. Type 11 uses the LICENSE values and types 10 and
     * 12 use the ID_CARD values; both share CARD_RRN_CHAR_HEIGHT as the box height.
     */
    private static final float ID_CARD_RRN_Y = 21.5f;
    private static final float ID_CARD_RRN_WIDTH = 34.5f;
    private static final float LICENSE_RRN_X = 32.8f;
    private static final float LICENSE_RRN_Y = 18.5f;
    private static final float LICENSE_RRN_WIDTH = 28f;

    /**
     * Box height in card units, added to the top y to get the bottom edge.
     */
    private static final float CARD_RRN_CHAR_HEIGHT = 5f;

    // 신분증 면허번호 관련 상수값 및 좌표값
    private static final float LICENSE_NUMBER_X = 32f;
    private static final float LICENSE_NUMBER_Y = 8f;
    private static final float LICENSE_NUMBER_WIDTH = 43f;
    private static final float LICENSE_KR_NUMBER_WIDTH = 49f;
    /**
     * The license box width is LICENSE_KR_NUMBER_WIDTH when the profile flag HAS_LICENSE_NUMBER_KR
     * is set, otherwise LICENSE_NUMBER_WIDTH.
     */
    private static final float LICENSE_NUMBER_CHAR_HEIGHT = 7f;

    // 주민번호 좌측 좌표가 MARGIN_START ~ MARGIN_END 사이에 있으면 OFFSET_X 만큼 오른쪽으로 이동하여 가림
    private static final float LICENSE_OLDER_KR_RRN_MARGIN_START = 48f;
    private static final float LICENSE_OLDER_KR_RRN_MARGIN_END = 55f;
    /**
     * At a crop width of 860 px (ratio 10) the band is 480 to 550 px, and the shift of 16.5 units
     * moves the box start 165 px to the right.
     */
    private static final float LICENSE_OLDER_KR_OFFSET_X = 16.5f;

    /**
     * Padding in card units, scaled by the width ratio; at ratio 10 it is 5 px.
     */
    private static final float OFFSET = 0.5f;

    /**
     * Pixel size of the cropped card image. The byte-array masking calls use the width as the row
     * length, and getRecogResultImageByPoints scales card units with both values. Left at 0, both
     * ratios are 0 and every point-based rectangle collapses to the origin.
     */
    private int cropImageWidth;
    private int cropImageHeight;

    public int getCropImageWidth() {
        return cropImageWidth;
    }

    public void setCropImageWidth(int cropImageWidth) {
        this.cropImageWidth = cropImageWidth;
    }

    public int getCropImageHeight() {
        return cropImageHeight;
    }

    public void setCropImageHeight(int cropImageHeight) {
        this.cropImageHeight = cropImageHeight;
    }

    /**
     * Masks by digit counts first. Only when recognition succeeded and the singleton holds a face
     * rect does it also mask the face area, on the already masked bytes.
     */
    protected byte[] getRecogResultImage(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, boolean isRecognizedSuccess, int maskType) {
        byte[] outData = getRecogResultImage(resultType, oriImgData, ocrResult, length, licenseLength, issueDateLength, maskType);
        Rect faceRect = RecognizeResult.getInstance().getFaceRect();
        if(faceRect != null && isRecognizedSuccess) {
            outData = CommonUtils.getMaskingImageByte(outData, faceRect, getCropImageWidth());
        }
        return outData;
    }

    /**
     * Same sequence as the count-based wrapper, but the first step uses the three boolean flags
     * and the recognized rectangles.
     */
    protected byte[] getRecogResultImageWithMaking(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, boolean makingRrn, boolean makingIssueDate, boolean makingLicense, boolean isRecognizedSuccess, int maskType) {
        byte[] outData = null;
        outData = getRecogResultImage(resultType, oriImgData, ocrResult, makingRrn, makingIssueDate, makingLicense, maskType);
        Rect faceRect = RecognizeResult.getInstance().getFaceRect();
        if(faceRect != null && isRecognizedSuccess) {
            outData = CommonUtils.getMaskingImageByte(outData, faceRect, getCropImageWidth());
        }
        return outData;
    }

    /**
     * Each addMasking result is fed into the next call, so the masks accumulate on one bitmap.
     * Types outside 10–12, 60–64 and 50 return the input unchanged. ocrResult must be the class
     * matching the type, or the cast throws ClassCastException.
     */
    public Bitmap getRecogResultImage(int resultType, Bitmap bitmap, ResultOCRInterface ocrResult, boolean makingRrn, boolean makingIssueDate, boolean makingLicense, int maskType) {
        Bitmap maskingBmp = bitmap;
        Rect area = null;
        // 10, 11, 12 는 IDCardRecognizeResult, 60 ~ 64 는 EtcIdCardRecognizeResult 를 사용한다.
        if(resultType == 10 ||
                resultType == 11 ||
                resultType == 12 ||
                resultType == 60 ||
                resultType == 61 ||
                resultType == 63 ||
                resultType == 64 ||
                resultType == 62) {

            Rect rrnRect = null;
            Rect issueDateRect = null;
            Rect licenseRect = null;
            if( resultType == 60
                    || resultType == 61
                    || resultType == 63
                    || resultType == 64
                    || resultType == 62) {
                EtcIdCardRecognizeResult etcResult = (EtcIdCardRecognizeResult)ocrResult;
                rrnRect = etcResult.getRrnRect();
                issueDateRect = etcResult.getDateRect();
            }  else {
                IDCardRecognizeResult idCardResult = (IDCardRecognizeResult)ocrResult;
                rrnRect = idCardResult.getRrnRect();
                issueDateRect = idCardResult.getDateRect();
                licenseRect = idCardResult.getLicenseNumberRect();
            }

            // Only the right half of the number is covered. For example, left 100 and width 280
            // mask from x 240 to the right edge; integer division rounds the half down.
            if(rrnRect != null && makingRrn) {
                Rect rect = new Rect(rrnRect.left + rrnRect.width()/2, rrnRect.top, rrnRect.right, rrnRect.bottom);
                maskingBmp = CommonUtils.addMasking(maskingBmp, rect, maskType);
            }

            if(issueDateRect != null && makingIssueDate) {
                Rect rect = new Rect(issueDateRect.left + issueDateRect.width()/2, issueDateRect.top, issueDateRect.right, issueDateRect.bottom);
                maskingBmp = CommonUtils.addMasking(maskingBmp, rect, maskType);
            }

            // 11: 운전면허증
            if(resultType == 11) {

                if(licenseRect != null && makingLicense) {
                    // 한국 면허번호 형식 여부에 따라 가림 시작 위치가 다르다.
                    Rect rect;
                    if(MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR) {
                        // The division runs before the multiplication. Width 340 gives 340/17 =
                        // 20, times 11 = 220 px from the left, covering the last 6 of 17 parts.
                        // Width 350 also yields 220 because the remainder is dropped.
                        rect = new Rect(licenseRect.left + licenseRect.width()/17 * 11, licenseRect.top, licenseRect.right, licenseRect.bottom);
                    }
                    else {
                        // Width 300 gives 300/5*3 = 180 px, so the last two fifths are covered.
                        rect = new Rect(licenseRect.left + licenseRect.width()/5 * 3, licenseRect.top, licenseRect.right, licenseRect.bottom);
                    }

                    maskingBmp = CommonUtils.addMasking(maskingBmp, rect, maskType);
                }
            }
        }

        // 50: 여권
        if(resultType == 50) {
            // For passports the whole personal number rect and both MRZ rows are masked, all of
            // them gated on makingRrn.
            PassportRecognizeResult passportResult = (PassportRecognizeResult)ocrResult;
            Rect rect = passportResult.getKrPersonalNumberRect();
            if(rect != null && makingRrn ) {
                maskingBmp = CommonUtils.addMasking(maskingBmp, rect, maskType);
            }

            area = passportResult.getMrz1stRowRect();
            if(area != null && makingRrn) {
                maskingBmp = CommonUtils.addMasking(maskingBmp, area, maskType);
            }

            area = passportResult.getMrz2ndRowRect();
            if(area != null && makingRrn) {
                maskingBmp = CommonUtils.addMasking(maskingBmp, area, maskType);
            }
        }
        return maskingBmp;
    }

    /**
     * Byte-array counterpart of the Bitmap method. Here the license number is masked before the
     * number and the issue date, and only inside the IDCardRecognizeResult branch.
     */
    public byte[] getRecogResultImage(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, boolean makingRrn, boolean makingIssueDate, boolean makingLicense, int maskType) {
        byte[] outData = oriImgData;
        Rect area = null;
        // 10, 11, 12 는 IDCardRecognizeResult, 60 ~ 64 는 EtcIdCardRecognizeResult 를 사용한다.
        if(resultType == 10 ||
                resultType == 11 ||
                resultType == 12 ||
                resultType == 60 ||
                resultType == 61 ||
                resultType == 63 ||
                resultType == 64 ||
                resultType == 62) {

            Rect rrnRect = null;
            Rect issueDateRect = null;
            Rect licenseRect = null;
            if( resultType == 60
                    || resultType == 61
                    || resultType == 63
                    || resultType == 64
                    || resultType == 62) {
                EtcIdCardRecognizeResult etcResult = (EtcIdCardRecognizeResult)ocrResult;
                rrnRect = etcResult.getRrnRect();
                issueDateRect = etcResult.getDateRect();
            }  else {
                IDCardRecognizeResult idCardResult = (IDCardRecognizeResult)ocrResult;
                rrnRect = idCardResult.getRrnRect();
                issueDateRect = idCardResult.getDateRect();
                licenseRect = idCardResult.getLicenseNumberRect();

                // 11: 운전면허증
                if(resultType == 11) {

                    if(licenseRect != null && makingLicense) {
                        // 한국 면허번호 형식 여부에 따라 가림 시작 위치가 다르다.
                        Rect rect;
                        if(MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR) {
                            rect = new Rect(licenseRect.left + licenseRect.width()/17 * 11, licenseRect.top, licenseRect.right, licenseRect.bottom);
                        }
                        else {
                            rect = new Rect(licenseRect.left + licenseRect.width()/5 * 3, licenseRect.top, licenseRect.right, licenseRect.bottom);
                        }

                        outData =CommonUtils.getMaskingImageByte(outData, rect, getCropImageWidth());

                    }
                }
            }



            if(rrnRect != null && makingRrn) {
                // extend starts at 0, so the first rect is the plain right-half mask. With
                // ENLARGE_MASKING the right edge grows by a thirteenth of the width; width 260
                // adds 20 px past the recognized right edge.
                int extend = 0;
                Rect rect = new Rect(rrnRect.left + rrnRect.width()/2, rrnRect.top, rrnRect.right + extend, rrnRect.bottom);
                if(MIDReaderProfile.getInstance().ENLARGE_MASKING) {
                    extend = rrnRect.width()/13;
                    rect = new Rect(rrnRect.left + rrnRect.width()/2, rrnRect.top, rrnRect.right + extend, rrnRect.bottom);
                }
                outData = CommonUtils.getMaskingImageByte(outData, rect, getCropImageWidth());
            }

            if(issueDateRect != null && makingIssueDate) {
                Rect rect = new Rect(issueDateRect.left + issueDateRect.width()/2, issueDateRect.top, issueDateRect.right, issueDateRect.bottom);
                outData = CommonUtils.getMaskingImageByte(outData, rect, getCropImageWidth());
            }

        }

        // 50: 여권
        if(resultType == 50) {
            PassportRecognizeResult passportResult = (PassportRecognizeResult)ocrResult;
            Rect rect = passportResult.getKrPersonalNumberRect();

            // Here outData is treated as an encoded image. It is decoded, its pixels are copied
            // into a raw array of rowBytes × height bytes, and opts.outWidth, filled in by the
            // decode, serves as the row width. When a mask is applied the result is raw pixel
            // data; with no mask the input is returned unchanged.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap tmpBitmap = BitmapFactory.decodeByteArray(outData, 0, outData.length, opts);
            ByteBuffer buffer = ByteBuffer.allocate(tmpBitmap.getRowBytes() * tmpBitmap.getHeight());
            tmpBitmap.copyPixelsToBuffer(buffer);
            byte[] pixels = buffer.array();
            // clear only resets the buffer's position and limit, so the backing array held in
            // pixels keeps its contents.
            buffer.clear();

            if(rect != null && makingRrn ) {
                outData = CommonUtils.getMaskingImageByte(pixels, rect, opts.outWidth);
            }

            area = passportResult.getMrz1stRowRect();
            if(area != null && makingRrn) {
                outData = CommonUtils.getMaskingImageByte(pixels, area, opts.outWidth);
            }

            area = passportResult.getMrz2ndRowRect();
            if(area != null && makingRrn) {
                outData = CommonUtils.getMaskingImageByte(pixels, area, opts.outWidth);
            }
        }
        return outData;

    }

    /**
     * Masks trailing characters by count rather than by recognized position: length digits of the
     * number, issueDateLength of the issue date and licenseLength of the license number. The
     * number and license boxes are placed from card-unit constants, and each mask is right-aligned
     * in its box. Only types 10, 11 and 12 are handled; any other type returns the input.
     */
    protected byte[] getRecogResultImageByPoints(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, int maskType) {
        byte[] outData = oriImgData;

        if(    resultType == 10
                || resultType == 11
                || resultType == 12 ) {

            IDCardRecognizeResult idCardResult = (IDCardRecognizeResult)ocrResult;
            Rect issueDateRect = idCardResult.getDateRect();
            Rect recognizedRect = idCardResult.getRrnRect();

            int imageWidth  = getCropImageWidth();
            int imageHeight = getCropImageHeight();

            // The examples below use a crop of 860 × 540 px, which gives ratios of 10 and 10.
            float WIDTH_RATIO  = imageWidth/CARD_WIDTH;
            float HEIGHT_RATIO = imageHeight/CARD_HEIGHT;

            float leftMargin = WIDTH_RATIO * LICENSE_OLDER_KR_RRN_MARGIN_START;
            float rightMargin = WIDTH_RATIO * LICENSE_OLDER_KR_RRN_MARGIN_END;
            float width = resultType == 11 ? LICENSE_RRN_WIDTH : ID_CARD_RRN_WIDTH;
            float x = resultType == 11 ? LICENSE_RRN_X : ID_CARD_RRN_X;
            float y = resultType == 11 ? LICENSE_RRN_Y : ID_CARD_RRN_Y;

            // With no recognized rectangle roiX is NaN. Every comparison with NaN is false, so no
            // shift is applied.
            float roiX = recognizedRect != null ? recognizedRect.left : Float.NaN;

            float offsetX = 0f;

            // The recognized left edge selects the shifted layout. At ratio 10, a left of 500 px
            // lies in the 480 to 550 band, so the box moves 16.5 units to the right.
            if( leftMargin <= roiX && roiX <= rightMargin ) {
                offsetX = LICENSE_OLDER_KR_OFFSET_X;
            }

            // scale_width and scale_height are the right and bottom edges, not sizes. For an ID
            // card at ratio 10 the edges are left 97, top 215, right 442 and bottom 265.
            float scale_x = WIDTH_RATIO * (x + offsetX);
            float scale_y = HEIGHT_RATIO * y;
            float scale_width = WIDTH_RATIO * (x + offsetX + width);
            float scale_height = HEIGHT_RATIO *(y + CARD_RRN_CHAR_HEIGHT);

            if(length > 0 ) {

                // 면허증에서 8자리를 넘게 가리는 경우에는 여백을 두지 않는다.
                float maskingOffset = 0;
                // Padding therefore applies to ID cards always, and to licenses only when 8 or
                // fewer digits are masked.
                if(resultType != 11 || length <= 8) {
                    maskingOffset = OFFSET * WIDTH_RATIO;
                }
                RectF maskingRect = new RectF(scale_x, scale_y, scale_width, scale_height);

                // The box spans 14 character slots and the mask covers the last maxLength of them;
                // counts above 12 are treated as 14, covering the whole box. Example: length 7 on
                // an ID card at ratio 10 gives dx = 345 × 7/14 = 172.5, left 97 + 172.5 − 5 =
                // 264.5 and right 442 + 10 = 452, truncated to (264, 215, 452, 265).
                int maxLength = length > 12 ? 14 : length;
                float maskingMargin = 14 - maxLength;
                float dx = maskingRect.width() * maskingMargin/14;
                float maskingLeft = maskingRect.left + dx;

                double rrnTop = maskingRect.top;
                double rrnLeft = maskingLeft - maskingOffset;
                double rrnRight = maskingRect.right + maskingOffset * 2;
                double rrnBottom = maskingRect.bottom;
                outData = CommonUtils.getMaskingImageByte(outData, new Rect( (int)rrnLeft, (int)rrnTop, (int)rrnRight, (int)rrnBottom), getCropImageWidth());
            }

            if(issueDateRect != null && issueDateLength > 0 ) {

                // Any count above 4 masks the full recognized date width, while 1 to 4 masks the
                // right half. For example, a date 120 px wide starting at 300 is masked from 360.
                int maxLength = issueDateLength > 4 ? 8 : 4;
                float dx = maxLength == 4 ? issueDateRect.width()/2 : 0;
                float maskingLeft = issueDateRect.left + dx;

                Rect rect = new Rect((int)maskingLeft, issueDateRect.top, issueDateRect.right, issueDateRect.bottom);
                outData = CommonUtils.getMaskingImageByte(outData, rect, getCropImageWidth());
            }

            if(resultType == 11 && licenseLength > 0 ) {

                // Both the full length and the box width follow HAS_LICENSE_NUMBER_KR: 17
                // characters over 49 units when it is set, otherwise 15 over 43.
                int fullLicenseLength = MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR ? 17 : 15;
                float licenseWidth = MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR ? LICENSE_KR_NUMBER_WIDTH : LICENSE_NUMBER_WIDTH;

                float lx = WIDTH_RATIO * LICENSE_NUMBER_X;
                float ly = HEIGHT_RATIO * LICENSE_NUMBER_Y;
                float lx2 = WIDTH_RATIO * (LICENSE_NUMBER_X + licenseWidth);
                float ly2 = HEIGHT_RATIO * (LICENSE_NUMBER_Y + LICENSE_NUMBER_CHAR_HEIGHT);
                float licenseMaskingOffset = OFFSET * WIDTH_RATIO;
                RectF maskingLicRect = new RectF(lx, ly, lx2, ly2);

                // Counts above 11 mask the whole box. With the KR flag at ratio 10 the box is 320
                // to 810 × 80 to 150. licenseLength 6 gives dx = 490 × 11/17 ≈ 317.06, left 637.06
                // + 5 = 642.06 and right 810 + 10 = 820, so the mask is (642, 80, 820, 150).
                int maxLength = licenseLength > 11 ? fullLicenseLength : licenseLength;
                float maskingMargin = (float)(fullLicenseLength - maxLength);
                float dx = maskingLicRect.width() * maskingMargin/fullLicenseLength;
                float maskingLeft = maskingLicRect.left + dx;

                double licenseTop = maskingLicRect.top;
                double licenseLeft = maskingLeft + licenseMaskingOffset;
                double licenseRight = maskingLicRect.right + licenseMaskingOffset * 2;
                double licenseBottom = maskingLicRect.bottom;

                outData = CommonUtils.getMaskingImageByte(outData, new Rect( (int)licenseLeft, (int)licenseTop, (int)licenseRight, (int)licenseBottom), getCropImageWidth());

            }

        }
        return outData;
    }

    protected byte[] getRecogResultImage(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, int maskType) {
        // The count-based overload simply delegates to the point-based variant.
        return getRecogResultImageByPoints(resultType, oriImgData, ocrResult, length, licenseLength, issueDateLength, maskType);
    }

    @Deprecated
    protected byte[] getRecogResultImage(int resultType, byte[] oriImgData, ResultOCRInterface ocrResult, boolean makingRrn, int length, int maskType) {
        byte[] outData = oriImgData;
        // 10, 11, 12 는 IDCardRecognizeResult, 60 ~ 64 는 EtcIdCardRecognizeResult 를 사용한다.
        if(resultType == 10 ||
                resultType == 11 ||
                resultType == 12 ||
                resultType == 60 ||
                resultType == 61 ||
                resultType == 63 ||
                resultType == 64 ||
                resultType == 62) {

            Rect rrnRect = null;
            if( resultType == 60
                    || resultType == 61
                    || resultType == 63
                    || resultType == 64
                    || resultType == 62) {
                EtcIdCardRecognizeResult etcResult = (EtcIdCardRecognizeResult)ocrResult;
                rrnRect = etcResult.getRrnRect();
            }  else {
                IDCardRecognizeResult idCardResult = (IDCardRecognizeResult)ocrResult;
                rrnRect = idCardResult.getRrnRect();
            }

            int totalLength = 14;
            if(rrnRect != null && makingRrn) {
                Rect rect = new Rect(rrnRect.left + rrnRect.width() * (totalLength-length)/totalLength, rrnRect.top, rrnRect.right, rrnRect.bottom);
                outData = CommonUtils.getMaskingImageByte(outData, rect, getCropImageWidth());
            }

        }
        return outData;
    }

    /**
     * Encodes with AndroidBmpUtil.save and then recycles the bitmap, so callers must not use the
     * passed bitmap afterwards.
     */
    protected byte[] getPhotoFaceByte(Bitmap bitmap) {
        byte[] outData = AndroidBmpUtil.save(bitmap);
        if(bitmap != null) {
            bitmap.recycle();
        }
        return outData;
    }

    protected Bitmap getBacksideImage(Bitmap backsideImage, int resultType, boolean makeRrn, int maskType) {
        Bitmap bitmap = backsideImage;

        // A missing back side image yields null without any rotation or masking.
        if(bitmap == null)
            return null;

        // When the portrait-screen profile flag is set and the image is taller than wide, it is
        // rotated 90° into a new bitmap. The input is then recycled, so the caller's reference is
        // no longer usable.
        if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT && backsideImage.getWidth() < backsideImage.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap newBitmap = Bitmap.createBitmap(backsideImage, 0, 0, backsideImage.getWidth(), backsideImage.getHeight(), matrix, true);

            if(backsideImage != null) {
                backsideImage.recycle();
            }
            bitmap = newBitmap;
        }

        // 10: 주민등록증 뒷면의 고정 영역을 가린다.
        if(makeRrn && resultType == 10) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            int left = (int)(width * 0.04);
            int top = (int)(height * 0.375);
            int right = (int)(width * 0.4);
            int bottom = (int)(height * 0.9375);
            bitmap = CommonUtils.addMasking(bitmap, new Rect(left, top, right, bottom), maskType);
        }
        return bitmap;
    }

    protected void clearByteImg(byte[] img) {
        // Overwrites every byte with 0 in place; null is ignored.
        if(img != null) {
            for (int ii = 0, ll = img.length; ii < ll; ii++) {
                img[ii] = (byte) 0x00;
            }
        }
    }

    /**
     * 옷걸이 사진 영역의 Bitmap Data를 파일용 바이트 데이터로 변환한다.
     * @return byte[] image data
     * @throws Exception
     */
    protected byte[] getFaceImgByte(byte[] recogedFullImage) throws Exception {

        // The face rect comes from the singleton, not from any OCR result. The crop is done by
        // CommonUtils.getFaceImageByte, with the crop width as row width.
        RecognizeResult recogResult = RecognizeResult.getInstance();

        if(recogResult == null) throw new Exception("Recognized failed !!");
        if(recogedFullImage == null) throw new Exception("Recognized Image is not exsist !!");

        Rect rect = recogResult.getFaceRect();
        if(rect == null) {
            throw new Exception("ID Face Image Rect is null.. Recognized Failed !!");
        }
        return CommonUtils.getFaceImageByte(recogedFullImage, rect, getCropImageWidth());
    }

    /**
     * 얼굴 영역 픽셀 데이터로 Bitmap 을 생성한다.
     */
    private Bitmap getFaceImgBitmap(byte[] image) {
        // The face rect from the singleton sets the bitmap size. image must hold at least width ×
        // height × 4 bytes of ARGB_8888 pixels, or copyPixelsFromBuffer throws. A null image
        // yields a null bitmap.
        RecognizeResult recogResult = RecognizeResult.getInstance();
        Rect rect = recogResult.getFaceRect();

        Bitmap bitmap = null;
        if(null != image) {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

            ByteBuffer buffer = ByteBuffer.wrap(image);
            // rewind sets the read position to 0, so copying starts at the first byte.
            bitmap.copyPixelsFromBuffer(buffer.rewind());
            buffer.clear();
        }
        return bitmap;
    }

    /**
     * bmp 로 이미지 데이터 획득
     */
    protected byte[] getFaceImgByteBMP(byte[] image) {
        // The intermediate bitmap is recycled by getPhotoFaceByte once it is encoded.
        return getPhotoFaceByte(getFaceImgBitmap(image));
    }

    /**
     *  jpg 로 이미지 데이터 획득
     */
    protected byte[] getFaceImgByteJPG(byte[] image, int quality) throws Exception {

        // A null image gives a null bitmap, and calling compress on it throws inside the try and
        // is caught. Any compression failure, including a quality outside 0–100, returns null;
        // getImageQuality yields an in-range value.
        Bitmap bitmap = getFaceImgBitmap(image);

        byte[] imageData;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            imageData = byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            if(MIDReaderProfile.getInstance().DEBUGABLE) {
                e.printStackTrace();
            }
            else {
                CommonUtils.log("e", "error 5");
            }
            imageData = null;
        }
        finally {
            // The stream is closed and the bitmap recycled on both the success and the failure
            // path. The bytes already copied by toByteArray are unaffected.
            byteArrayOutputStream.close();
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
        return imageData;
    }
    /**
     * 옷걸이 사진 영역의 Bitmap Data를 파일용 바이트 데이터로 변환한다.
     * @return byte[] image data
     * @throws Exception
     */
    protected byte[] getFaceImgByte(Bitmap recogedFullImage) throws Exception {

        RecognizeResult recogResult = RecognizeResult.getInstance();

        if(recogResult == null) throw new Exception("Recognized failed !!");
        if(recogedFullImage == null) throw new Exception("Recognized Image is not exsist !!");

        Rect rect = recogResult.getFaceRect();
        if(rect == null) {
            throw new Exception("ID Face Image Rect is null.. Recognized Failed !!");
        }
        // Width and height come from right − left and bottom − top. The rect must lie inside the
        // full image, or createBitmap throws IllegalArgumentException.
        Bitmap faceBitmap = Bitmap.createBitmap(recogedFullImage, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        return getPhotoFaceByte(faceBitmap);
    }

    /**
     * 여권의 옷걸이 사진 영역의 Byte[] Data를 파일용 바이트 데이터로 변환한다.
     * @throws Exception
     */
    protected byte[] getPassportFaceImgByte(byte[] recogedFullImage) throws Exception {

        RecognizeResult recogResult    = RecognizeResult.getInstance();
        // Unlike the ID methods, the photo rect comes from the passport result held by the
        // singleton, not from its face rect.
        PassportRecognizeResult passportResult = recogResult.getPassportRecognizeResult();

        if(passportResult == null) throw new Exception("Recognized failed !!");
        if(recogedFullImage == null) throw new Exception("Recognized Image(byte[]) is not exsist !!");

        Rect rect = passportResult.getPassportPhotoRect();
        if(rect == null) {
            throw new Exception("ID Face Image Rect is null.. Recognized Failed !!");
        }
        byte[] imgByte = getFaceImageByte(recogedFullImage, rect);
        return imgByte;
    }

    private byte[] getFaceImageByte(byte[] recogedFullImage, Rect rect) throws Exception {

        // decodeByteArray returns null when the bytes are not a decodable image, and that case is
        // turned into an exception here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(recogedFullImage, 0, recogedFullImage.length);
        if(bitmap == null)throw new Exception("Recognized Image(Bitmap) is not exsist !!");

        Bitmap faceBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        return getPhotoFaceByte(faceBitmap);
    }

    /**
     * 여권의 옷걸이 사진 영역의 Bitmap Data를 파일용 바이트 데이터로 변환한다.
     * @return byte[] image data
     * @throws Exception
     */
    protected byte[] getPassportFaceImgByte(Bitmap recogedFullImage) throws Exception {

        RecognizeResult recogResult    = RecognizeResult.getInstance();
        PassportRecognizeResult passportResult = recogResult.getPassportRecognizeResult();

        if(passportResult == null) throw new Exception("Recognized failed !!");
        if(recogedFullImage == null) throw new Exception("Recognized Image is not exsist !!");

        Rect rect = passportResult.getPassportPhotoRect();
        if(rect == null) {
            throw new Exception("ID Face Image Rect is null.. Recognized Failed !!");
        }
        Bitmap faceBitmap = Bitmap.createBitmap(recogedFullImage, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        return getPhotoFaceByte(faceBitmap);
    }

    /**
     * 인식 결과 이미지의 압축 품질을 0 ~ 100 범위로 반환한다.
     */
    protected int getImageQuality() {
        // Clamps the profile value, so 120 becomes 100 and −5 becomes 0, keeping it inside the
        // range Bitmap.compress accepts.
        int quality = MIDReaderProfile.getInstance().COMPRESSION_QUALITY_FOR_RECOG_RESULT_IMAGE;
        if(quality > 100) {
            quality = 100;
        }
        else if(quality < 0) {
            quality = 0;
        }
        return quality;
    }

    /**
     * The abstract getRecogResultImage, getRecogResultImageWithMaking and
     * getRecogResultImageByPoints overloads below match the protected helpers above, minus the
     * image argument.
     */
    abstract public void setRecognizeResult(IZMobileReaderResult result);

	abstract public void setRecognizeResultFail(IZMobileReaderResultRgb resultRgb);

	abstract public void setRecognizeResultBackside(IZMobileReaderResultRgb resultRgb);

	abstract public Bitmap getEditedBitmap();

	abstract public void setEditedBitmap(Bitmap editedBitmap);

	abstract public void replaceRecogedBitmap(Bitmap bitmap);

	abstract public void storeOrigin(ByteArrayInputStream bais);

	abstract public void storeOrigin(byte[] image);

	abstract public byte[] origin();

	abstract public String getOriginImageResolution();

	abstract public void cleanOriginByte();

	abstract public byte[] getEncOrigin();

	abstract public byte[] getEncBacksideImg();

	abstract public byte[] getEncRecogImg();

	abstract public void clean();

	/**
	 * 원본 이미지를 획득하기 위한 함수
	 */
	abstract public Bitmap getOriginImage();

	/**
	 * Recog 이후 마스킹 등의 처리를 적용한 최종 이미지를 갱신한다.
	 */
	abstract public void setRecognizedBitmap();

	/**
	 * 신분증 뒷면 이미지 갱신을 위해 호출된다.
	 */
	abstract public void setBacksideBitmap(Rect backsideAreaRect);

	/**
	 * Recognized 된 이미지를 MIDReaderResult 객체를 이용하여 생성한다.
	 */
	abstract public byte[] getRecogResultImage(int resultType, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, int maskType);

	abstract public byte[] getRecogResultImage(int resultType, ResultOCRInterface ocrResult, boolean makingRrn, boolean makingIssueDate, boolean makingLicense, int maskType);

	abstract public byte[] getRecogResultImage(int resultType, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, boolean isRecognizedSuccess, int maskType);



	abstract public byte[] getEncFacePhotoImg();
	abstract public byte[] getPassportEncFacePhtoImg(PassportRecognizeResult passportResult);




	abstract public byte[] getRecogResultImageWithMaking(int resultType, ResultOCRInterface ocrResult, boolean makingRrn, boolean makingIssueDate, boolean makingLicense, boolean isRecognizedSuccess, int maskType);

	abstract public byte[] getRecogResultImageByPoints(int resultType, ResultOCRInterface ocrResult, int length, int licenseLength, int issueDateLength, int maskType);




	abstract public Bitmap getBacksideImage(int resultType, boolean makeRrn, int maskType);


	/**
	 * 옷걸이 사진 영역의 Bitmap Data를 파일용 바이트 데이터로 변환한다.
	 * @return byte[] image data
	 * @throws Exception
	 */
	abstract public byte[] getPhotoFaceByte() throws Exception;


	abstract public byte[] getPhotoFaceByteJPG(int quality) throws Exception;

	abstract public byte[] getEncFacePhotoJPG(int quality) throws Exception;
	abstract public byte[] getPassportPhotoFaceByte(PassportRecognizeResult recogResult) throws Exception;

}
