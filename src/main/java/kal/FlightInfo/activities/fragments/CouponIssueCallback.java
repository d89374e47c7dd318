/*
 * Handles the reply to a coupon-issue request made for a personal-banner offer. On success it may
 * send an "accept" event for the offer, guarded by the static
 * MainRenewalFragment.isPersonalApiSending flag that the accept callback clears again. It then
 * always asks for the issued coupon's details, which CouponDetailCallback shows or turns into the
 * web fallback. An error status or a failed call opens the coupon web page instead.
 */
package kal.FlightInfo.activities.fragments;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.entities.Offer;
import kal.FlightInfo.entities.PersonalBannerReq;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.entities.coupon.CouponIssueRes;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CouponIssueCallback implements Callback<CouponIssueRes> {
    final MainRenewalFragment fragment;
    /**
     * The offer whose code list and treatment code fill the accept event.
     */
    final Offer offer;
    /**
     * Passed to the fragment's getPersonalBannerReq to build the accept request.
     */
    final SkypassInfo skypassInfo;

    CouponIssueCallback(MainRenewalFragment fragment, Offer offer, SkypassInfo skypassInfo) {
        this.fragment = fragment;
        this.offer = offer;
        this.skypassInfo = skypassInfo;
    }

    @Override
    public void onResponse(Call<CouponIssueRes> call, Response<CouponIssueRes> response) {
        if (response.isSuccessful()) {
            CouponIssueRes res = response.body();
            LogControl.d(MainRenewalFragment.TAG, "### Start personal bottom Banner 2 click " + this.offer.getCode());
            // The accept event is only sent when the offer has at least one code; only the first
            // code, get(0), is sent.
            if (this.offer.getCode() != null && this.offer.getCode().size() > 0) {
                // Only one personal-banner event is in flight at a time: the flag is set here and
                // cleared in CouponAcceptCallback on either outcome, so a second success while it
                // is true is only logged.
                if (!MainRenewalFragment.isPersonalApiSending) {
                    MainRenewalFragment.isPersonalApiSending = true;
                    PersonalBannerReq personalBannerReq = this.fragment.getPersonalBannerReq(this.skypassInfo);
                    personalBannerReq.setCommand("POST_EVENT");
                    personalBannerReq.setEvent("accept");
                    personalBannerReq.setTreatmentCode(this.offer.getTreatmentCode());
                    personalBannerReq.setOffercode(this.offer.getCode().get(0));
                    APIClient.getClient(KoreanAirApp.getAppContext(), this.fragment.strDomainUrl).create(IApi.class).tagCouponIssue(personalBannerReq).enqueue(new CouponAcceptCallback(this, response));
                } else {
                    LogControl.d(MainRenewalFragment.TAG, "### 2 Now loading...");
                }
            }
            // The coupon detail is requested whether or not the accept event was sent, using the
            // issued coupon number and the current time in milliseconds as a string, which differs
            // on each call.
            APIClient.getClient(KoreanAirApp.getAppContext(), this.fragment.strDomainUrl).create(IApi.class).getCouponDetail(res.getCouponNumber(), System.currentTimeMillis() + "").enqueue(new CouponDetailCallback(this));
            // Returning here keeps a successful issue from falling through to the fallback page
            // below.
            return;
        }
        LogControl.d(MainRenewalFragment.TAG, "### response is not successful");
        String domainUrl = this.fragment.getResources().getString(R.string.url_domain);
        this.fragment.onGotoWebPageListener.onGotoWebPageListener(domainUrl + StringUtil.middleUrl() + "/" + this.fragment.getResources().getString(R.string.url_coupon));
    }

    @Override
    public void onFailure(Call<CouponIssueRes> call, Throwable t) {
        String domainUrl = this.fragment.getResources().getString(R.string.url_domain);
        this.fragment.onGotoWebPageListener.onGotoWebPageListener(domainUrl + StringUtil.middleUrl() + "/" + this.fragment.getResources().getString(R.string.url_coupon));
    }
}
