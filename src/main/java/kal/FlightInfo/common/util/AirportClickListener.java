package kal.FlightInfo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import kal.FlightInfo.common.views.AirportListView;
import kal.FlightInfo.entities.recently.RecentlyAirport;

/**
 * Keeps the values captured when the listener is created and forwards them on click. The
 * constructor order, the field order and the parameter order of KalUtil.onRecentAirportClick
 * must stay aligned, with the clicked view last.
 */
public final class AirportClickListener implements View.OnClickListener {
    public final RecentlyAirport recent;
    public final String recentKey;
    public final Activity activity;
    public final ViewGroup recentRows;
    public final AlertDialog dialog;
    public final String paidType;
    public final boolean isDomestic;
    public final boolean isOnlineOnly;
    public final AirportListView.OnItemClickListener listener;

    public AirportClickListener(RecentlyAirport recent, String recentKey, Activity activity, ViewGroup recentRows, AlertDialog dialog, String paidType, boolean isDomestic, boolean isOnlineOnly, AirportListView.OnItemClickListener listener) {
        this.recent = recent;
        this.recentKey = recentKey;
        this.activity = activity;
        this.recentRows = recentRows;
        this.dialog = dialog;
        this.paidType = paidType;
        this.isDomestic = isDomestic;
        this.isOnlineOnly = isOnlineOnly;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        KalUtil.onRecentAirportClick(this.recent, this.recentKey, this.activity, this.recentRows, this.dialog, this.paidType, this.isDomestic, this.isOnlineOnly, this.listener, view);
    }
}
