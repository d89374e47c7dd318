package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kal.FlightInfo.common.IPMSDEMOConsts;

/**
 * Holds only static helpers; implementing IPMSDEMOConsts lets its interface constants be used here
 * unqualified.
 */
public class DataUtil implements IPMSDEMOConsts {
	/**
	 * < 로그인 Dialog용 Method>
	 * 		- 현재 구현 없음
	 */
	public static void loginDialog(Context con, EditText et, DialogInterface.OnClickListener ocl) {
	}
	
	/**
	 * < 승객 전화번호 확인 Dialog용 Method>
	 * 		- 현재 구현 없음
	 */
	public static void phoneNumberDialog(Context con, EditText et, DialogInterface.OnClickListener ocl) {
	}

}
