package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;
import com.quariro.mobile.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Holds one business-registration OCR result. Single-valued fields keep the last value seen for
 * their code, while the two array fields collect every value of their code in order.
 */
public class BizRegiRecognizeResult extends ResultOCRInterface {
	private RecognizeResultInfoSet mCETI_BIZ_REGI;			/**< 증명서 */
	private RecognizeResultInfoSet mTYPE_TAXATION;				/**< 과세종류 */
	private RecognizeResultInfoSet mBIZ_REGI_NUMBER;			/**< 사업자등록번호 */
	private RecognizeResultInfoSet mCOMPANY_NAME;				/**< 법인명 */
	private RecognizeResultInfoSet mOWNER_NAME;				/**< 대표자명 */
	private RecognizeResultInfoSet mBIRTH_DATE;				/**< 생년월일 */
	private RecognizeResultInfoSet mCOMMENCEMENT_DATE;		/**< 개업연월일 */
	private RecognizeResultInfoSet mINC_REGI_NUMBER;			/**< 법인등록번호 */
	private RecognizeResultInfoSet mADDRESS;					/**< 사업장 소재지 */
	private RecognizeResultInfoSet mHEAD_OFFICE;				/**< 주소지 */
	private RecognizeResultInfoSet mBIZ_CATEGORY;				/**< 사업자 종류(개인/법인) */
	/**
	 * Both arrays are filled from index 0 in arrival order and have 20 slots each.
	 */
	private RecognizeResultInfoSet mBIZ_TYPE[] = new RecognizeResultInfoSet[20];				/**< 사업의 종류 */
	private RecognizeResultInfoSet mBIZ_ITEM[] = new RecognizeResultInfoSet[20];			/**< 업태 */
	private RecognizeResultInfoSet mISSUE_REASON;				/**< 교부사유 */
	private RecognizeResultInfoSet mJOINT_OWNER;				/**< 공동대표자 */
	private RecognizeResultInfoSet mLIQUOR_SELLING_NUMBER;	/**< 주류판매번호 */
	private RecognizeResultInfoSet mPER_BIZ_UNIT_TAXABLE;		/**< 과세사업자단위 */
	private RecognizeResultInfoSet mEMAIL;					/**< 이메일 */
	private RecognizeResultInfoSet mISSUE_DATE;				/**< 교부년월일 */
	private RecognizeResultInfoSet mTAX_OFFICE_HEAD_NAME;		/**< 세무서장 */
	private RecognizeResultInfoSet mBIZ_REGI_SEAL;			/**< 사업자 등록 직인 */
	private RecognizeResultInfoSet mUNKNOWN;					/**< 알수없는 텍스트 */
	private int mValid;									/**< 인식정보 유효여부 */
	
	/**
	 * 생성자
	 * 
	 * @param res sdk result
	 */
	public BizRegiRecognizeResult (IZMobileReaderResult res, Context context) {
		// The context is handed to every RecognizeResultInfoSet built here. Construction may also
		// change res.valid, see the 420 case.
		setBizCardFieldString(context, res);
	}
	
