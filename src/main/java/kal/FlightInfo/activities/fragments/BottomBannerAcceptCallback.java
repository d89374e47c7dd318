/*
 * Handles the reply to a bottom-banner accept event: on a response of any status, and on a failed
 * call, it logs the outcome and clears the shared MainRenewalFragment.isPersonalApiSending flag so
 * another personal-banner event can be sent.
 */
package kal.FlightInfo.activities.fragments;


import kal.FlightInfo.common.util.LogControl;

import kal.FlightInfo.entities.coupon.CouponIssueRes;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BottomBannerAcceptCallback implements Callback<CouponIssueRes> {
    final MainRenewalFragment fragment;

    BottomBannerAcceptCallback(MainRenewalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
        LogControl.d(MainRenewalFragment.TAG, "### onResponse personal bottom Banner click response.isSuccessful() : " + response.isSuccessful());
        // The flag is cleared on every outcome; CouponIssueCallback skips sending an accept event
        // while it is true.
        MainRenewalFragment.isPersonalApiSending = false;
    }

    @Override
    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
        LogControl.d(MainRenewalFragment.TAG, "### onFailure personal bottom Banner click : " + t.getMessage());
        MainRenewalFragment.isPersonalApiSending = false;
    }
}
