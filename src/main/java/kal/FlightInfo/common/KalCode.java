/*
 * Collects fragment tag strings as public constants; all fifteen values are distinct, so a lookup
 * by one tag cannot match another.
 */
package kal.FlightInfo.common;

public class KalCode {

	public static final String TAG_FRAGMENT_WEBVIEW = "fragment_webview";
	public static final String TAG_FRAGMENT_NEW_WINDOW_WEBVIEW  = "fragment_new_window_webview";
	/**
	 * The value ends in _webview although the constant name does not, so code must compare against
	 * this constant rather than a string rebuilt from the name.
	 */
	public static final String TAG_FRAGMENT_SETTING = "fragment_setting_webview";
	public static final String TAG_FRAGMENT_PUSHLIST = "fragment_push_list";
	public static final String TAG_FRAGMENT_PUSHDETAIL = "fragment_push_detail";

	public static final String TAG_FRAGMENT_CHECK_IN_GATE = "fragment_check_in_gate";

	public static final String TAG_FRAGMENT_SCHEDULE_GATE = "fragment_schedule_gate";
	public static final String TAG_FRAGMENT_RESERVATION_GATE = "fragment_reservation_gate";
	public static final String TAG_FRAGMENT_BOOKING_GATE = "fragment_booking_gate";

	public static final String TAG_FRAGMENT_BOOKING_MULTI_GATE = "fragment_booking_multi_gate";
	public static final String TAG_FRAGMENT_BOOKING_DOM_MAP = "fragment_booking_dom_map";
	public static final String TAG_FRAGMENT_BOOKING_DISCOUNT = "fragment_booking_discount";


	public static final String TAG_FRAGMENT_CHANGE_LANGUAGE= "fragment_change_language";
	public static final String TAG_FRAGMENT_RENEWAL_MAIN = "fragment_renewal_main";



	public static final String TAG_FRAGMENT_EXTERNAL_PAYMENT_WINDOW_WEBVIEW= "fragment_external_payment_window_webview";


}
