package com.valtarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSPopupUtil;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.push.PushReceiver;

/**
 * The in-app popup of a push whose payload asks for one (popupFlag "Y"). The app sets it up once
 * through APMS.setPopupSetting and getPopUpInstance: its own layouts by name (a text popup for text
 * pushes, a rich popup showing the popup message as a web page for the others), the tags and view
 * types of two buttons in each, and what the buttons and links in rich content do. commit() makes
 * PushReceiver open the popup, as the activity {@link PopupActivity}.
 *
 * In a popup layout the SDK fills the views tagged "popup_title" (a TextView, the push title) and
 * "popup_content" (a TextView in the text popup, a WebView in the rich one). Without the app's
 * layouts a plain built-in one is used, styled by APMS.setDefaultDialogConfig.
 */
public class APMSPopup implements IAPMSConsts {

    private static APMSPopup instance;

    private final Context context;
    private String packageName;
    private boolean useActivity;
    private String winPosition;

    private boolean useXml;
    private String textLayout;
    private String richLayout;
    private final String[] textButtonTypes = new String[2];
    private final String[] textButtonTags = {"button1", "button2"};
    private final String[] richButtonTypes = new String[2];
    private final String[] richButtonTags = {"button1", "button2"};
    private final APMSPopupUtil.btnEventListener[] textListeners = new APMSPopupUtil.btnEventListener[2];
    private final APMSPopupUtil.btnEventListener[] richListeners = new APMSPopupUtil.btnEventListener[2];
    private APMSPopupUtil.touchEventListener linkListener;

    private PopupActivity current;
    private String webLinkUrl;

