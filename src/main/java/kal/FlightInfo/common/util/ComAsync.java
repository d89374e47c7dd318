/*
 * Fetches the server's minimum Android version in the background and decides on the UI thread
 * whether to force an update. Task code 10 loads the version JSON and stores androidminversion in
 * the session. Afterwards the installed version name is compared with it, and either an update
 * dialog is shown or code 20 is passed back. The OnTaskCompleted given to the constructor must
 * also be an Activity, because it is cast to one for resources and dialogs.
 */
package kal.FlightInfo.common.util;

import android.app.Activity;
import android.os.AsyncTask;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.OnTaskCompleted;
import kal.FlightInfo.common.views.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ComAsync extends AsyncTask<Integer, Void, Integer> {

    private static final String TAG = ComAsync.class.getSimpleName();
    private OnTaskCompleted ctx;

    public ComAsync(OnTaskCompleted context) {
        ctx = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... ints) {

        // Only code 10 does work; any other code returns null.
        switch (ints[0]) {
            case 10:
                String strUrl = ((Activity) ctx).getResources().getString(R.string.url_get_version);

                LogControl.d(TAG, "doInBackground 진입");
                String strRet = KalConnection.getInstance().getJson(strUrl, false);
                JSONObject jsonObject = null;
                // On a parse error jsonObject stays null and is still passed to getJsonValue.
                try {
                    jsonObject = new JSONObject(strRet);

                } catch (JSONException ex) {
                    LogControl.e(TAG, ex.toString());
                }

                KalSession.getInstace().minversion = StringUtil.getJsonValue(jsonObject, "androidminversion");

                LogControl.d(TAG, "doInBackground 종료");
                return 10;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        LogControl.d(TAG, "onPostExecute 진입");

        // The dialog path never calls onTaskCompleted, so the caller proceeds only when no update
        // is required.
        if (integer == 10) {
            boolean must;
            must = new UptoDateVer((Activity) ctx, KalUtil.getVersionName((Activity) ctx), KalSession.getInstace().minversion).mustUpdate();
            if(must) {
                LogControl.d(TAG, "popupUpdateDialog() call");

                final CustomDialog customDialog = new CustomDialog((Activity) ctx, R.layout.dialog_com, UptoDateVer.class.getSimpleName());
                customDialog.setTitle(((Activity) ctx).getResources().getString(R.string.alert_update));
                customDialog.setMessage(((Activity) ctx).getResources().getString(R.string.go_market_for_update));
                customDialog.setYes(((Activity) ctx).getResources().getString(R.string.btn_update));
                customDialog.setNo(((Activity) ctx).getResources().getString(R.string.btn_notnow));

                customDialog.showComDialog();
            } else {
                ctx.onTaskCompleted(20);
            }
        }
    }
}
