package com.meltara.wrapper.volley;

/**
 * Callbacks of an SDK request. A parsed answer goes to a BeaconCheckListener: onSuccessStart,
 * then one of onSuccessTrue (success), onSuccessFalseNoWorkflow (error 300500, no workflow) or
 * onSuccessFalse (any other error), then onSuccessFinish. A failed transport or an unreadable
 * answer goes to the ErrorListener instead.
 */
public class Response {

    public interface BeaconCheckListener<T> {
        void onSuccessStart(T response);

        void onSuccessTrue(T response);

        void onSuccessFalse(T response) throws Exception;

        void onSuccessFalseNoWorkflow(T response) throws Exception;

        void onSuccessFinish(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
