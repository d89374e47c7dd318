/*
 * Does the same job as GateUrlCallback, except that the departure date for the seat request is
 * taken as given rather than cut from the flight details. On success it builds domain + "/mobile"
 * + urlPath. For listed aircraft types it asks for seat availability of the first leg and lets
 * StopOverSeatCountWithDateCallback open the URL; otherwise it opens the URL at once. That
 * callback reads the fragment through this object.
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

class GateUrlWithDateCallback implements Callback<Map<String, String>>  {

    final ScheduleGateFragment fragment;
    final String domain;
    final String flightNameLabel;
    final ScheduleRes.FlightInformation information;
    final IApi iApi;
    /**
     * Sent to the seat request unchanged, so it must already be in the format the request expects.
     */
    final String reqDepatureDate;

    GateUrlWithDateCallback(
            ScheduleGateFragment fragment,
            String domain,
            String flightNameLabel,
            ScheduleRes.FlightInformation information,
            IApi iApi, String depatureDate) {
        this.fragment = fragment;
        this.domain = domain;
        this.flightNameLabel = flightNameLabel;
        this.information = information;
        this.iApi = iApi;
        reqDepatureDate = depatureDate;
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        // The body is logged before the success check, so failed replies log "null".
        LogControl.d(ScheduleGateFragment.TAG, "" + response.body());
        if(response.isSuccessful()) {
            fragment.setProgressComplete();
            Map<String, String> body = response.body();

            // A missing "urlPath" key appends the text "null" to the URL.
            String urlPath = domain + "/mobile" + body.get("urlPath");
            // aircraft types whose gate page needs the available seat count
            String[] stopOverIntl = new String[]{"B777-200ER", "B777-300ER", "B747-400", "B737-800", "A380-800",
                    "A330-300", "A220-300"};
            List<String> type = Arrays.asList(stopOverIntl);
            // The language pack translates flightNameLabel, and only an exact match with a listed
            // name triggers the seat request; an untranslated key opens the page directly.
            if(type.contains(KoreanAirApp.getLangPack().get(flightNameLabel))) {
                // With a null or empty leg list, nothing is requested or opened.
                if (information.getFlightDetailsList() != null && information.getFlightDetailsList().size()>0) {
                    iApi.getAircraftTypeStopOver(new AircraftTypeStopOverReq(
                            "KE",
                            reqDepatureDate,
                            information.getFlightDetailsList().get(0).getDepartureLocationCode(),
                            information.getFlightDetailsList().get(0).getArrivalLocationCode(),
                            information.getFlightDetailsList().get(0).getAircraftName()))
                            .enqueue(new StopOverSeatCountWithDateCallback(this, urlPath));
                }
            } else {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
                // A detached fragment has no activity, so the browser intent is skipped.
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
        // Transport or parsing failures show the generic error without a response.
        LogControl.e(ScheduleGateFragment.TAG, t.getMessage());
        fragment.displayError();
    }
}
