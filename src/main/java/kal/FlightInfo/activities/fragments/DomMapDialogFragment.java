/*
 * Shows a full-screen dialog where the user picks domestic departure and arrival airports on a map
 * for a one-way, round-trip or two-leg multi-city itinerary. newInstance packs the airport list,
 * preset codes and mode into arguments, and onCreate copies them into fields. onCreateView then
 * builds the labels, tabs and markers and wires the map's selection listener. The four code fields
 * and mode are the shared state: marker taps and tab or delete clicks change them, and drawOnMap
 * repaints the whole map from them after any bulk change. Confirm maps the codes back to Airport
 * objects and hands them to the target fragment's onActivityResult before dismissing.
 */
package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.views.DomesticMapMarker;
import kal.FlightInfo.common.views.DomesticMapView;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.airport.Airport;
import kal.FlightInfo.entities.airport.AirportList;

/**
 * Callers must attach a target fragment and request code before showing the dialog, because
 * confirm reports its result through getTargetFragment() rather than an activity result.
 */
public class DomMapDialogFragment extends DialogFragment implements SessionCheckListener, View.OnClickListener {

    private static String TAG = "DomMapDialogFragment";

    /**
     * Full airport objects from the arguments; confirm looks up each selected code in this list to
     * build the result.
     */
    private AirportList airports;

    /**
     * Itinerary type: "oneway" and "multi" are tested directly, and any other value is treated as
     * round trip by the tab setup in onCreateView.
     */
    private String mode;

    /**
     * First-leg codes. An empty or null value means that end is not chosen yet, and the tap
     * handler uses exactly that to decide which end the next tap fills.
     */
    private String departure;
    private String arrival;
    /**
     * Second-leg codes, used only in multi mode; they are kept when switching to another tab, so
     * returning to multi redraws them.
     */
    private String departure2;
    private String arrival2;


    /**
     * Single-leg variant that passes empty strings for the second leg; every isEmpty check treats
     * those the same as null.
     */
    public static DomMapDialogFragment newInstance(AirportList airports, String departure, String arrival, String mode) {
        return DomMapDialogFragment.newInstance(airports, departure, arrival, "", "", mode);
    }

