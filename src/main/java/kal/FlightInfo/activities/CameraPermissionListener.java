/*
 * Passes the result of a Dexter camera permission request on to MainActivity. A grant starts
 * passport recognition setup, and a permanent denial asks MainActivity to prompt the user.
 */
package kal.FlightInfo.activities;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class CameraPermissionListener implements PermissionListener {
    final MainActivity mainActivity;

    CameraPermissionListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        //여권 인식 세팅 호출
        mainActivity.initPassportRecognize();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // A denial that is not permanent gets no response here; only a permanent one calls
        // popForceRequestCamera.
        if(response.isPermanentlyDenied()) {
            mainActivity.popForceRequestCamera();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The request continues without any explanation screen, so the system dialog is shown
        // directly.
        token.continuePermissionRequest();
    }
}
