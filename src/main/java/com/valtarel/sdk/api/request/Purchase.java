/*
 * Sends purchases to "purchase.m". getParam loads up to "sender_count" buffered purchases from the
 * database and remembers their ids in mStrMaxIds. It then appends the caller's own purchase when
 * its code, quantity and units are all non-empty. On "000", requiredResultProc deletes exactly the
 * remembered rows, so buffered purchases stay in the database until the server accepts them.
 * Because the id array is instance state, getParam for a request must run before that request's
 * callback.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil2;
import com.valtarel.sdk.database.PmsDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매를 요청한다.
 */

public class Purchase implements IAPMSConsts{

    private Context mContext = null;

    /**
     * Ids of the buffered rows placed in the most recently built body. getParam replaces this
     * array each time it runs.
     */
    String[] mStrMaxIds = null;

    private PmsDatabase mDB;
    private APIManager apiManager;

    public Purchase(Context context) {
        super();
        this.mContext = context;
        apiManager = APIManager.getInstance(mContext);
        mDB = apiManager.getLogDatabase();
    }

    private JSONObject getParam(String pCode, String pQuantity, String pUnits){

    	JSONArray arParams = new JSONArray();
    	JSONObject jsonItem = new JSONObject();
    	JSONObject rPostParam = new JSONObject();

        try {
        	//버퍼링된 구매 건을 전송 건수만큼 가져온다.
        	int inItemCount = Integer.valueOf(  PrefStore.get( mContext, "sender_count" ) );
        	Cursor cursor = mDB.getPurchases( inItemCount );
        	// The cursor starts on the first row. Each loop pass reads one bean from the current
        	// row and then advances, so the array slots follow the cursor order.
        	cursor.moveToFirst();

        	int inPurchaseCount = cursor.getCount();
        	// The array is sized to the row count, so zero buffered rows give an empty array and
        	// an empty params list.
        	mStrMaxIds = new String[inPurchaseCount];
        	if ( inPurchaseCount > 0 ) {
        		for ( int inx = 0; inx < inPurchaseCount; inx++ ) {
                	com.valtarel.sdk.bean.Purchase  purchase = null;

                	purchase = new com.valtarel.sdk.bean.Purchase(cursor);
                	mStrMaxIds[inx] = purchase.id;
                	jsonItem = new JSONObject();
                	jsonItem.put( "pTime", purchase.time );						//구매 처리 시각
                	jsonItem.put( "itemCode", purchase.code );
                	jsonItem.put( "itemQuantity", purchase.quantity );
                	jsonItem.put( "units", purchase.units );

                	arParams.put(jsonItem);
        			cursor.moveToNext();
        		}
        	}

        	//미전송 갯수와 관계없이 인자로 받은 구매 건을 전송
        	if ( !StringUtil2.isEmpty(pCode) && !StringUtil2.isEmpty(pQuantity) && !StringUtil2.isEmpty(pUnits) ) {
        		jsonItem = new JSONObject();
	    		// The caller's purchase is stamped with the current time. It is not written to the
	    		// database here, so it is not among the ids deleted after success.
	    		jsonItem.put( "pTime", DateUtil.now() );						//구매 처리 시각
	        	jsonItem.put( "itemCode", pCode );
	        	jsonItem.put( "itemQuantity", pQuantity );
	        	jsonItem.put( "units", pUnits );

        		arParams.put(jsonItem);

        	}


			// If nothing is buffered and the caller's fields are empty, params is sent as an empty
			// array.
			rPostParam.put( "sessionId", PrefStore.get( mContext, "session_id") );
			rPostParam.put( "params", arParams );

			return rPostParam;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a JSONException the partly filled body is returned instead of null.
		return rPostParam;
    }

	/**
	 * The response content is ignored. Only the ids remembered by getParam are deleted, and a null
	 * or empty array is skipped.
	 */
	private boolean requiredResultProc(JSONObject responseJson){

        //버퍼링된 전송건을 로컬에서 삭제처리한다.
        if ( !StringUtil2.isEmpty( mStrMaxIds ) ) {
        	for ( int inx=0; inx < mStrMaxIds.length; inx++ ) {
        		mDB.deletePurchase(mStrMaxIds[inx]);
        	}
        }

		return true;
	}

	public void request(final String pCode, final String pQuantity, final String pUnits, final APIManager.APICallback listener){
		try {
			apiManager.requestApi("purchase.m", getParam(pCode, pQuantity, pUnits), new APIManager.APICallback(){

                @Override
                public void response(String code, JSONObject response){
                	if ("000".equals(code)) {
						requiredResultProc(response);
					}
                	// Rows are deleted only on "000", but the listener, when not null, receives
                	// every code.
                	if (listener != null){
						listener.response(code, response);
                	}
                }

            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
