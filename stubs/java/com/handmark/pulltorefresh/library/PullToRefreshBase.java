/*
 * Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshBase
 * (not served by any registry): a vertical layout holding a scrolling view under a header. When
 * the view is scrolled to its top and pulled down far enough, the header says so and, on release,
 * the OnRefreshListener is called; the header stays until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener onRefreshListener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // The header here is a single TextView with fixed English labels, whereas the library's
        // header is a loading layout with an image and text taken from string resources.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its first row at the top, so a pull may start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends the refresh; may be called from any thread.
     */
    public void onRefreshComplete() {
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshing = false;
            header.setVisibility(GONE);
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // In this stub the header simply appears or hides, while the library scrolls its
                // header into view in step with the pull and animates it back when the refresh
                // ends.
                header.setVisibility(distance > 0 ? VISIBLE : GONE);
                header.setText(distance >= pullDistance ? "Release to refresh" : "Pull to refresh");
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (distance >= pullDistance) {
                    refreshing = true;
                    header.setText("Refreshing...");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
        }
        return true;
    }
}
