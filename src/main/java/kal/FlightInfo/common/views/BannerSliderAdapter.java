/*
 * Feeds top banner images to the slider, prefixing relative image paths with the app's domain
 * string from resources.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.entities.TopBanner;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class BannerSliderAdapter extends SliderAdapter {
    private List<TopBanner> banners;
    private String strUrl;

    public BannerSliderAdapter(Context context, List<TopBanner> banners) {
        this.banners = banners;
        this.strUrl = context.getResources().getString(R.string.url_domain);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        String imgPath = banners.get(position).getBannerImagePath();
        // For example, "/img/a.jpg" becomes the domain followed by "/img/a.jpg", while a path that
        // already starts with the domain, or an empty one, is passed on unchanged.
        if (!TextUtils.isEmpty(imgPath) && !imgPath.startsWith(strUrl)) {
            imgPath = strUrl + imgPath;
        }
        imageSlideViewHolder.bindImageSlide(imgPath);
    }
}
