/*
 * Animation listener that sets the given ImageView to View.GONE when its animation ends, so the
 * faded-out image no longer takes up layout space. Start and repeat events are ignored.
 */
package kal.FlightInfo.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ImageFadeOutListener implements Animation.AnimationListener {
    final MainActivity mainActivity;
    final ImageView imageView;

    ImageFadeOutListener(MainActivity mainActivity, ImageView imageView) {
        this.mainActivity = mainActivity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
