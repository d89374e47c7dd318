/*
 * Handles the reply to the accept event that CouponIssueCallback sends after a coupon is issued;
 * it only logs and clears MainRenewalFragment.isPersonalApiSending, whether the call answers or
 * fails.
 */
package kal.FlightInfo.activities.fragments;


import kal.FlightInfo.common.util.LogControl;

import kal.FlightInfo.entities.coupon.CouponIssueRes;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CouponAcceptCallback implements Callback<CouponIssueRes> {
    final CouponIssueCallback issueCallback;
    /**
     * The coupon-issue response that led to this accept event; CouponIssueCallback only builds
     * this callback after that response succeeded.
     */
    final Response issueResponse;

    CouponAcceptCallback(CouponIssueCallback issueCallback, Response issueResponse) {
        this.issueCallback = issueCallback;
        this.issueResponse = issueResponse;
    }

    @Override
    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
        LogControl.d(MainRenewalFragment.TAG, "### onResponse personal bottom Banner 2 click response.isSuccessful() : " + response.isSuccessful());
        MainRenewalFragment.isPersonalApiSending = false;
    }

    @Override
    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
        // Logs the success state of the earlier coupon-issue response, not the throwable, so here
        // it reports true.
        LogControl.d(MainRenewalFragment.TAG, "### onFailure personal bottom Banner 2 click response.isSuccessful() : " + this.issueResponse.isSuccessful());
        MainRenewalFragment.isPersonalApiSending = false;
    }
}
