/*
 * Feeds an animated expandable list from a list of KalMyPage entries passed in at construction,
 * with one group per page and that page's getChild() list as the rows under it. Group views show
 * the page icon and name, expanded or collapsed colours, and an open or close arrow that appears
 * only when the page has children. Child views show only the child name. Rows whose menu link
 * contains "ready" get fixed RGB colours, and the defaults captured when a child row is inflated
 * restore other rows when that view is reused. Unlike the group and child views, the count and
 * lookup methods read getChild() without a null check.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.entities.KalMyPage;

public class PageAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private static final String TAG = PageAdapter.class.getSimpleName();
    /**
     * Keeps the caller's list reference, so changes the caller makes to that list show up on the
     * next count or bind.
     */
    ArrayList<KalMyPage> myPages;
    Context context;
    /**
     * A scratch reference that every view method reassigns at the start of its call.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;

    public PageAdapter(Context context,ArrayList<KalMyPage> menus){
        this.context = context;
        this.myPages = menus;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.drawer_mypage_child, null);
            viewHolder.menuName = convertView.findViewById(R.id.drawer_mypage_text);
            viewHolder.menuIcon = convertView.findViewById(R.id.drawer_mypage_icon);
            // The inflated defaults are saved here so that later binds can undo the "ready"
            // colours on a recycled row.
            viewHolder.defaultBackground = convertView.getBackground();
            viewHolder.defaultTextColors = viewHolder.menuName.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty child list makes this method return null rather than a view.
        if(myPages.get(groupPosition).getChild() != null){
            if (myPages.get(groupPosition).getChild().size() > 0){

                // A "ready" child switches the row background and text to fixed RGB colours.
                // Otherwise the saved defaults are put back, because the recycled view may still
                // hold the override.
                if(myPages.get(groupPosition).getChild().get(childPosition).getMenulink().contains("ready")){
                    convertView.setBackgroundColor(Color.rgb(29, 150, 177));
                    viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
                } else {
                    convertView.setBackground(viewHolder.defaultBackground);
                    viewHolder.menuName.setTextColor(viewHolder.defaultTextColors);
                }
                viewHolder.menuName.setText(myPages.get(groupPosition).getChild().get(childPosition).getMenuName());
                LogControl.i(TAG, "child menu name = " + myPages.get(groupPosition).getChild().get(childPosition).getMenuName());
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
        // Expects getChild() to be non-null for every group; there is no fallback to 0 here.
        return myPages.get(groupPosition).getChild().size();
    }

    @Override
    public int getGroupCount() {
        return myPages.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return myPages.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the list directly, so a bad index or a null child list throws out of this call.
        return myPages.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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

        // Styling is set on both branches because a recycled view may carry the opposite state.
        if (isExpanded) {
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.mypage_selected));
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.mypage_font_focus));
            viewHolder.indicator.setImageResource(R.drawable.arrow_close);
        } else {
            viewHolder.background.setBackgroundResource(R.drawable.selector_mypage_list);
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.mypage_font));
            viewHolder.indicator.setImageResource(R.drawable.arrow_open);
        }

        // The arrow is shown only when the page has at least one child, and GONE removes its space
        // otherwise.
        if (myPages.get(groupPosition).getChild() != null && myPages.get(groupPosition).getChild().size() >= 1) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        viewHolder.menuIcon.setImageResource(getDrawableResourceIDFromString(context,myPages.get(groupPosition).getMenuicon()));
        viewHolder.menuName.setText(myPages.get(groupPosition).getMenuName());

        // This is applied last so it overrides the expansion colours for "ready" groups.
        if(myPages.get(groupPosition).getMenulink().contains("ready")){
            viewHolder.background.setBackgroundColor(Color.rgb(85, 95, 108));
            viewHolder.menuName.setTextColor(Color.rgb(105, 105, 105));
        }

        return convertView;
    }

    class ViewHolder {
        public TextView menuName;
        public ImageView menuIcon;
        public ViewGroup background;
        public ImageView indicator;
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;

    }

    private int getDrawableResourceIDFromString(Context context, String icon_str) {
        // A null icon name returns 0 at once instead of being passed to getIdentifier.
        if (icon_str == null) return 0;
        return context.getResources().getIdentifier(icon_str, "drawable", context.getPackageName());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, because the child index alone is used.
        return childPosition;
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
