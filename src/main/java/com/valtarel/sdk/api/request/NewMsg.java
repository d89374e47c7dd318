/*
 * Fetches new messages from the server one page at a time and merges them into the local message
 * database. request saves its arguments in fields and sends "newMsg.m". On "000",
 * requiredResultProc saves or updates each unexpired message and refreshes the title row of each
 * group. When the page came back full, it calls request again with the next page number. The
 * recursive call resets isComplete to false before the outer callback checks it, so the caller's
 * listener fires only after an empty or short page, or after a non-"000" code. Because the paging
 * state lives in fields, one instance should run one fetch at a time.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.PrefStore;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.database.PmsDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메시지 서버 상세조회
 */

public class NewMsg implements IAPMSConsts{
	private PmsDatabase mDB;
	private APIManager apiManager;
	private Context mContext;

	/**
	 * Set to false by request. Set to true when paging ends, either after an empty or short page
	 * or after an error code. The response callback reads it to decide whether to notify the
	 * listener.
	 */
	private boolean isComplete;

	//다음 페이지를 내부적으로 다시 요청하기 위해 보관하는 요청 파라미터
	private String pType;
	private String pReqUserMsgId;
	private String pMsgGrpCode;
	private String pPageNum;
	private String pPageSize;
	private APIManager.APICallback pApiCallback;


	public NewMsg(Context context) {
		super();
		mContext = context;
		apiManager = APIManager.getInstance(mContext);
		mDB = apiManager.getLogDatabase();
	}

