package com.meltara.wrapper.volley;

/**
 * A transport or parse failure of an SDK request: the Volley error it came from, with its message
 * (or the cause's name when the cause has no message).
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName(), error);
    }
}
