package com.valtarel.sdk.bean;

/** An analytics event kept for sending later (TBL_EVENT). */
public class EventTAS {

    public String key;
    public String value;
}
