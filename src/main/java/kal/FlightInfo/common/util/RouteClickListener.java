package kal.FlightInfo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import kal.FlightInfo.common.views.AirportListView;
import kal.FlightInfo.entities.recently.RecentlyRoute;

/**
 * Keeps the values captured when the listener is created and passes them unchanged on click. The
 * field order must match the parameter order of KalUtil._lambda$initRecentlyRoutes$2, with the
 * clicked view last.
 */
public final class RouteClickListener implements View.OnClickListener {
    public final Activity f$0;
    public final RecentlyRoute f$1;
    public final String f$2;
    public final ViewGroup f$3;
    public final AlertDialog f$4;
    public final boolean f$5;
    public final boolean f$6;
    public final AirportListView.OnRouteSelectedListener f$7;

    public RouteClickListener(Activity activity, RecentlyRoute recentlyRoute, String str, ViewGroup viewGroup, AlertDialog alertDialog, boolean z, boolean z2, AirportListView.OnRouteSelectedListener onRouteSelectedListener) {
        this.f$0 = activity;
        this.f$1 = recentlyRoute;
        this.f$2 = str;
        this.f$3 = viewGroup;
        this.f$4 = alertDialog;
        this.f$5 = z;
        this.f$6 = z2;
        this.f$7 = onRouteSelectedListener;
    }

    @Override
    public final void onClick(View view) {
        KalUtil._lambda$initRecentlyRoutes$2(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, view);
    }
}
