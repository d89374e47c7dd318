package com.meltara.wrapper.bean;

/**
 * Kinds of push the SDK handles. The names are stored and compared as text.
 */
public enum ENUM_PUSH_TYPE {
	EM_PUSH, EM_FEEDBACK, EM_COUPON, EM_POPUP, BEACON_SCHEDULE_UPDATE, EM_PREFERENCE_CALL
}
