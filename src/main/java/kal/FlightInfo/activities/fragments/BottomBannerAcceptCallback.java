package kal.FlightInfo.activities.fragments;

import java.util.Map;

import kal.FlightInfo.common.util.LogControl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BottomBannerAcceptCallback implements Callback<Map<String, String>> {
    final MainRenewalFragment this$0;

    /**
     * Callback for the personal bottom banner click request. Either outcome clears the shared
     * in-flight flag, so a failed call never blocks later banner clicks.
     */
    BottomBannerAcceptCallback(MainRenewalFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        LogControl.d(MainRenewalFragment.TAG, "### onResponse personal bottom Banner click response.isSuccessful() : " + response.isSuccessful());
        // Reset here so the next click can send again.
        MainRenewalFragment.isPersonalApiSending = false;
    }

    @Override
    public void onFailure(Call<Map<String, String>> call, Throwable t) {
        LogControl.d(MainRenewalFragment.TAG, "### onFailure personal bottom Banner click : " + t.getMessage());
        // Failure must clear the flag too, or every later click would only log "Now loading".
        MainRenewalFragment.isPersonalApiSending = false;
    }
}
