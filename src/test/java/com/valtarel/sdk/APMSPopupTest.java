/*
 * Tests the SDK's push popup under Robolectric, set up the way the app configures it. The setup
 * uses XML layouts for text and rich popups, LinearLayout buttons found by tag, close and open
 * listeners on the bottom buttons, and a link listener that records into events. Each test fakes
 * an incoming push with popupFlag Y through the support class and looks at what the SDK does in
 * response. A text popup's second button finishes it and broadcasts the tap to the push receiver,
 * and a rich popup's link touches reach the app. No popup appears when popups are turned off, and
 * a toast replaces the popup when the app asks for notices.
 */
package com.valtarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtarel.sdk.common.util.APMSPopupUtil;
import com.valtarel.sdk.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APMSPopupTest {

    private Application app;
    private APMSPopup popup;
    /**
     * Messages from the rich link listener, in order; the link test compares the whole list.
     */
    private final List<String> events = new ArrayList<>();

    /** Sets the popup up as the app's MainActivity does (pmsSetting, pmsPopupSetting). */
    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        APMS apms = APMS.getInstance(app);
        // Popups are on and notice-instead-of-popup is off; single tests flip one of these to
        // reach the other paths.
        apms.setPopupSetting(false, "FlightInfo");
        apms.setPopupNoti(true);
        apms.setIsPopupActivity(false);
        apms.setNotiOrPopup(false);

        // The popup instance comes from APMS, and all its settings are made before commit.
        popup = APMS.getPopUpInstance();
        popup.setXmlAndDefaultFlag(true);
        popup.setLayoutXMLTextResId("apms_text_popup");
        popup.setXMLTextButtonType("LinearLayout", "LinearLayout");
        popup.setXMLTextButtonTagName("button1", "button2");
        popup.setLayoutXMLRichResId("apms_rich_popup");
        popup.setXMLRichButtonType("LinearLayout", "LinearLayout");
        popup.setXMLRichButtonTagName("button3", "button4");
        // The first button only closes the popup.
        APMSPopupUtil.btnEventListener close = () -> popup.getActivity().finish();
        // The second button opens the push through the notification receiver before closing the
        // popup.
        APMSPopupUtil.btnEventListener open = () -> {
            popup.startNotiReceiver();
            popup.getActivity().finish();
        };
        popup.setTextBottomBtnClickListener(close, open);
        popup.setRichBottomBtnClickListener(close, open);
        // Records the URL the popup reports for the touched link.
        popup.setRichLinkTouchListener(() -> events.add("link " + popup.getWebLinkUrl()));
        popup.commit();
    }

    private void pushAskingForPopup(String type, String message) throws Exception {
        // The push type selects the layout, T for text and H for rich HTML, and i is the message
        // id that the tap broadcast carries back.
        SdkTestSupport.push(app, new JSONObject().put("i", "m1").put("t", type)
                .put("notiTitle", "Boarding").put("notiMsg", "KE123").put("popupFlag", "Y")
                .put("message", message));
    }

    /** A push asking for a popup arrives; returns the popup the SDK opens for it. */
    private APMSPopup.PopupActivity popupFor(String type, String message) throws Exception {
        pushAskingForPopup(type, message);
        // The SDK shows the popup by starting an activity, which is taken from the shadow and
        // built here because Robolectric does not launch it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(APMSPopup.PopupActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(APMSPopup.PopupActivity.class, started).setup().get();
    }

    @Test
    public void textPopupShowsThePushAndItsSecondButtonOpensIt() throws Exception {
        APMSPopup.PopupActivity activity = popupFor("T", "Boarding starts at gate 12");
        View root = activity.getWindow().getDecorView();
        assertEquals("Boarding", ((TextView) root.findViewWithTag("popup_title")).getText().toString());
        assertEquals("Boarding starts at gate 12", ((TextView) root.findViewWithTag("popup_content")).getText().toString());

        ((LinearLayout) root.findViewWithTag("button2")).performClick();

        assertTrue(activity.isFinishing());
        // The newest broadcast is the tap that the open listener sent, addressed to PushReceiver
        // with badge type 2 and the push's id m1.
        Intent tap = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(PushReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("pushreceiver.badge.type", 0));
        assertEquals("m1", tap.getStringExtra("i"));
    }

    @Test
    public void richPopupHandsTouchedLinksToTheApp() throws Exception {
        APMSPopup.PopupActivity activity = popupFor("H", "<a href=\"https://example.org/deal\">deal</a>");
        WebView web = (WebView) activity.getWindow().getDecorView().findViewWithTag("popup_content");
        assertTrue(activity.getWindow().getDecorView().findViewWithTag("button4") instanceof LinearLayout);

        // Calls the WebView client as a real link touch would; it returns true, so the WebView
        // does not load the URL itself.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/deal");

        assertTrue(handled);
        assertEquals("[link https://example.org/deal]", events.toString());
    }

    @Test
    public void popupsTurnedOffByTheAppShowNone() throws Exception {
        APMS.getInstance(app).setPopupNoti(false);
        pushAskingForPopup("T", "Boarding starts");

        // With popups off, no activity is started for the push.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void textPushAsToastShowsAToastInsteadOfThePopup() throws Exception {
        APMS.getInstance(app).setNotiOrPopup(true);
        pushAskingForPopup("T", "Boarding starts");

        assertNull(shadowOf(app).getNextStartedActivity());
        // The toast shows the push's notiMsg, KE123, rather than its title or message.
        assertEquals("KE123", ShadowToast.getTextOfLatestToast());
    }
}
