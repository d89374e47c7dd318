package kal.FlightInfo.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import kal.FlightInfo.common.views.AirportListView;
import kal.FlightInfo.entities.recently.RecentlyAirport;

/**
 * Keeps the values captured when the listener is created and forwards them on click. The
 * constructor order, the field order and the parameter order of KalUtil._lambda$initRecently$11
 * must stay aligned, with the clicked view last.
 */
public final class AirportClickListener implements View.OnClickListener {
    public final RecentlyAirport f$0;
    public final String f$1;
    public final Activity f$2;
    public final ViewGroup f$3;
    public final AlertDialog f$4;
    public final String f$5;
    public final boolean f$6;
    public final boolean f$7;
    public final AirportListView.OnItemClickListener f$8;

    public AirportClickListener(RecentlyAirport recentlyAirport, String str, Activity activity, ViewGroup viewGroup, AlertDialog alertDialog, String str2, boolean z, boolean z2, AirportListView.OnItemClickListener onItemClickListener) {
        this.f$0 = recentlyAirport;
        this.f$1 = str;
        this.f$2 = activity;
        this.f$3 = viewGroup;
        this.f$4 = alertDialog;
        this.f$5 = str2;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = onItemClickListener;
    }

    @Override
    public final void onClick(View view) {
        KalUtil._lambda$initRecently$11(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, view);
    }
}
