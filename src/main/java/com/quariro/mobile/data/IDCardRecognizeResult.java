/*
 * Holds the outcome of one card recognition as one RecognizeResultInfoSet per field, each keeping
 * that field's UTF-32LE text bytes and its area. The constructor walks the reader's field list
 * once, and the resident-number and licence-number fields take their own vendor-dependent paths
 * for trimming, region correction and the extra crypt copies. Much of the behaviour is steered by
 * the shared MIDReaderProfile singleton, and the licence path also writes HAS_LICENSE_NUMBER_KR
 * back into it, which the licence masking rectangles read later. Getters decode stored bytes into
 * trimmed strings, decrypt them through CryptoManager, return the raw bytes, or cut masking
 * rectangles from the stored areas as fractions of their width.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.crypt.CryptoManager;
import com.quariro.mobile.data.license.LicenseConstants;
import com.quariro.mobile.data.license.LicenseRegionCorrectManager;
import com.quariro.mobile.data.license.LicenseRegionCorrectionResult;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 신분증 스캐너 결과물을 담는다.
 */
public class IDCardRecognizeResult extends ResultOCRInterface {

	// 암복화된 주민번호
	private RecognizeResultInfoSet mRrnCrypt;
	// 암복화된 면허번호
	private RecognizeResultInfoSet mLicenseNumberCrypt;
	// 주민번호
	private RecognizeResultInfoSet mRrn;
	// 발급일
	private RecognizeResultInfoSet mDate;
	// 주소
	private RecognizeResultInfoSet mAddress;
	// 면허번호
	private RecognizeResultInfoSet mLicenseNumber;
	// 성명
	private RecognizeResultInfoSet mName;
	// 얼굴사진의 위치
	private RecognizeResultInfoSet mPhotoFace;

	/**
	 * This and the field sets below stay null when the reader returns no matching field code;
	 * their getters then give "", null bytes or a (-1,-1,-1,-1) rect.
	 */
	private RecognizeResultInfoSet mIssueOffice;

	private RecognizeResultInfoSet mAptitudeDateEnd;

	private RecognizeResultInfoSet mAptitudeDateStart;

	private RecognizeResultInfoSet mLicenseType;

	private RecognizeResultInfoSet mSecuritySerial;

	/**
	 * Copied from result.valid, then overwritten with 17 or 16 when the licence or resident number
	 * fails its length check.
	 */
	private int mValid;

	/**
	 * All parsing happens in this call, so the getters are usable as soon as the object is
	 * constructed.
	 */
	public IDCardRecognizeResult(IZMobileReaderResult result, Context context) {
		setIDCardFieldString(context, result);
	}

	/**
	 * Stores nothing, so every getter on an instance built this way returns its null or empty
	 * fallback.
	 */
	public IDCardRecognizeResult(IZMobileReaderResultRgb result) {

	}

	/**
	 * Fields are handled in list order; a repeated code replaces the earlier set, and codes
	 * outside 101 to 111 are ignored.
	 */
	private void setIDCardFieldString(Context context, IZMobileReaderResult result) {
		mValid = result.valid;
		Vector<IZMobileReaderResultField> fields = result.fields;

		for(int i = 0; i < fields.size(); i++) {
			IZMobileReaderResultField field = fields.get(i);

			switch(field.field) {
				// 주민등록번호
				case 101:
					setRecogResultRrn(context, result, field);
					break;
				// 성명
				case 102:
					mName = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 발급일
				case 103:
					mDate = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 주소
				case 104:
					mAddress = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 면허번호
				case 105:
					setRecogResultLicenseNum(context, result, field);
					break;
				// 얼굴사진 위치
				case 106:
					mPhotoFace = new RecognizeResultInfoSet(context, field.text, field.area);
					// Pushes the face area to the RecognizeResult singleton right away, so it is
					// shared beyond this object.
					RecognizeResult.getInstance().setFaceRect(getRect(mPhotoFace));
					break;
				// 발행관청
				case 107:
					mIssueOffice = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 적성검사 종료일
				case 108:
					mAptitudeDateEnd = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 적성검사 시작일
				case 109:
					mAptitudeDateStart = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				// 운전면허 종별
				case 110:
					mLicenseType = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
				case 111:
					mSecuritySerial = new RecognizeResultInfoSet(context, field.text, field.area);
					break;
			}
		}
	}

