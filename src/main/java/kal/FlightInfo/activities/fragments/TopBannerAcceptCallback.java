/*
 * Handles the reply to a top personal-banner click event: on a response of any status it logs
 * whether it succeeded, and on failure it logs the message; in both cases it clears the shared
 * MainRenewalFragment.isPersonalApiSending flag so another event can be sent.
 */
package kal.FlightInfo.activities.fragments;


import kal.FlightInfo.common.util.LogControl;

import kal.FlightInfo.entities.coupon.CouponIssueRes;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopBannerAcceptCallback implements Callback<CouponIssueRes> {
    final MainRenewalFragment fragment;

    TopBannerAcceptCallback(MainRenewalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
        LogControl.d(MainRenewalFragment.TAG, "### onResponse personal Banner click response.isSuccessful() : " + response.isSuccessful());
        // Cleared on every outcome; while it stays true, CouponIssueCallback sends no accept
        // event.
        MainRenewalFragment.isPersonalApiSending = false;
    }

    @Override
    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
        LogControl.d(MainRenewalFragment.TAG, "### onFailure personal Banner click : " + t.getMessage());
        MainRenewalFragment.isPersonalApiSending = false;
    }
}
