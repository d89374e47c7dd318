package com.quariro.mobile.crypt;

public class CryptConstants {
    public static boolean DEBUGGABLE;
    /**
     * 복호화이전의 암호화된 데이터를 디버깅용도로 파일에 저장할지의 여부
     */
    public static boolean SAVE_DATA = false; 
}
