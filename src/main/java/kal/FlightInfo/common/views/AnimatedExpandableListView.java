package kal.FlightInfo.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups open and close with a height animation. While a group moves,
 * its adapter puts one stand-in row in place of the group's children. The row draws the real
 * child rows and grows from 0 to their height (or shrinks to 0). At the end the real rows come
 * back, or the group collapses. A group whose children would lie below the visible rows opens and
 * closes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null && childrenShown(groupPosition)) {
            adapter.startAnimation(this, groupPosition, true);
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (adapter != null && isGroupExpanded(groupPosition) && childrenShown(groupPosition)
                && adapter.startAnimation(this, groupPosition, false)) {
            // The stand-in row replaces the children now; the group collapses when it reaches 0.
            adapter.notifyDataSetChanged();
            return true;
        }
        return collapseGroup(groupPosition);
    }

    /**
     * True when the row right under the group header is on screen, where its children show.
     */
    private boolean childrenShown(int groupPosition) {
        int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        return flat >= 0 && flat + 1 <= getLastVisiblePosition();
    }

    private void animationEnded(int groupPosition, boolean expanding) {
        adapter.stopAnimation(groupPosition);
        if (expanding) {
            adapter.notifyDataSetChanged();
        } else {
            collapseGroup(groupPosition);
        }
    }

    /**
     * Adapter for this view. Subclasses give their children through getRealChildView and
     * getRealChildrenCount; the child methods of the base adapter answer for the stand-in row
     * while a group animates.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final SparseArray<GroupAnimation> animations = new SparseArray<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Returns false when the group already animates; that animation runs on.
         */
        boolean startAnimation(AnimatedExpandableListView listView, int groupPosition, boolean expanding) {
            if (animations.get(groupPosition) != null) {
                return false;
            }
            animations.put(groupPosition, new GroupAnimation(listView, expanding));
            return true;
        }

        void stopAnimation(int groupPosition) {
            animations.remove(groupPosition);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return animations.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // Type 0 is the stand-in row, so a recycled real row is never handed to it.
            return animations.get(groupPosition) != null ? 0 : 1;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            if (animation.rows == null) {
                animation.rows = buildRows(groupPosition, parent);
                animation.start(groupPosition);
            }
            return animation.rows;
        }

        /**
         * Lays out the group's real child rows at the list's width, as many as fit in its height.
         */
        private ChildRowsView buildRows(int groupPosition, ViewGroup parent) {
            ChildRowsView rowsView = new ChildRowsView(parent.getContext());
            int width = parent.getWidth();
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int count = getRealChildrenCount(groupPosition);
            int total = 0;
            for (int i = 0; i < count && total < parent.getHeight(); i++) {
                View row = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                if (row == null) {
                    continue;
                }
                ViewGroup.LayoutParams lp = row.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                row.measure(widthSpec, heightSpec);
                row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                rowsView.rows.add(row);
                total += row.getMeasuredHeight();
            }
            rowsView.fullHeight = total;
            return rowsView;
        }
    }

    private static final class GroupAnimation {
        final AnimatedExpandableListView listView;
        final boolean expanding;
        ChildRowsView rows;

        GroupAnimation(AnimatedExpandableListView listView, boolean expanding) {
            this.listView = listView;
            this.expanding = expanding;
        }

        void start(final int groupPosition) {
            int from = expanding ? 0 : rows.fullHeight;
            int to = expanding ? rows.fullHeight : 0;
            rows.setHeight(from);
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(a -> rows.setHeight((Integer) a.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    listView.animationEnded(groupPosition, expanding);
                }
            });
            animator.start();
        }
    }

    /**
     * The stand-in row: draws the real child rows one under another, cut to its own height.
     */
    private static final class ChildRowsView extends View {
        final List<View> rows = new ArrayList<>();
        int fullHeight;

        ChildRowsView(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        }

        void setHeight(int height) {
            getLayoutParams().height = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getLayoutParams().height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View row : rows) {
                row.draw(canvas);
                canvas.translate(0, row.getMeasuredHeight());
            }
            canvas.restore();
        }
    }
}
