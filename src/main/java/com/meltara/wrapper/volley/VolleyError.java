package com.meltara.wrapper.volley;

/**
 * A transport or parse failure of an SDK request: the Volley error it came from, with its message
 * (or the cause's name when the cause has no message) and the server's response if there was one.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName(), error);
    }

    /**
     * The HTTP status of the server's answer, or 0 when no answer came.
     */
    public int getStatusCode() {
        com.android.volley.VolleyError cause = (com.android.volley.VolleyError) getCause();
        return cause.networkResponse != null ? cause.networkResponse.statusCode : 0;
    }
}
