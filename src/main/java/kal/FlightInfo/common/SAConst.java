/*
 * Defines the keys, message ids and codes shared by both ends of the accessory channel;
 * KalProviderService matches incoming text against the _REQ ids and tags each answer with the
 * matching _RESP id.
 */
package kal.FlightInfo.common;

/**
 * wearable request, response 상수 정의 interface
 */
public interface SAConst {

    String MSG_ID = "msgKal";

    /**
     * Both sides must use this channel number; sendResponse writes every answer on it.
     */
    int		CHANNEL_ID           		= 260;

    /**
     * KalProviderService starts its reason field at -1, sets 1 before each lookup and 0 once data
     * is found.
     */
    int		REASON_INIT_VALUE 			= -1;
    int 	REASON_OK		 			= 0;
    int		REASON_DATA_INVALID		 	= 1;
    String	RESULT_SUCCESS 	        	= "success";
    String	RESULT_FAILURE	 	        = "failure";

    String	GET_USER_INFO_REQ		 			= "kal_req_get_user_info";
    String	GET_USER_INFO_RESP		 			= "kal_resp_get_user_info";
    String	GET_SKYPASS_INFO_REQ		 		= "kal_req_get_skypass_info";
    String	GET_SKYPASS_INFO_RESP		 		= "kal_resp_get_skypass_info";
    String	GET_EFFECTIVE_TO_REQ		 		= "kal_req_get_effective_to";
    String	GET_EFFECTIVE_TO_RESP		 		= "kal_resp_get_effective_to";
    String	SHOW_ON_DEVICE_REQ		 		    = "kal_req_show_on_device";
    String	SHOW_ON_DEVICE_RESP		 		    = "kal_resp_show_on_device";

    String 	ERR_UNVALID_REQ_MSG_ID	            = "err_sap_invalid_msg_id";
    String 	ERR_REQUEST_DATA_EMPTY	            = "err_sap_empty_data";

    String 	NAME_REASON                         = "reason";
    String 	NAME_RESULT                         = "result";
    String 	NAME_SKYPASS_NO                     = "skypass_no";
    String 	NAME_MEMBER_LEVEL                   = "member_level";
    String 	NAME_EFFECTIVE_TO                   = "effective_to";

    String  RESPONSE_NAME_USERINFO		 		= "userinfo";
    String  RESPONSE_NAME_SKYPASS		 		= "skypass";
    /**
     * Same text as NAME_EFFECTIVE_TO, so an effective-to answer has key effective_to whose string
     * value is JSON again containing effective_to.
     */
    String  RESPONSE_NAME_EFFECTIVE_TO		 	= "effective_to";
}
