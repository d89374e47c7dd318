package kal.FlightInfo.activities.fragments;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives seat availability for the first leg, sums the available seats over all cabins, adds
 * that total to the gate URL and opens it through the fragment held by the outer GateUrlCallback.
 * Unsuccessful replies and failures open nothing.
 */
class StopOverSeatCountCallback implements Callback<Map<String, Object>> {

    final GateUrlCallback outer;
    final String url;

    StopOverSeatCountCallback(GateUrlCallback outer, String url) {
        this.outer = outer;
        this.url = url;
    }


    @Override
    public void onResponse(
            Call<Map<String, Object>> call, Response<Map<String, Object>> response
    ) {
        if (response.isSuccessful()) {
            Map<String, Object> map = response.body();
            // The body is expected to hold "legList", whose first entry has "cabinSeatList", whose
            // maps each carry "availSeatCount".
            List<Map<String, Object>> legList = (List) map.get("legList");
            Map<String, Object> objMap = legList.get(0);
            List<Map<String, Object>> cabinSeatList = (List) objMap.get("cabinSeatList");
            int availSeatCount = 0;
            for (Map<String, Object> map2 : cabinSeatList) {
                // Values must deserialize as Double; each sum is cut back to int, for example 0 +
                // 12.0 gives 12, then 12 + 8.0 gives 20.
                availSeatCount = (int) (availSeatCount + (Double) map2.get("availSeatCount"));
            }

            String urlToLaunch;
            // A URL with "?" that ends in ".html" loses those 5 characters before the count is
            // added; other "?" URLs get the count appended. Otherwise "?acVersion=" is added, so
            // "/gate" with 20 becomes "/gate?acVersion=20".
            if (url.contains("?")) {
                if(url.endsWith(".html")){
                    String temp = "";
                    temp = url.substring(0, url.length() -5);
                    urlToLaunch = temp + availSeatCount;
                } else {
                    urlToLaunch = url + availSeatCount;
                }
            } else {
                urlToLaunch = url + "?acVersion=" + availSeatCount;
            }

            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLaunch));
            // If the fragment has been detached by the time seats arrive, no browser is opened.
            if (outer.fragment.getActivity() != null) {
                outer.fragment.getActivity().startActivity(browser);
            }

        }
    }

    @Override
    public void onFailure(Call<Map<String, Object>> call, Throwable t) {

    }
}
