/*
 * Supplies the group and child rows of an animated expandable menu list from a list of
 * KalMyPageMenu entries, which set() must install before the list asks for counts or views. Group
 * rows come from drawer_mypage and show the expanded state, an icon looked up by name, and an
 * arrow that appears only when the group has children. Child rows come from drawer_mypage_child
 * and show only the child menu name. Both row kinds reuse inflated views through a ViewHolder kept
 * as the view tag, and any entry whose menu link contains "ready" gets fixed override colours.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.entities.KalMyPageMenu;

public class MyPageAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final String TAG = "BaseAdapter";
    /**
     * Backs every count and view method. It is null until set() is called, and getGroupCount reads
     * it without a check.
     */
    ArrayList<KalMyPageMenu> menus;
    int layout;
    /**
     * Holds the holder used by the latest getGroupView or getRealChildView call. Each call
     * reassigns it before reading it, so it carries no state from one call to the next.
     */
    private ViewHolder viewHolder = null;
    private Context context;
    private LayoutInflater inflater = null;

    public MyPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // An index error or a null child list lands in the catch, so the caller gets null
            // instead of an exception.
            return menus.get(groupPosition).getChildren().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only inside one group, so the same child index in two groups gives
        // the same id.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return menus.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated with the parent for layout params but is not attached. A recycled
        // view reuses the holder from its tag, so the findViewById lookups run once per view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.drawer_mypage, parent, false);
            viewHolder.menuName = convertView.findViewById(R.id.drawer_mypage_text);
            viewHolder.menuIcon = convertView.findViewById(R.id.drawer_mypage_icon);
            viewHolder.background = convertView.findViewById(R.id.drawer_mypage_background);
            viewHolder.indicator = convertView.findViewById(R.id.drawer_mypage_indicator);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Expanded and collapsed styling is reset on every bind because a recycled view may still
        // carry the other state.
        if (isExpanded) {
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.mypage_selected));
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.mypage_font_focus));
            viewHolder.indicator.setImageResource(R.drawable.arrow_close);
        } else {
            viewHolder.background.setBackgroundResource(R.drawable.selector_mypage_list);
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.mypage_font));
            viewHolder.indicator.setImageResource(R.drawable.arrow_open);
        }

        // The arrow shows for one or more children. A null or empty list hides it with GONE, so it
        // takes no space.
        if (menus.get(groupPosition).getChildren() != null && menus.get(groupPosition).getChildren().size() >= 1) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        // The icon name is turned into a drawable id at bind time. A name with no matching
        // drawable gives 0 from getIdentifier.
        viewHolder.menuIcon.setImageResource(getDrawableResourceIDFromString(context,menus.get(groupPosition).getMenuicon()));
        viewHolder.menuName.setText(menus.get(groupPosition).getMenuName());

        // This runs after the expansion styling, so these fixed colours replace it for any group
        // whose link contains "ready". getMenulink must not return null here.
        if(menus.get(groupPosition).getMenulink().contains("ready")){
            viewHolder.background.setBackgroundColor(Color.rgb(85, 95, 108));
            viewHolder.menuName.setTextColor(Color.rgb(105, 105, 105));
        }

        return convertView;
    }

    public void set(ArrayList<KalMyPageMenu> menus) {

        this.menus = menus;
    }

    /**
     * Group rows fill background and indicator, and child rows fill defaultTextColors and
     * defaultBackground. Both row kinds share this one holder class.
     */
    class ViewHolder {
        public TextView menuName;
        public ImageView menuIcon;
        public ViewGroup background;
        public ImageView indicator;
        public ColorStateList defaultTextColors;
        public Drawable defaultBackground;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, so root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.drawer_mypage_child, null);
            viewHolder.menuName = convertView.findViewById(R.id.drawer_mypage_text);
            viewHolder.menuIcon = convertView.findViewById(R.id.drawer_mypage_icon);
            // The original text colours and background are captured once at inflate time. This
            // lets a recycled row that was styled for "ready" be restored in the else branch
            // below.
            viewHolder.defaultTextColors = viewHolder.menuName.getTextColors();
            viewHolder.defaultBackground = convertView.getBackground();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty child list makes this method return null instead of a view.
        if(menus.get(groupPosition).getChildren() != null){
            if (menus.get(groupPosition).getChildren().size() > 0){

                if(menus.get(groupPosition).getChildren().get(childPosition).getMenulink().contains("ready")){
                    convertView.setBackgroundDrawable(new ColorDrawable(Color.rgb(29, 150, 177)));
                    viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
                } else {
                    convertView.setBackgroundDrawable(viewHolder.defaultBackground);
                    viewHolder.menuName.setTextColor(viewHolder.defaultTextColors);
                }
                viewHolder.menuName.setText(menus.get(groupPosition).getChildren().get(childPosition).getMenuName());
                LogControl.i(TAG, "child menu name = " + menus.get(groupPosition).getChildren().get(childPosition).getMenuName());
            }else{
                return null;
            }
        }else{
            return null;
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        try {
            // Logs the count before returning it. A null child list or a bad index throws inside
            // the try, and the method then reports 0 children.
            LogControl.i(TAG, "#" + groupPosition + "getchildrencount = " +
                    menus.get(groupPosition).getChildren().size());
            return menus.get(groupPosition).getChildren().size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int getDrawableResourceIDFromString(Context context, String icon_str) {
        // Looks the drawable up by name in this app's package. The name is passed straight
        // through, including null.
        return context.getResources().getIdentifier(icon_str, "drawable", context.getPackageName());
    }
}
