/*
 * Keeps one process-wide holder of login state, user profile strings and app version info, created
 * lazily by getInstace and read or written directly through its public fields.
 */
package kal.FlightInfo.common;

import kal.FlightInfo.common.util.KalUtil;

public class KalSession {
 
	public static KalSession instance;

	public static KalSession getInstace() {
		// Only the first call builds the object; it sets every string to an empty string rather
		// than null, so null checks in callers such as KalProviderService see a value even before
		// login fills these in.
		if(instance == null) {
			instance = new KalSession();
			instance.isLogin = false;
			instance.isUserLogout = false;
			instance.newVersionInfo = "";
			instance.minversion = "";
			instance.skypassInfo ="";
			instance.userId ="";
			instance.email="";
			instance.latinFirstName ="";
			instance.latinLastName ="";
			instance.skypassNumber ="";
			instance.skypassMiles ="";
			instance.skypassTier="";
			instance.dateOfBirth ="";
			instance.telephoneNumber ="";
			instance.koreanFirstName ="";
			instance.koreanLastName ="";
			instance.firstName ="";
			instance.lastName ="";
            instance.memberTier ="";
            instance.encodedS ="";
			instance.customSchemePath ="";
			// Version name and code are read once here through the app-wide context getter, so
			// that context must exist before the first call.
			instance.appVersionName = KalUtil.getVersionName(KoreanAirApp.getAppContext());
			instance.appVersionCode = KalUtil.getVersionCode(KoreanAirApp.getAppContext());
			instance.isGoPushMsgBox = false ;
			instance.lang ="";

		}
		return instance;
	}
	public String minversion;
    public String memberTier;
    public String encodedS;
	public String newVersionInfo;
	public String skypassInfo;
	public boolean isLogin;
	public boolean isUserLogout = false;
	public String appVersionName;
	public int appVersionCode;
	public String userId; //사용자 아이디
	public String email;
	public String skypassNumber; // 스카이패스 회원번호
	public String skypassMiles; // 잔여 마일리지
	public String skypassTier; //회원등급
	public String telephoneNumber;//전화번호
	public String dateOfBirth;//생년월일
	public String koreanLastName;//한글 lastname
	public String koreanFirstName;//한글 firstname
	public String lastName;//영문 lastname
	public String firstName;//영문 firstname
	public String latinLastName;//영문 LATIN_발음  라스트명
	public String latinFirstName;//영문 LATIN_발음  퍼스트명
	public String lang;
	public String customSchemePath;
	public boolean isGoPushMsgBox=false;

	 
	
}
