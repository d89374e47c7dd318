/*
 * Handles the coupon-detail lookup started by CouponIssueCallback: a successful reply is handed to
 * the fragment's popCouponIssue, while an error status or a failed call opens the coupon web page
 * through the fragment's onGotoWebPageListener.
 */
package kal.FlightInfo.activities.fragments;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.entities.coupon.CouponIssueRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CouponDetailCallback implements Callback<CouponIssueRes> {
    final CouponIssueCallback issueCallback;

    CouponDetailCallback(CouponIssueCallback issueCallback) {
        this.issueCallback = issueCallback;
    }

    @Override
    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
        // An unsuccessful response opens the fallback page, as a failed call does.
        if (response.isSuccessful()) {
            CouponIssueRes resDetail = response.body();
            this.issueCallback.fragment.popCouponIssue(resDetail);
        } else {
            // A null throwable is passed in; onFailure never reads it, so this is enough to reach
            // the fallback page.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
        // The fallback URL is the domain string, then StringUtil.middleUrl(), then "/" and the
        // coupon path string, the same URL CouponIssueCallback opens when issuing fails.
        String domainUrl = this.issueCallback.fragment.getResources().getString(R.string.url_domain);
        this.issueCallback.fragment.onGotoWebPageListener.onGotoWebPageListener(domainUrl + StringUtil.middleUrl() + "/" + this.issueCallback.fragment.getResources().getString(R.string.url_coupon));
    }
}
