/*
 * Settings screen that shows and toggles auto-login, notification push and marketing push, shows
 * the current and latest app version and the region/language, and opens the store or the language
 * change screen. onCreateView inflates the layout; onActivityCreated stores MainActivity, creates
 * FcmService, runs initControls and then wires one shared click listener; onResume rechecks the
 * device notification permission. Push changes go to the server through SetConfig, and each
 * callback mirrors the same notification and marketing flags through fcm.fcmUpdateInfo.
 * initControls must run before setOnClickListener because it assigns both push buttons.
 */
package kal.FlightInfo.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.SetConfig;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.fcmservice.FcmService;

import org.json.JSONObject;

/**
 * Setting 설정 UI fragment.
 *
 */
public class SettingFragment extends BaseFragment implements IAPMSConsts{
    private static String TAG = "SettingFragment";
    /**
     * Set in onActivityCreated; checkDeviceNotiSetting depends on it being non-null.
     */
    private MainActivity mainActivity;
    private ImageButton btnNotiPushOn;
    private ImageButton btnMarketingPushOn;
    /**
     * Used inside the SetConfig callbacks, which can run after the click that started them.
     */
    private FcmService fcm;
    /**
     * Kept so the click handler can read the version texts later.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView title = (rootView.findViewById(R.id.frag_header_title));
        title.setText(R.string.menu_setting_title);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This rechecks on each return to the screen, so a system notification change made
        // elsewhere disables or re-enables the toggles; onActivityCreated has already set the
        // fields it uses.
        checkDeviceNotiSetting();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // FcmService must exist before initControls, because checkDeviceNotiSetting may register a
        // callback that uses fcm.
        fcm = FcmService.createInstance(this.mainActivity);
        // This order matters: setOnClickListener uses btnNotiPushOn and btnMarketingPushOn, which
        // initControls assigns.
        initControls(rootView);
        setOnClickListener(rootView);
    }

    /**
     * Every clickable row and button shares the same onClickListener, which branches on the view
     * id.
     */
    public void setOnClickListener(View v) {
        ViewGroup header = v.findViewById(R.id.fragment_header_back);
        header.setOnClickListener(this.onClickListener);

        ImageButton btnAutoLogin = v.findViewById(R.id.btn_setting_auto_login);
        btnAutoLogin.setOnClickListener(this.onClickListener);

        btnNotiPushOn.setOnClickListener(this.onClickListener);

        btnMarketingPushOn.setOnClickListener(this.onClickListener);

        ViewGroup region = v.findViewById(R.id.linear_setting_region);
        region.setOnClickListener(this.onClickListener);

        ViewGroup versionCurrent = v.findViewById(R.id.linear_setting_versionCurrent);
        versionCurrent.setOnClickListener(this.onClickListener);

        ViewGroup versionLatest = v.findViewById(R.id.linear_setting_versionLatest);
        versionLatest.setOnClickListener(this.onClickListener);
    }

    /**
     * PrefManager setting
     *
     * @param isAutoLogin
     */
    private void setAutoLogin(boolean isAutoLogin) {
        PrefManager.setAutoLogin(getActivity(), isAutoLogin);

        // The stored value is read back with default false to log what was actually persisted.
        LogControl.i(TAG, "Set Auto login to " + PrefManager.getAutoLogin(getActivity(), false));
    }

    /**
     * Toggle 버튼에 따른 Web로컬 스토리지에 Login ID 값 적용 및 PrefManager에 ID저장
     *
     * @param isSaveId
     */
    private void setSaveId(boolean isSaveId) {
        // This local variable shadows the field and takes the current activity.
        MainActivity mainActivity = (MainActivity) getActivity();

        // When isSaveId is false, the current login ID is written to web local storage and the
        // saved ID is cleared. When it is true, null is written to web storage and the login ID is
        // stored as the saved ID.
        if (!isSaveId) {
            String loginId = PrefManager.getLogInID(mainActivity, "");
            mainActivity.getWebViewFrame().getWebView().setWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID", loginId);
            PrefManager.setSaveID(mainActivity, "");
        } else {
            mainActivity.getWebViewFrame().getWebView().setWebLocalStorage("koreanair.mobileLoginStorage.LOCALSTORAGE_SAVE_ID", null);
            PrefManager.setSaveID(mainActivity, PrefManager.getLogInID(mainActivity, ""));
        }
        LogControl.i(TAG, "Set Save ID to " + PrefManager.getSaveID(mainActivity, ""));
    }

