package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;

import java.util.Vector;

/**
 * Holds one business-card OCR result. A field stays null when the SDK reports no field with its
 * code, and the getters then return "" or the -1 rectangle.
 */
public class BizCardRecognizeResult extends ResultOCRInterface {
	private RecognizeResultInfoSet mName;		/**< 성명 */
	private RecognizeResultInfoSet mOfficePhone;		/**< 회사 전화번호 */
	private RecognizeResultInfoSet mFax;		/**< 팩스 번호 */
	private RecognizeResultInfoSet mMobilePhone;		/**< 핸드폰 번호 */
	private RecognizeResultInfoSet mEmail;		/**< 이메일 */
	private RecognizeResultInfoSet mHomepageUrl;		/**< 홈페이지 URL */
	private RecognizeResultInfoSet mPosition;		/**< 직위 */
	private RecognizeResultInfoSet mDivision;		/**< 소속 */
	private RecognizeResultInfoSet mCompany;		/**< 회사 */
	private RecognizeResultInfoSet mAddress;		/**< 회사 주소 */
	
	/**
	 * 생성자
	 * 
	 * @param res sdk result
	 */
	public BizCardRecognizeResult (IZMobileReaderResult res, Context context) {
		setBizCardFieldString(context, res);
	}
	
	/**
	 * 일반텍스트 정보를 셋팅한다.
	 *
	 * @param res sdk result
	 */
	private void setBizCardFieldString(Context context, IZMobileReaderResult res) {
		
		// Fields are read in the SDK's order, and a repeated code replaces the earlier value.
		Vector<IZMobileReaderResultField> field = res.fields;
		// Stays true unless a name made only of single-byte characters was seen earlier in the
		// list. The address rule reads it when the address arrives, so a name listed after the
		// address has no effect on it.
		boolean isForeignLanguage = true;
		for (int i = 0; i < field.size(); ++i)
		{
			IZMobileReaderResultField fs = field.get(i);
			
			switch(fs.field)
			{
			case 200:				// 성명
				mName = new RecognizeResultInfoSet(context, fs.text, fs.area);
				
				// 1. byte 수와 길이가 같은 경우는 영문/숫자 등으로만 이루어진 경우이다. => 영문 주소를 검출하기 위한 검증루틴에 사용하기 위해서 영문여부를 구한다.
				if (getInfoString(mName).getBytes().length == getInfoString(mName).length()) {
					isForeignLanguage = false;
				}
				break;
			case 208:	// 회사
				mCompany = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 207:		// 소속
				mDivision = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 206:		// 직위
				mPosition = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 202:			// 팩스 번호
				mFax = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 201:			// 회사 전화번호
				mOfficePhone = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
				
			case 205:	// 홈페이지 URL
				mHomepageUrl = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 209:		// 회사 주소
			{
				RecognizeResultInfoSet address = new RecognizeResultInfoSet(context, fs.text, fs.area);
				
				// 2. 이름이 영문이 아닌데 주소가 영문으로만 되어 있으면 주소를 셋팅하지 않는다.
				if (isForeignLanguage && getInfoString(address).getBytes().length == getInfoString(address).length()) {
					break;
				}
				mAddress = address;
				break;
			}
				
			case 203:		// 핸드폰 번호
				mMobilePhone = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			case 204:				// 이메일
				mEmail = new RecognizeResultInfoSet(context, fs.text, fs.area);
				break;
			default:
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
	 * 결과의 영역좌표를 받아온다.
	 * -1,-1,-1,-1의 경우는 OCR에러로 인한 에러정보로 취급할 수 있다.
	 * @return (Rectangle) 결과 영역
	 */
	public Rect getRect(RecognizeResultInfoSet resultInfoSet) {
		if(resultInfoSet == null)
			return new Rect(-1, -1, -1, -1);
		return resultInfoSet.getRect();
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
	 * 이름 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getName() {
		return getInfoString(mName);
	}

	/**
	 * 회사 전화번호 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getOfficePhone() {
		return getInfoString(mOfficePhone);
	}

	/**
	 * 팩스 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getFax() {
		return getInfoString(mFax);
	}
	
	/**
	 * 핸드폰 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getMobilePhone() {
		return getInfoString(mMobilePhone);
	}

	/**
	 * 이메일 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getEmail() {
		return getInfoString(mEmail);
	}

	/**
	 * 홈페이지 Url 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getHomepageUrl() {
		return getInfoString(mHomepageUrl);
	}

	/**
	 * 직위 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getPosition() {
		return getInfoString(mPosition);
	}

	/**
	 * 소속부서 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getDivision() {
		return getInfoString(mDivision);
	}

	/**
	 * 회사 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getCompany() {
		return getInfoString(mCompany);
	}

	/**
	 * 회사 주소 결과값을 받아온다.
	 * @return (String) 결과값
	 */
	public String getAddress() {
		return getInfoString(mAddress);
	}

	/**
	 * 이름 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getNameRect() {
		return getRect(mName);
	}

	/**
	 * 회사 전화번호 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getOfficePhoneRect() {
		return getRect(mOfficePhone);
	}

	/**
	 * 팩스 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getFaxRect() {
		return getRect(mFax);
	}

	/**
	 * 핸드폰 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getMobilePhoneRect() {
		return getRect(mMobilePhone);
	}

	/**
	 * 이메일 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getEmailRect() {
		return getRect(mEmail);
	}

	/**
	 * 홈페이지 Url 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getHomepageUrlRect() {
		return getRect(mHomepageUrl);
	}

	/**
	 * 직위 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getPositionRect() {
		return getRect(mPosition);
	}

	/**
	 * 소속부서 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getDivisionRect() {
		return getRect(mDivision);
	}

	/**
	 * 회사 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getCompanyRect() {
		return getRect(mCompany);
	}

	/**
	 * 회사 주소 영역을 반환한다.
	 * @return (android.graphics.Rect) 영역
	 */
	public Rect getAddressRect() {
		return getRect(mAddress);
	}
	
	/**
	 * 결과값 데이터 클리어 
	 */
	@Override
	public void cleanData() {
		if (mName != null) mName.cleanData();
		if (mOfficePhone != null) mOfficePhone.cleanData();
		if (mFax != null) mFax.cleanData();
		if (mMobilePhone != null) mMobilePhone.cleanData();
		if (mEmail != null) mEmail.cleanData();
		if (mHomepageUrl != null) mHomepageUrl.cleanData();
		if (mPosition != null) mPosition.cleanData();
		if (mDivision != null) mDivision.cleanData();
		if (mCompany != null) mCompany.cleanData();
		if (mAddress != null) mAddress.cleanData();
	}

}
