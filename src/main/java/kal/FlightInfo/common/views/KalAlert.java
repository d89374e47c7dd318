/*
 * AlertDialog.Builder subclass that adds no behavior; both constructors pass the context and
 * optional theme straight through.
 */
package kal.FlightInfo.common.views;

import android.app.AlertDialog;
import android.content.Context;

public class KalAlert extends AlertDialog.Builder {


    public KalAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    public KalAlert(Context context) {
        super(context);
    }
}
