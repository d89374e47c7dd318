/*
 * Adapts a list of Alert objects to rows that show each alert's title and a priority icon, reusing
 * recycled row views. The list is held by reference and read on every call, so the count and rows
 * follow whatever that list holds when the view asks.
 */
package kal.FlightInfo.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.entities.Alert;

public class AlertListAdapter extends BaseAdapter {
    private static final String TAG = AlertListAdapter.class.getSimpleName();
    private Context context;
    private List<Alert> alerts;

    public AlertListAdapter(Context context, List<Alert> alerts) {
        this.context = context;
        this.alerts = alerts;
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public Object getItem(int position) {
        return alerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the alert list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old icon, which is why every branch below sets the icon
        // background, including the reset to 0.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_alert_item, parent, false);
        }

        ImageView iv_title = v.findViewById(R.id.iv_ico);

        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(alerts.get(position).getTitle());

        String priority = alerts.get(position).getPriority();
        // Only the exact strings "high" and "medium" get an icon; any other priority value shows
        // none.
        if (priority.equals("high")) {
            iv_title.setBackgroundResource(R.drawable.ic_alert_priority_high);
        } else if (priority.equals("medium")) {
            iv_title.setBackgroundResource(R.drawable.ic_alert_priority_medium);
        } else {
            iv_title.setBackgroundResource(0);
        }

        return v;
    }
}
