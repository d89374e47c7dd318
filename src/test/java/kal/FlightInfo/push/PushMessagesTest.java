package kal.FlightInfo.push;

import com.google.gson.JsonObject;
import com.neolane.android.v1.Neolane;
import com.valtarel.sdk.common.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import kal.FlightInfo.activities.AppStart;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.fcmservice.KALFcmPushService;
import stubs.airlineserver.PushUserApi;
import stubs.pushserver.PushServer;

import static kal.FlightInfo.activities.AppStart.await;
import static org.junit.Assert.assertEquals;

/** The push messages in the app, from its start with the airline and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private static final String TOKEN = "fcm-token-1";
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
        // FCM hands the app its token, as on a device with a network.
        Robolectric.buildService(KALFcmPushService.class).create().get().onNewToken(TOKEN);
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void startUpRegistersTheDeviceWithTheConsentGiven() throws Exception {
        start.startMain(new Intent(start.app, MainActivity.class), true);

        PushServer.Device dev = await(() -> start.push.deviceByUuid(AppPrefs.getUuid(start.app)));
        await(() -> dev.calls.contains("setConfig.m") && dev.certCount >= 2);
        assertEquals(TOKEN, dev.pushToken);
        assertEquals("Y", dev.mktFlag);
        JsonObject update = await(() -> PushUserApi.received().isEmpty() ? null : PushUserApi.received().get(0));
        assertEquals("update", update.get("call").getAsString());
        assertEquals(TOKEN, update.get("appTokenId").getAsString());
        assertEquals("Y", update.get("pushAgreeYn").getAsString());
        assertEquals("Y", update.get("marketAgreeYn").getAsString());
        assertEquals("Y", Neolane.getInstance().registration(TOKEN).get("marketing_agr_yn"));
    }
}
