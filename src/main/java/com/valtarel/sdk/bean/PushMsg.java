/*
 * Holds one push message read from a Bundle of extras and exposes its fields through getters. Most
 * fields come from keys named like the field. The id, type, data and contents use the short keys
 * "i", "t", "d" and "c", and frameDelayTime uses "ft". The contents and data fields hold JSON
 * text, which getImageUrlList and getAppLink parse again on every call.
 */
package com.valtarel.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.CLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file PushMsg.java
 * @brief 푸시메시지 Object
 */
@SuppressWarnings("unused")
public class PushMsg implements IAPMSConsts {

    public String msgId = "";              // 메시지 아이디
    public String notiTitle = "";          // 노티 타이틀
    public String notiMsg = "";            // 노티 메시지
    public String notiImg = "";            // 노티 이미지 url
    public String message = "";            // 팝업 메시지
    public String sound = "";              // 푸시 사운드 설정값
    public String msgType = "";            // 메시지 유형
    public String popupFlag = "";          // 팝업플래그
    public String data = "";               // 추가 데이터 (커스텀 파라미터)
    public String category = "";           // category (카테고리)
    public String contents = "";           // contents (content object)
    public String frameDelayTime = "";     // ft (프레임 딜레이 타임)
    public String style = "";              // style (스타일)

    public String thumbnail = "";          // thumbnail (썸네일)
    public String colorize = "";           // colorize


    /**
     * Read with getInt, so it is 0 when the key is missing or holds a value of another type.
     */
    public int notificationId;

    /**
     * With null extras every String stays "" and notificationId stays 0.
     */
    public PushMsg(Bundle extras) {
        if(extras != null) {
            // Bundle.getString returns null for a missing key, so with non-null extras any absent
            // key leaves its field null rather than "".
            msgId     = extras.getString("i");
            notiTitle = extras.getString("notiTitle");
            notiMsg   = extras.getString("notiMsg");
            notiImg   = extras.getString("notiImg");
            message   = extras.getString("message");
            sound     = extras.getString("sound");
            msgType   = extras.getString("t");
            popupFlag = extras.getString("popupFlag");
            data      = extras.getString("d");
            category   = extras.getString("category");
            style      = extras.getString("style");
            contents  = extras.getString("c");
            frameDelayTime = extras.getString("ft");
            notificationId = extras.getInt("notificationId");
            thumbnail     = extras.getString("thumbnail");
            colorize      = extras.getString("colorize");
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNotiTitle() {
        return notiTitle;
    }

    public String getNotiMsg() {
        return notiMsg;
    }

    public String getNotiImg() {
        return notiImg;
    }

    public String getMessage() {
        return message;
    }

    public String getSound() { return sound; }

    public String getMsgType() {
        return msgType;
    }

    public String getPopupFlag() {
        return popupFlag;
    }

    public String getData() {
        return data;
    }

    public String getCategory() {
        return category;
    }

    public String getContents() {
        return contents;
    }

    public String getFrameDelayTime() {
        return frameDelayTime;
    }

    public String getStyle() { return style; }

    public String getThumbnail() { return thumbnail; }

    public String getColorize() { return colorize; }

    public int getNotificationId() { return notificationId; }

    /**
     * Returns null, not an empty list, when contents is empty, when "img" is empty, or when any
     * JSON step fails, which includes a missing "img" key. The "img" value is read as text and
     * parsed again as a JSON array. For example, contents {"img":"[\"a.jpg\",\"b.jpg\"]"} gives
     * [a.jpg, b.jpg], while "img":"[]" gives an empty list.
     */
    public List<String> getImageUrlList(){
        List<String> imageUrlList = new ArrayList<String>();
        try {
            if(!TextUtils.isEmpty(contents)) {
                String imgStr = new JSONObject(contents).getString("img");
                if(!TextUtils.isEmpty(imgStr)) {
                    JSONArray imgArray = new JSONArray(imgStr);
                    for (int i = 0; i < imgArray.length(); i++) {
                        imageUrlList.add(imgArray.getString(i));
                    }
                } else {
                    imageUrlList = null;
                }
            } else {
                imageUrlList = null;
            }
        }catch (JSONException e){
            CLog.i(e.toString());
            imageUrlList = null;
        }
        return imageUrlList;
    }

    /**
     * Returns "" when data is null, is not a JSON object (the empty string included) or has no "l"
     * key. For data {"l":"abc"} it returns abc.
     */
    public String getAppLink(){
        String url = "";
        if(data == null) return url;
        try {
            JSONObject dataObj = new JSONObject(data);
            if(dataObj.has("l")){
                url = dataObj.getString("l");
            }
        }catch (JSONException e){
            CLog.i(e.toString());
        }
        return url;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and popupFlag is not part of the output.
        return String.format(
                "[PushMsg] msgId=%s, notiTitle=%s, notiMsg=%s, notiImg=%s, message=%s, sound=%s, msgType=%s, data=%s " +
                        "category=%s style=%s contents=%s ft=%s thumbnail=%s colorize=%s notificationId=%s",
                msgId, notiTitle, notiMsg, notiImg, message, sound, msgType, data,
                 category, style, contents, frameDelayTime , thumbnail, colorize, notificationId);
    }
}