    /**
     * Stores everything as arguments rather than fields so onCreate can read it back the same way
     * each time the fragment is created.
     */
    public static DomMapDialogFragment newInstance(AirportList airports, String departure, String arrival, String departure2, String arrival2, String mode) {
        DomMapDialogFragment fragment = new DomMapDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("airports", airports);
        args.putString("departure", departure);
        args.putString("arrival", arrival);
        args.putString("departure2", departure2);
        args.putString("arrival2", arrival2);
        args.putString("mode", mode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog and its view exist, so the theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        // getArguments() is only non-null when the fragment was built through newInstance, which
        // every read below relies on.
        airports = (AirportList) getArguments().getSerializable("airports");
        departure = getArguments().getString("departure");
        arrival = getArguments().getString("arrival");
        departure2 = getArguments().getString("departure2");
        arrival2 = getArguments().getString("arrival2");
        mode = getArguments().getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LangPack langPack = KoreanAirApp.getLangPack();

        View v = inflater.inflate(R.layout.dom_map, container, false);

        // 지도 라벨 설정
        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_title), "common.mobile.lostandfound-select-airport");
        KalUtil.setTextFromLang(v.findViewById(R.id.tab_dom_map_oneway), "oneway-label");
        KalUtil.setTextFromLang(v.findViewById(R.id.tab_dom_map_round), "roundtrip-label");
        KalUtil.setTextFromLang(v.findViewById(R.id.tab_dom_map_multi), "multi-label");
        // The route texts start as generic depart/arrive prompts and are replaced further down by
        // airport labels for any preset codes.
        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_route1_departure), "nb-city-depart");
        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_route1_arrival), "nb-city-arr");
        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_route2_departure), "nb-city-depart");
        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_route2_arrival), "nb-city-arr");
        ((TextView) v.findViewById(R.id.tv_dom_map_route1_departure_multi1))
                .setText(langPack.get("nb-itr-label") + "1");
        ((TextView) v.findViewById(R.id.tv_dom_map_route2_departure_multi2))
                .setText(langPack.get("nb-itr-label") + "2");
        KalUtil.setTextFromLang(v.findViewById(R.id.btn_dom_map_confirm), "confirm-label");

        // Order matters: setOnClickListener makes a view clickable, so the following
        // setClickable(false) must come after it to keep confirm disabled until a route is
        // complete.
        v.findViewById(R.id.btn_dom_map_confirm).setOnClickListener(this);
        v.findViewById(R.id.btn_dom_map_confirm).setClickable(false);

        // 여정타입에 따른 뷰 설정
        if("oneway".equals(mode)) {
            ((RadioButton) v.findViewById(R.id.tab_dom_map_oneway)).setChecked(true);

            // One-way hides the second-leg row and the itinerary 1/2 captions that only make sense
            // in multi mode.
            v.findViewById(R.id.ll_dom_map_route2).setVisibility(View.GONE);
            v.findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.GONE);
            v.findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.GONE);

            // The subtitle prompts for the first missing end: with no departure it asks for one;
            // with a departure but no arrival it asks for the arrival; with both it shows the
            // submit hint and enables confirm.
            if(TextUtils.isEmpty(departure)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
            } else if(TextUtils.isEmpty(arrival)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
            } else {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");
                v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);
            }

        } else if("multi".equals(mode)) {
            ((RadioButton) v.findViewById(R.id.tab_dom_map_multi)).setChecked(true);

            v.findViewById(R.id.ll_dom_map_route2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(departure)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
            } else if(TextUtils.isEmpty(arrival)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
            } else {
                // In multi mode a complete first leg already allows confirm, while the subtitle
                // invites picking the second leg's departure.
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-multi-depart-airport-select-info");
                v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);
            }

        } else {
            ((RadioButton) v.findViewById(R.id.tab_dom_map_round)).setChecked(true);

            v.findViewById(R.id.ll_dom_map_route2).setVisibility(View.GONE);
            v.findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.GONE);
            v.findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.GONE);

            if(TextUtils.isEmpty(departure)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
            } else if(TextUtils.isEmpty(arrival)) {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
            } else {
                KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");
                v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);
            }
        }

        // 공항 설정
        final DomesticMapView domMap = v.findViewById(R.id.imv_dialog_dom_map);
        // The markers are placed over this background image.
        domMap.setBackgroundImage(R.drawable.img_korea_map);

        final List<DomesticMapMarker> markerList = new ArrayList<>();
        // Thirteen markers, each keyed by a code string; the same code is passed to getCityLabel
        // for the label and is what the tap handler stores in the route fields.
        markerList.add(new DomesticMapMarker(170, 55, "GMP", KalUtil.getCityLabel("GMP", true)));
        markerList.add(new DomesticMapMarker(325, 100, "WJU", KalUtil.getCityLabel("WJU", true)));
        markerList.add(new DomesticMapMarker(228, 245, "CJJ", KalUtil.getCityLabel("CJJ", true)));
        markerList.add(new DomesticMapMarker(133, 323, "KUV", KalUtil.getCityLabel("KUV", true)));
        markerList.add(new DomesticMapMarker(410, 350, "TAE", KalUtil.getCityLabel("TAE", true)));
        markerList.add(new DomesticMapMarker(520, 335, "KPO", KalUtil.getCityLabel("KPO", true)));
        markerList.add(new DomesticMapMarker(160, 471, "KWJ", KalUtil.getCityLabel("KWJ", true)));
        markerList.add(new DomesticMapMarker(340, 480, "HIN", KalUtil.getCityLabel("HIN", true)));
        markerList.add(new DomesticMapMarker(468, 497, "PUS", KalUtil.getCityLabel("PUS", true)));
        markerList.add(new DomesticMapMarker(515, 415, "USN", KalUtil.getCityLabel("USN", true)));
        markerList.add(new DomesticMapMarker(280, 570, "RSU", KalUtil.getCityLabel("RSU", true)));
        markerList.add(new DomesticMapMarker(92, 548, "MWX", KalUtil.getCityLabel("MWX", true)));
        markerList.add(new DomesticMapMarker(80, 715, "CJU", KalUtil.getCityLabel("CJU", true)));

        // setMode is given the mode from the arguments; tab clicks later change only the field,
        // not the map's mode.
        domMap.setMarkers(markerList);
        domMap.setMode(mode);

        // Preset codes are shown as labels right away; getLabel returns "" for a code with no
        // marker, which blanks the prompt text.
        if(! TextUtils.isEmpty(departure)) {
            ((TextView) v.findViewById(R.id.tv_dom_map_route1_departure)).setText(getLabel(markerList, departure));
        }

        if(! TextUtils.isEmpty(arrival)) {
            ((TextView) v.findViewById(R.id.tv_dom_map_route1_arrival)).setText(getLabel(markerList, arrival));
        }

        if(! TextUtils.isEmpty(departure2)) {
            ((TextView) v.findViewById(R.id.tv_dom_map_route2_departure)).setText(getLabel(markerList, departure2));
        }

        if(! TextUtils.isEmpty(arrival2)) {
            ((TextView) v.findViewById(R.id.tv_dom_map_route2_arrival)).setText(getLabel(markerList, arrival2));
        }


        // 지도 초기화 후 잠시 기다렸다가 선택 상태를 그림
        domMap.init(() -> {
            // Runs on a worker thread so the pause does not block the UI; drawOnMap touches views,
            // so it is posted back with runOnUiThread.
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(300);
                    Activity activity = getActivity();
                    // If the fragment was detached during the pause, getActivity() is null and the
                    // initial drawing is skipped.
                    if (activity != null) {
                        activity.runOnUiThread(() -> drawOnMap(v));
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            });
            thread.start();
        });


        // Tap handler: each tap fills the next missing end of a leg or starts a leg over, then
        // updates the icons, arrows, route labels, subtitle and confirm state.
        domMap.setOnSelectedListener((marker, icon) -> {
            // Only multi mode with a complete first leg routes taps to the second leg; every other
            // case edits the first leg.
            if ("multi".equals(mode) && !TextUtils.isEmpty(departure) && !TextUtils.isEmpty(arrival)) {
                // Second-leg example: departure2 set and arrival2 empty, so this tap becomes
                // arrival2; the next tap finds both set and falls to the else branch, which starts
                // a new departure2.
                if (!TextUtils.isEmpty(departure2) && TextUtils.isEmpty(arrival2)) {
                    // 도착지 2 선택
                    arrival2 = marker.getCode();

                    if("roundtrip".equals(mode)) {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_round);
                    } else if("oneway".equals(mode)) {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_oneway);
                    } else {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_oneway);
                    }
                    ((TextView) getView().findViewById(R.id.tv_dom_map_route2_arrival)).setText(marker.getLabel());

                    // Leg index 2 keeps this arrow separate from the first leg's, so clearArrow(2)
                    // elsewhere removes only this one; the last argument is 2 for round trip and 1
                    // otherwise.
                    domMap.drawArrow(departure2, arrival2, 2, "roundtrip".equals(mode) ? 2 : 1);

                    KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");

                    v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);

                    domMap.setInvalidOther();

                } else {
                    // 출발지 2 선택
                    domMap.clearSelected(departure2);
                    domMap.clearSelected(arrival2);
                    arrival2 = null;

                    departure2 = marker.getCode();

                    if("multi".equals(mode)) {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_departure_multi2);
                    } else {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_departure);
                    }
                    ((TextView) getView().findViewById(R.id.tv_dom_map_route2_departure)).setText(marker.getLabel());

                    // The map entry for the new departure code, looked up in the app-wide table
                    // from getDomOnData, is passed to setInvalid to mark stops against the chosen
                    // departure.
                    domMap.setInvalid((List) KoreanAirApp.getDomOnData().get(departure2));
                    domMap.clearArrow(2);

                    KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-multi-arrive-airport-select-info");
                }
            } else {
                // Outside the second-leg path, a tap on an icon that does not report itself
                // selected is ignored.
                if(! icon.isSelected()) {
                    return;
                }

                // A tap fills the arrival only while a departure exists without an arrival; once
                // both are set, the next tap starts a fresh departure.
                if (!TextUtils.isEmpty(departure) && TextUtils.isEmpty(arrival)) {
                    // 도착지 선택
                    arrival = marker.getCode();

                    // Round trip and one-way are complete after the arrival and enable confirm,
                    // while multi enables nothing here and prompts for the second leg instead.
                    if("roundtrip".equals(mode)) {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_round);

                        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");

                        v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);
                    } else if("oneway".equals(mode)) {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_oneway);

                        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");

                        v.findViewById(R.id.btn_dom_map_confirm).setClickable(true);
                    } else {
                        domMap.setIcon(marker.getCode(), R.drawable.map_location_arrival_multi1);

                        KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-multi-depart-airport-select-info");
                    }
                    ((TextView) getView().findViewById(R.id.tv_dom_map_route1_arrival)).setText(marker.getLabel());

                    // Multi lifts the invalid markings so any airport can start the second leg;
                    // the other modes mark the remaining markers through setInvalidOther.
                    if("multi".equals(mode)) {
                        domMap.clearInvalid();
                    } else {
                        domMap.setInvalidOther();
                    }

                    domMap.drawArrow(departure, arrival, 1, "roundtrip".equals(mode) ? 2 : 1);

                } else {
                    // 출발지 선택
                    arrival = null;

                    departure = marker.getCode();

                    // The map-wide clear runs before the tapped icon is marked, so the new
                    // departure is the only selection left.
                    domMap.clearSelected();
                    domMap.clearArrow();

                    icon.setSelected(true);
                    domMap.setIcon(marker.getCode(), R.drawable.map_location_departure);
                    ((TextView) getView().findViewById(R.id.tv_dom_map_route1_departure)).setText(marker.getLabel());

                    domMap.setInvalid((List) KoreanAirApp.getDomOnData().get(departure));

                    KalUtil.setTextFromLang(v.findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");

                    // A new departure always leaves the leg incomplete, so confirm is disabled
                    // again.
                    v.findViewById(R.id.btn_dom_map_confirm).setClickable(false);
                }
            }
        });

        // Closing dismisses without calling the target fragment, so the caller gets no result.
        v.findViewById(R.id.btn_dom_map_close).setOnClickListener(v1 -> DomMapDialogFragment.this.dismiss());

        v.findViewById(R.id.tab_dom_map_oneway).setOnClickListener(this);
        v.findViewById(R.id.tab_dom_map_round).setOnClickListener(this);
        v.findViewById(R.id.tab_dom_map_multi).setOnClickListener(this);
        v.findViewById(R.id.tv_dom_map_route1_delete).setOnClickListener(this);
        v.findViewById(R.id.tv_dom_map_route2_delete).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Delete and tab clicks share this one handler; the id picks the branch.
        final LangPack langPack = KoreanAirApp.getLangPack();

        switch(v.getId()) {
            // Route 1 delete falls through into the route 2 case with no break, so both legs are
            // wiped; the id check further down picks the subtitle.
            case R.id.tv_dom_map_route1_delete: {
                final DomesticMapView domMap = getView().findViewById(R.id.imv_dialog_dom_map);

                domMap.clearSelected(departure);
                domMap.clearSelected(arrival);
                // Invalid markings come from the departure code, so they are lifted together with
                // the selections.
                domMap.clearInvalid();

                domMap.clearArrow(1);

                ((TextView) getView().findViewById(R.id.tv_dom_map_route1_departure)).setText(langPack.get("nb-city-depart"));
                ((TextView) getView().findViewById(R.id.tv_dom_map_route1_arrival)).setText(langPack.get("nb-city-arr"));

                // Nulled only after the map calls above, which still need the old codes to find
                // the markers to clear.
                departure = null;
                arrival = null;
            }
            // 여정 1 삭제 시 여정 2도 함께 삭제
            case R.id.tv_dom_map_route2_delete: {
                final DomesticMapView domMap = getView().findViewById(R.id.imv_dialog_dom_map);

                domMap.clearSelected(departure2);
                domMap.clearSelected(arrival2);
                domMap.clearInvalid();

                domMap.clearArrow(2);

                ((TextView) getView().findViewById(R.id.tv_dom_map_route2_departure)).setText(langPack.get("nb-city-depart"));
                ((TextView) getView().findViewById(R.id.tv_dom_map_route2_arrival)).setText(langPack.get("nb-city-arr"));

                departure2 = null;
                arrival2 = null;

                // Here v is the clicked view, which tells a route 1 delete (both legs gone, ask
                // for a first departure) from a route 2 delete (first leg kept, ask for the second
                // departure).
                if(v.getId() == R.id.tv_dom_map_route1_delete) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
                } else {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-multi-depart-airport-select-info");
                }

                // Confirm is disabled after either delete, even when a complete first leg remains
                // in multi mode.
                getView().findViewById(R.id.btn_dom_map_confirm).setClickable(false);

                break;
            }
            case R.id.tab_dom_map_oneway:
                // Switching tabs keeps every selected code; only visibility, the arrow image, the
                // subtitle, confirm state and the redraw change.
                getView().findViewById(R.id.ll_dom_map_route2).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.GONE);

                mode = "oneway";
                ((ImageView) getView().findViewById(R.id.iv_dom_map_route1_arrow))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_arrow_oneway));

                if(TextUtils.isEmpty(departure)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
                } else if(TextUtils.isEmpty(arrival)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
                } else {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");
                    getView().findViewById(R.id.btn_dom_map_confirm).setClickable(true);
                }

                // Repaints the map so the arrival icons and arrow style match the new mode.
                drawOnMap();

                break;
            case R.id.tab_dom_map_round:
                getView().findViewById(R.id.ll_dom_map_route2).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.GONE);

                mode = "roundtrip";
                ((ImageView) getView().findViewById(R.id.iv_dom_map_route1_arrow))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_arrow_round));

                if(TextUtils.isEmpty(departure)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
                } else if(TextUtils.isEmpty(arrival)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
                } else {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-airport-submit-info");
                    getView().findViewById(R.id.btn_dom_map_confirm).setClickable(true);
                }

                // The arrow style changes with the mode: drawOnMap passes 2 for round trip and 1
                // otherwise.
                drawOnMap();

                break;
            case R.id.tab_dom_map_multi:
                // Multi shows the second-leg row and numbered captions and swaps both legs' icons
                // and arrows to the numbered set.
                getView().findViewById(R.id.ll_dom_map_route2).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_dom_map_route1_departure_multi1).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_dom_map_route2_departure_multi2).setVisibility(View.VISIBLE);

                mode = "multi";

                ((ImageView) getView().findViewById(R.id.iv_dom_map_route1_icon))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_location_multi1));
                ((ImageView) getView().findViewById(R.id.iv_dom_map_route1_arrow))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_arrow_multi1));

                ((ImageView) getView().findViewById(R.id.iv_dom_map_route2_icon))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_location_multi2));
                ((ImageView) getView().findViewById(R.id.iv_dom_map_route2_arrow))
                        .setImageDrawable(getResources().getDrawable(R.drawable.map_trip_arrow_multi2));

                if(TextUtils.isEmpty(departure)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");
                } else if(TextUtils.isEmpty(arrival)) {
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-arrive-airport-select-info");
                } else {
                    // Same subtitle order as in onCreateView: a complete first leg enables confirm
                    // and prompts for the second leg.
                    KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-multi-depart-airport-select-info");
                    getView().findViewById(R.id.btn_dom_map_confirm).setClickable(true);
                }

                drawOnMap();

                break;


            case R.id.btn_dom_map_confirm:
                // Unset legs become null entries in the bundle because getAirportData finds no
                // airport for a null code.
                Intent intent = new Intent();
                Bundle params = new Bundle();
                params.putString("mode", mode);
                params.putSerializable("departure", getAirportData(departure));
                params.putSerializable("arrival", getAirportData(arrival));
                params.putSerializable("departure2", getAirportData(departure2));
                params.putSerializable("arrival2", getAirportData(arrival2));

                intent.putExtras(params);

                // Reports RESULT_OK through the target fragment's onActivityResult, which is why a
                // target fragment must be set.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                this.dismiss();

                break;
        }
    }



    /**
     * Convenience for click handlers once the fragment's view exists; before that, getView() would
     * be null.
     */
    public void drawOnMap() {
        drawOnMap(getView());
    }

    /**
     * Takes the view explicitly so the delayed first draw in onCreateView can use the inflated
     * view. It clears everything, then rebuilds both legs from the fields, which makes it
     * idempotent.
     */
    public void drawOnMap(View view) {

        DomesticMapView domMap = view.findViewById(R.id.imv_dialog_dom_map);
        domMap.clearSelected();
        domMap.clearInvalid();
        domMap.clearArrow();

        // A departure without an arrival shows its invalid markings; with an arrival, the arrow
        // replaces them, since the full clear above already lifted them.
        if(departure != null) {
            domMap.setIcon(departure, R.drawable.map_location_departure);
            if(arrival != null) {
                if("roundtrip".equals(mode)) {
                    domMap.setIcon(arrival, R.drawable.map_location_arrival_round);
                } else if("oneway".equals(mode)) {
                    domMap.setIcon(arrival, R.drawable.map_location_arrival_oneway);
                } else {
                    domMap.setIcon(arrival, R.drawable.map_location_arrival_multi1);
                }
                domMap.drawArrow(departure, arrival, 1, "roundtrip".equals(mode) ? 2 : 1);
            } else {
                domMap.setInvalid((List) KoreanAirApp.getDomOnData().get(departure));
            }
        }

        // The second leg is drawn only in multi mode, so second-leg codes kept under another tab
        // stay hidden until multi is chosen again.
        if("multi".equals(mode) && !TextUtils.isEmpty(departure2)) {
            if("multi".equals(mode)) {
                domMap.setIcon(departure2, R.drawable.map_location_departure_multi2);
            } else {
                domMap.setIcon(departure2, R.drawable.map_location_departure);
            }
            if(arrival2 != null) {
                if("roundtrip".equals(mode)) {
                    domMap.setIcon(arrival2, R.drawable.map_location_arrival_round);
                } else if("oneway".equals(mode)) {
                    domMap.setIcon(arrival2, R.drawable.map_location_arrival_oneway);
                } else {
                    domMap.setIcon(arrival2, R.drawable.map_location_arrival_oneway);
                }
                domMap.drawArrow(departure2, arrival2, 2, "roundtrip".equals(mode) ? 2 : 1);
            } else {
                domMap.setInvalid((List) KoreanAirApp.getDomOnData().get(departure2));
            }
        }
    }



    /**
     * Linear search by code; returns null for a null code, a code that is not in the list, or an
     * empty list, and the first match wins if codes repeat.
     */
    private Airport getAirportData(String departure) {
        for(Airport a : airports) {
            if(a.getCode().equals(departure)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Resets all four codes, the route labels, the subtitle and the map in one step. It needs the
     * fragment's view, because it reads the views through getView().
     */
    private void clearAllSelected(DomesticMapView domMap) {
        final LangPack langPack = KoreanAirApp.getLangPack();

        departure2 = arrival2 = departure = arrival = null;

        ((TextView) getView().findViewById(R.id.tv_dom_map_route1_departure)).setText(langPack.get("nb-city-depart"));
        ((TextView) getView().findViewById(R.id.tv_dom_map_route1_arrival)).setText(langPack.get("nb-city-arr"));
        ((TextView) getView().findViewById(R.id.tv_dom_map_route2_departure)).setText(langPack.get("nb-city-depart"));
        ((TextView) getView().findViewById(R.id.tv_dom_map_route2_arrival)).setText(langPack.get("nb-city-arr"));

        KalUtil.setTextFromLang(getView().findViewById(R.id.tv_dom_map_subtitle), "map-depart-airport-select-info");

        domMap.clearAllSelected();
        domMap.clearArrow();
        domMap.clearInvalid();
    }

    /**
     * Maps a code to its marker label, with "" for an empty code or no match. For example, "CJU"
     * returns the label built for the last marker, while a code outside the thirteen returns "".
     */
    private String getLabel(List<DomesticMapMarker> markerList, String code) {
        if(TextUtils.isEmpty(code)) {
            return "";
        }

        for(DomesticMapMarker marker : markerList) {
            if(code.equals(marker.getCode())) {
                return marker.getLabel();
            }
        }
        return "";
    }

    private boolean validation() {
        return true;
    }

    @Override
    public void sessionChecked(boolean loggedIn, boolean isExtended, boolean isPremier) {

    }
}
