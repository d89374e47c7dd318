/*
 * Feeds a two-level navigation drawer. Each KalMenu in kalMenus is a group row, and its getChild
 * list gives the child rows, which the animated list obtains through getRealChildView and
 * getRealChildrenCount. Group rows show an icon looked up by drawable name, an indicator only when
 * children exist, and a login or logout label chosen from the session flag for the logout deep
 * link. One icon name gets a badge driven by stored notice-badge JSON. Rows whose link contains
 * "ready" get a fixed teal background and grey text. Views are recycled through a ViewHolder kept
 * as the row tag.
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
import kal.FlightInfo.entities.KalMenu;
import kal.FlightInfo.entities.KalNoticeBadge;

public class MenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;
    ArrayList<KalMenu> kalMenus;
    private LayoutInflater inflater;
    private static final String TAG = MenuAdapter.class.getSimpleName();
    /**
     * Shared by group and child binding and overwritten on each call, so it is only meaningful
     * within the call that set it.
     */
    private MenuAdapter.ViewHolder viewHolder;
    /**
     * Set once at construction; nothing here changes it, so the login/logout label follows the
     * state at that time.
     */
    private boolean mIsSessionConnected;

    public MenuAdapter(Context context, ArrayList<KalMenu> kalMenus, boolean isSessionConnected) {
        this.context = context;
        this.kalMenus = kalMenus;

        inflater = LayoutInflater.from(context);
        this.mIsSessionConnected = isSessionConnected;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.kalMenus.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new MenuAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.drawer_category_tree_child,
                    null);

            viewHolder.menuName = convertView.findViewById(R.id.drawer_category_tree_text);
            viewHolder.menuIcon = convertView.findViewById(R.id.drawer_category_tree_icon);
            // The inflated background and text colours are saved so a recycled row can be restored
            // after it showed the "ready" colours.
            viewHolder.defaultBackground = convertView.getBackground();
            viewHolder.defaultTextColors = viewHolder.menuName.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuAdapter.ViewHolder) convertView.getTag();
        }
        ArrayList<KalMenu> childList = kalMenus.get(groupPosition).getChild();
        // A null or empty child list returns null instead of a view.
        if (childList != null && childList.size() > 0) {
            // Both branches set the background and text colour, so a recycled row never keeps the
            // previous row's styling.
            if (kalMenus.get(groupPosition).getChild().get(childPosition).getMenulink().contains("ready")) {
                convertView.setBackgroundColor(Color.rgb(29, 150, 177));
                viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
            } else {
                convertView.setBackgroundDrawable(viewHolder.defaultBackground);
                viewHolder.menuName.setTextColor(viewHolder.defaultTextColors);
            }

            viewHolder.menuName.setText(kalMenus.get(groupPosition).getChild().get(childPosition).getMenuName());
            LogControl.d(TAG, "child menu name = " + kalMenus.get(groupPosition).getChild().get(childPosition).getMenuName());
            return convertView;
        } else {
            return null;
        }
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {

        ArrayList<KalMenu> childList = this.kalMenus.get(groupPosition).getChild();
        // A null child list counts as zero children.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return kalMenus.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return kalMenus.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new MenuAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.drawer_category_tree,
                    parent, false);

            viewHolder.menuName = convertView.findViewById(R.id.drawer_category_tree_text);
            viewHolder.menuIcon = convertView.findViewById(R.id.drawer_category_tree_icon);
            viewHolder.badge = convertView.findViewById(R.id.drawer_category_badge);
            viewHolder.background = convertView.findViewById(R.id.drawer_category_tree_background);
            viewHolder.indicator = convertView.findViewById(R.id.drawer_category_tree_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuAdapter.ViewHolder) convertView.getTag();
        }

        // Expanded groups get the focus colours and a close arrow; collapsed ones get the selector
        // background and an open arrow.
        if (isExpanded) {
            viewHolder.background.setBackgroundColor(context.getResources()
                    .getColor(R.color.category_bg_focus));
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.category_font_focus));
            viewHolder.indicator.setImageResource(R.drawable.arrow_close_sky);
        } else {
            viewHolder.background.setBackgroundResource(R.drawable.selector_category_list);
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.category_font));
            viewHolder.indicator.setImageResource(R.drawable.arrow_open_sky);
        }

        ArrayList<KalMenu> childList = kalMenus.get(groupPosition).getChild();

        // The indicator is shown only when the group has at least one child.
        if ((childList != null) && (kalMenus.get(groupPosition).getChild().size() >= 1)) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        // The icon name is resolved to a drawable id in this package. A null or unknown name gives
        // id 0.
        viewHolder.menuIcon.setImageResource(getDrawableResourceIDFromString(context, kalMenus.get(groupPosition).getMenuicon()));

        String link = kalMenus.get(groupPosition).getMenulink();
        // For the logout link on the app's custom scheme, the label comes from the session flag
        // rather than the menu name.
        if (link.startsWith("koreanair://") && link.contains("goLogout")) {
            if (mIsSessionConnected) {
                viewHolder.menuName.setText(context.getResources().getString(R.string.logout));
            } else {
                viewHolder.menuName.setText(context.getResources().getString(R.string.login));
            }
        } else {
            viewHolder.menuName.setText(kalMenus.get(groupPosition).getMenuName());
        }

        boolean b = kalMenus.get(groupPosition).getMenuicon() == null ? false : true;
        // Only the group whose icon is cata_icon_07 can show the badge. All other groups always
        // hide it.
        if (b && kalMenus.get(groupPosition).getMenuicon().equals("cata_icon_07")) {
            if (isBadgeOn()) {
                viewHolder.badge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }

        // 임시 custom 메뉴링크 설정
        if (kalMenus.get(groupPosition).getMenulink().contains("ready")) {
            viewHolder.background.setBackgroundColor(Color.rgb(29, 150, 177));
            viewHolder.menuName.setTextColor(Color.rgb(135, 135, 135));
        }

        return convertView;
    }

    private int getDrawableResourceIDFromString(Context context, String iconResourceName) {
        if (iconResourceName == null) return 0;
        return context.getResources().getIdentifier(iconResourceName, "drawable", context.getPackageName());
    }

    private boolean isBadgeOn() {
        // The badge JSON is re-read and re-parsed on every bind of the badge row. Missing JSON or
        // a parse failure means no badge.
        String badgeStore = PrefManager.getBadgeJson(context, null);
        if (badgeStore == null) {
            return false;
        }

        ArrayList<KalNoticeBadge> arrayNoticeBadgeStore;
        try {
            arrayNoticeBadgeStore = KalParser.parseNoticeBadge(badgeStore);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String deviceLocale = KalUtil.getLanguage(context);
        String countryCode = KalUtil.getRegion(context);

        // True as soon as any entry matches the current region as site and the current language,
        // with badge "Y". Otherwise false.
        for (int i = 0; i < arrayNoticeBadgeStore.size(); i++) {
            if ((arrayNoticeBadgeStore.get(i).getSite().equals(countryCode)) &&
                    arrayNoticeBadgeStore.get(i).getLangCode().equals(deviceLocale) &&
                    arrayNoticeBadgeStore.get(i).getBadge().equals("Y")) {
                return true;
            }
        }
        return false;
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
     * Child rows fill menuName, menuIcon and the two saved defaults. Group rows fill menuName,
     * menuIcon, badge, background and indicator, so each row type leaves the others' fields null.
     */
    class ViewHolder {
        public TextView menuName;
        public ImageView menuIcon;
        public ImageView badge;
        public ViewGroup background;
        public ImageView indicator;
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;
    }
}
