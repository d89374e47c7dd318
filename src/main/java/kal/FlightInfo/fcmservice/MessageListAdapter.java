/*
 * Binds rows of a message cursor, one Msg per row, into list rows showing title, body, date, an
 * unread badge and a type icon. hmCheckBox maps each message's userMsgId to a selected flag that
 * outlives row recycling, since bindView recolors every row from it. setCheckState switches
 * between normal mode, where a tap opens MessageDetailFragment in the hosting MainActivity, and
 * edit mode, where a tap toggles that message's flag and gray highlight. Callers fill or reset the
 * map through hashMapSetting, sethashMapDate and hashMapInit.
 */
package kal.FlightInfo.fcmservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.bean.Msg;

import java.util.HashMap;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.activities.fragments.MessageDetailFragment;
import kal.FlightInfo.common.util.KalUtil;

public class MessageListAdapter extends CursorAdapter implements IAPMSConsts {
    private static String TAG = "MessageListAdapter";

    /**
     * Cast to MainActivity on taps outside edit mode, so the adapter must be built with that
     * activity as its context.
     */
    private Context mCon = null;

    private Boolean mbCheckBoxState = false;

    /**
     * Key is userMsgId; true means selected and drawn gray. An id missing from the map is treated
     * as unselected.
     */
    public HashMap<String, Boolean> hmCheckBox = new HashMap<>();

