package kal.FlightInfo.activities;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.views.TopBannerSliderAdapter;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;

/** The personal home after login: the coupon promotion, personal banners, a coupon issued from the bottom banner. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {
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
    public void showsTheMembersOffersAndIssuesACoupon() throws Exception {
        PrefUtils.setParam(start.app, "pref_cookies_lang", "en");
        MainActivity main = start.startMain().get();
        start.login(main, "morning3", "Sun2026!");
        View home = AppStart.home(main).getView();

        // The member holds a usable coupon: the promotion popup.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.btn_coupon) != null));
        // Two public top banners and the member's marquee offer.
        ViewPager banners = home.findViewById(R.id.banner_slider1);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3 * TopBannerSliderAdapter.LOOPS_COUNT);

        // The bottom banner's coupon offer: issued, tagged, and its detail shown.
        View bottom = home.findViewById(R.id.ll_bottom_personal);
        await(bottom::hasOnClickListeners);
        bottom.performClick();
        Dialog coupon = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_no) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Spring 10% off", ((TextView) coupon.findViewById(R.id.tv_coupon_no)).getText().toString());
    }
}
