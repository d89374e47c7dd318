/*
 * Shows the push message list kept by the APMS SDK, with pull-to-refresh, an unread count and an
 * edit mode for marking messages deleted. On start it requests new messages from the server, then
 * rebuilds the list from the SDK's local store through startInit, which shows a progress dialog
 * and posts setMsgList to the shared handler. Broadcast receivers registered in onCreateView and
 * removed in onDestroy reload the list when the store changes or a push arrives. The edit button,
 * the delete dialog and onBtnClickListener share mbEditState, the adapter's hmCheckBox map and
 * mRowSelectArray: checked keys are collected, marked DEL_YN = "Y" when confirmed, and the list is
 * reloaded.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.LogoutPms;
import com.valtarel.sdk.api.request.NewMsg;
import com.valtarel.sdk.database.PmsDatabase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.IPMSDEMOConsts;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.db.DBManager;
import kal.FlightInfo.fcmservice.FcmService;
import kal.FlightInfo.fcmservice.MessageListAdapter;

import org.json.JSONObject;

public class MessageListFragment extends Fragment implements IAPMSConsts, IPMSDEMOConsts {
    private static String TAG = "MessageListFragment";

    /**
     * Static and built with the no-argument constructor, so posted work runs on the looper of the
     * thread that first initialises this class.
     */
    private static final Handler mHandler = new Handler();
    private Button btn_edit;
    private DBManager db;
    private FcmService fcm;
    MainActivity mainActivity;
    private Dialog mDialog = null;
    private AlertDialog.Builder mDialogDel = null;
    private View mView = null;
    /**
     * While true, check boxes are shown, a reload keeps the current selections and pull-to-refresh
     * does nothing.
     */
    private Boolean mbEditState = false;
    private Boolean mbAllSelectState = false;
    /**
     * Owned by this fragment: setMsgList closes the old cursor before replacing it, and onDestroy
     * closes the last one.
     */
    private Cursor mMsgCursor = null;
    private ListView mMainListView = null;
    private EditText mLoginText = null;
    private EditText mPhoneNumberText = null;
    private TextView mNewMsgCountText = null;
    private PullToRefreshListView mPullRefreshListView = null;
    public MessageListAdapter mAdapter = null;
    /**
     * Keys of checked rows, filled by getHashMapData and read by the delete dialog's confirm
     * button.
     */
    private final ArrayList<String> mRowSelectArray = new ArrayList<>();
    protected Context mCon = null;
    protected APMS mPms = null;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_edit:
                    // The first press enters edit mode and turns the button into a red delete
                    // button.
                    if (!MessageListFragment.this.mbEditState.booleanValue()) {
                        MessageListFragment.this.mbEditState = true;
                        MessageListFragment.this.mAdapter.setCheckState(true);
                        Toast.makeText(MessageListFragment.this.mCon, MessageListFragment.this.mCon.getString(R.string.toast_msg_6), Toast.LENGTH_SHORT).show();
                        MessageListFragment.this.btn_edit.setText(R.string.btn_del);
                        MessageListFragment.this.btn_edit.setTextColor(Color.RED);
                        return;
                    }
                    // A second press leaves edit mode and collects the checked keys; with at least
                    // one key the confirm dialog opens, otherwise a toast is shown and the check
                    // boxes are hidden.
                    MessageListFragment.this.mbEditState = false;
                    MessageListFragment messageListFragment = MessageListFragment.this;
                    // mRowSelectArray is cleared first, so keys left over from a dialog that was
                    // dismissed without a button are not reused.
                    messageListFragment.mRowSelectArray.clear();
                    messageListFragment.getHashMapData(messageListFragment.mAdapter.hmCheckBox);
                    if (MessageListFragment.this.mRowSelectArray.size() != 0) {
                        MessageListFragment.this.mDialogDel.show();
                        return;
                    }
                    Toast.makeText(MessageListFragment.this.mCon, MessageListFragment.this.mCon.getString(R.string.toast_msg_5), Toast.LENGTH_SHORT).show();
                    MessageListFragment.this.mAdapter.setCheckState(false);
                    return;
                case R.id.fragment_header_back:
                    MainActivity mainActivity = (MainActivity) MessageListFragment.this.getActivity();
                    // The back control asks the host activity to pop this fragment from its
                    // fragment manager.
                    mainActivity.popFragment(mainActivity.getFragmentManager());
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Fired by the "receiver_list_requery" broadcast: reloads the list in place, keeping the
     * adapter, and refreshes the unread count.
     */
    private final BroadcastReceiver msgGrpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageListFragment.this.setMsgList(false);
            MessageListFragment.this.mNewMsgCountText.setText(String.format(MessageListFragment.this.mCon.getString(R.string.content_msg1), Integer.toString(MessageListFragment.this.mPms.selectNewMsgCnt())));
        }
    };
    /**
     * Fired by the "com.valtarel.sdk.push" broadcast: requests messages with the same arguments
     * getNewMessage uses after the first launch, starting from the highest stored message id.
     */
    private final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new NewMsg(MessageListFragment.this.mCon).request("N", MessageListFragment.this.mPms.getMaxUserMsgId(), "-1", "1", "100", new APIManager.APICallback() {
                @Override
                public void response(String tr_no, JSONObject json) {
                    // "000" is the only code that triggers a reload, which is posted to mHandler
                    // so the list is rebuilt on that handler's thread.
                    if ("000".equals(tr_no)) {
                        MessageListFragment.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MessageListFragment.this.startInit(false);
                            }
                        });
                    }
                }
            });
        }
    };
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private final DialogInterface.OnClickListener onDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both buttons clear the selection and reset the edit UI through BTN_CANCEL.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    MessageListFragment.this.mRowSelectArray.clear();
                    MessageListFragment.this.onBtnClickListener(BTN_CANCEL);
                    return;
                case DialogInterface.BUTTON_POSITIVE:
                    ContentValues deleted = new ContentValues();
                    // Messages are marked with DEL_YN = "Y" instead of having their rows removed.
                    deleted.put("DEL_YN", "Y");
                    for (int i = 0; i < MessageListFragment.this.mRowSelectArray.size(); i++) {
                        // The message is marked deleted in the APMS store, which the list is then
                        // reloaded from, and its check-box entry is removed.
                        PmsDatabase.getInstance(MessageListFragment.this.mCon).updateMsgByUserId(MessageListFragment.this.mRowSelectArray.get(i), deleted);
                        MessageListFragment.this.mAdapter.hmCheckBox.remove(MessageListFragment.this.mRowSelectArray.get(i));
                    }
                    MessageListFragment.this.mRowSelectArray.clear();
                    // startInit only posts the reload, so the BTN_CANCEL reset below runs first;
                    // by the time setMsgList runs mbEditState is false, and the check-box map is
                    // rebuilt from the new cursor.
                    MessageListFragment.this.startInit(false);
                    MessageListFragment.this.onBtnClickListener(BTN_CANCEL);
                    return;
                default:
                    return;
            }
        }
    };
    private final PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // In edit mode the pull just completes at once, so the list is not reloaded under the
            // user's selections.
            if (!MessageListFragment.this.mbEditState.booleanValue()) {
                LogControl.i(MessageListFragment.TAG, "BroadcastReceiver onReceive");
                new NewMsg(MessageListFragment.this.mCon).request("N", MessageListFragment.this.mPms.getMaxUserMsgId(), "-1", "1", "100", new APIManager.APICallback() {
                    @Override
                    public void response(String tr_no, JSONObject json) {
                        if ("000".equals(tr_no)) {
                            MessageListFragment.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageListFragment.this.startInit(false);
                                }
                            });
                        }
                        // Refresh completion is signalled for every response code, not only "000".
                        MessageListFragment.this.mPullRefreshListView.onRefreshComplete();
                    }
                });
                return;
            }
            MessageListFragment.this.mPullRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Both attach overloads store the host as MainActivity; the cast throws ClassCastException if
     * the fragment is attached to another activity type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogControl.d(TAG, "  onAttach");
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setHeader assigns btn_edit before setOnClickListener uses it, and the
        // delete dialog is built before any delete can be asked for.
        this.fcm = FcmService.createInstance(this.mainActivity);
        this.db = DBManager.createInstance(this.mainActivity);
        this.mCon = getActivity();
        this.mView = inflater.inflate(R.layout.message_list_layout, null);
        setHeader(this.mView);
        setOnClickListener(this.mView);
        setDeleteDialog();
        this.mNewMsgCountText = this.mView.findViewById(R.id.new_msg_count);
        PullToRefreshListView pullToRefreshListView = this.mView.findViewById(R.id.msg_list);
        this.mPullRefreshListView = pullToRefreshListView;
        this.mMainListView = pullToRefreshListView.getRefreshableView();
        // These receivers stay registered until onDestroy, which unregisters them from the same
        // context.
        this.mCon.registerReceiver(this.msgGrpReceiver, new IntentFilter("receiver_list_requery"));
        this.mCon.registerReceiver(this.newMsgReceiver, new IntentFilter("com.valtarel.sdk.push"));
        Analytics.trackState("kebooking.pushlist", null);
        return this.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mPms is first set here, after the view exists; getNewMessage runs last because its
        // posted work reads mPms.
        this.mPms = APMS.getInstance(this.mCon);
        this.mMainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.mMainListView.setDividerHeight(0);
        this.mPullRefreshListView.setOnRefreshListener(this.onRefreshListener);
        getNewMessage();
    }

    private void setHeader(View AView) {
        TextView textView = AView.findViewById(R.id.frag_header_title);
        textView.setText(R.string.header_title_msg);
        Button button = AView.findViewById(R.id.btn_edit);
        this.btn_edit = button;
    }

    /**
     * Needs setHeader to have run first, because btn_edit is read here.
     */
    public void setOnClickListener(View AView) {
        ((ViewGroup) AView.findViewById(R.id.fragment_header_back)).setOnClickListener(this.onClickListener);
        this.btn_edit.setOnClickListener(this.onClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when a receiver is not registered; the catch keeps onDestroy
        // going so the cursor is still closed.
        try {
            this.mCon.unregisterReceiver(this.msgGrpReceiver);
            this.mCon.unregisterReceiver(this.newMsgReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.mMsgCursor != null) {
            this.mMsgCursor.close();
            this.mMsgCursor = null;
        }
    }

    /**
     * When autoCheck is true this builds a new adapter. When false it reuses mAdapter, or builds
     * one if none exists yet.
     */
    public void startInit(final Boolean autoCheck) {
        // A dialog is only created when none is showing, so overlapping calls share one dialog and
        // the first posted reload dismisses it.
        if (this.mDialog == null) {
            try {
                ProgressBar progressBar = new ProgressBar(this.mCon);
                Dialog dialog = new Dialog(this.mCon, R.style.CustomDialog);
                this.mDialog = dialog;
                dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.mDialog.show();
            } catch (Exception e) {
                // If the dialog cannot be created, loading continues without one.
                this.mDialog = null;
            }
        }
        // The worker thread only posts back to mHandler, so setMsgList runs later on the handler's
        // thread, after the current work there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageListFragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageListFragment.this.setMsgList(autoCheck);
                        if (MessageListFragment.this.mDialog != null) {
                            MessageListFragment.this.mDialog.dismiss();
                            // Clearing the field lets the next call create a fresh dialog.
                            MessageListFragment.this.mDialog = null;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the same progress dialog as startInit, then requests messages. While the "app_first"
     * preference is false, it asks with "P" and "-1"; after that it asks with "N" and the highest
     * stored message id.
     */
    private void getNewMessage() {
        if (this.mDialog == null) {
            try {
                ProgressBar progressBar = new ProgressBar(this.mCon);
                Dialog dialog = new Dialog(this.mCon, R.style.CustomDialog);
                this.mDialog = dialog;
                dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.mDialog.show();
            } catch (Exception e) {
                this.mDialog = null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageListFragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String gub = "P";
                        String p_id = "-1";
                        if (PrefManager.getBoolean(MessageListFragment.this.mCon, "app_first")) {
                            gub = "N";
                            p_id = MessageListFragment.this.mPms.getMaxUserMsgId();
                        }
                        new NewMsg(MessageListFragment.this.getActivity()).request(gub, p_id, "-1", "1", "100", new APIManager.APICallback() {
                            @Override
                            public void response(String tr_no, JSONObject json) {
                                // The first-launch flag is set on any response, whatever tr_no is,
                                // and the list is then rebuilt with a new adapter.
                                PrefManager.putBoolean(MessageListFragment.this.mCon, "app_first", true);
                                LogControl.i(MessageListFragment.TAG, "pms login response");
                                MessageListFragment.this.startInit(true);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void setMsgList(Boolean autoCheck) {
        // The previous cursor is closed before the new query; the adapter keeps it until
        // swapCursor or setAdapter below replaces it.
        Cursor cursor = this.mMsgCursor;
        if (cursor != null) {
            cursor.close();
        }
        Cursor selectMsgList = this.mPms.selectMsgList(DB_PAGE, DB_ROW);
        this.mMsgCursor = selectMsgList;
        this.mNewMsgCountText.setText(String.format(this.mCon.getResources().getString(R.string.content_msg1), Integer.toString(this.mPms.selectNewMsgCnt())));
        // A new adapter is made when autoCheck is true or none exists; otherwise the existing one
        // swaps to the new cursor, so the list keeps its adapter.
        if (autoCheck.booleanValue() || this.mAdapter == null) {
            MessageListAdapter messageListAdapter = new MessageListAdapter(this.mCon, this.mMsgCursor, true);
            this.mAdapter = messageListAdapter;
            this.mMainListView.setAdapter(messageListAdapter);
        } else {
            LogControl.i(TAG, "setMsgList false");
            this.mAdapter.swapCursor(this.mMsgCursor);
        }
        // Outside edit mode the check-box map is rebuilt from the new cursor; in edit mode it is
        // kept, so checked rows stay checked across a reload.
        if (!this.mbEditState.booleanValue()) {
            this.mAdapter.hmCheckBox.clear();
            this.mAdapter.hashMapSetting(this.mMsgCursor);
        }
    }

    /**
     * Shows a progress dialog, then on mHandler's thread logs out of APMS and reloads the list
     * when a customer id is set; that reload finds mDialog already set, creates no second dialog
     * and dismisses this one.
     */
    private void loginState() {
        try {
            ProgressBar progressBar = new ProgressBar(this.mCon);
            Dialog dialog = new Dialog(this.mCon, R.style.CustomDialog);
            this.mDialog = dialog;
            dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.mDialog.show();
        } catch (Exception e) {
            this.mDialog = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageListFragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        APMS instance = APMS.getInstance(MessageListFragment.this.mCon);
                        if (!instance.getCustId().equals("")) {
                            new LogoutPms(MessageListFragment.this.mCon).request(new APIManager.APICallback() {
                                @Override
                                public void response(String tr_no, JSONObject json) {
                                    MessageListFragment.this.startInit(false);
                                }
                            });
                        } else {
                            MessageListFragment.this.mLoginText = new EditText(MessageListFragment.this.mCon);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Both buttons share onDeleteListener, which branches on the button index it receives.
     */
    private void setDeleteDialog() {
        AlertDialog.Builder alertDialogTheme = StringUtil.AlertDialogTheme(this.mCon);
        this.mDialogDel = alertDialogTheme;
        alertDialogTheme.setTitle(this.mCon.getString(R.string.dialog_title_2));
        this.mDialogDel.setMessage(this.mCon.getString(R.string.dialog_content_4));
        this.mDialogDel.setNegativeButton(this.mCon.getString(R.string.btn_cancel), this.onDeleteListener);
        this.mDialogDel.setPositiveButton(this.mCon.getString(R.string.btn_confirm), this.onDeleteListener);
    }

    public void onBtnClickListener(int which) {
        switch (which) {
            case BTN_EDIT:
                // BTN_EDIT enters edit mode and shows the check boxes.
                this.mbEditState = true;
                this.mAdapter.setCheckState(true);
                return;
            // BTN_ALL_SELECT and unknown values do nothing.
            case BTN_ALL_SELECT:
            default:
                return;
            // BTN_DEL has no return, so it falls through into BTN_CANCEL: after the dialog or
            // toast the UI is reset at once. The collected keys stay in mRowSelectArray, so a
            // later confirm still deletes them even though hashMapInit(false) has run.
            case BTN_DEL:
                getHashMapData(this.mAdapter.hmCheckBox);
                if (this.mRowSelectArray.size() != 0) {
                    this.mDialogDel.show();
                } else {
                    Toast.makeText(this.mCon, this.mCon.getString(R.string.toast_msg_5), Toast.LENGTH_SHORT).show();
                    this.mAdapter.setCheckState(false);
                }
            case BTN_CANCEL:
                // BTN_CANCEL restores normal mode: check boxes are cleared and hidden, and the
                // button returns to its edit label in white.
                this.mAdapter.setCheckState(false);
                this.mAdapter.hashMapInit(false);
                this.mAdapter.notifyDataSetChanged();
                this.mbAllSelectState = false;
                this.mbEditState = false;
                this.btn_edit.setText(R.string.btn_edit);
                this.btn_edit.setTextColor(Color.WHITE);
                return;
        }
    }

    /**
     * Appends, without clearing first, every key whose value is true; for example {"12"=true,
     * "15"=false} adds only "12". A key mapped to null throws NullPointerException when unboxed.
     */
    private void getHashMapData(HashMap<String, Boolean> AHashMapData) {
        Iterator<String> E = AHashMapData.keySet().iterator();
        while (E.hasNext()) {
            String Key = E.next();
            if (AHashMapData.get(Key).booleanValue()) {
                this.mRowSelectArray.add(Key);
            }
        }
    }
}
