/*
 * Holds the single process-wide recognition result and turns it into images for callers. A
 * recognition call stores the return code, time and type, picks an OCR-field wrapper by numeric
 * type, and hands the raw result to an image holder created lazily as an encrypted or plain
 * variant according to a profile flag. Image getters then ask that holder for masked, cropped
 * pixel buffers, or for passport type 50 mask and crop the origin bitmap here, wrap them in
 * ARGB_8888 bitmaps, and optionally compress them to JPEG and encrypt them. The OCR wrapper and
 * image holder are shared state read by every getter, so results must be stored before images are
 * requested, and clean and cleanRecogData drop them along with the singleton.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.crypt.CryptoManager;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RecognizeResult {

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed object;
	 * clean() resets it to null, so the next getInstance builds a fresh object while references
	 * held elsewhere keep the old one.
	 */
	private static volatile RecognizeResult instance = null;
	private int 						mRetValue = 0;
	private float						mRecogTime = 0;
	private int 						mRecogType = 0;
	private Point[]						mCroppedPoints = null;
	private boolean						enableNextShot = false;
	/**
	 * OCR field wrapper chosen in setRecognizeResult from the result type; the typed getters below
	 * cast it, so using the getter for a different type throws ClassCastException.
	 */
	private ResultOCRInterface			resultOCR;
	/**
	 * Image holder shared by every image getter; it is null until initImage runs or after clean(),
	 * and most getters then return null.
	 */
	private ResultImageInterface		resultImage;
	private boolean                     mIsQAChecked = false;
	/**
	 * Starts at -4 and changes only through setQAResult.
	 */
	private int                                                   mQAResult = -4;
	/**
	 * Preallocated at 2334*2 = 4668 bytes; setFaceDetectBuf swaps in the caller's array instead of
	 * copying into this one.
	 */
	private byte[]                        mFaceDetectBuf = new byte[2334*2];
	private int[]                        mCheckScore = new int[2];
	private Rect                       mFaceRect = new Rect();
	
	/**
	 * Colour passed to every masking call in this class.
	 */
	private static final int			MASKING_COLOR = Color.BLACK;

	/**
	 * The unsynchronized check skips the lock once the instance exists; the second check inside
	 * the lock stops two threads that both saw null from creating two objects.
	 */
	public static RecognizeResult getInstance(){
		if (instance == null){
			synchronized (RecognizeResult.class) {
				if (instance == null){
					instance = new RecognizeResult();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Creates the holder only once, so later calls keep the existing variant even if
	 * NEED_ENC_IMAGE_DATA changes, until clean() nulls it.
	 */
	private void initImage(Context context) {
		
		if(resultImage == null) {
			if (MIDReaderProfile.getInstance().NEED_ENC_IMAGE_DATA)
				resultImage	= new EncRecogResultImage(context);
			else
				resultImage	= new NoEncRecogResultImage();
		}
		
	}

	public boolean enableNextShot() {
		return enableNextShot;
	}
	public void setEnableNextShot(boolean enableNextShot) {
		this.enableNextShot = enableNextShot;
	}
	
	/**
	 * Types 10-12 build IDCardRecognizeResult, 20 BizCardRecognizeResult, 30
	 * CarRegiRecognizeResult, 40 and 41 BizRegiRecognizeResult, 50 PassportRecognizeResult and
	 * 60-64 EtcIdCardRecognizeResult. Any other type leaves the previous resultOCR in place, while
	 * mRecogType is still overwritten.
	 */
	public void setRecognizeResult(Context context, int retValue, IZMobileReaderResult result, float recogTime) {
		mRetValue	= retValue;
		mRecogTime	= recogTime;
		mRecogType	= result.type;

		if (result.type == 10 ||
			result.type == 11 ||
			result.type == 12)
			resultOCR 	= new IDCardRecognizeResult(result, context);
		else if (result.type == 20)
			resultOCR 	= new BizCardRecognizeResult(result, context);
		else if (result.type == 30)
			resultOCR 	= new CarRegiRecognizeResult(result, context);
		else if (result.type == 40)
			resultOCR 	= new BizRegiRecognizeResult(result, context);
		else if (result.type == 41)
			resultOCR 	= new BizRegiRecognizeResult(result, context);
		else if (result.type == 50)
			resultOCR	= new PassportRecognizeResult(result, context);
		else if (result.type == 60
				|| result.type == 61
				|| result.type == 63
				|| result.type == 64
				|| result.type == 62)
			resultOCR	= new EtcIdCardRecognizeResult(result, context);

		// The image holder must exist before the raw result is handed to it, and both wrappers
		// read result before the clear() call below.
		initImage(context);
		resultImage.setRecognizeResult(result);

		// Runs only after the OCR wrapper and the image holder have both been given result; moving
		// it above them would clear the result before they read it.
		result.clear();
	}

	/**
	 * Records a failed attempt: only the return code is updated, recogTime is ignored, and the RGB
	 * frame goes to the image holder, which is created here if needed.
	 */
	public void setRecognizeResultFail(Context context, int retValue, IZMobileReaderResultRgb result, float recogTime) {
		mRetValue	= retValue;

		initImage(context);
		resultImage.setRecognizeResultFail(result);
	}

	/**
	 * Does not call initImage, so an earlier setRecognizeResult or storeOrigin must have created
	 * resultImage, or this line throws NullPointerException. mRecogType keeps the value set by the
	 * front-side result.
	 */
	public void setRecognizeResultBackside(Context context, int retValue, IZMobileReaderResultRgb result, float recogTime) {
		resultImage.setRecognizeResultBackside(result);


		mRetValue	= retValue;
		mRecogTime	= recogTime;
	}

	
	/**
	 * Updates only the return code and leaves type, time and stored images untouched.
	 */
	public void setRecognizeResult(int retValue) {
		mRetValue = retValue;
	}
	
	/**
	 * This method and getEditedBitmap delegate without a null check, so an image holder must
	 * already exist.
	 */
	public void setEditedBitmap(Bitmap maskedImage){
		resultImage.setEditedBitmap(maskedImage);
	}
	
	public Bitmap getEditedBitmap(){
		return resultImage.getEditedBitmap();
	}
	
	/**
	 * Keeps the caller's array itself, so later changes the caller makes to it show through
	 * getCroppedPoints.
	 */
	public void setCroppedPoints(Point[] screenPoints){
		mCroppedPoints = screenPoints;
	
	}
	public Point[] getCroppedPoints(){
		return mCroppedPoints;
	}
	
	/**
	 * Releases the image holder and resets the singleton; resultOCR and the scalar fields stay on
	 * this object.
	 */
	public void clean() {
		if (resultImage != null)
			resultImage.clean();	
		
		resultImage = null;
		instance = null;		
	}
	
	public void cleanOriginImage(){
		if (resultImage != null)
			resultImage.cleanOriginByte();		
	}
	
	/**
	 * Teardown runs in this order: the OCR data is wiped and dropped, then the current singleton's
	 * image holder is released and the singleton reset, then the profile key is cleared.
	 */
	public void cleanRecogData(){
		if (resultOCR != null){
			resultOCR.cleanData();
			resultOCR = null;
		}
		
		if(instance!= null){
			instance.clean();
		}

		MIDReaderProfile.getInstance().clearKey();
	}
	
	/**
	 * Returns null instead of throwing when no holder exists; the other delegating getters below
	 * follow the same pattern.
	 */
	public byte[] origin() {
		if (resultImage != null)
			return resultImage.origin();
		else
			return null;	
	}

	public void setBacksideBitmap(Rect region) {
		if(resultImage != null)
			resultImage.setBacksideBitmap(region);
	}

	public void setRecognizedBitmap() {
		if(resultImage != null)
			resultImage.setRecognizedBitmap();
	}
	/**
	 * Both storeOrigin overloads create the holder on demand, so the origin can be stored before
	 * any recognition result arrives.
	 */
	public void storeOrigin(Context context, ByteArrayInputStream is) {
		initImage(context);
		resultImage.storeOrigin(is);
	}
	
	public void storeOrigin(Context context, byte[] is) {	
		initImage(context);
		resultImage.storeOrigin(is);
	}

	public int getRetValue() {
		return mRetValue;
	}
	
	public float getRecogTime() {
		return mRecogTime;
	}
	
	public int getRecogType(){
		return mRecogType;
	}

	public Bitmap getOriginImage() {
		if (resultImage != null)
			return resultImage.getOriginImage();
		else
			return null;	
	}
	public byte[] getEncOrigin() {
		if (resultImage != null)
			return resultImage.getEncOrigin();
		else
			return null;	
	}
	
	/**
	 * return masked & cropped image by recognition guide rect,
	 * but PASSPORT TYPE used different function : getPassportMaskedImage(boolean, boolean, boolean, boolean, int)
	 */
	public Bitmap getRecogResultImage(boolean masking){
		
		// A passport with masking uses the four-region mask with the same flag for every region.
		// Any other case, including a passport without masking, goes to the three-flag overload,
		// which for type 50 also ends in getPassportMaskedImage.
		if(mRecogType == 50 && masking){
			return getPassportMaskedImage(masking, masking, masking, masking, MASKING_COLOR);
		}else{
			return getRecogResultImage(masking, masking, masking);
		}
		
	}
		
	/**
	 * Returns the masked bitmap as quality-100 JPEG bytes without encryption, or null if no bitmap
	 * was produced.
	 */
	public byte[] getRecogResultImageWithMaking(Context context, boolean maskubnum, boolean maskname, boolean maskadd, boolean maskpt)	{
		Bitmap recogImg = getRecogResultImageWithMaking(maskubnum, maskname, maskadd, maskpt);
		if (recogImg == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		recogImg.compress(Bitmap.CompressFormat.JPEG, 100, baos); 					
		return baos.toByteArray();
	}
	
	/**
	 * Goes through the four-argument getRecogResultImage, so for type 50 the holder's bytes are
	 * decoded as an encoded image; the bitmap is then JPEG-compressed and encrypted by a new
	 * CryptoManager.
	 */
	public byte[] getEncRecogResultImage(Context context, int option, int length, int height, boolean origin){
		
		Bitmap recogImg = getRecogResultImage(option, length, height, origin);
		if (recogImg == null)
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		recogImg.compress(Bitmap.CompressFormat.JPEG, 100, baos); 		

		return CryptoManager.newInstance(context).getEncryptMem(baos.toByteArray());
	}


	public byte[] getEncRecogResultImageWithMaking(Context context, boolean maskubnum, boolean maskname, boolean maskadd, boolean maskpt)	{
		Bitmap recogImg = getRecogResultImageWithMaking(maskubnum, maskname, maskadd, maskpt);
		if (recogImg == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		recogImg.compress(Bitmap.CompressFormat.JPEG, 100, baos); 					
		return CryptoManager.newInstance(context).getEncryptMem(baos.toByteArray());
	}


	public byte[] getEncRecogResultImageByPoints(Context context, int option, int length, int height) {
		Bitmap recogImg = getRecogResultImageByPoints(option, length, height);
		if (recogImg == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		recogImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return CryptoManager.newInstance(context).getEncryptMem(baos.toByteArray());
	}
	/**
	 * return encrypted JPEG of the masked & cropped recognition image.
	 */
	public byte[] getEncRecogResultImage(Context context, boolean mask1, boolean mask2, boolean mask3){
		Bitmap recogImg = getRecogResultImage(mask1, mask2, mask3);
		if (recogImg == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		recogImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return CryptoManager.newInstance(context).getEncryptMem(baos.toByteArray());
	}
	/**
	 * return encrypted masked image by passport recognition guide rect.
	 */
	public byte[] getEncRecogResultImage(Context context, boolean mrtd, boolean person, boolean mrz, boolean resi){
		
		// Bytes are produced only for a passport result with at least one region requested; every
		// other case logs an error and returns null.
		if(mRecogType == 50 && (mrtd || person || mrz || resi)){
			
			Bitmap bitmap = getPassportMaskedImage(mrtd, person, mrz, resi, MASKING_COLOR);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 					
			return CryptoManager.newInstance(context).getEncryptMem(baos.toByteArray());
		}else{
			CommonUtils.log("e", "This API(getRecogResultImage(...)) only used on passport type.");
		}
		
		return null;
	}

	/**
	 * return masked image by passport recognition guide rect.
	 */
	public Bitmap getRecogResultImage(boolean mrtd, boolean person, boolean mrz, boolean resi, int maskingColor){
		
		if(mRecogType == 50){
			return getPassportMaskedImage(mrtd, person, mrz, resi, maskingColor);
		}else{
			CommonUtils.log("e", "This API(getRecogResultImage(...)) only used on passport type.");
		}
		
		return null;
	}

	/**
	 * Takes the origin bitmap and turns it to portrait when the profile asks for portrait and the
	 * image is wider than tall. It then paints each requested region with maskingColor and crops
	 * to the guide rect. The region rects come from the passport wrapper, so resultOCR must be a
	 * PassportRecognizeResult.
	 */
	private Bitmap getPassportMaskedImage(boolean mrtd, boolean person, boolean mrz, boolean resi, int maskingColor) {

		Bitmap bitmap = getOriginImage();

		Rect guideRect		= getPassportRecognizeResult().getScreenGuideRect();
		Rect ssnRect		= getPassportRecognizeResult().getKrPersonalNumberRect();	// rrn(person)
		Rect mrz_line1Rect	= getPassportRecognizeResult().getMrz1stRowRect();			// mrz line1
		Rect mrz_line2Rect	= getPassportRecognizeResult().getMrz2ndRowRect();			// mrz line2
		Rect mrtdRect		= getPassportRecognizeResult().getKrPassportNumberRect();	// mrtd(PM)

		CommonUtils.log("e", "mleader guideRect = " + guideRect);

		// no guide rect: return the origin as is
		if(guideRect == null)
			return bitmap;

		// rotate a landscape image to portrait when the screen is set to portrait
		if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT
				&& bitmap.getWidth() > bitmap.getHeight()){
			// A 90-degree turn swaps the dimensions, so 1920x1080 becomes 1080x1920, and the later
			// masks and crop use coordinates in that rotated image.
			Matrix mat = new Matrix();
			mat.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
		}

		// masking
		if(mrtd)
			bitmap = CommonUtils.addMasking(bitmap, mrtdRect, maskingColor);
		// Each addMasking result replaces bitmap, so later masks and the final crop work on the
		// already masked image.
		if(person)
			bitmap = CommonUtils.addMasking(bitmap, ssnRect, maskingColor);
		if(mrz)
			bitmap = CommonUtils.addMasking(bitmap, mrz_line1Rect, maskingColor);
		if(resi)
			bitmap = CommonUtils.addMasking(bitmap, mrz_line2Rect, maskingColor);

		// crop
		return Bitmap.createBitmap(bitmap, guideRect.left, guideRect.top, guideRect.width(), guideRect.height());

	}

	/**
	 * return masked & cropped image by passport recognition guide rect.
	 * alphaSpace sets how much of the personal number is left unmasked.
	 */
	public Bitmap getRecogResultImage(boolean mrtd, boolean person, boolean mrz, boolean resi, int maskingColor, int alphaSpace){

		if(mRecogType == 50){
			return getPassportMaskedImage(mrtd, person, mrz, resi, maskingColor, alphaSpace);
		}else{
			CommonUtils.log("e", "This API(getRecogResultImage(...)) only used on passport type.");
		}

		return null;
	}

	/**
	 * Follows the five-argument version with two differences: it rotates whenever portrait is set,
	 * whatever the image shape, and the personal-number mask can cover just its trailing part.
	 */
	private Bitmap getPassportMaskedImage(boolean mrtd, boolean person, boolean mrz, boolean resi, int maskingColor, int alphaSpace) {

		Bitmap bitmap = getOriginImage();

		Rect guideRect		= getPassportRecognizeResult().getScreenGuideRect();
		Rect ssnRect		= getPassportRecognizeResult().getKrPersonalNumberRect();	// rrn(person)
		Rect mrz_line1Rect	= getPassportRecognizeResult().getMrz1stRowRect();			// mrz line1
		Rect mrz_line2Rect	= getPassportRecognizeResult().getMrz2ndRowRect();			// mrz line2
		Rect mrtdRect		= getPassportRecognizeResult().getKrPassportNumberRect();	// mrtd(PM)

		// no guide rect: return the origin as is
		if(guideRect == null)
			return bitmap;

		// rotate the image when the screen is set to portrait
		if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT){
			// Rotates even an image that is already portrait, so a 1080x1920 origin becomes
			// 1920x1080 here.
			Matrix mat = new Matrix();
			mat.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
		}

		// masking
		if(mrtd)
			bitmap = CommonUtils.addMasking(bitmap, mrtdRect, maskingColor);
		// alphaSpace is clamped to 1..7 and the personal-number rect is split into sevenths. The
		// left edge moves right by (7 - alphaSpace) sevenths, so the rightmost alphaSpace sevenths
		// are masked.
		if(person) {
			// mask only the trailing part of the personal number
			if(alphaSpace > 7)
				alphaSpace = 7;
			if(alphaSpace < 1)
				alphaSpace = 1;
			// Example: width 140 gives sevenths of 20, and alphaSpace 3 moves left by 4*20 = 80,
			// masking the rightmost 60 pixels; integer division drops remainders, so width 143
			// also gives 20. The Rect returned by the getter is written to directly.
			ssnRect.left = ssnRect.left + ((7-alphaSpace)) * (ssnRect.width() / 7);
			bitmap = CommonUtils.addMasking(bitmap, ssnRect, maskingColor);
		}
		if(mrz)
			bitmap = CommonUtils.addMasking(bitmap, mrz_line1Rect, maskingColor);
		if(resi)
			bitmap = CommonUtils.addMasking(bitmap, mrz_line2Rect, maskingColor);

		// crop
		return Bitmap.createBitmap(bitmap, guideRect.left, guideRect.top, guideRect.width(), guideRect.height());

	}

	/**
	 * For passports, maskubnum drives the person mask and both MRZ masks, the passport-number mask
	 * stays off, and the other flags are unused. Other types get raw pixels sized to the crop from
	 * the holder and copy them into a new bitmap.
	 */
	public Bitmap getRecogResultImageWithMaking(boolean maskubnum, boolean maskname, boolean maskadd, boolean maskpt) {
		byte[] decodingBuf = null;
		if(resultImage == null)
			return null;
		
		Bitmap bitmap;
		if(mRecogType == 50){
			bitmap = getPassportMaskedImage(false, maskubnum, maskubnum, maskubnum, MASKING_COLOR);
		}else{
			decodingBuf = resultImage.getRecogResultImageWithMaking(mRecogType, resultOCR, maskubnum, maskname, maskadd, maskpt, MASKING_COLOR);
			if ( decodingBuf == null)
				return null;
			// ARGB_8888 uses 4 bytes per pixel, so the buffer must hold width*height*4 bytes, for
			// example 20000 for a 100x50 crop; a shorter buffer makes copyPixelsFromBuffer throw.
			bitmap = Bitmap.createBitmap(resultImage.getCropImageWidth(), resultImage.getCropImageHeight(), Bitmap.Config.ARGB_8888);
			
			ByteBuffer dataBuffer = ByteBuffer.wrap(decodingBuf);
			// The cast calls rewind() as declared on java.nio.Buffer, which keeps the call valid
			// where ByteBuffer overrides it with a covariant return; the position goes to 0, so
			// copying starts at the first pixel.
			bitmap.copyPixelsFromBuffer(((Buffer) dataBuffer).rewind());
			
			((Buffer) dataBuffer).clear();

		}

		return bitmap;

	}
	
	public Bitmap getRecogResultImage(int option, int length, int height) {
		byte[] decodingBuf = null;
		if(resultImage == null)
			return null;
		
		Bitmap bitmap;
		// Passports return the origin cropped to the guide rect with no masks; option, length and
		// height only matter for other types.
		if(mRecogType == 50){
			bitmap = getPassportMaskedImage(false, false, false, false, MASKING_COLOR);

		}else{
			decodingBuf = resultImage.getRecogResultImage(mRecogType, resultOCR, option, length, height, MASKING_COLOR);		
			if ( decodingBuf == null)
				return null;
			bitmap = Bitmap.createBitmap(resultImage.getCropImageWidth(), resultImage.getCropImageHeight(), Bitmap.Config.ARGB_8888);
			
			ByteBuffer dataBuffer = ByteBuffer.wrap(decodingBuf);
			bitmap.copyPixelsFromBuffer(((Buffer) dataBuffer).rewind());			
			
			((Buffer) dataBuffer).clear();
		}
		
		return bitmap;
	}
	
	/**
	 * The holder is asked first for every type, and for type 50 its bytes are decoded as an
	 * encoded image instead of copied as raw pixels; decodeByteArray returns null when they cannot
	 * be decoded.
	 */
	public Bitmap getRecogResultImage(int option, int length, int height, boolean origin) {
		byte[] decodingBuf = null;

		if(resultImage == null)
			return null;

		decodingBuf = resultImage.getRecogResultImage(mRecogType, resultOCR, option, length, height, origin, MASKING_COLOR);
		if (decodingBuf == null)
			return null;

		Bitmap bitmap;
		if(mRecogType == 50){
			bitmap  = BitmapFactory.decodeByteArray(decodingBuf,0,decodingBuf.length);
		} else {
			bitmap = Bitmap.createBitmap(resultImage.getCropImageWidth(), resultImage.getCropImageHeight(), Bitmap.Config.ARGB_8888);
			ByteBuffer dataBuffer = ByteBuffer.wrap(decodingBuf);
			bitmap.copyPixelsFromBuffer(((Buffer) dataBuffer).rewind());

			((Buffer) dataBuffer).clear();
		}

		return bitmap;
	}



	/**
	 * return masked & cropped image by recognition guide rect.
	 */
	public Bitmap getRecogResultImage(boolean mask1, boolean mask2, boolean mask3) {
		byte[] decodingBuf = null;
		if(resultImage == null)
			return null;
		
		Bitmap bitmap;
		if(mRecogType == 50){
			// On the passport path, mask1 drives the person mask and both MRZ masks, and mask2 and
			// mask3 are unused.
			bitmap = getPassportMaskedImage(false, mask1, mask1, mask1, MASKING_COLOR);

		}else{
			decodingBuf = resultImage.getRecogResultImage(mRecogType, resultOCR, mask1, mask2, mask3, MASKING_COLOR);
			if ( decodingBuf == null)
				return null;

			// Only this overload catches a pixel buffer shorter than width*height*4; it logs and
			// returns null instead of letting the exception propagate.
			try{

				bitmap = Bitmap.createBitmap(resultImage.getCropImageWidth(), resultImage.getCropImageHeight(), Bitmap.Config.ARGB_8888);
				ByteBuffer dataBuffer = ByteBuffer.wrap(decodingBuf);
				
				bitmap.copyPixelsFromBuffer(((Buffer) dataBuffer).rewind());

				((Buffer) dataBuffer).clear();

			} catch(Exception e) {
				CommonUtils.log("e", "Buffer is not enough for pixels");
				return null;
			}
		
		}
		return bitmap;
	}

	/**
	 * Same flow as getRecogResultImage(int, int, int), except the holder works from stored points;
	 * passports still crop to the guide rect.
	 */
	public Bitmap getRecogResultImageByPoints(int option, int length, int height) {
		byte[] decodingBuf = null;

		if(resultImage == null)
			return null;

		Bitmap bitmap;
		if(mRecogType == 50){
			bitmap = getPassportMaskedImage(false, false, false, false, MASKING_COLOR);
		}else{
			decodingBuf = resultImage.getRecogResultImageByPoints(mRecogType, resultOCR, option, length, height, MASKING_COLOR);
			if (decodingBuf == null)
				return null;

			bitmap = Bitmap.createBitmap(resultImage.getCropImageWidth(), resultImage.getCropImageHeight(), Bitmap.Config.ARGB_8888);

			ByteBuffer dataBuffer = ByteBuffer.wrap(decodingBuf);
			bitmap.copyPixelsFromBuffer(((Buffer) dataBuffer).rewind());

			((Buffer) dataBuffer).clear();
		}

		return bitmap;
	}

	public byte[] getEncRecogedImg() {
		if (resultImage != null)
			return resultImage.getEncRecogImg();
		else
			return null;
	}

	/**
	 * Passes the stored type so the holder can choose how to mask the back side.
	 */
	public Bitmap getBacksideImage(boolean masking) {
		if(resultImage == null)
			return null;

		return resultImage.getBacksideImage(mRecogType, masking, MASKING_COLOR);

	}

	public byte[] getEncBacksideImg() {
		if (resultImage != null)
			return resultImage.getEncBacksideImg();
		else
			return null;
	}

	public byte[] getPhotoFaceByte() throws Exception {
		if (resultImage != null)
			return resultImage.getPhotoFaceByte();
		else
			return null;
	}

	/**
	 * Unlike getPhotoFaceByte, this method and the two following face getters also require an OCR
	 * wrapper and return null without one.
	 */
	public byte[] getPhotoFaceByteJPG(int quality) throws Exception {
		if (resultImage != null && resultOCR !=null)
			return resultImage.getPhotoFaceByteJPG(quality);
		else
			return null;
	}

	public byte[] getEncFacePhotoImg() {
		if (resultImage != null && resultOCR != null)
			return resultImage.getEncFacePhotoImg();
		else
			return null;
	}

	public byte[] getEncFacePhotoJPG(int quality) throws Exception {
		if (resultImage != null && resultOCR != null)
			return resultImage.getEncFacePhotoJPG(quality);
		else
			return null;
	}
	
	/**
	 * Casts resultOCR to PassportRecognizeResult, so calling this after a non-passport recognition
	 * throws ClassCastException.
	 */
	public byte[] getPassportPhotoFaceByte() throws Exception {
		if (resultImage != null && resultOCR != null)
			return resultImage.getPassportPhotoFaceByte((PassportRecognizeResult)resultOCR);
		else
			return null;
	}
	
	public byte[] getEncPassportFacePhotoImg() {
		if (resultImage != null && resultOCR != null)
			return resultImage.getPassportEncFacePhtoImg((PassportRecognizeResult)resultOCR);
		else
			return null;
	}

	/**
	 * Each typed getter casts without checking mRecogType: it returns null when no wrapper is
	 * stored and throws ClassCastException when another type's wrapper is stored.
	 */
	public IDCardRecognizeResult getIDCardRecognizeResult() {
		return (IDCardRecognizeResult)resultOCR;
	}

	public EtcIdCardRecognizeResult getEtcIDCardRecognizeResult() {
		return (EtcIdCardRecognizeResult)resultOCR;
	}

	public BizCardRecognizeResult getBizCardRecognizeResult() {
		return (BizCardRecognizeResult)resultOCR;
	}
	
	public CarRegiRecognizeResult getCarRegiRecognizeResult() {
		return (CarRegiRecognizeResult)resultOCR;
	}
	
	public BizRegiRecognizeResult getBizRegiRecognizeResult() {
		return (BizRegiRecognizeResult)resultOCR;
	}
	
	public PassportRecognizeResult getPassportRecognizeResult() {
		return (PassportRecognizeResult)resultOCR;
	}

	/**
	 * Returns a fixed message instead of null when no holder exists, so a null check cannot detect
	 * that case.
	 */
	public String getOriginImageResolution(){
		if (resultImage != null) {
			return resultImage.getOriginImageResolution();
		}else{
			return "ORIGIN IMAGE DOES NOT EXIST!!";
		}
	}
	
	/**
	 * No null check, so an earlier store or recognition call must have created the holder.
	 */
	public void replaceRecogedBitmap(Bitmap bmp){
		resultImage.replaceRecogedBitmap(bmp);
	}

	public boolean isQAChecked() {
		return mIsQAChecked;
	}
	
	public void setQAChecked(boolean checked){
		this.mIsQAChecked = checked;
	}

	public int getQAResult() {
		return mQAResult;
	}

	public void setQAResult(int mQAResult) {
		this.mQAResult = mQAResult;
	}

	public void setFaceDetectBuf(byte[] buf){
		mFaceDetectBuf = buf;
	}

	public byte[] getFaceDetectBuf(){
		return mFaceDetectBuf;
	}
	
	public void setCheckScore(int[] score){
		mCheckScore = score;
	}

	public int[] getCheckScore(){
		return mCheckScore;
	}

	/**
	 * Builds an encrypted merged TIFF from two images: the masked recognition JPEG, with its
	 * fourth mask flag forced off, and either the decrypted origin or a dummy bitmap. Each is
	 * converted with x, y and scl before merging and encryption. Returns null if the converter
	 * fails to start or no masked image exists.
	 */
	public byte[] getEncTiffIDImg(boolean maskUbnum, boolean maskname, boolean maskadd, int x, int y, double scl, Context context, boolean includeOrigin) {
		ImageConverter mConverter = new ImageConverter(context);
		if(!mConverter.initImageIOAdapter()){
			CommonUtils.log("e","init imageConverter has been failed.");
			return null;
		}

		// decrypts the origin and encrypts the merged TIFF
		CryptoManager mCryptoMgr = CryptoManager.newInstance(context);

		byte[] uncompImage = getRecogResultImageWithMaking(context, maskUbnum, maskname, maskadd, false);

		byte[] uncompOrigin;
		// With includeOrigin the holder's encrypted origin is decrypted, so an image holder must
		// exist; otherwise a dummy bitmap stands in as the second image.
		if(includeOrigin) {
			byte[] decOrigin = mCryptoMgr.getDecryptoMem(resultImage.getEncOrigin());
			uncompOrigin = decOrigin;
		} else {
			uncompOrigin = CommonUtils.bitmapToByteArray(CommonUtils.createDummyBitmap());
		}

		if(uncompImage != null && mCryptoMgr != null) {
			byte[] idImage = mConverter.saveImageMem(uncompImage, x, y, scl);
			byte[] originImage = mConverter.saveImageMem(uncompOrigin, x, y, scl);
			byte[] cardImgTiff = mConverter.mergeTiffMem(idImage, originImage);
			uncompImage = mCryptoMgr.getEncryptMem(cardImgTiff);
		}
		// After converter start-up, every path destroys the crypto manager and wipes the origin
		// buffer, including the path where no masked image was produced.
		mCryptoMgr.destroy();
		CommonUtils.clearByteArray(uncompOrigin);
		return uncompImage;
	}

	public void setFaceRect(Rect rect) {
		mFaceRect = rect;
	}

	public Rect getFaceRect(){
		return mFaceRect;
	}

	/**
	 * Returns a rect anchored at 0,0 with the stored crop size, or an empty 0,0,0,0 rect when no
	 * holder exists, and never returns null.
	 */
	public Rect getRecogedRect(){
		Rect rect = new Rect();
		if(resultImage != null)
			rect = new Rect(0,0, resultImage.getCropImageWidth(), resultImage.getCropImageHeight());
		return rect;
	}
}
