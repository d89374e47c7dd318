package kal.FlightInfo.activities.fragments;

import android.app.Fragment;
import android.content.Context;

import com.valtarel.sdk.APMS;

/**
 * Base of the gate, setting and language screens hosted in MainActivity. It keeps the context the
 * fragment is attached to and the push SDK's instance for that context, both set on attach.
 */
public class BaseFragment extends Fragment {
    protected Context mCon;
    protected APMS mAPms;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCon = context;
        mAPms = APMS.getInstance(context);
    }
}
