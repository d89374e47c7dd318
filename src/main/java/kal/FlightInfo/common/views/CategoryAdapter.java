/*
 * Supplies the rows of an animated expandable drawer menu from a list of KalCategory groups, each
 * with optional child categories. set must be called before the list queries the adapter, because
 * getGroupCount reads the categories field directly. Group rows show expand colors, an arrow only
 * when children exist, an icon looked up by resource name, and a badge when stored notice-badge
 * data enables it. Child rows restore their inflated default colors on reuse, and any menu link
 * containing "ready" is drawn with a teal background and grey text.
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
import kal.FlightInfo.common.util.KalParser;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.entities.KalCategory;
import kal.FlightInfo.entities.KalNoticeBadge;

public class CategoryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    final String TAG = "BaseAdapter";
    ArrayList<String> categoryNames;
    ArrayList<String> categoryUrls;
    ArrayList<KalCategory> categories;

    /**
     * Scratch holder shared by group and child binding; each getGroupView and getRealChildView
     * call reassigns it before use, so it never carries state between calls.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private Context context;
    int layout;

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any index error or null child list is caught and returned as null instead of being
        // thrown.
        try {
            return categories.get(groupPosition).getChildren().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return categories.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {

        if (view == null) {

            viewHolder = new ViewHolder(); // Holder (used for
            // performance)
            view = inflater.inflate(R.layout.drawer_category_tree, parent,
                    false); // Inflating the Layout

            viewHolder.menuName = (TextView) view
                    .findViewById(R.id.drawer_category_tree_text);
            viewHolder.menuIcon = (ImageView) view
                    .findViewById(R.id.drawer_category_tree_icon);
            viewHolder.badge = view.findViewById(R.id.drawer_category_badge);
            viewHolder.background = view.findViewById(R.id.drawer_category_tree_background);
            viewHolder.indicator = view.findViewById(R.id.drawer_category_tree_indicator);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both branches reset the background and text color, so colors from an earlier bind of a
        // recycled view never leak through; the "ready" override below runs afterwards to win.
        if (isExpanded) {
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.category_bg_focus));
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.category_font_focus));
            viewHolder.indicator.setImageResource(R.drawable.arrow_close_sky);
        } else {
            viewHolder.background.setBackgroundResource(R.drawable.selector_category_list);
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.category_font));
            viewHolder.indicator.setImageResource(R.drawable.arrow_open_sky);
        }

        // The arrow shows only for groups with at least one child; a null child list hides it.
        if (categories.get(groupPosition).getChildren() != null && categories.get(groupPosition).getChildren().size() >= 1) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        // A null icon name resolves to 0, which leaves the ImageView empty.
        viewHolder.menuIcon.setImageResource(getDrawableResourceIDFromString(context, categories.get(groupPosition).getMenuicon()));
        viewHolder.menuName.setText(categories.get(groupPosition).getMenuName());


        // Only the group whose icon name is "cata_icon_07" can show the badge; all other groups
        // hide it explicitly, so a reused view drops a stale badge.
        boolean isMenuIconNonNull = categories.get(groupPosition).getMenuicon() == null ? false : true;
        if (isMenuIconNonNull && categories.get(groupPosition).getMenuicon().equals("cata_icon_07")) {
            if (isBadgeOn()) {
                viewHolder.badge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }

        // Placed last so it overrides the expanded or collapsed colors set above for links
        // containing "ready".
        if (categories.get(groupPosition).getMenulink().contains("ready")) {
            viewHolder.background.setBackgroundColor(Color.rgb(29, 150, 177));
            viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
        }

        return view;
    }

    /**
     * Parses the stored badge JSON on every call and returns true on the first entry whose site,
     * language code and badge "Y" all match the current region and language. Missing or unparsable
     * JSON gives false.
     */
    private boolean isBadgeOn() {

        String json = PrefManager.getBadgeJson(context, null);
        if (json == null) return false;
        ArrayList<KalNoticeBadge> mList = null;
        try {
            mList = KalParser.parseNoticeBadge(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String strLangCode = KalUtil.getLanguage(context);
        String strRegionCode = KalUtil.getRegion(context);


        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSite().equals(strRegionCode) && mList.get(i).getLangCode().equals(strLangCode) && mList.get(i).getBadge().equals("Y")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 카테고리 리스트를 설정한다.
     *
     * @param categories
     */
    public void set(ArrayList<KalCategory> categories) {

        this.categories = categories;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {

        // The default background and text colors are captured only at inflation, so they stay the
        // layout's originals even after "ready" coloring is applied to this view.
        if (view == null) {

            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.drawer_category_tree_child, null);
            viewHolder.menuName = (TextView) view
                    .findViewById(R.id.drawer_category_tree_text);
            viewHolder.menuIcon = (ImageView) view
                    .findViewById(R.id.drawer_category_tree_icon);
            viewHolder.defaultBackground = view.getBackground();
            viewHolder.defaultTextColors = viewHolder.menuName.getTextColors();
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();

        }

        // When the group has no children, this returns null instead of a view.
        if (categories.get(groupPosition).getChildren() != null && categories.get(groupPosition).getChildren().size() > 0) {
            if (categories.get(groupPosition).getChildren().get(childPosition).getMenulink().contains("ready")) {
                view.setBackgroundColor(Color.rgb(29, 150, 177));
                viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
            } else {
                // Restores the captured defaults so a recycled row that once showed "ready"
                // coloring looks normal again.
                view.setBackgroundDrawable(viewHolder.defaultBackground);
                viewHolder.menuName.setTextColor(viewHolder.defaultTextColors);
            }
            viewHolder.menuName.setText(categories.get(groupPosition).getChildren().get(childPosition).getMenuName());
            LogControl.i(TAG, "child menu name = " + categories.get(groupPosition).getChildren().get(childPosition).getMenuName());

        } else {
            return null;
        }
        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null category list or null children list falls into the catch block and reports 0
        // children.
        try {
            LogControl.i(TAG, "#" + groupPosition + "getchildrencount = " + categories.get(groupPosition).getChildren().size());
            return categories.get(groupPosition).getChildren().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int getDrawableResourceIDFromString(Context context, String fileName) {
        if (fileName == null) return 0;
        // Looks the drawable up by name in this app's package; getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(fileName, "drawable",
                context.getPackageName());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are their positions within the current list.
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

    /**
     * badge, indicator and background are filled only for group rows; child rows set only menuName,
     * menuIcon and their default background and text colors.
     */
    class ViewHolder {
        public TextView menuName;
        public ImageView menuIcon;
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;
        public ImageView badge;
        public ImageView indicator;
        public ViewGroup background;
    }
}
