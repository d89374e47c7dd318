package kal.FlightInfo.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import kal.FlightInfo.R;

/**
 * One static dialog and flag are shared by the whole app.
 */
public class LoadingDialog {
    private static final int DIALOG_TIMEOUT = 1000; // in miliseconds

    private static boolean m_isLoading = false;
    private static Dialog m_loadingDialog = null;

    public static boolean isLoading() {
        return m_isLoading;
    }

    public static void setLoading(boolean isLoading) {
        m_isLoading = isLoading;
    }

    public static void showLoading(Context context)
    {
        try {
            if (m_loadingDialog == null
                    || ((ContextWrapper) m_loadingDialog.getContext()).getBaseContext() != context) {
                m_loadingDialog = new Dialog(context, R.style.loading);
                m_loadingDialog.setCanceledOnTouchOutside(false);
                m_loadingDialog.setCancelable(false);
            }

            m_isLoading = true;
            m_loadingDialog.show();

            // Auto-dismisses after 1000 ms even without hideLoading(). m_isLoading stays true and
            // the instance is kept for reuse with the same context. new Handler() binds to the
            // calling thread's Looper, so this needs a looper thread.
            new Handler().postDelayed(() -> {
                try {
                    m_loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }, DIALOG_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoading() {
        if (m_loadingDialog != null) {
            m_isLoading = false;
            m_loadingDialog.dismiss();
            // Dropping the reference makes the next showLoading() build a fresh dialog with that
            // call's context.
            m_loadingDialog = null;
        }
    }
}
