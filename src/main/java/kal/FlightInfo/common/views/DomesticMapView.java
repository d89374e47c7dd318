/*
 * Shows a map image with clickable airport markers laid over it and draws up to two arrow lines
 * between markers. Callers set the markers, background image and listener before calling init.
 * init adds the image and a marker container, then waits until the image has been laid out,
 * computes a scale ratio from its width, builds one MarkerViewItem per marker and finally runs the
 * callback. Later calls such as setInvalid, setIcon and drawArrow look markers up by code in
 * markerViewItems, so they find nothing to change until that deferred step has run. Selection
 * state lives on each marker's ImageButton, and the other methods read it back to decide which
 * icon to show.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.entities.airport.Airport;

public class DomesticMapView extends FrameLayout {
    private static final String TAG = "DomesticMapView";
    /**
     * Source data for the markers. It must be set before init, because drawMarkers iterates it
     * inside init's posted task.
     */
    private List<DomesticMapMarker> markers;
    /**
     * Arrow currently shown in route slot 1, kept so that clearArrow(1) can remove it before a new
     * one is drawn; arrowRoute2 does the same for slot 2.
     */
    private MapArrowLine arrowRoute1;
    private MapArrowLine arrowRoute2;
    private int backgroundImage;
    private String mode;
    private FrameLayout markerContainer;
    private List<MarkerViewItem> markerViewItems;
    /**
     * Scale from the 592px coordinate space of the markers to the image view's on-screen width. It
     * is 0 until init's posted task runs. Example: an 888px wide image gives 1.5, so a marker at x
     * 100 lands at 150px.
     */
    private float ratio;
    private OnSelectedListener onSelectedListener;
    private Airport selectedDeparture1;
    private Airport selectedArrival1;
    private Airport selectedDeparture2;
    private Airport selectedArrival2;

    public DomesticMapView(Context context) {
        super(context);
    }

    public DomesticMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DomesticMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after setBackgroundImage, setMarkers and setOnSelectedListener, because the image
     * resource is read here and the marker list and listener are read in the posted task.
     */
    public void init(final KalUtil.CommonCallback callback) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(this.backgroundImage);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView);
        // Added after the image, so FrameLayout draws the markers on top of it.
        markerContainer = new FrameLayout(getContext());
        addView(markerContainer);
        markerViewItems = new ArrayList<MarkerViewItem>();
        // Posted so that the image view has been measured first. Before layout getWidth is 0,
        // which would make the ratio 0 and put every marker at the origin.
        imageView.post(() -> {
            // Marker coordinates are based on a 592px wide map image
            ratio = imageView.getWidth() / 592F;
            drawMarkers();

            if(null != callback) {
                callback.run();
            }
        });
    }

    /**
     * Rebuilds the marker views from scratch. Each MarkerViewItem adds its own button and label to
     * the container, so clearing both the container and the list keeps a repeated call from
     * duplicating them.
     */
    private void drawMarkers() {
        markerContainer.removeAllViews();
        markerViewItems = new ArrayList<MarkerViewItem>();

        for (DomesticMapMarker domesticMapMarker : this.markers) {
            MarkerViewItem markerViewItem = new MarkerViewItem(domesticMapMarker, markerContainer, onSelectedListener);
            markerViewItems.add(markerViewItem);
        }
    }


    /**
     * Resets every marker to unselected with the available icon. Disabled markers stay disabled.
     */
    public void clearSelected() {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            markerViewItem.getButton().setSelected(false);
            markerViewItem.getButton().setImageResource(R.drawable.map_location_available);
        }
    }

    /**
     * Same reset, limited to markers whose code equals code; if several markers share that code,
     * all of them are reset.
     */
    public void clearSelected(String code) {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            if (markerViewItem.getCode().equals(code)) {
                markerViewItem.getButton().setSelected(false);
                markerViewItem.getButton().setImageResource(R.drawable.map_location_available);
            }
        }
    }


    /**
     * Does the same as clearSelected().
     */
    public void clearAllSelected() {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            markerViewItem.getButton().setSelected(false);
            markerViewItem.getButton().setImageResource(R.drawable.map_location_available);
        }
    }

    /**
     * Changes only the image; selection and enabled state stay as they are. A later clearSelected,
     * or clearInvalid on an unselected marker, replaces this icon with the available one.
     */
    public void setIcon(String code, int drawable) {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            if (code.equals(markerViewItem.getCode())) {
                markerViewItem.button.setImageResource(drawable);
            }
        }
    }


    public List<DomesticMapMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<DomesticMapMarker> markers) {
        this.markers = markers;
    }

    public int getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(int backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }


    /**
     * codes acts as an allow-list: markers whose code is not in it get a disabled button and
     * label. It starts with clearInvalid so that markers disabled by an earlier call are enabled
     * again first. Example: codes [A, B] with markers A, B, C disables only C. Selected markers
     * keep their current icon even when they are disabled.
     */
    public void setInvalid(List<String> codes) {
        clearInvalid();
        for (MarkerViewItem markerViewItem : markerViewItems) {
            if (!codes.contains(markerViewItem.getCode())) {
                markerViewItem.getButton().setEnabled(false);
                markerViewItem.getLabel().setEnabled(false);
                if (!markerViewItem.getButton().isSelected()) {
                    markerViewItem.getButton().setImageResource(R.drawable.map_location_disable);
                }
            }
        }
    }

    /**
     * Disables every unselected marker and gives it the disabled icon; clearInvalid undoes this.
     */
    public void setInvalidOther() {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            if (!markerViewItem.getButton().isSelected()) {
                markerViewItem.getButton().setEnabled(false);
                markerViewItem.getLabel().setEnabled(false);
                markerViewItem.getButton().setImageResource(R.drawable.map_location_disable);
            }
        }
    }

    /**
     * Re-enables all markers. Selected ones keep their icon so their current look is not
     * overwritten.
     */
    public void clearInvalid() {
        for (MarkerViewItem markerViewItem : markerViewItems) {
            markerViewItem.getButton().setEnabled(true);
            markerViewItem.getLabel().setEnabled(true);
            if (!markerViewItem.getButton().isSelected()) {
                markerViewItem.getButton().setImageResource(R.drawable.map_location_available);
            }
        }
    }


    public void clearArrow() {
        clearArrow(1);
        clearArrow(2);
    }

    /**
     * Removes the arrow in slot 1 or 2; any other number does nothing. The field is not nulled
     * after removal.
     */
    public void clearArrow(int number) {
        if (number == 1) {
            if (null != arrowRoute1) {
                removeView(arrowRoute1);
            }
        }

        if (number == 2) {
            if (null != arrowRoute2) {
                removeView(arrowRoute2);
            }
        }
    }


    /**
     * Draws an arrow from the marker for code1 to the marker for code2 into slot number, replacing
     * any earlier arrow in that slot. If either code has no marker, no arrow is drawn, but the old
     * arrow is still removed. style is passed through to MapArrowLine.init.
     */
    public void drawArrow(String code1, String code2, int number, int style) {
        this.clearArrow(number);
        MarkerViewItem marker1 = null;
        MarkerViewItem marker2 = null;

        // The continue means a marker that matches code1 is never also taken as code2. With unique
        // codes, code1 equal to code2 leaves marker2 null, so no arrow is drawn.
        for (MarkerViewItem markerViewItem : markerViewItems) {
            if (code1.equals(markerViewItem.getCode())) {
                marker1 = markerViewItem;
                continue;
            } else if (code2.equals(markerViewItem.getCode())) {
                marker2 = markerViewItem;
            }
        }


        if (null != marker1 && null != marker2) {
            float y1, y2;
            // The line runs between facing edges: if marker1 is higher on screen, it goes from
            // marker1's bottom to marker2's top, otherwise from marker1's top to marker2's bottom.
            // Example: marker1 at y 100 with height 40 and marker2 at y 300 give y1 140 and y2
            // 300. The positions are only valid after the buttons' posted layout has run.
            if (marker1.getButton().getY() < marker2.getButton().getY()) {
                y1 = marker1.getButton().getY() + marker1.getButton().getHeight();
                y2 = marker2.getButton().getY();
            } else {
                y1 = marker1.getButton().getY();
                y2 = marker2.getButton().getY() + marker2.getButton().getHeight();
            }

            // Each end uses its button's horizontal center.
            float x1 = marker1.getButton().getX() + marker1.getButton().getWidth() / 2.0F;
            float x2 = marker2.getButton().getX() + marker2.getButton().getWidth() / 2.0F;

            MapArrowLine arrowLine = new MapArrowLine(getContext());
            arrowLine.init(x1, y1, x2, y2, style);
            // Added to this view rather than markerContainer, so it draws above the markers and
            // clearArrow can take it out with removeView.
            addView(arrowLine);

            if (number == 1) {
                arrowRoute1 = arrowLine;
            }

            if (number == 2) {
                arrowRoute2 = arrowLine;
            }
        }
    }

    /**
     * Builds the button and label for one marker and adds both to parentView; the constructor
     * leaves root unset.
     */
    public class MarkerViewItem {
        ImageButton button;
        TextView label;
        LinearLayout root;
        String code;

        MarkerViewItem(final DomesticMapMarker marker, ViewGroup parentView, final OnSelectedListener onSelectedListener) {
            this.code = marker.getCode();
            this.button = new ImageButton(getContext());
            button.setImageResource(R.drawable.map_location_available);
            button.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(params);
            button.setPadding(0, 0, 0, 0);
            parentView.addView(button);
            // Positioned only once the button has been measured. The left margin centers it on the
            // scaled x, and the top margin puts its bottom edge on the scaled y. Example: ratio
            // 1.5, marker (200, 100) and a 40×50 button give margins 280 and 100.
            button.post(() -> {
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(Math.round(marker.getX() * ratio) - (button.getWidth() / 2), Math.round(marker.getY() * ratio) - button.getHeight(), 0, 0);
                button.setLayoutParams(params1);
            });

            this.label = new TextView(getContext());
            label.setText(marker.getLabel());
            label.setTextColor(Color.rgb(0,0,0));
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(params1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Label x depends on labelPostion. LEFT puts its left edge at the scaled x, CENTER
            // centers it there, and any other value puts its right edge there. Its top sits at the
            // scaled y, level with the button's bottom. Example: scaled x 300 and label width 60
            // give 300, 270 or 240.
            label.post(() -> {
                int x = (marker.getLabelPostion() == DomesticMapMarker.POSITION_LEFT) ?
                        Math.round(marker.getX() * ratio) :
                        (marker.getLabelPostion() == DomesticMapMarker.POSITION_CENTER) ?
                                Math.round(marker.getX() * ratio) - (label.getWidth() / 2) :
                                Math.round(marker.getX() * ratio) - label.getWidth();

                int y = Math.round(marker.getY() * ratio);
                FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params11.setMargins(x, y, 0, 0);
                label.setLayoutParams(params11);
            });
            parentView.addView(label);

            // Shared by the button and the label. It marks the button selected but does not change
            // its icon, and other markers keep their selected state.
            OnClickListener onClickListener = view -> {
                button.setSelected(true);
                if (null != onSelectedListener)
                    onSelectedListener.onSelected(marker, button);
            };

            label.setOnClickListener(onClickListener);
            button.setOnClickListener(onClickListener);
        }

        public LinearLayout getRoot() {
            return root;
        }

        public void setRoot(LinearLayout root) {
            this.root = root;
        }

        public ImageButton getButton() {
            return button;
        }

        public void setButton(ImageButton button) {
            this.button = button;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Called when a marker's button or label is clicked, after that button has been set selected.
     */
    public interface OnSelectedListener {
        void onSelected(DomesticMapMarker marker, View button);
    }
}