	/**
	 * 사업자등록증 결과데이터 셋팅
	 *
	 * @param res sdk result
	 */
	private void setBizCardFieldString(Context context, IZMobileReaderResult res) {
		// Starts from the SDK's validity value. The 420 case is the only place it changes.
		mValid = res.valid;
		Vector<IZMobileReaderResultField> field = res.fields;

		// Next free slot in mBIZ_TYPE and mBIZ_ITEM. Each index advances only when its own code
		// arrives, so the two counts are independent.
		int biz_type_index = 0;
		int biz_item_index = 0;

		// Fields are read in the SDK's order, and a repeated single-valued code replaces the
		// earlier value.
		for (int i = 0; i < field.size(); ++i)
		{
			IZMobileReaderResultField fs = field.get(i);
			switch(fs.field)
			{
			case 400:				// 증명서
				mCETI_BIZ_REGI = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 410:				// 과세종류
				mTYPE_TAXATION = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 420:			// 사업자등록번호
				// 유효값이 1이 아니면 18로 바꾼다.
				if (mValid != 1)
				{
					mValid = 18;
					res.valid = 18;
				}
				mBIZ_REGI_NUMBER = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 430:				// 법인명
				mCOMPANY_NAME = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 440:					// 대표자명
				mOWNER_NAME = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 441:					// 생년월일
				mBIRTH_DATE = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 450:			// 개업연월일
				mCOMMENCEMENT_DATE = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 451:			// 법인등록번호
				mINC_REGI_NUMBER = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 460:					// 사업장 소재지
				mADDRESS = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 470:				// 주소지
				mHEAD_OFFICE = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 481:					// 사업의 종류
				mBIZ_TYPE[biz_type_index] = new RecognizeResultInfoSet(context, fs.text, fs.area);
				biz_type_index++;
				break;
			case 482:					// 업태
				mBIZ_ITEM[biz_item_index] = new RecognizeResultInfoSet(context, fs.text, fs.area);
				biz_item_index++;
				break;
			case 490:				// 교부사유
				mISSUE_REASON = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 500:				// 공동대표자
				mJOINT_OWNER = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 560:				// 사업자 등록 직인
				mBIZ_REGI_SEAL = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
				
			// Every code not listed above lands here, and only the last such field is kept in
			// mUNKNOWN.
			default:
				mUNKNOWN = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			}
		}
	}

	/**
	 * 결과값을 받아온다.
	 * @return (byte[]) 결과값(UTF_32LE)
	 */
	public byte[] getInfo(RecognizeResultInfoSet resultInfoSet) {
		if(resultInfoSet == null)
			return null;
		return resultInfoSet.getInfo();
	}
	