	private boolean requiredResultProc(JSONObject responseJson){

		try {
			Map<String, Msg> reqGroupCodeTitleMap = new HashMap<String, Msg>();
			// maxUserMsgId is stored before the empty-page check, so even an empty page updates
			// it. If the key is missing, this throws and the method returns false.
			PrefStore.put( mContext, "max_user_msg_id", responseJson.getString("maxUserMsgId"));

			JSONArray aryMsgList = responseJson.getJSONArray("msgs");
			int msgListSize = aryMsgList.length();
			CLog.i("msgListSize="+msgListSize);
			if ( msgListSize < 1 ) {
				//맨 마지막 요청 메시지가 없을 경우 페이지요청을 멈추는 용도로 사용
				isComplete = true;
				return true;
			}


			for ( int inx = 0; inx < msgListSize; inx++ ) {
				Msg bean = new Msg( aryMsgList.getJSONObject(inx) );

				//메시지 유효기간 체크
				if (Long.parseLong(bean.expireDate)/1000000 < Long.parseLong(DateUtil.now())/1000000 ) {
					continue;
				}

				if ( mDB.findMsgByUserId(bean.userMsgId) != null )	//기존 메시지는 업데이트
				{
					// An existing H or L message has its group code set to "-1" before it is
					// updated.
					if ( "H".equals(bean.msgType)||"L".equals(bean.msgType)) {
						bean.msgGrpCd = "-1";
					}
					mDB.updateMsg(bean);
				}
				else //신규 메시지 등록.
				{
					bean.delYn = "N";
					if ( "H".equals(bean.msgType) || "L".equals(bean.msgType)) {		//H, L 타입 메시지는 새 음수 그룹코드를 받는다.
						String strMsgSuffix = AppPrefs.getMsgSuffix();
						if (!StringUtil.isEmpty(strMsgSuffix)) {
							bean.msgText = bean.msgText + strMsgSuffix;
						}

						// The new code is one below the smaller of zero and the current minimum.
						// For example, a minimum of 5 is clamped to 0 and gives -1, while a
						// minimum of -3 gives -4. Each H or L message therefore gets its own new
						// negative group row.
						int inCount = mDB.getMinGroupCode();
						inCount = inCount > 0 ? 0: inCount;
						bean.msgGrpCd = String.valueOf(inCount-1);
						mDB.insertMsgGroup(bean);

					}

					mDB.saveMsg(bean);
				}

				// H and L messages are left out of the map. For every other group the map keeps
				// the newest message. A newcomer replaces the held one only if its regDate is not
				// earlier and its msgId is strictly larger. For example, a held message with
				// regDate 100 and msgId 7 is replaced by one with 100 and 9, but not by one with
				// regDate 90.
				if (!("H".equals(bean.msgType) || "L".equals(bean.msgType))) {
					if (!reqGroupCodeTitleMap.containsKey(bean.msgGrpCd)
							|| (reqGroupCodeTitleMap.containsKey(bean.msgGrpCd)
								&& Long.parseLong(reqGroupCodeTitleMap.get(bean.msgGrpCd).regDate ) <= Long.parseLong(bean.regDate )
								&& Long.parseLong(reqGroupCodeTitleMap.get(bean.msgGrpCd).msgId ) < Long.parseLong(bean.msgId))) {
						reqGroupCodeTitleMap.put( bean.msgGrpCd, bean);
					}
				}

			}

			//DB 에 있는 중 업데이트 된 그룹 메시지 업데이트 및 등록
			Iterator<String> iter = reqGroupCodeTitleMap.keySet().iterator();
			// Each group's newest message from this page updates the group row if one exists, or
			// inserts a new row otherwise.
			while (iter.hasNext()) {
				String key = iter.next();
				Msg bean = reqGroupCodeTitleMap.get(key);

	        	if ( mDB.findMsgGroup(key)!=null ) {
	        		mDB.updateMsgGroup(bean);
	        	} else {
	        		mDB.insertMsgGroup(bean);
	        	}
			}

			try {
				//마지막 페이지가 아닐 경우 다음 페이지 요청을 내부적으로 재시도한다.
				if ( msgListSize >= Integer.parseInt(pPageSize)) {
					int nPage = 0;
					nPage = Integer.parseInt(pPageNum) + 1;
					request( pType, pReqUserMsgId, pMsgGrpCode, ""+nPage, pPageSize, pApiCallback);
				} else {
					//완료일경우
					isComplete = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Puts type, reqUserMsgId and msgGrpCd at the top level and nests page and row under pageInfo.
	 * Returns null on a JSONException.
	 */
	public JSONObject getParam( String type, String reqUserMsgId, String msgGrpCd, String page, String row ){
		try {
			JSONObject rPostParam = new JSONObject();
			JSONObject pageInfo = new JSONObject();

			rPostParam.put( "type", type );
			rPostParam.put( "reqUserMsgId", reqUserMsgId );			//사용자 메시지 ID
			rPostParam.put( "msgGrpCd", msgGrpCd );					//메시지 그룹코드

			pageInfo.put( "page", page );
			pageInfo.put( "row", row );

			rPostParam.put( "pageInfo", pageInfo );

			return rPostParam;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void request(final String type, final String reqUserMsgId, final String msgGrpCd, final String pageNum, final String pageSize, final APIManager.APICallback listener){
		// These fields let requiredResultProc repeat the call for the next page with the same
		// type, ids, page size and listener.
		isComplete = false;
		pType = type;
		pReqUserMsgId = reqUserMsgId;
		pMsgGrpCode = msgGrpCd;
		pPageNum = pageNum;
		pPageSize = pageSize;
		pApiCallback = listener;

		try {
			apiManager.requestApi("newMsg.m", getParam( type, reqUserMsgId, msgGrpCd, pageNum, pageSize), new APIManager.APICallback(){

                @Override
                public void response(String code, JSONObject response){
                	if ("000".equals(code)) {
						requiredResultProc(response);
						// Every successful page, including intermediate ones, also removes expired
						// messages and empty groups once it has been merged.
						mDB.deleteExpiredMsgs();
						mDB.deleteEmptyGroups();
					} else {
                		isComplete = true;
					}
                	if ( listener != null && isComplete ) {
						listener.response(code, response);
                	}
                }

            });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
