package com.valtarel.sdk.bean;

/** A key and value of the shared TBL_DATA table. */
public class Data {

    public String key;
    public String value;
}
