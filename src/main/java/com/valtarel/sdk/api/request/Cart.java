package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.APIManager.APICallback;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtils2;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends cart items through the cart API.
 */
public class Cart implements IAPMSConsts {

    String[]                    mStrMaxIds      = null;

    private Context             context;
    private APIManager          apiManager;
    private PmsDatabase         apmsdb;

    /**
     * 장바구니 요청 클래스 생성자
     * @param context
     */
    public Cart(Context context) {
        this.context = context;
        apiManager  = APIManager.getInstance(context);
        apmsdb      = apiManager.getLogDatabase();
    }

    /**
     * cart에서 사용할 enParam을 구하기 위한 함수
     * @param itemCode
     * @param itemQuantity
     * @return
     */
    private JSONObject getParam(String itemCode,String itemQuantity){
        JSONArray params    = new JSONArray();
        JSONObject param    = new JSONObject();
        JSONObject inParam  = new JSONObject();

        try{
            // The pref is parsed with Integer.valueOf. A missing or non-numeric value throws
            // NumberFormatException, which the JSONException catch below does not handle, so it
            // reaches the catch in request and nothing is sent.
            Cursor c = apmsdb.getCartItems(Integer.valueOf(PrefStore.getPref(context, "sender_count")));
            c.moveToFirst();
            // The ids sent are recorded so a "000" response deletes exactly those rows. A second
            // request before the first answers replaces this array; each request keeps its own copy.
            mStrMaxIds = new String[c.getCount()];
            if(c.getCount()>0){
                for(int i=0;i<c.getCount();i++){
                    inParam = new JSONObject();
                    com.valtarel.sdk.bean.Cart db_cart=new com.valtarel.sdk.bean.Cart(c);
                    mStrMaxIds[i] = db_cart.id;
                    inParam.put("cTime",db_cart.time);
                    inParam.put("itemCode",db_cart.code);
                    inParam.put("itemQuantity",db_cart.quantity);
                    params.put(inParam);
                    c.moveToNext();
                }
            }
            c.close();

            // The new item is added after the stored ones only when both code and quantity are
            // non-empty. Otherwise only stored items go out, possibly as an empty array.
            if (!StringUtils2.isEmpty(itemCode) && !StringUtils2.isEmpty(itemQuantity)) {
                inParam = new JSONObject();
                inParam.put("cTime", DateUtil.getCurrentTime());
                inParam.put("itemCode",itemCode);
                inParam.put("itemQuantity",itemQuantity);
                params.put(inParam);
            }

            param.put("sessionId", PrefStore.getPref(context, "session_id"));
            param.put("params", params);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // After a JSONException the partly filled object is still returned and sent.
        return param;
    }
    /**
     * cart API 성공 시 전송한 항목을 DB에서 삭제
     * @param returnParam
     * @return
     */
    private boolean requiredResultProc(JSONObject returnParam)   {
        // Rows are deleted only after a "000" response, so items stay stored for a later retry
        // when sending fails.
        if(!StringUtils2.isEmpty(mStrMaxIds)) {
            for (int i = 0; i < mStrMaxIds.length; i++) {
                apmsdb.deleteCart(mStrMaxIds[i]);
            }
        }
        return true;
    }

    /**
     * cart API 요청 및 리턴 콜백 함수
     * @param listener
     */
    public void request(String itemCode, String itemQuantity, final APICallback listener)  {
        try {
            final JSONObject sendParam = getParam(itemCode,itemQuantity);
            final String[] sentIds = mStrMaxIds;
            apiManager.requestApi("cart.m", sendParam, new APICallback() {
                @Override
                public void response(String errorCode, JSONObject returnParam) {
                    // 필수 리턴값 파싱 기록
                    if("000".equals(errorCode)){
                        mStrMaxIds = sentIds;
                        requiredResultProc(returnParam);
                    }
                    if(listener != null) listener.response(errorCode, returnParam);
                }
            });
        }
        catch (Exception e)    {
            e.printStackTrace();
        }
    }
}