    public MessageListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mCon = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {

        ViewHolder holder = (ViewHolder)view.getTag();

        Msg msg = new Msg(c);

        holder.mTitleText.setText(msg.pushTitle);
        holder.mContentText.setText(msg.pushMsg);


        // The cursor position is stored on the row so the shared rowClickListener can fetch this
        // message again through getItem.
        holder.mMainLayout.setTag(c.getPosition());

        String msgId = msg.userMsgId;

        if(hmCheckBox.containsKey(msgId)) {
            if(hmCheckBox.get(msgId)) {
                holder.mMainLayout.setBackgroundColor(Color.rgb(220, 220, 220));
            } else {
                holder.mMainLayout.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.mMainLayout.setBackgroundColor(Color.WHITE);
        }

        holder.mMainLayout.setOnClickListener(rowClickListener);

        String strReadYn = msg.readYn;

        // readYn must be non-null here; an unread message ("N") shows the badge, whose text is set
        // to the readYn value itself.
        if( strReadYn.equals("N") ){
            RelativeLayout lLay = view.findViewById(R.id.count_layout);
            lLay.setVisibility(View.VISIBLE);
            holder.mCountText.setText(msg.readYn);
        } else {
            RelativeLayout lLay = view.findViewById(R.id.count_layout);
            lLay.setVisibility(View.GONE);
        }
        // msgType - H , l 인경우 아이콘 표시
        if( msg.msgType.equals("H") || msg.msgType.equals("l") ) {
            holder.mTypeImgview.setVisibility(View.VISIBLE);
        } else {
            holder.mTypeImgview.setVisibility(View.GONE);
        }

        // Only values longer than 8 characters are reformatted; shorter ones leave the date text
        // as it was.
        if(msg.regDate.length() > 8) {
            String dateStr = KalUtil.convertDate(msg.regDate,"yyyyMMddkkmmss","yyyy/MM/dd kk:mm");
            // From index 11 on is the time part, where an hour of 24 from the kk pattern becomes
            // 00; for example "yyyy/MM/dd 24:15" is shown as "yyyy/MM/dd 00:15".
            String timeStr = getTimeChange(dateStr.substring(11), "24", "00");
            holder.mDateText.setText(dateStr.substring(0,11) + timeStr);
        }
    }

    private final View.OnClickListener rowClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int nPos = (Integer) v.getTag();

            SQLiteCursor cor = (SQLiteCursor) getItem(nPos);

            Msg msg = new Msg(cor);

            // Outside edit mode a message whose appLink contains "http" is opened with type "l"
            // instead of its own msgType.
            if(!mbCheckBoxState) { // editmode가 아닌경우

                ((MainActivity)mCon).pushFragment(((MainActivity)mCon).getFragmentManager(), R.id.content_frame, MessageDetailFragment.newInstance(msg.userMsgId, ((msg.appLink != null &&  msg.appLink.contains("http")) ? "l" : msg.msgType), msg.pushTitle,null), "fragment_push_detail", true);

            } else {
                // In edit mode the tap flips the flag; an id not yet in the map counts as
                // unselected, so the first tap selects it.
                if(hmCheckBox.containsKey(msg.userMsgId)){
                    if(!hmCheckBox.get(msg.userMsgId)) {
                        v.setBackgroundColor(Color.rgb(220, 220, 220));
                        hmCheckBox.put(msg.userMsgId, true);
                    } else {
                        v.setBackgroundColor(Color.WHITE);
                        hmCheckBox.put(msg.userMsgId, false);
                    }
                } else {
                    v.setBackgroundColor(Color.rgb(220, 220, 220));
                    hmCheckBox.put(msg.userMsgId, true);
                }
            }
        }
    };

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.message_list_row, parent, false);

        // When the inflated view carries no tag, the holder is built here once per view and reused
        // by bindView for every row that view later shows.
        ViewHolder holder = (ViewHolder)v.getTag();

        if(holder == null) {
            holder = new ViewHolder();

            holder.mMainLayout = v.findViewById(R.id.row_main);
            holder.mTitleText = v.findViewById(R.id.row_title);
            holder.mContentText = v.findViewById(R.id.row_content);
            holder.mDateText = v.findViewById(R.id.row_date);
            holder.mCountText = v.findViewById(R.id.row_count);
            holder.mTypeImgview = v.findViewById(R.id.row_type);
            v.setTag(holder);
        }

        return v;
    }

    public void setCheckState(Boolean bCheckBoxState) {
        mbCheckBoxState = bCheckBoxState;
    }

    /**
     * Sets each existing entry to the given state; ids not yet in the map are not added.
     */
    public void hashMapInit(Boolean mbDefaultState) {

        for (String key : hmCheckBox.keySet()) {
            if(hmCheckBox.get(key) != mbDefaultState) {
                hmCheckBox.put(key, mbDefaultState);
            }
        }
    }

    /**
     * Walks from the cursor's current position to its end, marking each id unselected and
     * overwriting earlier selections; the cursor is left past its last row.
     */
    public void hashMapSetting(Cursor cursor) {
        while(cursor.moveToNext()) {
            Msg msg = new Msg(cursor);

            hmCheckBox.put(msg.userMsgId, false);
        }
    }


    /**
     * Same walk as hashMapSetting, but keeps existing flags and only adds ids not yet present.
     */
    public void sethashMapDate(Cursor cursor) {
        while(cursor.moveToNext()) {
            Msg msg = new Msg(cursor);
            if(!hmCheckBox.containsKey(msg.userMsgId))
                hmCheckBox.put(msg.userMsgId, false);
        }
    }

    private static class ViewHolder {
        LinearLayout mMainLayout = null;
        TextView mTitleText = null;
        TextView mContentText = null;
        TextView mDateText = null;
        TextView mCountText = null;
        ImageView mTypeImgview = null;
    }

    /**
     * Replaces strOri only when strSrc starts with it, cutting strSrc at index 2 and so assuming a
     * two-character match; "24:15" gives "00:15", while "12:24" comes back unchanged.
     */
    private String getTimeChange(String strSrc, String strOri, String strReplace) {

        String strResult = strSrc;

        int oriStartPos = strSrc.indexOf(strOri);

        if(oriStartPos != -1 && oriStartPos ==  0) {
            strResult = strReplace + strSrc.substring(2);
        }

        return strResult;
    }
}
