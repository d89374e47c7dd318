package kal.FlightInfo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import kal.FlightInfo.common.views.AirportListView;
import kal.FlightInfo.entities.recently.RecentlyRoute;

/**
 * Keeps the values captured when the listener is created and passes them unchanged on click. The
 * field order must match the parameter order of KalUtil.onRecentRouteClick, with the
 * clicked view last.
 */
public final class RouteClickListener implements View.OnClickListener {
    public final Activity activity;
    public final RecentlyRoute route;
    public final String key;
    public final ViewGroup rows;
    public final AlertDialog dialog;
    public final boolean isDomestic;
    public final boolean isAward;
    public final AirportListView.OnRouteSelectedListener listener;

    public RouteClickListener(Activity activity, RecentlyRoute route, String key, ViewGroup rows, AlertDialog dialog, boolean isDomestic, boolean isAward, AirportListView.OnRouteSelectedListener listener) {
        this.activity = activity;
        this.route = route;
        this.key = key;
        this.rows = rows;
        this.dialog = dialog;
        this.isDomestic = isDomestic;
        this.isAward = isAward;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        KalUtil.onRecentRouteClick(this.activity, this.route, this.key, this.rows, this.dialog, this.isDomestic, this.isAward, this.listener, view);
    }
}
