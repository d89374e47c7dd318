package kal.FlightInfo.common.util.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import kal.FlightInfo.activities.SplashActivity;

/**
 * Reports the answers of the splash screen's permission request back to it: each granted
 * permission, then the first denied one (its dialog closes the splash), and asks it whether to
 * explain before asking.
 */
public class KalMultiplePermissionListener implements MultiplePermissionsListener {
    private final SplashActivity activity;

    public KalMultiplePermissionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            activity.showPermissionGranted(response.getPermissionName());
        }
        List<PermissionDeniedResponse> denied = report.getDeniedPermissionResponses();
        if (!denied.isEmpty()) {
            activity.showPermissionDenied(denied.get(0).getPermissionName(), denied.get(0).isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        activity.showPermissionRationale(token);
    }
}
