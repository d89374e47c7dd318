/*
 * Handles the reply to a gate page path request by building a full URL from the stored domain,
 * "/mobile" and the returned "urlPath". For listed aircraft types it first requests seat
 * availability for the first flight leg and passes the URL to StopOverSeatCountCallback; otherwise
 * it opens the URL in a browser directly. Errors and failures go to the fragment's displayError.
 * The fields are captured at construction and are also read by StopOverSeatCountCallback through
 * its outer reference.
 */
package kal.FlightInfo.activities.fragments;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.entities.schedule.AircraftTypeStopOverReq;
import kal.FlightInfo.entities.schedule.ScheduleRes;
import kal.FlightInfo.interfaces.IApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GateUrlCallback implements Callback<Map<String, String>> {

    /**
     * Read by StopOverSeatCountCallback through outer.fragment when it launches the browser.
     */
    final ScheduleGateFragment fragment;
    final String domain;
    final String aircraftType;
    final ScheduleRes.FlightInformation information;
    final IApi iApi;

    GateUrlCallback(
            ScheduleGateFragment fragment,
            String domain,
            String aircraftType,
            ScheduleRes.FlightInformation information,
            IApi iApi) {
        this.fragment = fragment;
        this.domain = domain;
        this.aircraftType = aircraftType;
        this.information = information;
        this.iApi = iApi;
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        // The body is logged before the success check, so an unsuccessful reply logs as "null".
        LogControl.d(ScheduleGateFragment.TAG, "" + response.body());
        if(response.isSuccessful()) {
            fragment.setProgressComplete();
            Map<String, String> body = response.body();

            // For example, urlPath "/gate.html" gives domain + "/mobile/gate.html"; if the key is
            // absent, the text "null" is appended instead.
            String urlPath = domain + "/mobile" + body.get("urlPath");
            // aircraft types whose gate page needs the available seat count
            String[] intlType = new String[]{"B777-200ER", "B777-300ER", "B747-400", "B737-800", "A380-800",
                    "A330-300", "A220-300"};
            List<String> intlList = Arrays.asList(intlType);
            // aircraftType is a key into the language pack, and the translated value must exactly
            // equal one of the listed names; a missing translation takes the browser branch.
            if(intlList.contains(KoreanAirApp.getLangPack().get(aircraftType))) {

                // If the leg list is null or empty, no seat request is made and no page is opened.
                if (information.getFlightDetailsList() != null && information.getFlightDetailsList().size()>0) {
                    // Only the first leg is used; its departure date must be at least 8 characters
                    // long, for example YYYYMMDD becomes YYYY-MM-DD.
                    iApi.getAircraftTypeStopOver(
                            new AircraftTypeStopOverReq(
                                    "KE",
                                    information.getFlightDetailsList().get(0).getDepartureDate().substring(0, 4) + "-"
                                            + information.getFlightDetailsList().get(0).getDepartureDate().substring(4, 6) + "-"
                                            + information.getFlightDetailsList().get(0).getDepartureDate().substring(6, 8),
                                    information.getFlightDetailsList().get(0).getDepartureLocationCode(),
                                    information.getFlightDetailsList().get(0).getArrivalLocationCode(),
                                    information.getFlightDetailsList().get(0).getAircraftName()))
                            .enqueue(new StopOverSeatCountCallback(this, urlPath));
                }
            } else {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
                // getActivity() is null once the fragment is detached, and then the intent is
                // dropped.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().startActivity(browser);
                }
            }
        } else {
            fragment.displayError(response);
        }
    }

    @Override
    public void onFailure(Call<Map<String, String>> call, Throwable t) {
        // Network or conversion failures reach here and use the no-argument error display.
        LogControl.e(ScheduleGateFragment.TAG, t.getMessage());
        fragment.displayError();
    }
}
