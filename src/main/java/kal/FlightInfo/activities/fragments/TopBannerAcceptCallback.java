package kal.FlightInfo.activities.fragments;

import java.util.Map;

import kal.FlightInfo.common.util.LogControl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the personal banner click request. It only logs the result and clears the shared
 * in-flight flag, on both success and failure.
 */
class TopBannerAcceptCallback implements Callback<Map<String, String>> {
    final MainRenewalFragment this$0;

    TopBannerAcceptCallback(MainRenewalFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        LogControl.d(MainRenewalFragment.TAG, "### onResponse personal Banner click response.isSuccessful() : " + response.isSuccessful());
        MainRenewalFragment.isPersonalApiSending = false;
    }

    @Override
    public void onFailure(Call<Map<String, String>> call, Throwable t) {
        LogControl.d(MainRenewalFragment.TAG, "### onFailure personal Banner click : " + t.getMessage());
        // Clearing it on failure keeps later banner clicks from being ignored.
        MainRenewalFragment.isPersonalApiSending = false;
    }
}
