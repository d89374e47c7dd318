/*
 * Supplies banner pages to a ViewPager, each built from a TopBanner with title, caption, text
 * color, click handler and background image. With two or more banners the page count is multiplied
 * so the pager can scroll far in either direction, and instantiateItem folds each page position
 * back onto the list with a modulo.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.entities.TopBanner;

public class TopBannerSliderAdapter extends PagerAdapter {

    /**
     * Page count multiplier used only with two or more banners; for example, 3 banners give 3000
     * pages.
     */
    public static int LOOPS_COUNT = 1000;

    private Activity activity;
    private LayoutInflater inflater;
    private List<TopBanner> banners;
    private OnClickListener onClickListener;
    private String strUrl;

    public TopBannerSliderAdapter(Activity activity, List<TopBanner> banners, OnClickListener onClickListener) {
        this.activity = activity;

        // A null or empty list becomes one default banner, so the size is never zero and the
        // modulo in instantiateItem never divides by zero.
        if (banners != null && banners.size() >= 1)
            this.banners = banners;
        else {
            this.banners = new ArrayList<TopBanner>() {{
                add(new TopBanner());
            }};
        }
        this.onClickListener = onClickListener;
        strUrl = activity.getResources().getString(R.string.url_domain);
    }

    @Override
    public int getCount() {
        // A single banner yields exactly one page, so it does not loop.
        return banners.size() > 1 ? banners.size() * LOOPS_COUNT : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the page position onto a real banner: with 3 banners, position 1234 gives 1234 % 3
        // = 1, the second banner.
        final int modPos = (position % banners.size());
        TopBanner bannerInfo = banners.get(modPos);

        if (inflater == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = inflater.inflate(R.layout.top_banner_adapter, null);
        ImageView bgImage = view.findViewById(R.id.bg_top_banner_adapter);
        TextView tvTitle = view.findViewById(R.id.tv_top_banner_title);
        TextView tvBody = view.findViewById(R.id.tv_top_banner_caption);

        if (bannerInfo.isPersonalBanner()) {
            // The title is hidden when it is null or exactly "0", while a personal banner always
            // shows its caption.
            if (bannerInfo.getTitle() == null || "0".equals(bannerInfo.getTitle())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(bannerInfo.getTitle());
            }
            tvBody.setText(bannerInfo.getCaption());
            tvBody.setVisibility(View.VISIBLE);

            int color;
            // Color names are matched exactly, so "Navy" or null fall back to black.
            if ("navy".equals(bannerInfo.getTextColor())) {
                color = Color.rgb(27, 96, 124);
            } else if ("white".equals(bannerInfo.getTextColor())) {
                color = Color.WHITE;
            } else {
                color = Color.BLACK;
            }
            tvTitle.setTextColor(color);
            tvBody.setTextColor(color);

        } else {
            tvTitle.setVisibility(View.GONE);
            tvBody.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> {
            onClickListener.onClick(bannerInfo);
        });

        String imageUrl = bannerInfo.getBannerImagePath();
        // A "checkin_" prefix names a bundled drawable, and getIdentifier returns 0 when no
        // drawable has that name.
        if (imageUrl.startsWith("checkin_")) {
            int resId = activity.getResources().getIdentifier(imageUrl, "drawable", activity.getPackageName());
            bgImage.setBackgroundResource(resId);
        } else {
            // relative paths are resolved against the app's domain
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
                imageUrl = strUrl + imageUrl;
            }
            try {
                // An exception thrown while starting the load is printed, and the page is left
                // without a background.
                Picasso.get().load(imageUrl).into(bgImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    public interface OnClickListener {
        void onClick(TopBanner info);
    }
}