	/**
	 * Runs three steps in order: a length check when result.type is 11, a region-name test, then
	 * the plain and crypt sets chosen by VENDOR. The region test reads the first UTF-32LE code
	 * unit: an ASCII digit in byte 0 with a zero in byte 1 means digit-first, so
	 * HAS_LICENSE_NUMBER_KR becomes false; anything else, such as a Hangul region name, sets it
	 * true. The test needs field.text to hold at least two bytes.
	 */
	private void setRecogResultLicenseNum(Context context, IZMobileReaderResult result, IZMobileReaderResultField field) {

		// 면허번호 검증
		if(result.type == 11) {
			try {
				String driverNumber = new String(field.text, "UTF-32LE");

				// trim() removes padding spaces and NUL characters before counting, so only the
				// visible characters count toward the 12.
				if(driverNumber.trim().length() != 12) {
					mValid = 17;
					// result.valid is changed as well, so the caller's IZMobileReaderResult also
					// carries the failure code.
					result.valid = 17;
				}
			} catch (UnsupportedEncodingException e) {
				if(MIDReaderProfile.getInstance().DEBUGABLE)
					e.printStackTrace();
				else
					CommonUtils.log("e", "error 1");
			}
		}

		// 운전면허번호가 숫자로 시작하지 않으면 지역명이 포함된 대한민국 면허번호로 본다.
		if(field.text[0] >= '0' && field.text[0] <= '9' && field.text[1] == 0)
			MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR = false;
		else
			MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR = true;

		// 운전면허번호에 대해 지역명 보정을 한다.
		LicenseRegionCorrectionResult correctionResult = null;
		// Correction runs only when the profile enables it and the number starts with a region
		// name. It rewrites the first 8 bytes of field.text in place, so every set built below
		// sees the corrected region; otherwise correctionResult stays null.
		if(MIDReaderProfile.getInstance().SET_USE_LICENSE_REGION_CORRECTION && MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR)
			correctionResult = correctLicenseRegion(field.text);

		// Vendor handling applies only when VENDOR is set and result.type is 11; every other case
		// falls to the final else, which keeps the full text.
		if(MIDReaderProfile.getInstance().VENDOR != null && result.type == 11) {
			// For these two VENDOR values the plain set holds just the first 28 bytes, i.e. 7
			// UTF-32LE characters, while the crypt set below keeps the whole text.
			if(MIDReaderProfile.getInstance().VENDOR.equals("FSB") || MIDReaderProfile.getInstance().VENDOR.equals("dbsb")) {

				// 디비사베이 대응
				int driverNumberLength = 28;
				if(driverNumberLength > field.text.length) driverNumberLength = field.text.length;

				byte[] driverNumber = new byte[driverNumberLength];
				if(driverNumberLength > field.text.length) driverNumberLength = field.text.length;

				for(int j = 0; j < driverNumberLength; j++)
					driverNumber[j] = field.text[j];

				mLicenseNumber = new RecognizeResultInfoSetWithCorrectionResult(context, driverNumber, field.area, correctionResult);
				// Wipes the local copy; the full number still lives in field.text.
				CommonUtils.clearByteArray(driverNumber);

				// 초기화 해놓은 프로파일의 벤더값을 넣어준다.
				mLicenseNumberCrypt = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, field.field, MIDReaderProfile.getInstance().VENDOR, correctionResult);
			} else if(MIDReaderProfile.getInstance().VENDOR.equals("suhyup")) {
				mLicenseNumber = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, correctionResult);

				/*
				 * 수협 case
				 * 암호화용 면허번호는 지역명을 지역코드로 바꾸어 저장한다.
				 */
				try {
					// Only a region-name number is converted. field.text is replaced by the
					// converted bytes, so the crypt set gets the code form while mLicenseNumber
					// already holds the name form, and the caller's field object changes too.
					if(MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR) {
						String converted = CommonUtils.convertRegionCode(new String(field.text, "UTF-32LE"));
						field.text = converted.getBytes("UTF-32LE");
					}
				} catch(UnsupportedEncodingException e) {
					// On this failure field.text stays unconverted and the crypt set is still
					// built from it.
					CommonUtils.log("e", "mleader error");
				}

				mLicenseNumberCrypt = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, field.field, MIDReaderProfile.getInstance().VENDOR, correctionResult);

			} else if(MIDReaderProfile.getInstance().VENDOR.equals("allienz")) {
				// Keeps the first 16 bytes, 4 UTF-32LE characters, for the plain set; a shorter
				// text leaves the tail of the buffer zero, which decodes to NULs that trim()
				// drops.
				byte[] driverNumber = new byte[16];
				int driverNumberLength = 16;

				if(driverNumberLength > field.text.length) driverNumberLength = field.text.length;
				for(int i = 0; i < driverNumberLength; i++) driverNumber[i] = field.text[i];

				mLicenseNumber = new RecognizeResultInfoSetWithCorrectionResult(context, driverNumber, field.area, correctionResult);
				CommonUtils.clearByteArray(driverNumber);

				mLicenseNumberCrypt = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, field.field, MIDReaderProfile.getInstance().VENDOR, correctionResult);
			} else {
				// 그 외의 사업자
				mLicenseNumber = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, correctionResult);

				// 초기화 해놓은 프로파일의 벤더값을 넣어준다.
				mLicenseNumberCrypt = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, field.field, MIDReaderProfile.getInstance().VENDOR, correctionResult);
			}
		} else {
			// 벤더 미결정 시 길이 보정 없이 그대로 사용한다.
			mLicenseNumber = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, correctionResult);
			// Both sets get the same full text, and VENDOR is passed even when it is null.
			mLicenseNumberCrypt = new RecognizeResultInfoSetWithCorrectionResult(context, field.text, field.area, field.field, MIDReaderProfile.getInstance().VENDOR, correctionResult);
		}
	}

	/**
	 * With NO_RRN set, mRrn keeps only the area and mRrnCrypt stays null. Otherwise the number is
	 * length-checked (for result.type 101), cut to SET_OCR_RRN_LENGTH characters, and the VENDOR
	 * decides how long the plain copy is.
	 */
	private void setRecogResultRrn(Context context, IZMobileReaderResult result, IZMobileReaderResultField field) {

		// 면허증 지역코드 보정
		if("ebesttsebe".equals(MIDReaderProfile.getInstance().VENDOR)) {
			tmpCorrectLicenseRegion();
		}

		// 주민번호를 사용하지 않는 경우
		if(MIDReaderProfile.getInstance().NO_RRN) {
			// Passes no text but keeps the area, so the resident-number rect getters still have an
			// area to use.
			mRrn = new RecognizeResultInfoSet(context, null, field.area);
		}
		else {
			// 주민번호 검증
			if(result.type == 101) {
				try {
					String rrn = new String(field.text, "UTF-32LE");

					// Same trimmed-length rule as for the licence number, but with 13 characters
					// and code 16.
					if(rrn.trim().length() != 13) {
						mValid = 16;
						result.valid = 16;
					}
				} catch (UnsupportedEncodingException e) {
					if(MIDReaderProfile.getInstance().DEBUGABLE)
						e.printStackTrace();
					else
						CommonUtils.log("e", "error 2");
				}
			}

			// Four bytes per UTF-32LE character; e.g. a setting of 13 gives 52 bytes, then clamped
			// to the text length.
			int rrnLength = MIDReaderProfile.getInstance().SET_OCR_RRN_LENGTH * 4;
			if(rrnLength > field.text.length) rrnLength = field.text.length;

			byte[] rrn = new byte[rrnLength];
			for(int i = 0; i < rrnLength; i++)
				rrn[i] = field.text[i];

			// For this VENDOR group the plain set gets a fixed-length prefix of the raw text,
			// while the crypt set gets the profile-length copy.
			if(MIDReaderProfile.getInstance().VENDOR != null && (MIDReaderProfile.getInstance().VENDOR.equals("FSB") || MIDReaderProfile.getInstance().VENDOR.equals("allienz") || MIDReaderProfile.getInstance().VENDOR.equals("dbsb"))) {

				int roughRrnLength;

				if(MIDReaderProfile.getInstance().VENDOR.equals("suhyup") || MIDReaderProfile.getInstance().VENDOR.equals("dbsb")) {
					// 28 bytes are 7 UTF-32LE characters.
					roughRrnLength = 28;
					if(roughRrnLength > field.text.length) roughRrnLength = field.text.length;
				} else {
					// 24 bytes are 6 UTF-32LE characters.
					roughRrnLength = 24;
					if(roughRrnLength > field.text.length) roughRrnLength = field.text.length;
				}

				byte[] roughRrn = new byte[roughRrnLength];
				for(int i = 0; i < roughRrnLength; i++)
					roughRrn[i] = field.text[i];

				mRrn = new RecognizeResultInfoSet(context, roughRrn, field.area);

				// Zeroes the prefix copy once the plain set has been built.
				for(int i = 0; i < roughRrnLength; i++)
					roughRrn[i] = 0x0;

				mRrnCrypt = new RecognizeResultInfoSet(context, rrn, field.area, field.field, MIDReaderProfile.getInstance().VENDOR);
			} else if(MIDReaderProfile.getInstance().VENDOR != null && MIDReaderProfile.getInstance().VENDOR.equals("suhyup")) {
				mRrn = new RecognizeResultInfoSet(context, rrn, field.area);
				mRrnCrypt = new RecognizeResultInfoSet(context, rrn, field.area, field.field, MIDReaderProfile.getInstance().VENDOR);
			} else {
				// 특별히 VENDOR 보정 처리가 없는 경우
				mRrn = new RecognizeResultInfoSet(context, rrn, field.area);
				mRrnCrypt = new RecognizeResultInfoSet(context, rrn, field.area, field.field, MIDReaderProfile.getInstance().VENDOR);
			}

			// Zeroes the local copy on every VENDOR path; field.text itself is left as it was.
			for(int i = 0; i < rrnLength; i++)
				rrn[i] = 0x0;
		}
	}

	/**
	 * Reads the first 8 bytes, two UTF-32LE characters, as the region name and asks
	 * LicenseRegionCorrectManager to correct it. On success it writes the corrected bytes over the
	 * start of the caller's array, but only when the corrected region is exactly 8 bytes long. The
	 * result object is returned either way, and stays null if decoding throws before the call.
	 */
	private LicenseRegionCorrectionResult correctLicenseRegion(byte[] licenseNumberByte) {
		byte[] region = new byte[8];
		int regionLength = 8;
		if(regionLength > licenseNumberByte.length) {
			regionLength = licenseNumberByte.length;
		}

		for(int j = 0; j < regionLength; j++)
			region[j] = licenseNumberByte[j];

		LicenseRegionCorrectionResult correctionResult = null;

		LicenseConstants.CorrectionErr correctionError = LicenseConstants.CorrectionErr.ERR_CODE_FAIL;
		LicenseRegionCorrectManager mLicenseRegionCorrectManager = new LicenseRegionCorrectManager();

		try {
			// When the input is shorter than 8 bytes the zero padding decodes to NULs, and trim()
			// drops them.
			correctionResult = mLicenseRegionCorrectManager.correctLicenseRegion(new String(region, "UTF-32LE").trim());
			correctionError = correctionResult.getCorrectionErr();

			if(correctionError == LicenseConstants.CorrectionErr.ERR_CODE_SUCCESS) {
				// 보정결과 성공
				byte[] correctedRegion = correctionResult.getCorrectedRegion().getBytes("UTF-32LE");

				// A corrected region of any other length leaves licenseNumberByte untouched.
				if(correctedRegion != null && correctedRegion.length == 8) {

					int tempLength = correctedRegion.length;
					if(tempLength > licenseNumberByte.length)
						tempLength = licenseNumberByte.length;

					for(int j = 0; j < tempLength; j++) {
						licenseNumberByte[j] = 0x0;
						licenseNumberByte[j] = correctedRegion[j];
					}
				}
			}
		} catch(UnsupportedEncodingException e) {
			CommonUtils.log("e", "exception occurred, when correct license region.");
			if(MIDReaderProfile.getInstance().DEBUGABLE)
				e.printStackTrace();
			else
				CommonUtils.log("e", "error 3");
		}

		return correctionResult;
	}

	/**
	 * Null-safe access to a set's stored bytes.
	 */
	private byte[] getInfo(RecognizeResultInfoSet info) {
		if(info == null) return null;
		return info.getInfo();
	}

	private Rect getRect(RecognizeResultInfoSet rect) {
		// With width() of 0, the masking rect getters return this same rect unchanged.
		if(rect == null) return new Rect(-1, -1, -1, -1);
		return rect.getRect();
	}

	/**
	 * Decodes UTF-32LE and trims. Any exception, including one from null stored bytes, yields "".
	 */
	private String getInfoString(RecognizeResultInfoSet info) {
		if(info == null) return "";

		try {
			return new String(info.getInfo(), "UTF-32LE").trim();
		} catch (Exception e) {
			CommonUtils.log("e", "exception, when getting IDCardInfoString");
			return "";
		}
	}

	/**
	 * Decrypts only when NEED_ENC_TEXT_DATA is on and a context is given. Otherwise, or when
	 * CryptoManager.newInstance returns null, it returns "". The manager is destroyed after the
	 * single decryption.
	 */
	private String getInfoString(Context context, RecognizeResultInfoSet info) {
		if(info == null) return "";

		if(MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null) {
			CryptoManager securityManager = CryptoManager.newInstance(context);

			if(securityManager != null) {
				String toReturn = securityManager.getDecryptoString(info.getInfo());
				securityManager.destroy();

				return toReturn;
			} else {
				return "";
			}
		}

		return "";
	}

	/**
	 * Applies the same decryption, then cuts [begin, end) only when the text is longer than end.
	 * For example, a 13-character string with 0 and 6 gives its first 6 characters, while a
	 * 6-character string comes back whole.
	 */
	private String getInfoString(Context context, RecognizeResultInfoSet info, int begin, int end) {
		if(info == null) return "";

		String returnString = "";

		if(MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null) {
			CryptoManager securityManager = CryptoManager.newInstance(context);

			if(securityManager != null) {
				returnString = securityManager.getDecryptoString(info.getInfo());
				securityManager.destroy();
			}
		}

		if(returnString.length() > end)
			return returnString.substring(begin, end);
		return returnString;
	}

	/*
	 * byte[] to String
	 */

	// 인식된 주민번호 문자열
	public String getRrn() {
		return getInfoString(mRrn);
	}

	public int getRrnLength() {
		// The count is in characters after trimming, not in bytes.
		return getInfoString(mRrn).length();
	}

	// 앞에서부터 length 글자(글자당 4바이트)만큼 읽어낸다.
	private byte[] getSpecifiedStringData(RecognizeResultInfoSet rect, int length) {
		byte[] info = getInfo(rect);
		// A missing set reads as an empty stream, so the buffer stays all zeros and decodes to "".
		ByteArrayInputStream is = new ByteArrayInputStream(info == null ? new byte[0] : info);
		byte[] tmp = new byte[length * 4];
		// Stored data shorter than the request leaves trailing zeros, which trim() removes after
		// decoding.
		is.read(tmp, 0, length * 4);
		return tmp;
	}

	public String getRrnFrontNum() {
		// 6 characters are the first 24 bytes of the stored number.
		byte[] rrn = getSpecifiedStringData(mRrn, 6);

		String rrnString;
		try {
			rrnString = new String(rrn, "UTF-32LE").trim();
		} catch (Exception e) {
			rrnString = "";
			CommonUtils.log("e", "String Generation Failed.");
		}

		return rrnString;
	}

	// number length 만큼 rrn 끊어낸다.
	public String getRrn(int length) {
		byte[] rrn = getSpecifiedStringData(mRrn, length);

		String rrnString;
		try {
			rrnString = new String(rrn, "UTF-32LE").trim();
		} catch (Exception e) {
			rrnString = "";
			CommonUtils.log("e", "String Generation Failed.");
		}

		return rrnString;
	}

	public String getLicenseNumber(int length) {
		// Reads the first length characters of the plain set, which for some vendors already holds
		// only a prefix.
		byte[] number = getSpecifiedStringData(mLicenseNumber, length);

		String stringNumber;
		try {
			stringNumber = new String(number, "UTF-32LE").trim();
		} catch (Exception e) {
			stringNumber = "";
			CommonUtils.log("e", "String Generation Failed.");
		}

		return stringNumber;
	}

	// 복호화한 면허번호 중 일부를 '-'로 이어 반환한다.
	public String getExcludedLicenseNumber(Context context) {
		// Returns the literal "null" unless decryption and decoding succeed, and any exception is
		// swallowed. It reads bytes 0-7 and 8-15 (characters 0-1 and 2-3), skips 24 bytes
		// (characters 4-9), then reads characters 10-11; a 12-character number gives three
		// two-character parts joined by '-'.
		String returnValue = "null";

		try {
			if(MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null) {
				CryptoManager securityManager = CryptoManager.newInstance(context);

				if(securityManager != null) {
					byte[] decrypted = securityManager.getDecryptoMem(getInfo(mLicenseNumber));
					ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);

					byte[] region = new byte[8];
					byte[] regNum = new byte[8];
					byte[] etc = new byte[8];
					bais.read(region, 0, region.length);
					bais.read(regNum, 0, regNum.length);
					bais.skip(24);
					bais.read(etc, 0, etc.length);

					String regionString = new String(region, "UTF-32LE").trim();
					String regNumString = new String(regNum, "UTF-32LE").trim();
					String etcString = new String(etc, "UTF-32LE").trim();

					String joined = regionString + "-" + regNumString + "-" + etcString;
					securityManager.destroy();
					bais.close();
					returnValue = joined;
				}
			}
		} catch(Exception e) {
		}

		return returnValue;
	}

	/*
	 * Get Digit
	 */
	// 지역명을 지역코드로 바꾼 면허번호를 반환한다.
	public String getLicenseNumberDigit() {
		// Builds on the trimmed plain string, so the conversion sees whatever mLicenseNumber
		// holds, including a vendor-cut prefix.
		return CommonUtils.convertRegionCode(getLicenseNumber());
	}

	public int getLicenseNumberDigitLength() {
		return CommonUtils.convertRegionCode(getLicenseNumber()).length();
	}

	public byte[] getLicenseNumberDigitBytes() throws UnsupportedEncodingException {
		return getLicenseNumberDigit().getBytes("UTF-32LE");
	}

	// 복호화된 주민번호 앞자리
	public String getEncRrnFrontNum(Context context) {
		// Returns characters 0 to 5 of the decrypted number, or the whole text when it is 6
		// characters or shorter.
		return getInfoString(context, mRrn, 0, 6);
	}

	/**
	 * Decodes the crypt sets' stored bytes the same way as the plain getters, without calling
	 * CryptoManager.
	 */
	public String getRrnCrypt() { return getInfoString(mRrnCrypt); }
	public String getLicenseNumCrypt() {
		return getInfoString(mLicenseNumberCrypt);
	}

	public String getName() { return getInfoString(mName); }
	public String getDate() { return getInfoString(mDate); }
	public String getAddress() { return getInfoString(mAddress); }
	public String getLicenseNumber() { return getInfoString(mLicenseNumber); }
	public int getLicenseNumberLength() { return getInfoString(mLicenseNumber).length(); }
	public String getIssueOffice() { return getInfoString(mIssueOffice); }
	public String getDateEnd() { return getInfoString(mAptitudeDateEnd); }
	public String getDateStart() { return getInfoString(mAptitudeDateStart); }
	public String getLicenseType() { return getInfoString(mLicenseType); }
	public String getSecuritySerial() { return getInfoString(mSecuritySerial); }

	public LicenseRegionCorrectionResult getLicenseRegionCorrectionResult() {
		// Null when no licence field was parsed; otherwise the set's correction result, which is
		// itself null when correction did not run.
		if(mLicenseNumber == null)
			return null;

		if(mLicenseNumber instanceof RecognizeResultInfoSetWithCorrectionResult) {
			return ((RecognizeResultInfoSetWithCorrectionResult)mLicenseNumber).getCorrectionResult();
		}

		return null;
	}

	// 복호화된 주민번호 문자열
	public String getEncRrn(Context context) {
		return getInfoString(context, mRrn);
	}
	public String getEncName(Context context) {
		return getInfoString(context, mName);
	}
	public String getEncDate(Context context) {
		return getInfoString(context, mDate);
	}
	public String getEncAddress(Context context) {
		return getInfoString(context, mAddress);
	}
	// 복호화된 운전면허번호 문자열
	public String getEncLicenseNumber(Context context) { return getInfoString(context, mLicenseNumber); }
	public String getEncIssueOffice(Context context) { return getInfoString(context, mIssueOffice); }
	public String getEncDateEnd(Context context) { return getInfoString(context, mAptitudeDateEnd); }
	public String getEncDateStart(Context context) { return getInfoString(context, mAptitudeDateStart); }
	public String getEncLicenseType(Context context) { return getInfoString(context, mLicenseType); }
	public String getEncSecuritySerial(Context context) { return getInfoString(context, mSecuritySerial); }

	/*
	 * getByte(byte[])
	 */
	public byte[] getRrnByte() {
		return getInfo(mRrn);
	}
	public byte[] getRrnCryptByte() {
		return getInfo(mRrnCrypt);
	}
	public byte[] getNameByte() {
		return getInfo(mName);
	}
	public byte[] getDateByte() { return getInfo(mDate); }
	public byte[] getAddressByte() {
		return getInfo(mAddress);
	}
	public byte[] getLicenseNumberByte() {
		return getInfo(mLicenseNumber);
	}
	public byte[] getLicenseNumberCryptByte() {
		return getInfo(mLicenseNumberCrypt);
	}
	public byte[] getIssueOfficeByte() {
		return getInfo(mIssueOffice);
	}
	public byte[] getDateStartByte() {
		return getInfo(mAptitudeDateStart);
	}
	public byte[] getDateEndByte() {
		return getInfo(mAptitudeDateEnd);
	}
	public byte[] getLicenseTypeByte() {
		return getInfo(mLicenseType);
	}
	public byte[] getSecuritySerialByte() {
		return getInfo(mSecuritySerial);
	}

	public int getValid() {
		return mValid;
	}

	/*
	 * Rect
	 */

	// 인식된 주민번호가 놓여있던 사각형 정보
	public Rect getRrnRect() {
		return getRect(mRrn);
	}

	// length만큼 rrn의 사각형을 잘라낸다.
	public Rect getRrnRect(int length) {
		// Keeps the rightmost length/14 of the width. For example, width 280 and length 7 give an
		// adjust of 140, so the rect starts halfway across; length 14 keeps the whole rect.
		Rect rrnRect = getRect(mRrn);
		int adjustmentLeft = rrnRect.width() * (14 - length) / 14;

		return new Rect(rrnRect.left + adjustmentLeft, rrnRect.top, rrnRect.right, rrnRect.bottom);
	}

	// 주민번호 뒷자리 마스킹 영역
	public Rect getRrnMaskingRect(boolean isAdjust) {
		Rect rrnRect = getRrnRect();
		if(rrnRect == null || !isAdjust) return null;

		// When isAdjust is set the right half is masked; when it is false the result is null.
		int adjust = rrnRect.width() / 2;
		return new Rect(rrnRect.left + adjust, rrnRect.top, rrnRect.right, rrnRect.bottom);
	}

	public Rect getRrnMaskingRect(int length) {
		Rect rrnRect = getRrnRect();
		if(rrnRect == null || length <= 0) return null;

		// Any length above 12 becomes 14, so adjust is 0 and the whole width is masked.
		if(length > 12) length = 14;

		// E.g. width 280 and length 7 give 280*7/14 = 140, masking the right half.
		int adjust = rrnRect.width() * (14 - length) / 14;
		return new Rect(rrnRect.left + adjust, rrnRect.top, rrnRect.right, rrnRect.bottom);
	}

	// 인식된 성명의 사각형 정보
	public Rect getNameRect() {
		return getRect(mName);
	}

	// 인식된 발급일이 놓여있던 사각형 정보
	public Rect getDateRect() {
		return getRect(mDate);
	}

	public Rect getDateMaskingRect(boolean isAdjust) {
		Rect dateRect = getRect(mDate);
		// When isAdjust is set the right half of the date area is masked; when it is false the
		// result is null.
		if(dateRect == null || !isAdjust) return null;

		int adjust = dateRect.width() / 2;
		return new Rect(dateRect.left + adjust, dateRect.top, dateRect.right, dateRect.bottom);
	}

	public Rect getDateMaskingRect(int maskingLength) {
		Rect dateRect = getDateRect();
		if(dateRect == null || maskingLength <= 0) return null;
		// There are only two outcomes: 1 to 4 masks the right half, and anything above 4 masks the
		// whole area; e.g. width 200 and length 4 start the rect at left+100.
		int count = maskingLength > 4 ? 8 : 4;

		int add = count == 4 ? dateRect.width() / 2 : 0;
		return new Rect(dateRect.left + add, dateRect.top, dateRect.right, dateRect.bottom);
	}

	// 주소가 놓여있던 사각형 정보
	public Rect getAddressRect() {
		return getRect(mAddress);
	}

	// 인식된 운전면허번호가 놓여있던 사각형 정보
	public Rect getLicenseNumberRect() {
		return getRect(mLicenseNumber);
	}

	public Rect getLicenseNumberMaskingRect(boolean isAdjust) {
		Rect mLicenseNumberRect = getLicenseNumberRect();
		if(mLicenseNumberRect == null || !isAdjust) return null;

		int adjust;

		// Reads the profile flag set by the most recent licence parse, not by this object alone.
		if(MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR) {
			// Divides before multiplying, so integer truncation happens first: width 170 gives
			// 10*11 = 110, masking the right 6/17, and the digit form with width 100 gives 60,
			// masking the right 2/5.
			adjust = mLicenseNumberRect.width() / 17 * 11;
		} else {
			adjust = mLicenseNumberRect.width() / 5 * 3;
		}

		return new Rect(mLicenseNumberRect.left + adjust, mLicenseNumberRect.top, mLicenseNumberRect.right, mLicenseNumberRect.bottom);
	}

	public Rect getLicenseNumberMaskingRect(int maskingLength) {
		Rect mLicenseNumberRect = getLicenseNumberRect();
		if(mLicenseNumberRect == null || maskingLength <= 0) return null;

		int adjust;

		// The form is again taken from the shared profile flag. The 17 or 15 slots mask the
		// rightmost maskingLength of them, and any length over 11 masks the whole width.
		if(MIDReaderProfile.getInstance().HAS_LICENSE_NUMBER_KR) {
			int count = maskingLength > 11 ? 17 : maskingLength;
			// E.g. width 170 and length 6 give 170*11/17 = 110, so the right 60 pixels are masked.
			adjust = mLicenseNumberRect.width() * (17 - count) / 17;
		} else {
			int count = maskingLength > 11 ? 15 : maskingLength;
			adjust = mLicenseNumberRect.width() * (15 - count) / 15;
		}
		return new Rect(mLicenseNumberRect.left + adjust, mLicenseNumberRect.top, mLicenseNumberRect.right, mLicenseNumberRect.bottom);
	}

	// 얼굴사진이 놓여있던 사각형 정보
	public Rect getPhotoFaceRect() {
		return getRect(mPhotoFace);
	}

	public Rect getIssueOfficeRect() {
		return getRect(mIssueOffice);
	}

	public Rect getDateEndRect() {
		return getRect(mAptitudeDateEnd);
	}

	public Rect getDateStartRect() {
		return getRect(mAptitudeDateStart);
	}

	public Rect getLicenseTypeRect() {
		return getRect(mLicenseType);
	}

	public Rect getSecuritySerialRect() {
		return getRect(mSecuritySerial);
	}

	@Override
	public void cleanData() {
		// Only sets that were created get cleanData; fields that were never parsed are skipped.
		if(mRrn != null)
			mRrn.cleanData();
		if(mRrnCrypt != null)
			mRrnCrypt.cleanData();
		if(mDate != null)
			mDate.cleanData();
		if(mAddress != null)
			mAddress.cleanData();
		if(mLicenseNumber != null)
			mLicenseNumber.cleanData();
		if(mLicenseNumberCrypt != null)
			mLicenseNumberCrypt.cleanData();
		if(mName != null)
			mName.cleanData();
		if(mPhotoFace != null)
			mPhotoFace.cleanData();
		if(mIssueOffice != null)
			mIssueOffice.cleanData();
		if(mAptitudeDateEnd != null)
			mAptitudeDateEnd.cleanData();
		if(mAptitudeDateStart != null)
			mAptitudeDateStart.cleanData();
		if(mLicenseType != null)
			mLicenseType.cleanData();
		if(mSecuritySerial != null)
			mSecuritySerial.cleanData();
	}

	/**
	 * Runs region correction on a fixed region string and, on an 8-byte success, copies the result
	 * into a local byte array built from a fixed digit string. Only the correction result leaves
	 * the method.
	 */
	private LicenseRegionCorrectionResult tmpCorrectLicenseRegion() {
		String arg = "1234567890";
		// getBytes() uses the platform default charset rather than UTF-32LE, so inst holds one
		// byte per digit.
		byte[] inst = arg.getBytes();

		byte[] licenseNumberByte = new byte[8];
		int licenseNumberBytelength = 8;
		if(licenseNumberBytelength > inst.length) {
			licenseNumberBytelength = inst.length;
		}

		for(int j = 0; j < licenseNumberBytelength; j++)
			licenseNumberByte[j] = inst[j];

		LicenseRegionCorrectionResult correctionResult = null;

		LicenseConstants.CorrectionErr correctionError = LicenseConstants.CorrectionErr.ERR_CODE_FAIL;
		LicenseRegionCorrectManager mLicenseRegionCorrectManager = new LicenseRegionCorrectManager();

		try {
			String arg2 = "서울";
			correctionResult = mLicenseRegionCorrectManager.correctLicenseRegion(arg2);
			correctionError = correctionResult.getCorrectionErr();

			if(correctionError == LicenseConstants.CorrectionErr.ERR_CODE_SUCCESS) {
				// 보정결과 성공
				byte[] correctedRegion = correctionResult.getCorrectedRegion().getBytes("UTF-32LE");

				if(correctedRegion != null && correctedRegion.length == 8) {

					int tempLength = correctedRegion.length;
					if(tempLength > inst.length)
						tempLength = inst.length;

					for(int j = 0; j < tempLength; j++) {
						inst[j] = 0x0;
						inst[j] = correctedRegion[j];
					}
				}
			}
		} catch(UnsupportedEncodingException e) {
			CommonUtils.log("e", "exception occurred, when correct license region.");
			if(MIDReaderProfile.getInstance().DEBUGABLE)
				e.printStackTrace();
			else
				CommonUtils.log("e", "error 3");
		}

		return correctionResult;
	}

}
