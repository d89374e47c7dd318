/*
 * Checks the label of the coupon popup on the home screen. The language preference is set before
 * the main activity starts. A coupon is then built from JSON with Gson and passed to
 * popCouponIssue on the home fragment, and the label is read from the dialog Robolectric's
 * ShadowDialog saw last.
 */
package kal.FlightInfo.activities.fragments;

import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.entities.coupon.CouponIssueRes;

import static org.junit.Assert.assertEquals;

/** The issued coupon's popup on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainRenewalFragmentTest {
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void anAmountCouponForTheMemberAloneSaysSo() throws Exception {
        // Set before startMain so the app starts in English, which the expected label text depends
        // on.
        PrefUtils.setParam(start.app, "pref_cookies_lang", "en");
        MainActivity main = start.startMain().get();
        // Discount type "A" and empty outbound and inbound route lists are the inputs the test
        // expects to yield the member-only label.
        CouponIssueRes coupon = new Gson().fromJson("{\"promotionTitle\": \"Welcome 5,000 off\", \"discountTypeCode\": \"A\","
                + " \"couponNumber\": \"MCMS0000001\", \"outboundRoutes\": [], \"inboundRoutes\": []}", CouponIssueRes.class);

        ((MainRenewalFragment) AppStart.home(main)).popCouponIssue(coupon);

        TextView man = ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_man);
        assertEquals("Only me", man.getText().toString());
    }
}
