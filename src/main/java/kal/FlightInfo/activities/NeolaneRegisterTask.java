/*
 * Runnable that collects push-registration parameters and passes them, with the stored device
 * token, to FcmService.registerInNeolane. Language and country come from saved preferences, and
 * the receive and marketing agreement flags come from the APMS instance.
 */
package kal.FlightInfo.activities;

import com.valtarel.sdk.APMS;

import java.util.HashMap;
import java.util.Map;

import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.fcmservice.FcmService;

class NeolaneRegisterTask implements Runnable {
    final MainActivity mainActivity;
    final APMS apms;
    final String deviceToken;

    NeolaneRegisterTask(MainActivity mainActivity, APMS apms, String deviceToken) {
        this.mainActivity = mainActivity;
        this.apms = apms;
        this.deviceToken = deviceToken;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap();
        String langCode = PrefUtils.getString(mainActivity, "pref_cookies_lang");
        String countryCode = PrefUtils.getString(mainActivity, "pref_cookies_country");
        // The flags are read when run() executes, not at construction, so changes made between the
        // two are picked up.
        String receiveAgreementYn = apms.getNotiFlag();
        String marketingAgreementYn = apms.getMktFlag();

        params.put("receive_agr_yn", receiveAgreementYn);
        params.put("marketing_agr_yn", marketingAgreementYn);
        params.put("language_cd", langCode);
        params.put("region_cd", countryCode);

        // The logged line contains the device token and the full parameter map.
        LogControl.d("MainActivity", "### startInit() check neolane token : " + deviceToken + ", params : " + params);

        FcmService.registerInNeolane(mainActivity, deviceToken, "", params);
    }
}