	/**
	 * 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getInfo(RecognizeResultInfoSet[] resultInfoSet) {
		String tmp = "";
		
		if(resultInfoSet == null)
			return tmp;
		
		for (int i = 0; i < resultInfoSet.length; i++) {
			// Slots after the first null are never read, so filled entries must stay contiguous
			// from index 0.
			if(resultInfoSet[i] == null)
				break;
			try {
				tmp += new String(resultInfoSet[i].getInfo(), "UTF-32LE").trim();
			} catch (UnsupportedEncodingException e) {
				if (MIDReaderProfile.getInstance().DEBUGABLE)
					e.printStackTrace();
				else
					CommonUtils.log("e", "error 1");
			}
			tmp += "/";
		}
		return tmp;
	}
	
	/**
	 * 결과값을 받아온다.(trim)
	 * @return (String) 결과값
	 */
	private String getInfoString(RecognizeResultInfoSet resultInfoSet) {
		if(resultInfoSet == null)
			return "";
		
		try
		{
			return new String(resultInfoSet.getInfo(), "UTF-32LE").trim();
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	/**
	 * 결과의 영역좌표를 받아온다.
	 * -1,-1,-1,-1의 경우는 OCR에러로 인한 에러정보로 취급할 수 있다.
	 * @return (Rectangle) 결과 영역
	 */
	public Rect getRect(RecognizeResultInfoSet resultInfoSet) {
		// Null input gives the -1 rectangle rather than null.
		if(resultInfoSet == null)
			return new Rect(-1, -1, -1, -1);
		return resultInfoSet.getRect();
	}
	
	/**
	 * 증명서 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getCETI_BIZ_REGI() {
		return getInfoString(mCETI_BIZ_REGI);
	}
	
	/**
	 * 과세종류 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getTYPE_TAXATION() {
		return getInfoString(mTYPE_TAXATION);
	}
	
	/**
	 * 사업자등록번호 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIZ_REGI_NUMBER() {
		return getInfoString(mBIZ_REGI_NUMBER);
	}
	
	/**
	 * 법인명 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getCOMPANY_NAME() {
		return getInfoString(mCOMPANY_NAME);
	}
	
	/**
	 * 대표자명 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getOWNER_NAME() {
		return getInfoString(mOWNER_NAME);
	}
	
	/**
	 * 생년월일 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIRTH_DATE() {
		return getInfoString(mBIRTH_DATE);
	}
	
	/**
	 * 개업연월일 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getCOMMENCEMENT_DATE() {
		return getInfoString(mCOMMENCEMENT_DATE);
	}
	
	/**
	 * 법인등록번호 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getINC_REGI_NUMBER() {
		return getInfoString(mINC_REGI_NUMBER);
	}
	
	/**
	 * 사업장 소재지 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getADDRESS() {
		return getInfoString(mADDRESS);
	}
	
	/**
	 * 본점 소재지 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getHEAD_OFFICE() {
		return getInfoString(mHEAD_OFFICE);
	}
	
	/**
	 * 사업자 종류 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIZ_CATEGORY() {
		return getInfoString(mBIZ_CATEGORY);
	}
	
	/**
	 * 사업의 종류 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIZ_TYPE() {
		// Returns the joined form, which ends in "/" whenever at least one entry exists.
		return getInfo(mBIZ_TYPE);
	}
	
	/**
	 * 업태 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIZ_ITEM() {
		return getInfo(mBIZ_ITEM);
	}
	
	/**
	 * 교부사유 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getISSUE_REASON() {
		return getInfoString(mISSUE_REASON);
	}
	
	/**
	 * 공동대표자 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getJOINT_OWNER() {
		return getInfoString(mJOINT_OWNER);
	}
	
	/**
	 * 주류판매번호 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getLIQUOR_SELLING_NUMBER() {
		return getInfoString(mLIQUOR_SELLING_NUMBER);
	}
	
	/**
	 * 과세사업자단위 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getPER_BIZ_UNIT_TAXABLE() {
		return getInfoString(mPER_BIZ_UNIT_TAXABLE);
	}
	
	/**
	 * 이메일 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getEMAIL() {
		return getInfoString(mEMAIL);
	}
	
	/**
	 * 교부년월일 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getISSUE_DATE() {
		return getInfoString(mISSUE_DATE);
	}
	
	/**
	 * 세무서장 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getTAX_OFFICE_HEAD_NAME() {
		return getInfoString(mTAX_OFFICE_HEAD_NAME);
	}
	
	/**
	 * 사업자 등록 직인 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getBIZ_REGI_SEAL() {
		return getInfoString(mBIZ_REGI_SEAL);
	}
	
	/**
	 * 알수없는 결과 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getUNKNOWN() {
		return getInfoString(mUNKNOWN);
	}
	
	/**
	 * 유효성 값을 받아온다.
	 * @return (int) 유효성 값
	 */
	public int getValid() {
		return mValid;
	}
	
	
	/**
	 * 증명서 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectCETI_BIZ_REGI() {
		return getRect(mCETI_BIZ_REGI);
	}
	
	/**
	 * 과세종류 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectTYPE_TAXATION() {
		return getRect(mTYPE_TAXATION);
	}
	
	/**
	 * 사업자등록번호 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectBIZ_REGI_NUMBER() {
		return getRect(mBIZ_REGI_NUMBER);
	}
	
	/**
	 * 법인명 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectCOMPANY_NAME() {
		return getRect(mCOMPANY_NAME);
	}
	
	/**
	 * 대표자명 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectOWNER_NAME() {
		return getRect(mOWNER_NAME);
	}
	
	/**
	 * 생년월일 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectBIRTH_DATE() {
		return getRect(mBIRTH_DATE);
	}
	
	/**
	 * 개업연월일 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectCOMMENCEMENT_DATE() {
		return getRect(mCOMMENCEMENT_DATE);
	}
	
	/**
	 * 법인등록번호 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectINC_REGI_NUMBER() {
		return getRect(mINC_REGI_NUMBER);
	}
	
	/**
	 * 사업장 소재지 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectADDRESS() {
		return getRect(mADDRESS);
	}
	
	/**
	 * 본점 소재지 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectHEAD_OFFICE() {
		return getRect(mHEAD_OFFICE);
	}
	
	/**
	 * 사업자 종류 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectBIZ_CATEGORY() {
		return getRect(mBIZ_CATEGORY);
	}
	
	/**
	 * 교부사유 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectISSUE_REASON() {
		return getRect(mISSUE_REASON);
	}
	
	/**
	 * 공동대표자 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectJOINT_OWNER() {
		return getRect(mJOINT_OWNER);
	}
	
	/**
	 * 주류판매번호 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectLIQUOR_SELLING_NUMBER() {
		return getRect(mLIQUOR_SELLING_NUMBER);
	}
	
	/**
	 * 과세사업자단위 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectPER_BIZ_UNIT_TAXABLE() {
		return getRect(mPER_BIZ_UNIT_TAXABLE);
	}
	
	/**
	 * 이메일 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectEMAIL() {
		return getRect(mEMAIL);
	}
	
	/**
	 * 교부년월일 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectISSUE_DATE() {
		return getRect(mISSUE_DATE);
	}
	
	/**
	 * 세무서장 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectTAX_OFFICE_HEAD_NAME() {
		return getRect(mTAX_OFFICE_HEAD_NAME);
	}
	
	/**
	 * 사업자 등록 직인 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectBIZ_REGI_SEAL() {
		return getRect(mBIZ_REGI_SEAL);
	}
	
	/**
	 * 알수없는 결과 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getRectUNKNOWN() {
		return getRect(mUNKNOWN);
	}
	
	/**
	 * 결과값 데이터 클리어 
	 */
	@Override
	public void cleanData() {
		// Each field is null unless its code appeared in the SDK result, hence the checks.
		if (mCETI_BIZ_REGI != null) mCETI_BIZ_REGI.cleanData();
		if (mTYPE_TAXATION != null) mTYPE_TAXATION.cleanData();
		if (mBIZ_REGI_NUMBER != null) mBIZ_REGI_NUMBER.cleanData();
		if (mCOMPANY_NAME != null) mCOMPANY_NAME.cleanData();
		if (mOWNER_NAME != null) mOWNER_NAME.cleanData();
		if (mBIRTH_DATE != null) mBIRTH_DATE.cleanData();
		if (mCOMMENCEMENT_DATE != null) mCOMMENCEMENT_DATE.cleanData();
		if (mINC_REGI_NUMBER != null) mINC_REGI_NUMBER.cleanData();
		if (mADDRESS != null) mADDRESS.cleanData();
		if (mHEAD_OFFICE != null) mHEAD_OFFICE.cleanData();
		if (mBIZ_CATEGORY != null) mBIZ_CATEGORY.cleanData();
		if (mISSUE_REASON != null) mISSUE_REASON.cleanData();
		if (mJOINT_OWNER != null) mJOINT_OWNER.cleanData();
		if (mLIQUOR_SELLING_NUMBER != null) mLIQUOR_SELLING_NUMBER.cleanData();
		if (mPER_BIZ_UNIT_TAXABLE != null) mPER_BIZ_UNIT_TAXABLE.cleanData();
		if (mEMAIL != null) mEMAIL.cleanData();
		if (mISSUE_DATE != null) mISSUE_DATE.cleanData();
		if (mTAX_OFFICE_HEAD_NAME != null) mTAX_OFFICE_HEAD_NAME.cleanData();
		if (mBIZ_REGI_SEAL != null) mBIZ_REGI_SEAL.cleanData();
		if (mUNKNOWN != null) mUNKNOWN.cleanData();
		for (int i = 0; i < mBIZ_TYPE.length; i++) {
			if (mBIZ_TYPE[i] != null) mBIZ_TYPE[i].cleanData();
			mBIZ_TYPE[i] = null;
		}
		for (int i = 0; i < mBIZ_ITEM.length; i++) {
			if (mBIZ_ITEM[i] != null) mBIZ_ITEM[i].cleanData();
			mBIZ_ITEM[i] = null;
		}
	}

}