    private APMSPopup(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The popup's settings. pkgName is the package the layouts are looked up in; with useActivity
     * false the popup is a window over the screen at winPosition ("top", "bottom", else centred),
     * with true it fills the screen.
     */
    public static APMSPopup getInstance(Context context, String pkgName, Boolean useActivity, String winPosition) {
        if (instance == null) {
            instance = new APMSPopup(context);
        }
        instance.packageName = pkgName;
        instance.useActivity = Boolean.TRUE.equals(useActivity);
        instance.winPosition = winPosition;
        return instance;
    }

    /** True: use the app's layouts set below; false: the built-in popup. */
    public void setXmlAndDefaultFlag(boolean useXml) {
        this.useXml = useXml;
    }

    public void setLayoutXMLTextResId(String layoutName) {
        textLayout = layoutName;
    }

    public void setXMLTextButtonType(String first, String second) {
        textButtonTypes[0] = first;
        textButtonTypes[1] = second;
    }

    public void setXMLTextButtonTagName(String first, String second) {
        textButtonTags[0] = first;
        textButtonTags[1] = second;
    }

    public void setLayoutXMLRichResId(String layoutName) {
        richLayout = layoutName;
    }

    public void setXMLRichButtonType(String first, String second) {
        richButtonTypes[0] = first;
        richButtonTypes[1] = second;
    }

    public void setXMLRichButtonTagName(String first, String second) {
        richButtonTags[0] = first;
        richButtonTags[1] = second;
    }

    public void setTextBottomBtnClickListener(APMSPopupUtil.btnEventListener first, APMSPopupUtil.btnEventListener second) {
        textListeners[0] = first;
        textListeners[1] = second;
    }

    public void setRichBottomBtnClickListener(APMSPopupUtil.btnEventListener first, APMSPopupUtil.btnEventListener second) {
        richListeners[0] = first;
        richListeners[1] = second;
    }

    /** Called when a link in the rich content is touched; getWebLinkUrl then gives the link. */
    public void setRichLinkTouchListener(APMSPopupUtil.touchEventListener listener) {
        linkListener = listener;
    }

    /** Makes pushes that ask for a popup open this one. */
    public void commit() {
        AppPrefs.setNotificationPopupActivity(context, PopupActivity.class);
    }

    /** The popup on screen, or null. */
    public Activity getActivity() {
        return current;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    /** Hands the push of the popup on screen to the app as a notification tap. */
    public void startNotiReceiver() {
        if (current == null) {
            CLog.e("APMSPopup: no popup is shown");
            return;
        }
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtras(current.getIntent().getExtras());
        intent.putExtra("pushreceiver.badge.type", 2);
        context.sendBroadcast(intent);
    }

    private View inflate(Activity activity, boolean rich) {
        String layout = rich ? richLayout : textLayout;
        int id = useXml && layout != null
                ? activity.getResources().getIdentifier(layout, "layout", packageName) : 0;
        if (id != 0) {
            return LayoutInflater.from(activity).inflate(id, null);
        }
        if (useXml) {
            CLog.e("APMSPopup: layout " + layout + " not found in " + packageName);
        }
        return buildDefault(activity, rich);
    }

    /** The built-in popup: title, content and two buttons, tagged as the app's layouts are. */
    private View buildDefault(Activity activity, boolean rich) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(parseColor(AppPrefs.getDialogSetting(activity, "background_color"), Color.WHITE));
        TextView title = new TextView(activity);
        title.setTag("popup_title");
        root.addView(title);
        View content = rich ? new WebView(activity) : new TextView(activity);
        content.setTag("popup_content");
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(activity);
        String[] tags = rich ? richButtonTags : textButtonTags;
        String[] labels = {AppPrefs.getDialogSetting(activity, "left_button_text"),
                AppPrefs.getDialogSetting(activity, "right_button_text")};
        int[] defaults = {R.string.apms_close, R.string.apms_open};
        for (int i = 0; i < 2; i++) {
            Button button = new Button(activity);
            button.setTag(tags[i]);
            button.setText(TextUtils.isEmpty(labels[i]) ? activity.getString(defaults[i]) : labels[i]);
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttons);
        activity.setFinishOnTouchOutside(!"N".equals(AppPrefs.getDialogSetting(activity, "cancellable")));
        return root;
    }

    private static int parseColor(String color, int defColor) {
        try {
            return TextUtils.isEmpty(color) ? defColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }

    private void bindButton(final Activity activity, View root, String tag, String type,
                            final APMSPopupUtil.btnEventListener listener, final boolean opens) {
        View button = root.findViewWithTag(tag);
        if (button == null || (type != null && !type.equals(button.getClass().getSimpleName()))) {
            CLog.e("APMSPopup: no " + (type == null ? "view" : type) + " tagged " + tag);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                    return;
                }
                // without a listener the first button closes the popup, the second opens the push
                if (opens) {
                    startNotiReceiver();
                }
                activity.finish();
            }
        });
    }

    private void show(final PopupActivity activity) {
        current = activity;
        PushMsg msg = new PushMsg(activity.getIntent().getExtras());
        boolean rich = !"T".equals(msg.msgType);
        if (!useActivity) {
            activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            activity.getWindow().setGravity("top".equalsIgnoreCase(winPosition) ? Gravity.TOP
                    : "bottom".equalsIgnoreCase(winPosition) ? Gravity.BOTTOM : Gravity.CENTER);
        }
        View root = inflate(activity, rich);
        activity.setContentView(root);

        View title = root.findViewWithTag("popup_title");
        if (title instanceof TextView) {
            ((TextView) title).setText(msg.notiTitle);
        }
        String body = TextUtils.isEmpty(msg.message) ? msg.notiMsg : msg.message;
        View content = root.findViewWithTag("popup_content");
        if (content instanceof WebView) {
            WebView web = (WebView) content;
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webLinkUrl = url;
                    if (linkListener == null) {
                        return false;
                    }
                    linkListener.onTouch();
                    return true;
                }
            });
            if (body != null && body.startsWith("http")) {
                web.loadUrl(body);
            } else {
                web.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
            }
        } else if (content instanceof TextView) {
            ((TextView) content).setText(body);
        }

        String[] tags = rich ? richButtonTags : textButtonTags;
        String[] types = rich ? richButtonTypes : textButtonTypes;
        APMSPopupUtil.btnEventListener[] listeners = rich ? richListeners : textListeners;
        for (int i = 0; i < 2; i++) {
            bindButton(activity, root, tags[i], types[i], listeners[i], i == 1);
        }
    }

    /** The activity PushReceiver opens for a push that asks for a popup. */
    public static class PopupActivity extends Activity {

        private APMSPopup popup;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            popup = instance != null ? instance : getInstance(this, getPackageName(), false, null);
            if (!popup.useActivity) {
                setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            }
            super.onCreate(savedInstanceState);
            popup.show(this);
        }

        @Override
        protected void onDestroy() {
            if (popup.current == this) {
                popup.current = null;
            }
            super.onDestroy();
        }
    }
}
