/*
 * Stand-in for the banner slider library's ss.com.bannerslider.ImageLoadingService (not served by
 * any registry): how a Slider loads its slide images.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
