package kal.FlightInfo.activities.fragments;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Does the same job as StopOverSeatCountCallback for GateUrlWithDateCallback. It sums
 * "availSeatCount" over the cabins of the first leg, adds that total to the gate URL and opens it
 * in a browser through the fragment of the outer callback. Replies that are not successful, and
 * failures, open nothing.
 */
class StopOverSeatCountWithDateCallback implements Callback<Map<String, Object>> {

    final GateUrlWithDateCallback outer;
    final String url;

    StopOverSeatCountWithDateCallback(GateUrlWithDateCallback outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onResponse(
            Call<Map<String, Object>> call, Response<Map<String, Object>> response
    ) {

        if (response.isSuccessful()) {

            Map<String, Object> map = response.body();
            // Expected shape: "legList", then its first entry, then "cabinSeatList", then each
            // map's "availSeatCount".
            List<Map<String, Object>> legList = (List) map.get("legList");
            Map<String, Object> objMap = legList.get(0);
            List<Map<String, Object>> cabinSeatList = (List) objMap.get("cabinSeatList");
            int availSeatCount = 0;
            for (Map<String, Object> map2 : cabinSeatList) {
                // Each count must be a Double and is cut to int after each addition; for example
                // cabins with 3.0 and 5.0 give 8.
                availSeatCount = (int) (availSeatCount + (Double) map2.get("availSeatCount"));
            }


            String urlToLaunch;
            // For a URL with "?" that ends in ".html", the 5-character ".html" is replaced by the
            // count; any other "?" URL has the count appended. A URL without "?" gains
            // "?acVersion=" plus the count, so "/gate" with 8 becomes "/gate?acVersion=8".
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

            // A fragment detached while the request ran has no activity, so the page is not
            // opened.
            if (outer.fragment.getActivity() != null) {
                outer.fragment.getActivity().startActivity(browser);
            }
        }
    }

    @Override
    public void onFailure(Call<Map<String, Object>> call, Throwable t) {

    }


}
