/*
 * Builds a vertical list of airport rows once, inside the constructor, from an AirportList
 * filtered by direction, paid type and the online-only and domestic-only flags. With regions
 * shown, each region becomes a header whose tap shows or hides its content block. That block holds
 * online airports, then offline airports, each section with a label when the region has offline
 * airports. Without regions, a flat list is built; for domestic-only lists with a known departure,
 * destinations missing from that departure's entry in the app's domestic route map are dimmed and
 * refused with a dialog. A tapped row records the airport in recently-used lists, then calls the
 * item click listener, which is read at tap time and so may be set after construction.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.entities.airport.Region;

public class AirportListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private OnFocusListener onFocusListener;
    private AirportList list;
    private String direction;
    private String paidType;
    /**
     * Chooses between the collapsible region layout and the flat list; read only while init runs.
     */
    private boolean showRegions;
    private boolean isOnlineOnly;
    private boolean isDomesticOnly;
    private boolean isBookingDeparture;
    /**
     * Departure already picked for a domestic booking; when non-null it decides which flat-list
     * destinations are dimmed and refused.
     */
    private Airport domDeparture;

    public AirportListView(Context context, AirportList list,
                           String paidType, String direction, boolean isOnlineOnly, boolean isDomesticOnly, boolean isBookingDeparture, Airport domDeparture) {
        // Region grouping defaults to the opposite of isDomesticOnly, so a domestic list is flat
        // unless the longer constructor says otherwise.
        this(context, list, paidType, direction, isOnlineOnly, isDomesticOnly, isBookingDeparture, domDeparture, !isDomesticOnly);
    }

    public AirportListView(Context context, AirportList list,
                           String paidType, String direction, boolean isOnlineOnly, boolean isDomesticOnly, boolean isBookingDeparture, Airport domDeparture, boolean showRegions) {
        super(context);
        this.list = list;
        this.paidType = paidType;
        this.direction = direction;
        this.showRegions = showRegions;
        this.isOnlineOnly = isOnlineOnly;
        this.isDomesticOnly = isDomesticOnly;
        this.isBookingDeparture = isBookingDeparture;
        this.domDeparture = domDeparture;
        // Every row is inflated here, so changing the fields later does not rebuild the list; a
        // new view is needed for new filters.
        init();
    }

    private void init() {
        LangPack lang = KoreanAirApp.getLangPack();

        setOrientation(LinearLayout.VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // In both branches each row gets the same decoration: a 30dp extra left indent for city
        // codes ending in "-A" unless online-only, a city icon for "-C", and a train icon for
        // railroad airports.
        if (this.showRegions) {
            // 지역별로 나뉜 리스트를 출력한다.
            List<Region> regions = this.list.getRegions(direction, paidType, isOnlineOnly, isDomesticOnly);
            for (Region region : regions) {
                final View regionView = inflater.inflate(R.layout.airport_list, null);
                ((TextView) regionView.findViewById(R.id.tv_adapter_airport_title)).setText(region.getName());
                LinearLayout regionList = regionView.findViewById(R.id.ll_adapter_airport_content);

                // The online label is added only when the region also has offline airports, so a
                // region with online airports alone shows no section labels.
                if (region.getOffline() != null && region.getOffline().size() > 0) {
                    View OnLabelItem = inflater.inflate(R.layout.airport_list_item, null);
                    TextView content = OnLabelItem.findViewById(R.id.tv_adapter_airport_name);
                    content.setText(Html.fromHtml(lang.get("common.mobile.online-label")));
                    content.setTextColor(Color.parseColor("#39a1bc"));
                    content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    regionList.addView(OnLabelItem);
                }
                for (final Airport airport : region.getOnline()) {
                    View item = inflater.inflate(R.layout.airport_list_item, null);
                    TextView content = item.findViewById(R.id.tv_adapter_airport_name);
                    content.setText(KalUtil.getAirportPopupLabel(airport));
                    // Codes ending in "-A" are pushed 30dp right, so they appear nested under a
                    // preceding row, except in online-only lists where no indent is applied.
                    if (!this.isOnlineOnly && !TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-A")) {
                        LinearLayout.LayoutParams params = (LayoutParams) content.getLayoutParams();
                        params.setMargins(params.leftMargin + KalUtil.convertDpToPx(this.getContext(), 30)
                                , params.topMargin, params.rightMargin, params.bottomMargin);
                        content.setLayoutParams(params);
                    }

                    if (!TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-C")) {
                        content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_city, null), null, null, null);
                    }

                    // Runs after the city icon is set, so a railroad airport whose code ends in
                    // "-C" shows the train icon, because the second setCompoundDrawables call
                    // replaces the first.
                    if (airport.getRailroad() != null && airport.getRailroad()) {
                        content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_train, null), null, null, null);
                    }
                    regionList.addView(item);

                    // Online rows only update the recently-used lists and notify the listener;
                    // unlike offline and flat rows, they never write to "tempAirports".
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addRecentlyAirport(airport, paidType);

                            if (onItemClickListener != null)
                                onItemClickListener.onItemClick(airport);
                        }
                    });
                }

                if (region.getOffline() != null && region.getOffline().size() > 0) {
                    View OnLabelItem = inflater.inflate(R.layout.airport_list_item, null);
                    TextView content = OnLabelItem.findViewById(R.id.tv_adapter_airport_name);
                    content.setText(Html.fromHtml(lang.get("offline-label")));
                    content.setTextColor(Color.parseColor("#39a1bc"));
                    content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    regionList.addView(OnLabelItem);
                }
                // Offline rows are decorated the same way as online rows but follow the offline
                // label inside the same region block.
                for (final Airport airport : region.getOffline()) {
                    View item = inflater.inflate(R.layout.airport_list_item, null);
                    TextView content = item.findViewById(R.id.tv_adapter_airport_name);
                    content.setText(KalUtil.getAirportPopupLabel(airport));

                    if (!this.isOnlineOnly && !TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-A")) {
                        LinearLayout.LayoutParams params = (LayoutParams) content.getLayoutParams();
                        params.setMargins(params.leftMargin + KalUtil.convertDpToPx(this.getContext(), 30)
                                , params.topMargin, params.rightMargin, params.bottomMargin);
                        content.setLayoutParams(params);
                    }

                    if (!TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-C")) {
                        content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_city, null), null, null, null);
                    }

                    if (airport.getRailroad() != null && airport.getRailroad()) {
                        content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_train, null), null, null, null);
                    }
                    regionList.addView(item);

                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addRecentlyAirport(airport, paidType);

                            // Both branches write to the same "tempAirports" list, so a tap adds
                            // the airport there whenever direction is "departure" or "arrival",
                            // and skips it for any other value.
                            if ("departure".equals(direction)) {
                                KalUtil.addRecentlyAirport(getContext(), airport, "tempAirports");
                            }

                            if ("arrival".equals(direction))
                                KalUtil.addRecentlyAirport(getContext(), airport, "tempAirports");

                            if (onItemClickListener != null)
                                onItemClickListener.onItemClick(airport);
                        }
                    });
                }

                // Each tap flips the header's selected state, and the content block's visibility
                // follows it: VISIBLE when selected, GONE otherwise.
                regionView.findViewById(R.id.tv_adapter_airport_title).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            regionView.findViewById(R.id.ll_adapter_airport_content).setVisibility(View.VISIBLE);
                        } else {
                            regionView.findViewById(R.id.ll_adapter_airport_content).setVisibility(View.GONE);
                        }
                    }
                });
                this.addView(regionView);
            }

        } else {
            // 리스트로만 출력한다.
            List<Airport> airports = list.filter(direction, paidType, isOnlineOnly, isDomesticOnly);
            // Flat rows are added straight to this view, with no header and no online/offline
            // split.
            for (final Airport airport : airports) {
                View item = inflater.inflate(R.layout.airport_list_item, null);
                TextView content = item.findViewById(R.id.tv_adapter_airport_name);
                content.setText(KalUtil.getAirportPopupLabel(airport));

                if (!this.isOnlineOnly && !TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-A")) {
                    LinearLayout.LayoutParams params = (LayoutParams) content.getLayoutParams();
                    params.setMargins(params.leftMargin + KalUtil.convertDpToPx(this.getContext(), 30)
                            , params.topMargin, params.rightMargin, params.bottomMargin);
                    content.setLayoutParams(params);
                }

                if (!TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-C")) {
                    content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_city, null), null, null, null);
                }

                if (airport.getRailroad() != null && airport.getRailroad()) {
                    content.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.airport_popup_train, null), null, null, null);
                }

                // Dimming applies only when domesticOnly is set and a departure is known; if the
                // route map has no entry for that departure, every destination stays fully opaque.
                if ((this.isDomesticOnly) && domDeparture != null) {
                    Map<String, List<String>> domOnData = KoreanAirApp.getDomOnData();
                    // Both the departure code and the destination code are upper-cased before
                    // lookup, so "gmp" and "GMP" match the same map entry.
                    if (domOnData.get(domDeparture.getCode().toUpperCase()) != null) {
                        if (!domOnData.get(domDeparture.getCode().toUpperCase()).contains(airport.getCode().toUpperCase())) {
                            item.setAlpha((float) 0.4);
                        }
                    }
                }

                addView(item);

                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the dimming check at tap time, so a dimmed row shows a dialog
                        // and returns before anything is recorded or the listener is called.
                        if ((isDomesticOnly) && domDeparture != null) {
                            Map<String, List<String>> domOnData = KoreanAirApp.getDomOnData();
                            if (domOnData.get(domDeparture.getCode().toUpperCase()) != null) {
                                if (!domOnData.get(domDeparture.getCode().toUpperCase()).contains(airport.getCode().toUpperCase())) {
                                    // The context is cast to Activity, so this view must be built
                                    // with an Activity context for the refusal dialog to work.
                                    KalUtil.showCommonDialog((Activity) getContext(), "", lang.get("airports-not-allow"), lang.get("confirm-label"), "", null);
                                    return;
                                }
                            }
                        }

                        // Recently-used lists are updated before the listener runs, so a listener
                        // that reads them already sees this airport.
                        addRecentlyAirport(airport, paidType);

                        if ("departure".equals(direction))
                            KalUtil.addRecentlyAirport(getContext(), airport, "tempAirports");

                        if ("arrival".equals(direction))
                            KalUtil.addRecentlyAirport(getContext(), airport, "tempAirports");

                        if (AirportListView.this.onItemClickListener != null)
                            AirportListView.this.onItemClickListener.onItemClick(airport);
                    }
                });
            }
        }

    }


    /**
     * Replaces any earlier listener; passing null makes taps only update the recently-used lists.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnFocusListener(OnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    /**
     * Receives the Airport bound to the tapped row, after its recently-used entries have been
     * saved.
     */
    public interface OnItemClickListener {
        void onItemClick(Airport airport);
    }

    public interface OnFocusListener {
        void onFocus(View view, int position);
    }

    /**
     * True when the airport is online, its paid type for this booking type has region code "EUR",
     * or its country code equals "UNITED STATES". The first check only writes a debug log and does
     * not change the result.
     */
    private static boolean isAvailableDepart(Airport airport, String bookingType) {
        if ("UNITED STATES".equals(airport.getCountry().getCountryCode())) {
            LogControl.d("islee", "islee");
        }
        return airport.getOnline() || "EUR".equals(KalUtil.getPaidType(airport, bookingType).getRegionCode()) || "UNITED STATES".equals(airport.getCountry().getCode());
    }

    public interface OnRouteSelectedListener {
        void onRouteSelectedListener(Airport departure, Airport arrival);
    }

    /**
     * One airport can land in up to five lists. For example, a non-domestic airport with a revenue
     * code that allows both departure and arrival is added to the two revenue lists only.
     */
    private void addRecentlyAirport(Airport airport, String bookingType) {
        if ("true".equals(KalUtil.getPaidType(airport, bookingType).getDomestic())) {
            KalUtil.addRecentlyAirport(getContext(), airport, "recentAirportsDom");
        }
        // Revenue and award lists require a non-empty code, and a departure or arrival flag that
        // is non-null and true; a null flag counts as false.
        if (airport.getRevenue() != null && !TextUtils.isEmpty(airport.getRevenue().getCode()) && airport.getDeparture() != null && airport.getDeparture()) {
            KalUtil.addRecentlyAirport(getContext(), airport, "recentAirportsIntldepartrevenue");
        }
        if (airport.getRevenue() != null && !TextUtils.isEmpty(airport.getRevenue().getCode()) && airport.getArrival() != null && airport.getArrival()) {
            KalUtil.addRecentlyAirport(getContext(), airport, "recentAirportsIntlarriverevenue");
        }
        if (airport.getAward() != null && !TextUtils.isEmpty(airport.getAward().getCode()) && airport.getDeparture() != null && airport.getDeparture()) {
            KalUtil.addRecentlyAirport(getContext(), airport, "recentAirportsIntldepartaward");
        }
        if (airport.getAward() != null && !TextUtils.isEmpty(airport.getAward().getCode()) && airport.getArrival() != null && airport.getArrival()) {
            KalUtil.addRecentlyAirport(getContext(), airport, "recentAirportsIntlarriveaward");
        }
    }
}
