package kal.FlightInfo.activities.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.NewMsg;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.Msg;

import kal.FlightInfo.common.IPMSDEMOConsts;
import kal.FlightInfo.common.util.LogControl;

import org.json.JSONObject;

/**
 * Shows one push message from the push SDK's message store, opened from the message box (by its
 * user message id) or from a tapped push (by its message id). Type "H" shows the message as HTML,
 * "l"/"L" loads its link, any other type shows its text. Opening it marks the message read, here
 * and on the push server, and asks the message box to reload.
 */
public class MessageDetailFragment extends Fragment {
    private static final String TAG = MessageDetailFragment.class.getSimpleName();
    private static final String KEY_USER_MSG_ID = "userMsgId";
    private static final String KEY_MSG_TYPE = "msgType";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MSG_ID = "msgId";

    public static MessageDetailFragment newInstance(String userMsgId, String msgType, String title, String msgId) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_MSG_ID, userMsgId);
        args.putString(KEY_MSG_TYPE, msgType);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MSG_ID, msgId);
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        Msg msg = findMsg(APMS.getInstance(context), args.getString(KEY_USER_MSG_ID), args.getString(KEY_MSG_ID));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        TextView title = new TextView(context);
        title.setPadding(padding, padding, padding, padding);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(msg != null && !TextUtils.isEmpty(msg.pushTitle) ? msg.pushTitle : args.getString(KEY_TITLE));
        root.addView(title);

        if (msg == null) {
            LogControl.d(TAG, "message not stored: " + args.getString(KEY_USER_MSG_ID) + "/" + args.getString(KEY_MSG_ID));
            return root;
        }
        if ("999999".equals(msg.msgGrpCd)) {
            // A tapped push's row is the push SDK's placeholder, with no text: fetch the new
            // messages as the message box does, then show this one again from the fetched row.
            new NewMsg(context).request("N", APMS.getInstance(context).getMaxUserMsgId(), "-1", "1", "100", new APIManager.APICallback() {
                @Override
                public void response(String tr_no, JSONObject json) {
                    if ("000".equals(tr_no) && isAdded()) {
                        // Run apart, as a detach and attach run together leave the view as it is.
                        getFragmentManager().beginTransaction().detach(MessageDetailFragment.this).commitAllowingStateLoss();
                        getFragmentManager().executePendingTransactions();
                        getFragmentManager().beginTransaction().attach(MessageDetailFragment.this).commitAllowingStateLoss();
                    }
                }
            });
            return root;
        }

        String type = args.getString(KEY_MSG_TYPE);
        if (type == null) {
            type = msg.msgType;
        }
        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if ("H".equals(type) || "l".equals(type) || "L".equals(type)) {
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            if ("H".equals(type)) {
                webView.loadDataWithBaseURL(null, msg.msgText, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(msg.appLink != null && msg.appLink.startsWith("http") ? msg.appLink : msg.msgText);
            }
            root.addView(webView, fill);
        } else {
            TextView body = new TextView(context);
            body.setPadding(padding, 0, padding, padding);
            body.setText(TextUtils.isEmpty(msg.msgText) ? msg.pushMsg : msg.msgText);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(body);
            root.addView(scroll, fill);
        }

        if (!"Y".equals(msg.readYn)) {
            APMS.getInstance(context).updateReadMsgWhereMsgId(msg.msgId);
            new ReadMsg(context).request(msg.msgId, null);
            context.sendBroadcast(new Intent(IPMSDEMOConsts.RECEIVER_LIST_REQUERY));
        }
        return root;
    }

    private static Msg findMsg(APMS pms, String userMsgId, String msgId) {
        if (!TextUtils.isEmpty(userMsgId)) {
            return pms.selectMsgWhereUserMsgId(userMsgId);
        }
        return TextUtils.isEmpty(msgId) ? null : pms.selectMsgWhereMsgId(msgId);
    }
}
