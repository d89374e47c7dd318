/*
 * Shows a login form that accepts a user ID or a membership number plus a password, signs in over
 * Retrofit, and hands the resulting SkypassInfo back to the calling activity through setResult.
 * loginAction first fetches an epoch time and its hash and checks them with EdgeAuth. It then
 * builds a URL token from that epoch time and posts the credentials, with the token, to the ID or
 * number endpoint chosen by the radio group. Dormant accounts branch into dialogs: a notice dialog
 * that still completes the login, or a birthday dialog that calls a wakeup endpoint before
 * completing it. The login button's clickable state doubles as the in-flight flag across these
 * asynchronous callbacks.
 */
package kal.FlightInfo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.Constants;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.ErrorUtils;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.SoftKeyboardHelper;
import kal.FlightInfo.common.util.edgeauth.EdgeAuth;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthBuilder;
import kal.FlightInfo.common.util.edgeauth.EdgeAuthException;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.APIError;
import kal.FlightInfo.entities.LoginById;
import kal.FlightInfo.entities.LoginBySky;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.entities.WakeupBySky;
import kal.FlightInfo.entities.WakeupByid;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own editor-action, click, radio-change and focus listener, so each callback
 * below first checks which view or group fired it; setupUI registers it on the relevant views.
 */
public class LoginActivity extends Activity implements  TextView.OnEditorActionListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText et_userid ;
    private EditText et_passwd ;
    private LinearLayout btnLogin ;
    private ImageView btnClose ;
    /**
     * The checked id of this group selects the login endpoint, the wakeup endpoint and the failure
     * text. It is read again inside later callbacks, so each read reflects the selection at that
     * moment rather than at the time of the tap.
     */
    RadioGroup rdoLogin ;
    private LinearLayout ll_recovery;
    private TextView tv_forget_userid_passwd;
    private RadioButton rdoUserid;
    private RadioButton rdoSkypass;
    private TextView tv_login_label;
    private TextView tv_reg;
    private LinearLayout ll_register;
    /**
     * Assigned in setupUI; every visible string, including those in the dialogs, is looked up by
     * key here, so it must be set before any of them is built.
     */
    LangPack langpack;
    private TextView tv_reg_guide;
    private TextView btn_login_label;
    private TextView btn_skip_login_label;
    private LinearLayout btn_skip_login;
    private TextView tv_msg_failed_login;
    /**
     * Shown in place of the login icon and label while a login request is pending; see
     * btnclickAble.
     */
    private ContentLoadingProgressBar progress_circular;
    private ImageButton ib_login_ico;
    private LinearLayout ll_back;

    /**
     * Window features are set first, views are bound next, and the skip button's visibility is
     * decided last from the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added to the window.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        et_userid = findViewById(R.id.et_userid);
        et_passwd = findViewById(R.id.et_passwd);
        btnLogin  = findViewById(R.id.btn_login);
        btnClose = findViewById(R.id.iv_close);
        rdoLogin = findViewById(R.id.rdoLogin);
        ll_recovery = findViewById(R.id.ll_recovery);
        ll_register = findViewById(R.id.ll_register);
        tv_login_label = findViewById(R.id.tv_login_label);
        rdoUserid = findViewById(R.id.rdoUserid);
        rdoSkypass = findViewById(R.id.rdoSkypass);
        tv_forget_userid_passwd = findViewById(R.id.tv_forget_userid_passwd);
        tv_reg = findViewById(R.id.tv_reg);
        tv_reg_guide  = findViewById(R.id.tv_reg_guide);
        btn_login_label = findViewById(R.id.btn_login_label);
        btn_skip_login_label = findViewById(R.id.btn_skip_login_label);
        btn_skip_login  = findViewById(R.id.btn_skip_login);
        tv_msg_failed_login  = findViewById(R.id.tv_msg_failed_login);
        progress_circular  = findViewById(R.id.progress_circular);
        ib_login_ico = findViewById(R.id.ib_login_ico);
        ll_back = findViewById(R.id.ll_back);
        // setupUI dereferences the fields bound above, so it has to follow all the findViewById
        // calls.
        setupUI();

        // The caller opts in with the boolean extra "showSkip"; when the extra is missing the
        // default false hides the guest button.
        if( getIntent().getBooleanExtra( "showSkip", false)){
            findViewById(R.id.btn_skip_login).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_skip_login).setVisibility(View.GONE);
        }
    }

    private void setupUI() {

        // Fetched before the setText calls below, which all read from it.
        langpack = KoreanAirApp.getLangPack();
        rdoLogin.setOnCheckedChangeListener(this);
        et_passwd.setOnEditorActionListener(this);
        btnLogin.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        et_userid.setOnFocusChangeListener(this);
        et_passwd.setOnFocusChangeListener(this);

        tv_login_label.setText(langpack.get("log-in-label"));
        rdoUserid.setText(langpack.get("user-id"));
        rdoSkypass.setText(langpack.get("skypass-num"));
        // The hint copies the label of the default user ID radio; onCheckedChanged keeps it in
        // step afterwards.
        et_userid.setHint( rdoUserid.getText());
        et_passwd.setHint( langpack.get("password"));
        tv_forget_userid_passwd.setText(langpack.get("forgot-username-label"));
        tv_reg.setText(langpack.get("m_registration-label"));
        btn_login_label.setText(langpack.get("log-in-label"));
        btn_skip_login_label.setText(langpack.get("common.mobile.m_guest-process-label"));

        ll_back.setOnClickListener(this);
        ll_recovery.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        btn_skip_login.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's done action in the password field starts the same login as the
        // button. Returning false leaves the action unconsumed, so the framework's default
        // handling still runs.
        if( v.getId() == R.id.et_passwd){
            if( actionId == EditorInfo.IME_ACTION_DONE ){
                LogControl.d(TAG,"로그인 처리하기");
                loginAction(v);
            }
        }
        return false;
    }

    /**
     * Checks emptiness only, user ID first: with userid "" and passwd "x" focus moves to the ID
     * field and the keyboard opens; a whitespace-only value passes.
     */
    private boolean loginValidation(String userid, String passwd) {
        if(userid.isEmpty()){
            et_userid.requestFocus();
            SoftKeyboardHelper.show(this);
            return false;
        }
        if( passwd.isEmpty()){
            et_passwd.requestFocus();
            SoftKeyboardHelper.show(this);
            return false;
        }
        return true;
    }

    /**
     * Besides swapping the icon and label for the spinner, this clickable state is what
     * loginAction tests to reject a second submission while requests are pending.
     */
    private void btnclickAble(boolean clickable) {
        btn_login_label.setClickable(clickable);
        btnLogin.setClickable(clickable);
        if( clickable) {
            progress_circular.setVisibility(View.GONE);
            ib_login_ico.setVisibility(View.VISIBLE);
            btn_login_label.setVisibility(View.VISIBLE);
        }else{
            progress_circular.setVisibility(View.VISIBLE);
            ib_login_ico.setVisibility(View.GONE);
            btn_login_label.setVisibility(View.GONE);
        }
    }

    /**
     * Runs two chained asynchronous calls: the hash request, and then the credential login from
     * inside its success callback. Every failure branch of the hash stage re-enables the button.
     */
    private void loginAction(View view) {
        // Re-entry guard: a second tap or keyboard done action returns here while
        // btnclickAble(false) is in effect.
        if (!btnLogin.isClickable())
            return;

        // Both messages are read once on the UI thread and captured as finals for use inside the
        // callbacks.
        final String epochErrorMsg = getResources().getString(R.string.login_fail_epoch);
        final String hashErrorMsg = getResources().getString(R.string.login_fail_hashed);

        final String userid = et_userid.getText().toString();
        final String passwd = et_passwd.getText().toString();
        if (!loginValidation(userid, passwd))
            return;

        // Disabled only after validation passes, so an empty field leaves the button usable.
        btnclickAble(false);

        LogControl.d(TAG,"userid:"+userid);
        // A client is built for each attempt, with the base URL from the url_domain resource plus
        // "/"; Retrofit requires a base URL that ends in a slash.
        final IApi iApi = APIClient.getClient(
                KoreanAirApp.getAppContext()
                , getResources().getString(R.string.url_domain)+'/'
        ).create(IApi.class);

        Call<String> loginHashCall = iApi.getLoginHash();
        loginHashCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // A non-2xx reply to the hash request is reported with the epoch message, not the
                // hash message.
                if( response.isSuccessful() ){
                    String loginHashResult = response.body();
                    LogControl.d(TAG, "check Login Hash value : " + loginHashResult);
                    long epochTime = 0l;
                    try {
                        // The body is parsed as JSON with a long "epochTime" and a string
                        // "hashedTime". Malformed JSON or a missing field throws into the outer
                        // catch, which reports the epoch message.
                        JSONObject json = new JSONObject(loginHashResult);
                        epochTime = json.getLong("epochTime");
                        String hashedTime = json.getString("hashedTime");
                        // A false result stops here with the hash message; the login request is
                        // never sent.
                        boolean validate =  EdgeAuth.checkEpochTime(epochTime,hashedTime);

                        LogControl.d(TAG,"EdgeAuth validate : "+validate);
                        if(!validate){
                            btnclickAble(true);
                            failToLoginHash(hashErrorMsg);
                            return;
                        }

                        // Holds a single entry, the token name from the EdgeAuth instance mapped
                        // to the generated token, and is passed along with the login body.
                        HashMap<String, String> hashedTime_http = new HashMap<String, String>();
                        try{
                            // The token's end time is the server's epoch time from the hash reply,
                            // so the token is tied to that reply.
                            EdgeAuth auth = new EdgeAuthBuilder()
                                    .key()
                                    .endTime(epochTime)
                                    .escapeEarly(true)
                                    .build();

                            // The token is generated for the fixed path given here, whatever login
                            // endpoint is called next.
                            String token = auth.generateURLToken("/api/skypass");
                            LogControl.d(TAG,"EdgeAuthToken : "+token);
                            hashedTime_http.put(auth.getTokenName(), token);
                        }catch(EdgeAuthException e){
                            e.printStackTrace();
                            btnclickAble(true);
                            failToLoginHash(epochErrorMsg);
                            return;
                        }
                        // The radio group is read when the hash reply arrives, selecting the
                        // LoginById or LoginBySky body and the matching endpoint.
                        if( rdoLogin.getCheckedRadioButtonId() == R.id.rdoUserid){
                            Call<SkypassInfo> call4 = iApi.getStringScalarById(new LoginById(userid, passwd),hashedTime_http);
                            call4.enqueue(new Callback<SkypassInfo>() {
                                @Override
                                public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                                    if( response.isSuccessful()) {
                                        SkypassInfo login = response.body();
                                        // A null tier is replaced by an empty string before the
                                        // object is passed on in the result intent.
                                        if( login != null && login.getSkypassTier() == null ) login.setSkypassTier("");
                                        // A member status code of "Sleeping" diverts to the notice
                                        // dialog; whichever button closes it, its dismiss listener
                                        // still completes the login.
                                        if( login != null && "Sleeping".equals( login.getSkypassMemberStatusCode())){
                                            popupInActiveMember( login, passwd);
                                        }  else if( login != null) {
                                            // The button is left disabled on success because
                                            // successAfterLogin finishes the activity.
                                            successAfterLogin( view, login.getUserId(), passwd, login);
                                        }
                                    }else{
                                        // The error body is parsed into an APIError; failToLogin
                                        // opens the birthday dialog when its message is "Sleep
                                        // Member" and otherwise shows the inline failure text.
                                        btnclickAble(true);
                                        APIError apiError = ErrorUtils.parseError(response);
                                        failToLogin(apiError);
                                    }
                                }

                                @Override
                                public void onFailure(Call<SkypassInfo> call, Throwable t) {
                                    LogControl.e(TAG, t.getMessage());
                                    btnclickAble(true);
                                }
                            });
                        }else{
                            // Unlike the ID path, this branch has no "Sleeping" status check, so
                            // any non-null reply goes straight to successAfterLogin.
                            Call<SkypassInfo> call4 = iApi.getStringScalarBySky(new LoginBySky( userid, passwd),hashedTime_http);
                            call4.enqueue(new Callback<SkypassInfo>() {
                                @Override
                                public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                                    if( response.isSuccessful()) {
                                        SkypassInfo login = response.body();
                                        if( login != null && login.getSkypassTier() == null ) login.setSkypassTier("");
                                        if( login != null) {
                                            successAfterLogin( view, login.getUserId(), passwd, login);
                                        }
                                    }else{
                                        btnclickAble(true);
                                        APIError apiError = ErrorUtils.parseError(response);
                                        failToLogin(apiError);
                                    }
                                }

                                @Override
                                public void onFailure(Call<SkypassInfo> call, Throwable t) {
                                    LogControl.e(TAG, t.getMessage());
                                    btnclickAble(true);
                                }
                            });
                        }

                    } catch (Exception e){
                        // Catches the JSON errors above and anything else thrown while preparing
                        // the second call, reporting them with the epoch message.
                        e.printStackTrace();
                        btnclickAble(true);
                        failToLoginHash(epochErrorMsg);
                    }
                }else{
                    btnclickAble(true);
                    failToLoginHash(epochErrorMsg);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogControl.e(TAG, t.getMessage());
                btnclickAble(true);
                failToLoginHash(epochErrorMsg);
            }
        });
    }

    /**
     * Shows a non-cancelable dormancy notice. Every button dismisses it, and the dismiss listener
     * completes the login with a null view, so no keyboard hiding is attempted. The yes button
     * differs only by setting the app-wide wakeup flag first.
     */
    private void popupInActiveMember( SkypassInfo login, String passwd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.pop_web_theme).setInverseBackgroundForced(true);
        View dialog = getLayoutInflater().inflate(R.layout.dialog_notice_inactive_member, null);

        final TextView tv_title = dialog.findViewById(R.id.tv_title);
        final TextView tv_message1 = dialog.findViewById(R.id.tv_message1);
        final TextView tv_message2 = dialog.findViewById(R.id.tv_message2);
        final TextView tv_message3 = dialog.findViewById(R.id.tv_message3);
        final Button btn_no = dialog.findViewById(R.id.btn_no);
        final Button btn_yes = dialog.findViewById(R.id.btn_yes);
        final ImageView btn_close = dialog.findViewById(R.id.btn_close);

        tv_title.setText( langpack.get("dormancy-title"));
        // Html.fromHtml renders markup contained in these language strings.
        tv_message1.setText( Html.fromHtml( langpack.get("dormancy-login-infotext-p-1")));
        tv_message2.setText( Html.fromHtml( langpack.get("dormancy-login-infotext-p-2")));
        tv_message3.setText( Html.fromHtml( langpack.get("dormancy-login-infotext-p-3")));
        btn_no.setText( langpack.get("dormancy-after-release-btn"));
        btn_yes.setText( langpack.get("dormancy-now-release-btn"));

        builder.setView( dialog);
        // Non-cancelable, so the back key and outside touches cannot close it; the three buttons
        // are the only exits.
        builder.setCancelable(false);

        final Dialog dialog2 = builder.create();

        btn_close.setOnClickListener( (View view)-> dialog2.dismiss());
        btn_no.setOnClickListener( (View view)-> dialog2.dismiss());
        btn_yes.setOnClickListener( (View view)-> {
            // Set before dismiss because the dismiss listener goes on to finish the activity, and
            // the flag must already be in place by then.
            KoreanAirApp.setTryWakeup(true);
            dialog2.dismiss();
        });

        // Fires on every dismissal, so all three buttons lead to the same successAfterLogin call.
        dialog2.setOnDismissListener( (DialogInterface dialog1) -> {
            successAfterLogin( null, login.getUserId(), passwd, login);
        });
        dialog2.show();
    }

    /**
     * Collects a birthday through a date picker and sends it, together with the current ID and
     * password fields, to a wakeup endpoint; failures are shown inside this dialog by
     * failToWakeup.
     */
    private void popupToActiveMemberBirthday() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.pop_web_theme).setInverseBackgroundForced(true);
        View dialog = getLayoutInflater().inflate(R.layout.dialog_notice_toactive_member, null);

        final TextView tv_message1 = dialog.findViewById(R.id.tv_message1);
        final TextView tv_message2 = dialog.findViewById(R.id.tv_message2);
        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        final ImageView btn_close = dialog.findViewById(R.id.btn_close);
        final LinearLayout ll_birthday = dialog.findViewById(R.id.ll_birthday);
        final TextView tv_birday_year = dialog.findViewById(R.id.tv_birday_year);
        final TextView tv_birday_month = dialog.findViewById(R.id.tv_birday_month);
        final TextView tv_birday_day = dialog.findViewById(R.id.tv_birday_day);

        tv_message1.setText( Html.fromHtml( langpack.get("imm_inactive-member-notice")));
        tv_message2.setText( Html.fromHtml( langpack.get("imm_inactive-member-procedure")));
        btn_ok.setText( langpack.get( Constants.LABEL_SUBMIT));

        tv_birday_year.setHint( langpack.get("UWA-dates-yy-form"));
        tv_birday_month.setHint( langpack.get("UWA-dates-mm-form"));
        tv_birday_day.setHint( langpack.get("UWA-dates-dd-form"));

        builder.setView( dialog);
        builder.setCancelable(false);

        // DatePicker months are zero-based, hence the +1; month and day are zero-padded. For 5
        // March 1990, selectedMonth is 2, giving "1990", "03" and "05".
        DatePickerDialog.OnDateSetListener datePickerListener = (view, selectedYear, selectedMonth, selectedDay) -> {
            String year = String.valueOf(selectedYear);
            String month = String.format("%02d", (selectedMonth + 1));
            String day  = String.format("%02d", (selectedDay));
            tv_birday_year.setText(year);
            tv_birday_month.setText(month);
            tv_birday_day.setText(day);
        };

        final Dialog dialog2 = builder.create();
        btn_close.setOnClickListener( (View view)-> dialog2.dismiss());
        btn_ok.setOnClickListener((View v) -> {
            // Concatenates into yyyyMMdd, for example "19900305". Hints are not part of getText,
            // so fields left unpicked contribute nothing to the string.
            String birthdayFormat = tv_birday_year.getText().toString()+tv_birday_month.getText().toString()+tv_birday_day.getText().toString();
            // The radio group is read at submit time to choose between the ID and number wakeup
            // endpoints.
            if( rdoLogin.getCheckedRadioButtonId() == R.id.rdoUserid){
                callWakeupMamber( dialog2, true, birthdayFormat);
            }else{
                callWakeupMamber( dialog2, false, birthdayFormat);
            }
        });

        ll_birthday.setOnClickListener( (View view) ->{
            LogControl.d(TAG,"ll_birthday click()...");
            // The picker opens on today's date from the device calendar.
            final Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DATE);

            DatePickerDialog datePickerDialog = new DatePickerDialog(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, datePickerListener, year, month, day);
            // Makes the window behind the Holo dialog-style picker transparent.
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            datePickerDialog.show();
        });

        dialog2.show();
    }

    /**
     * The dialog parameter is the birthday dialog; it is closed on success and receives the
     * failure text otherwise. Credentials are re-read from the form fields rather than passed in.
     */
    private void callWakeupMamber( Dialog dialog, boolean byId, String birthdayFormat) {

        final IApi iApi = APIClient.getClient(
                KoreanAirApp.getAppContext()
                , getResources().getString(R.string.url_domain)+'/'
        ).create(IApi.class);
        // Clears any failure text from a previous attempt before the new request is sent.
        dialog.findViewById( R.id.tv_msg_failed_wakeup).setVisibility(View.GONE);
        final String userid = et_userid.getText().toString();
        final String passwd = et_passwd.getText().toString();

        if( byId){
            // The ID path shows a success dialog with the member's name and number before
            // returning the result.
            Call<SkypassInfo> call = iApi.wakeupById( new WakeupByid( userid, passwd, birthdayFormat));
            call.enqueue(new Callback<SkypassInfo>() {
                @Override
                public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                    if( response.isSuccessful()){
                        SkypassInfo info = response.body();
                        if( info != null) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                            View dialogV = getLayoutInflater().inflate(R.layout.dialog_common, null);
                            View v_title = dialogV.findViewById(R.id.tv_title);
                            v_title.setVisibility(View.VISIBLE);
                            TextView tv_title = dialogV.findViewById(R.id.tv_title);
                            tv_title.setText(langpack.get("imm_inactive-authentication-success"));
                            TextView tv_message = dialogV.findViewById(R.id.tv_message);
                            dialogV.findViewById(R.id.btn_yes).setVisibility(View.GONE);
                            final Button btn_yes = dialogV.findViewById(R.id.btn_yes);
                            btn_yes.setVisibility(View.VISIBLE);
                            final ImageButton btn_close =  dialogV.findViewById(R.id.btn_close);

                            // Produces "LastName FirstName", a newline, then the label and the
                            // membership number.
                            tv_message.setText( info.getLastName() + " "
                                    + info.getFirstName() + "\n"
                                    + langpack.get("frequent-flyer-number-optional-label") + " "
                                    + info.getSkypassNumber());
                            KalUtil.setTextFromLang(btn_yes, "visit-myskypass");

                            builder.setView(dialogV);
                            builder.setCancelable(true);

                            // Within this block this local dialog shadows the birthday-dialog
                            // parameter; the dismiss after the block refers to the parameter
                            // again.
                            final Dialog dialog = builder.create();

                            // Each button clears the dismiss listener before dismissing, so
                            // successAfterLogin runs once: with goMyPage true for the yes button
                            // and false for close.
                            btn_yes.setOnClickListener( (View view) -> {
                                dialog.setOnDismissListener(null);
                                dialog.dismiss();
                                successAfterLogin( null, info.getUserId(), passwd, info, true);
                            });

                            btn_close.setOnClickListener( (View view)-> {
                                dialog.setOnDismissListener(null);
                                dialog.dismiss();
                                successAfterLogin( null, info.getUserId(), passwd, info, false);
                            });

                            // Handles dismissal by the back key or an outside touch, which
                            // setCancelable(true) allows, and returns the result with goMyPage
                            // false.
                            dialog.setOnDismissListener( (DialogInterface dialog1) -> {
                                dialog.dismiss();
                                successAfterLogin( null, info.getUserId(), passwd, info, false);
                            });

                            dialog.show();
                        }
                        // Closes the birthday dialog once the wakeup reply is successful.
                        dialog.dismiss();
                    }else{
                        APIError apiError = ErrorUtils.parseError(response);
                        failToWakeup( dialog, apiError);
                    }
                }

                @Override
                public void onFailure(Call<SkypassInfo> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                    failToWakeup( dialog, null);
                }
            });
        }else{
            // The number path shows no success dialog; it returns the result directly with
            // goMyPage false.
            Call<SkypassInfo> call = iApi.wakeupBySky( new WakeupBySky( userid, passwd, birthdayFormat));
            call.enqueue(new Callback<SkypassInfo>() {
                @Override
                public void onResponse(Call<SkypassInfo> call, Response<SkypassInfo> response) {
                    if( response.isSuccessful()){
                        SkypassInfo info = response.body();
                        successAfterLogin( null, info.getUserId(), passwd, info);
                        dialog.dismiss();
                    }else{
                        APIError apiError = ErrorUtils.parseError(response);
                        failToWakeup( dialog, apiError);
                    }
                }

                @Override
                public void onFailure(Call<SkypassInfo> call, Throwable t) {
                    LogControl.e(TAG, t.getMessage());
                    failToWakeup( dialog, null);
                }
            });
        }
    }

    /**
     * Shows one fixed failure text inside the birthday dialog for both error replies and transport
     * failures; the apiError argument is not read.
     */
    private void failToWakeup( Dialog dialog, APIError apiError) {
        TextView tv_msg_failed_wakeup  = dialog.findViewById( R.id.tv_msg_failed_wakeup);
        tv_msg_failed_wakeup.setVisibility(View.VISIBLE);
        tv_msg_failed_wakeup.setText(langpack.get("imm_inactive-authentication-failure2"));
    }

    /**
     * For example, an error message of "Sleep Member" opens the birthday dialog; any other
     * message, or a null one, shows the ID-login or number-login failure text, chosen by the radio
     * group.
     */
    private void failToLogin( APIError apiError) {
        String errorMessage = apiError.getMessage();
        if (errorMessage!=null && errorMessage.equals("Sleep Member")) {
            popupToActiveMemberBirthday();
        }else {
            String msg;
            if (rdoLogin.getCheckedRadioButtonId() == R.id.rdoUserid) {
                msg = langpack.get("unauthorized-login-label");
            } else {
                msg = langpack.get("unauthorized-skypass-login-label");
            }
            tv_msg_failed_login.setVisibility(View.VISIBLE);
            tv_msg_failed_login.setText(msg);
        }
    }


    /**
     * Branches like failToLogin but on the message string passed in, which callers take from the
     * login_fail_epoch or login_fail_hashed resources. The text shown inline comes from langpack,
     * not from that string.
     */
    private void failToLoginHash(final String hashErrorMsg) {
        if (hashErrorMsg!=null && hashErrorMsg.equals("Sleep Member")) {
            popupToActiveMemberBirthday();
        } else{
            String msg;
            if (rdoLogin.getCheckedRadioButtonId() == R.id.rdoUserid) {
                msg = langpack.get("unauthorized-login-label");
            } else {
                msg = langpack.get("unauthorized-skypass-login-label");
            }
            tv_msg_failed_login.setVisibility(View.VISIBLE);
            tv_msg_failed_login.setText(msg);
        }
    }

    /**
     * Overload for paths that do not request the my-page jump; it passes false.
     */
    private void successAfterLogin(@Nullable final View view, String userId, String pwd, SkypassInfo info) {
        successAfterLogin(view, userId, pwd, info, false);
    }

    /**
     * When the auto-login preference is on (default true) the ID and password are stored. The
     * SkypassInfo and the goMyPage flag are then returned to the caller under "RETURN_SKYPASS" and
     * "goMyPage" with RESULT_OK.
     */
    private void successAfterLogin(@Nullable final View view, String userId, String pwd, SkypassInfo info, boolean gomypage) {
        if( PrefManager.getAutoLogin(KoreanAirApp.getAppContext(), true)) {
            PrefManager.setLogInID(KoreanAirApp.getAppContext(), userId);
            PrefManager.setLogInPW(KoreanAirApp.getAppContext(), pwd);
        }

        // The dialog paths pass a null view, so the keyboard is hidden only when login started
        // from the form.
        if( view != null)
            SoftKeyboardHelper.hide(LoginActivity.this, view);

        Intent intent = new Intent();
        intent.putExtra( "RETURN_SKYPASS", info);
        intent.putExtra( "goMyPage", gomypage);
        setResult( Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Before returning to the caller, this keeps only selected cookies, clears the stored
     * credentials and resets the session login flag.
     */
    private void recoveryOrregister(int menu_id) {
        // The lang, region and country cookies are gathered only when an "sci=" set exists; when
        // it is null, that null is what setCookieHashSet receives below.
        HashSet<String> cookieKeep  = KalUtil.getCookieHashSet("sci=");
        if( cookieKeep != null){
            HashSet<String> cookie1 = KalUtil.getCookieHashSet("lang=");
            if( cookie1 != null)
                cookieKeep.addAll(cookie1);
            cookie1 = KalUtil.getCookieHashSet("region=");
            if( cookie1 != null)
                cookieKeep.addAll(cookie1);
            cookie1 = KalUtil.getCookieHashSet("country=");
            if( cookie1 != null)
                cookieKeep.addAll(cookie1);
        }

        // The kept set was read before this removal, so it survives the wipe and is written back
        // next.
        PrefUtils.remove(KoreanAirApp.getAppContext(), "pref_cookies_all");
        KalUtil.setCookieHashSet(cookieKeep);

        PrefManager.setLogInID( KoreanAirApp.getAppContext(),"");
        PrefManager.setLogInPW(KoreanAirApp.getAppContext(),"");
        KalSession.getInstace().isLogin = false;
        KalUtil.cookieClear(KoreanAirApp.getAppContext());
        Intent intent = new Intent();
        // The extra carries the view id of the tapped row, which tells the caller whether recovery
        // or registration was chosen.
        intent.putExtra( "RETURN_RECOVERY_OR_REGISTER", menu_id);
        setResult( Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.ll_recovery:
                // 비번 찾기 클릭
                LogControl.d(TAG,"비번 찾기 클릭");
                recoveryOrregister( R.id.ll_recovery);
                break;
            case R.id.ll_register:
                LogControl.d(TAG,"비번 찾기 클릭");
                recoveryOrregister( R.id.ll_register);
                break;
            // Close, guest and back all finish without calling setResult, so the caller receives
            // the default RESULT_CANCELED.
            case R.id.iv_close:
                SoftKeyboardHelper.hide(LoginActivity.this, v);
                finish();
                break;
            case R.id.btn_skip_login:
                SoftKeyboardHelper.hide(LoginActivity.this, v);
                finish();
                break;
            case R.id.btn_login:
                loginAction( v);
                break;
            case R.id.ll_back:
                SoftKeyboardHelper.hide(LoginActivity.this, v);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Keeps the ID field's hint equal to the label of the selected radio button.
        if( radioGroup.getId() == R.id.rdoLogin)
            if( checkedId == R.id.rdoUserid)
                et_userid.setHint( rdoUserid.getText());
            else
                et_userid.setHint( rdoSkypass.getText());
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        // Hides the inline failure text as soon as either input gains focus, so a retry starts
        // without the old message.
        if( v.getId() == R.id.et_userid || v.getId() == R.id.et_passwd) {
            if( isFocus){
                tv_msg_failed_login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Called after super.finish() so that every exit from this activity, including the
        // successful result paths, skips the closing animation.
        super.finish();
        overridePendingTransition(0,0);
    }
}
