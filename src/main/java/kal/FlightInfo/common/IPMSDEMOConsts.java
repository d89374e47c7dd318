/*
 * Groups app-wide constants; interface members are implicitly public, static and final, so the
 * static final modifiers here change nothing.
 */
package kal.FlightInfo.common;

public interface IPMSDEMOConsts {


    Boolean IS_PHONE_NUMBER = false;
    /**
     * Row count kept as text, holding the same 100 as DB_ROW.
     */
    static final String PAGE_ROW    = "100";
    static final int     DB_ROW    = 100;
    static final int     DB_PAGE   = 1;

    static final String PREF_APP_FIRST = "app_first";
    static final String PREF_PHONENUMBER = "pref_phonenumber";

    static final String RECEIVER_LIST_REQUERY = "receiver_list_requery";

    static final int    SETTING 	= 1;
    static final int     BTN_LOGIN	= 2;// 각 팝업의 버튼타입구분값

    static final int     BTN_EDIT	= 3;
    static final int    BTN_ALL_SELECT	= 4;
    static final int    BTN_DEL	= 5;
    static final int    BTN_CANCEL	= 6;

}