    private void checkDeviceNotiSetting() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mainActivity);
        // When the system has notifications off, both toggles are deselected, disabled and dimmed
        // to alpha 75 of 255. The server is then told both flags are "N".
        if (!notificationManager.areNotificationsEnabled()) {
            btnNotiPushOn.setSelected(false);
            btnNotiPushOn.setEnabled(false);
            btnNotiPushOn.setClickable(false);
            btnNotiPushOn.setImageAlpha(75);
            btnMarketingPushOn.setSelected(false);
            btnMarketingPushOn.setEnabled(false);
            btnMarketingPushOn.setImageAlpha(75);
            btnMarketingPushOn.setClickable(false);

            try {
                // The second and third arguments carry the notification and marketing flags,
                // matching the values later passed to fcmUpdateInfo. This runs on every resume
                // while notifications stay off, and once more from initControls.
                new SetConfig(mCon).request("Y", "N", "N", "0300", "0301",
                        new APIManager.APICallback() {
                            @Override
                            public void response(String code, JSONObject data) {
                                LogControl.i(TAG, "push setting response code 1 = " + code);
                                FirebaseInstanceId.getInstance().getToken();
                                fcm.fcmUpdateInfo("N", "N");
                            }
                        });
            } catch (Exception e) {
                // A failing request is only printed; the toggles stay disabled either way.
                e.printStackTrace();
            }

        } else {
            // Re-enabling leaves the selected state alone, so the toggles keep the values set from
            // mAPms or by earlier clicks.
            btnNotiPushOn.setEnabled(true);
            btnNotiPushOn.setClickable(true);
            btnNotiPushOn.setImageAlpha(255);
            btnMarketingPushOn.setEnabled(true);
            btnMarketingPushOn.setImageAlpha(255);
            btnMarketingPushOn.setClickable(true);
        }
    }

    private void initControls(View v) {

        // A null or empty latest version falls back to the current one, so the two texts match and
        // a version click does nothing.
        String latestVersion = StringUtil.emptyIfNull(KalUtil.getLatestVersionName(getActivity()));
        if(latestVersion.isEmpty())
            latestVersion = KalUtil.getVersionName(getActivity());

        ImageButton btn = v.findViewById(R.id.btn_setting_auto_login);
        // Auto-login shows as on when nothing is stored, because the default here is true.
        btn.setSelected(PrefManager.getAutoLogin(getActivity(),true));

        btnNotiPushOn = v.findViewById(R.id.btn_setting_noti_push);
        // A toggle is selected only when its flag is exactly "Y"; the flags must be non-null.
        btnNotiPushOn.setSelected(mAPms.getNotiFlag().equals("Y") ? true : false);

        btnMarketingPushOn = v.findViewById(R.id.btn_setting_mkt_push);
        btnMarketingPushOn.setSelected(mAPms.getMktFlag().equals("Y") ? true : false);

        // Runs after both buttons are assigned so that it can override the states just set.
        checkDeviceNotiSetting();

        TextView txtCurrent = v.findViewById(R.id.txt_setting_version_info);
        txtCurrent.setText(KalUtil.getVersionName(getActivity()));

        TextView txtLatest = v.findViewById(R.id.txt_setting_new_version_info);
        txtLatest.setText(latestVersion);

        TextView txtRegion = v.findViewById(R.id.txt_setting_region);
        String country = PrefUtils.getString(getActivity(), "pref_cookies_country");
        String lang = PrefUtils.getString(getActivity(), "pref_cookies_lang");
        // Shown as "country/lang" from the two stored cookie preferences.
        txtRegion.setText(country + "/" + lang);

    }


    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // In the push branches, isAutoLogin holds the toggle's new state, the opposite of its
        // state before the click.
        public void onClick(View view) {
            MainActivity mainActivity;
            switch (view.getId()) {
                case R.id.fragment_header_back:
                    // Back pops this fragment through MainActivity using the framework fragment
                    // manager.
                    SettingFragment.this.mainActivity.popFragment(SettingFragment.this.mainActivity.getFragmentManager());
                    break;
                case R.id.btn_setting_auto_login:
                    mainActivity = (MainActivity) SettingFragment.this.getActivity();
                    boolean isAutoLogin = !view.isSelected();
                    view.setSelected(isAutoLogin);
                    setAutoLogin(isAutoLogin);
                    break;
                case R.id.btn_setting_noti_push:
                    isAutoLogin = !view.isSelected();
                    view.setSelected(isAutoLogin);

                    FirebaseInstanceId.getInstance().getToken();
                    mainActivity = (MainActivity) SettingFragment.this.getActivity();
                    // Turning notifications on hands both buttons to MainActivity's agreement
                    // dialog, and no SetConfig call is made here.
                    if (isAutoLogin) {
                        // 동의
                        mainActivity.popupMktPushAgreementDialog(true, btnNotiPushOn, btnMarketingPushOn);
                    } else {
                        // 동의 아님
                        if (mAPms.getMktFlag().equals("Y")) {
                            // 이전 동의 하였음
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                            Toast.makeText(SettingFragment.this.mCon,
                                    String.format(getResources().getString(R.string.toast_marketing_push_disagree),
                                    sdf.format(new Date(System.currentTimeMillis())).toString()),
                                    Toast.LENGTH_LONG).show();
                            btnMarketingPushOn.setSelected(false);
                        }

                        // Both flags are sent as "N". Unlike the call in checkDeviceNotiSetting,
                        // this request has no try/catch around it.
                        new SetConfig(mCon).request("Y", "N", "N", "0300", "0301",
                                new APIManager.APICallback() {
                                    @Override
                                    public void response(String code, JSONObject data) {
                                        LogControl.i(TAG, "push setting response code 1 = " + code);
                                        FirebaseInstanceId.getInstance().getToken();
                                        fcm.fcmUpdateInfo("N", "N");
                                    }
                                });
                    }
                    break;
                case R.id.btn_setting_mkt_push:
                    isAutoLogin = !view.isSelected();
                    view.setSelected(isAutoLogin);

                    FirebaseInstanceId.getInstance().getToken();
                    // Marketing consent needs notifications, so agreeing also selects the
                    // notification toggle and sends both flags as "Y".
                    if (isAutoLogin) {
                        // 동의
                        btnNotiPushOn.setSelected(true);
                        new SetConfig(getActivity()).request("Y", "Y", "Y", "0300", "0301",
                                new APIManager.APICallback() {
                                    @Override
                                    public void response(String code, JSONObject data) {
                                        LogControl.i(TAG, "push setting response code 2 = " + code);
                                        fcm.fcmUpdateInfo("Y", "Y");
                                    }
                                });

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        Toast.makeText(SettingFragment.this.mCon,
                                String.format(getResources().getString(R.string.toast_marketing_push_agree),
                                        sdf.format(new Date(System.currentTimeMillis())).toString()),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // 동의 아님
                        new SetConfig(getActivity()).request("Y", mAPms.getNotiFlag(), "N", "0300", "0301",
                                new APIManager.APICallback() {
                                    @Override
                                    public void response(String code, JSONObject data) {
                                        LogControl.i(TAG, "push setting response code 2 = " + code);
                                        fcm.fcmUpdateInfo(mAPms.getNotiFlag(), "N");
                                    }
                                });

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        Toast.makeText(SettingFragment.this.mCon,
                                String.format(getResources().getString(R.string.toast_marketing_push_disagree),
                                sdf.format(new Date(System.currentTimeMillis())).toString()),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.linear_setting_region:
                    mainActivity = (MainActivity) SettingFragment.this.getActivity();
                    mainActivity.goChangeLang();
                    break;
                case R.id.linear_setting_versionCurrent:
                // Both version rows share this branch. The store URL opens only when the two
                // displayed texts differ as exact strings.
                case R.id.linear_setting_versionLatest:
                    TextView current = rootView.findViewById(R.id.txt_setting_version_info);
                    String currentVal = current.getText().toString();
                    TextView latest = rootView.findViewById(R.id.txt_setting_new_version_info);
                    String latestVal = latest.getText().toString();
                    if(!currentVal.equals(latestVal)) {
                        mainActivity = (MainActivity) SettingFragment.this.getActivity();
                        mainActivity.loadUrl(SettingFragment.this.getActivity().getResources().getString(R.string.url_play_store));
                    }
                    break;
                default:
            }
        }
    };
}
