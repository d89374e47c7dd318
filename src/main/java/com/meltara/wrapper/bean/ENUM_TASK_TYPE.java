package com.meltara.wrapper.bean;

/**
 * Task kinds whose URL is turned into a web view URL. The names are stored and compared as text.
 */
public enum ENUM_TASK_TYPE {
	FEEDBACK, COUPON
}
