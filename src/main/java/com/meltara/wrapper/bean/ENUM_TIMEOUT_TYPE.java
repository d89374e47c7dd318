package com.meltara.wrapper.bean;

/**
 * Which task follows a task whose time ran out: the next one or the fail one. The names are stored and compared as text.
 */
public enum ENUM_TIMEOUT_TYPE {
	NEXT, FAIL
}
