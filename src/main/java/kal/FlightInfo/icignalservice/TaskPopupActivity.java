/*
 * Shows a task popup over the lock screen, either as an alert that can't be cancelled or as a
 * titled JavaScript-enabled WebView, chosen by the isDialogPopup extra. A Task is parsed with Gson
 * from the task JSON extra. Whenever the popup closes, finish clears notification 123 and then
 * passes that Task to ICMainManager.resumeNextTask. The public static field exposes the latest
 * instance so other code can reach it, for example to call taskReceivedInTimeout, which flags the
 * task as timed out before closing.
 */
package kal.FlightInfo.icignalservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.wrapper.bean.Task;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.LogControl;

public class TaskPopupActivity extends Activity {

    private static final String TAG = TaskPopupActivity.class.getSimpleName();

    /**
     * Holds the most recently created instance. Each onCreate overwrites it, and onDestroy clears
     * it while it still refers to the instance being destroyed.
     */
    public static Activity mTaskPopupActivity;
    private WebView webView;

    private ImageButton appBarBackButton, appBarCloseButton;
    private TextView titleText;

    private Task task = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogControl.i(TAG, "test beacon TaskPopupActivity ");

        // The instance is stored before the mode is chosen, so it is reachable in dialog mode as
        // well as in web mode.
        mTaskPopupActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Gson returns null when the extra is missing, and in that case finish skips
        // resumeNextTask.
        task = new Gson().fromJson(getIntent().getStringExtra("task"), new TypeToken<Task>() {}.getType());

        String contents = getIntent().getStringExtra("contents");
        String title = getIntent().getStringExtra("title");
        final String targetUrl = getIntent().getStringExtra("targetUrl");

        boolean isDialogPopup = getIntent().getBooleanExtra("isDialogPopup", false);

        if (isDialogPopup) {

            AlertDialog.Builder builder = new AlertDialog.Builder(TaskPopupActivity.this);
            builder.setMessage(contents);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.show();

        } else {

            setContentView(R.layout.activity_webview_taskpush);
            webView = findViewById(R.id.webView);

            appBarBackButton = findViewById(R.id.app_bar_general_backbutton);
            appBarCloseButton = findViewById(R.id.app_bar_general_closebutton);
            titleText = findViewById(R.id.app_bar_general_title);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            // The title is set only in web mode, and the dialog shows no title.
            titleText.setText(title);

            appBarBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            appBarCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // As in the other popup, the page asks to close by loading the app scheme with
                    // host closeWebView, which routes through finish so the task is still handed
                    // on.
                    if (url.equals(TaskPopupActivity.this.getResources().getString(R.string.app_scheme) + "://closeWebView")) {
                        finish();
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            LogControl.i(TAG, "test beacon QuinTet_Url :" + targetUrl);
            webView.loadUrl(targetUrl);

        }
    }

    /**
     * The dialog OK button, both app-bar buttons, the close URL and the timeout all end here. The
     * order is to cancel notification 123, then pass on the task, then close.
     */
    public void finish() {

        NotificationManager manager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
        manager.cancel(123);

        if (null != task) {
            ICMainManager.resumeNextTask(task);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer popup, which already replaced the field in its own
        // onCreate, from being cleared when an older instance is destroyed.
        if (mTaskPopupActivity == this) {
            mTaskPopupActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Only a matching task id acts, and any other id leaves this popup open. The timeout flag is
     * set before finish because finish passes this same Task object on.
     */
    public void taskReceivedInTimeout(String taskId) {

        if (task.getTaskId().equals(taskId)) {

            // finish() hands the queue this task: timed out, it goes on to its fail task (type FAIL)
            task.setTimeOut(true);
            finish();
        }
    }
}
