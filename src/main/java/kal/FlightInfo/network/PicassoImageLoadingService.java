/*
 * Adapts the banner slider's image-loading callback to Picasso, loading a URL or a resource id
 * into the given ImageView.
 */
package kal.FlightInfo.network;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService{


    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {

        Picasso.get()
                .load(resource)
                .into(imageView);

    }

    /**
     * The placeholder is shown while loading, and errorDrawable replaces it if the load fails.
     */
    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        Picasso.get()
                .load(url)
                .placeholder(placeHolder)
                .error(errorDrawable)
                .into(imageView);
    }
}
