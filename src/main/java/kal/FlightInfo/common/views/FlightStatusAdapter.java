/*
 * Pager adapter that shows one page per FlightStatus in the list, each inflated from a layout and
 * filled with the flight number, route, and scheduled and live times. instantiateItem adds the
 * page to the container and returns the view itself as the page key, which isViewFromObject
 * compares by identity and destroyItem removes. isCancel is fixed at construction and applies to
 * every page.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.entities.schedule.FlightStatus;

public class FlightStatusAdapter extends PagerAdapter {

    /**
     * Fetched from the activity when the first page is built, then reused.
     */
    private LayoutInflater inflater;
    private Activity activity;
    private List<FlightStatus> list;
    private boolean isCancel;

    public FlightStatusAdapter(Activity _activity, List<FlightStatus> _list, boolean _isCancel) {
        this.activity = _activity;
        this.list = _list;
        this.isCancel = _isCancel;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at call time; list must be non-null.
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        FlightStatus item = list.get(position);

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated with no root, so layout params on the XML root are not applied;
        // container.addView below gives the page default params.
        View itemView = inflater.inflate(R.layout.flight_status_adapter, null);

        TextView tv_flight_name = itemView.findViewById(R.id.tv_flight_status_flight_name);
        tv_flight_name.setText("KE" + item.getFlightNumber());

        TextView tv_flight_route = itemView.findViewById(R.id.tv_flight_status_flight_route);
        tv_flight_route.setText(KalUtil.getCityLabel(item.getDepartureAirportCode()) + " -> " + KalUtil.getCityLabel(item.getArrvalAirportCode()));

        TextView tv_flight_dept_scheduled = itemView.findViewById(R.id.tv_flight_status_flight_dept_scheduled);
        tv_flight_dept_scheduled.setText(getTime(item.getDepartureDatetime().getScheduled()));

        TextView tv_flight_arri_scheduled = itemView.findViewById(R.id.tv_flight_status_flight_arri_scheduled);
        tv_flight_arri_scheduled.setText(getTime(item.getArrivalDatetime().getScheduled()));

        // For cancelled flights, both live-time fields show "-". Otherwise departure shows the
        // actual time and arrival the estimated time.
        if (isCancel) {
            TextView tv_flight_dept_estimated = itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated);
            tv_flight_dept_estimated.setText("-");
            TextView tv_flight_arri_estimated = itemView.findViewById(R.id.tv_flight_status_flight_arri_estimated);
            tv_flight_arri_estimated.setText("-");
        } else {
            TextView tv_flight_dept_estimated = itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated);
            tv_flight_dept_estimated.setText(getTime(item.getDepartureDatetime().getActual()));
            TextView tv_flight_arri_estimated = itemView.findViewById(R.id.tv_flight_status_flight_arri_estimated);
            tv_flight_arri_estimated.setText(getTime(item.getArrivalDatetime().getEstimated()));
        }

        // Label texts are looked up by key. The departure live-time label uses "estimated" when
        // the flight is cancelled and "actual" otherwise.
        KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_dept_scheduled_label), "flight-status-scheduled");
        if (isCancel) {
            KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "estimated");
        } else {
            KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "actual");
        }
        KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_arri_scheduled_label), "flight-status-scheduled");
        KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_arri_estimated_label), "estimated");

        // Delayed flights show the estimated departure time
        if ("DLD".equals(item.getStatus().get("code"))) {
            // Applied after the cancel branch, so a DLD status overrides the departure label and
            // time even when isCancel is true.
            KalUtil.setTextFromLang(itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated_label), "estimated");
            TextView tv_flight_dept_estimated = itemView.findViewById(R.id.tv_flight_status_flight_dept_estimated);
            tv_flight_dept_estimated.setText(getTime(item.getDepartureDatetime().getEstimated()));
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return obj == v;
    }

    /**
     * Reads characters 8–9 as hours and 10–11 as minutes. It returns "" for null, empty, or values
     * of 11 characters or fewer, so 12 is the minimum length that is used. Example: a 12-character
     * value ending in 1430 gives "14:30".
     */
    private String getTime(String datetime) {
        if (TextUtils.isEmpty(datetime) || datetime.length() <= 11) {
            return "";
        }
        return datetime.substring(8, 10) + ":" + datetime.substring(10, 12);
    }
}
