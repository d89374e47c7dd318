/*
 * Lets the user pick a country/region and a language, then applies the choice across the app. On
 * start it fetches the region list from the server, sorts it by localized country name with the
 * "kr" entry first, fills the region spinner and preselects the saved country and language. Each
 * region selection rebuilds the language spinner from that region's languages. Pressing the change
 * button saves the new codes in preferences and cookies. It then registers a one-shot observer on
 * RetrofitObservable and only after that starts the language-pack download. When the download
 * reports success, the observer restarts the main screen.
 */
package kal.FlightInfo.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LangDictionary;
import kal.FlightInfo.common.util.LoadingDialog;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.common.util.StringUtil;
import kal.FlightInfo.dictionary.LangPack;
import kal.FlightInfo.entities.region.KalLanguage;
import kal.FlightInfo.entities.region.KalRegionLanguage;
import kal.FlightInfo.interfaces.IApi;
import kal.FlightInfo.network.APIClient;
import kal.FlightInfo.network.RetrofitObservable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the item listener of the region spinner only, and only after initSpinners has made
 * the initial selection.
 */
public class ChangeLangFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private static String TAG = "ChangeLangFragment";
    private View rootView;

    /**
     * Server list after sortRegions; region spinner position i and regionLanguages.get(i) are the
     * same entry. Null until the request returns a body, which the change button checks before
     * doing anything.
     */
    List<KalRegionLanguage> regionLanguages;

    LinearLayout ll_wait;
    TextView tv_waitmsg;
    SeekBar seekBar;


    Context context;

    /**
     * Matched against the chosen language code by substring, first entry wins: "en" gives "en-us",
     * and "zh" gives "zh-cn" because it comes before "zh-hk". A code contained in no entry leaves
     * the saved file name empty.
     */
    public static final String[] FILES_LANG_JSON={"de","en-us","es","fr","id","ja-jp","ko-kr","language","pt-br","ru","th","vi","zh-cn","zh-hk"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_chg_lang, container, false);
        context = rootView.getContext();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Labels and click listeners are set before the request, so the screen responds while the
        // list loads; the change button ignores clicks until regionLanguages is set.
        localizeLabels();
        setOnClickListener(rootView);

        ll_wait = rootView.findViewById(R.id.ll_wait);
        tv_waitmsg = rootView.findViewById(R.id.tv_waitmsg);
        tv_waitmsg.setText(KoreanAirApp.getLangPack().get("wait-while-processing"));
        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setEnabled(false);

        String baseUrl = getResources().getString(R.string.url_domain);
        // The request is asynchronous; the wait overlay stays visible until one of the two
        // callbacks hides it.
        Call<List<KalRegionLanguage>> call = APIClient.getClient(KoreanAirApp.getAppContext(), baseUrl).create(IApi.class).getRegionLangList();

        call.enqueue(new Callback<List<KalRegionLanguage>>() {
            @Override
            public void onResponse(Call<List<KalRegionLanguage>> call, Response<List<KalRegionLanguage>> response) {

                LogControl.d(TAG, "" + response.body());

                ll_wait.setVisibility(View.GONE);
                regionLanguages = response.body();
                // A null body, as Retrofit gives for an error status, leaves both spinners empty
                // and regionLanguages null.
                if (regionLanguages != null) {

                    String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");
                    String country = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_country");
                    // The list must be sorted before the adapter is built, so adapter positions
                    // match regionLanguages; initSpinners then searches that same sorted list.
                    sortRegions(regionLanguages, lang);
                    setSpinnerData(regionLanguages);
                    initSpinners(country, lang);
                }
            }

            @Override
            public void onFailure(Call<List<KalRegionLanguage>> call, Throwable t) {

                ll_wait.setVisibility(View.GONE);
                // On failure regionLanguages stays null, so the change button does nothing.
                LogControl.e(TAG, t.getMessage());
            }
        });
    }


    /**
     * Region labels use the currently saved language; position i of the adapter shows data.get(i).
     */
    private void setSpinnerData(List<KalRegionLanguage> data) {

        Spinner region_spinner = rootView.findViewById(R.id.spinner_setting_region);
        String[] regionString = new String[data.size()];
        String lang = PrefUtils.getString(KoreanAirApp.getAppContext(), "pref_cookies_lang");

        for (int i = 0; i < data.size(); i++) {

            regionString[i] = data.get(i).getCountryText(lang);
        }

        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, regionString);
        region_spinner.setAdapter(dAdapter);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.fragment_header_back:
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.popFragment(mainActivity.getFragmentManager());
                    break;

                case R.id.btn_setting_chg_language:

                    // The region list is not loaded yet (request pending or failed), so there is
                    // nothing to apply.
                    if (regionLanguages == null) {
                        break;
                    }

                    ll_wait.setVisibility(View.VISIBLE);

                    Spinner region = rootView.findViewById(R.id.spinner_setting_region);
                    Spinner language = rootView.findViewById(R.id.spinner_setting_language);
                    // The region position indexes regionLanguages. The language position indexes
                    // that region's language list, which init2depth used to fill the language
                    // spinner.
                    int regionIdx = region.getSelectedItemPosition();
                    int languageIdx = language.getSelectedItemPosition();

                    String regionCode = regionLanguages.get(regionIdx).getRegion();
                    String countryCode = regionLanguages.get(regionIdx).getCountryCode();
                    String langCode = regionLanguages.get(regionIdx).getLanguageList().get(languageIdx).getLanguageCode();

                    String languageString = "";

                    for(String lang : FILES_LANG_JSON)
                    {
                        if(lang.contains(langCode))
                        {
                            languageString = lang;
                            break;
                        }
                    }

                    // The choice is saved in preferences and cookies before the download below
                    // starts.
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_lang", langCode);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_region", regionCode);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_cookies_country", countryCode);
                    PrefUtils.setParam(KoreanAirApp.getAppContext(), "pref_lang_jsonfile", languageString);

                    KalUtil.setCookieLang(langCode, countryCode, regionCode);
                    KalUtil.setCookieHashSet();

                    // The observer is added before getLangDictionary is called, so it cannot miss
                    // the notification. It removes itself on the first true or Throwable and
                    // ignores any other argument.
                    RetrofitObservable.getInstance().addObserver(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {

                            if(arg == (Boolean)true){

                                RetrofitObservable.getInstance().deleteObserver(this);

                                // For a logged-in user without auto-login, the session is reset.
                                // The sci cookies plus the new lang, region and country cookies
                                // replace the whole saved cookie set, and the stored ID and
                                // password are blanked.
                                if(!PrefManager.getAutoLogin(KoreanAirApp.getAppContext(), true) && KalSession.getInstace().isLogin){

                                    HashSet<String> sci = KalUtil.getCookieHashSet("sci=");

                                    // A missing sci set starts as an empty set, so the lang,
                                    // region and country cookies can still be collected.
                                    if(sci == null){
                                        sci = new HashSet<>();
                                    }

                                    HashSet<String> lang = KalUtil.getCookieHashSet("lang=");

                                    sci.addAll(lang);

                                    HashSet<String> region = KalUtil.getCookieHashSet("region=");
                                    sci.addAll(region);

                                    HashSet<String> country = KalUtil.getCookieHashSet("country=");
                                    sci.addAll(country);

                                    PrefUtils.remove(KoreanAirApp.getAppContext(), "pref_cookies_all");
                                    KalUtil.setCookieHashSet(sci);

                                    PrefManager.setLogInID(KoreanAirApp.getAppContext(), "");
                                    PrefManager.setLogInPW(KoreanAirApp.getAppContext(), "");

                                    KalUtil.cookieClear(KoreanAirApp.getAppContext());
                                }

                                // getActivity() is null once the fragment is detached; in that
                                // case nothing further is done.
                                final MainActivity main = (MainActivity) getActivity();
                                if (main == null) {
                                    return;
                                }
                                // The loading dialog and the wait overlay are hidden before the
                                // main screen is restarted.
                                main.runOnUiThread(()->{

                                    LoadingDialog.hideLoading();

                                    ll_wait.setVisibility(View.GONE);

                                    main.restartMainRenewalFragment();

                                });
                            }
                            else if(arg instanceof Throwable){

                                RetrofitObservable.getInstance().deleteObserver(this);
                                // On failure only the wait overlay is hidden, posted to the view's
                                // UI thread. The saved preferences and cookies keep the new
                                // choice.
                                ll_wait.post(() -> ll_wait.setVisibility(View.GONE));

                            }
                        }
                    });

                    LangDictionary.getInstance().getLangDictionary();

                    break;

                default:
                    break;
            }
        }
    };

    public void setOnClickListener(View v) {
        ((ViewGroup) v.findViewById(R.id.fragment_header_back)).setOnClickListener(onClickListener);
        ((Button) v.findViewById(R.id.btn_setting_chg_language)).setOnClickListener(onClickListener);

    }

    /**
     * Fills the language spinner with the texts of one region's languages. region is a position in
     * regionLanguages, so the list must be loaded and the index valid.
     */
    public void init2depth(int region) {

        List<KalLanguage> langList = regionLanguages.get(region).getLanguageList();

        String[] array = new String[langList.size()];
        for (int j = 0; j < langList.size(); j++) {

            array[j] = langList.get(j).getLanguageText();
        }

        Spinner spin = rootView.findViewById(R.id.spinner_setting_language);

        ArrayAdapter<String> childAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, array);

        spin.setAdapter(childAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // i is the region spinner position, which equals the index into regionLanguages.
        init2depth(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Selects the saved country and language, falling back to position 0 for either one when no
     * code matches. For example, after sortRegions a saved country "kr" that is in the list is
     * found at index 0.
     */
    private void initSpinners(String cntry, String lang) {

        Spinner region = rootView.findViewById(R.id.spinner_setting_region);
        Spinner language = rootView.findViewById(R.id.spinner_setting_language);

        int regionIdx = 0;
        int langIdx = 0;

        for (int i = 0; i < regionLanguages.size(); i++) {

            if (regionLanguages.get(i).getCountryCode().equals(cntry)) {

                regionIdx = i;
                break;
            }
        }

        region.setSelection(regionIdx, true);

        // The language spinner is filled directly for the initial region because the item listener
        // is attached only at the end.
        init2depth(regionIdx);

        for (int i = 0; i < regionLanguages.get(regionIdx).getLanguageList().size(); i++) {

            if (regionLanguages.get(regionIdx).getLanguageList().get(i).getLanguageCode().equals(lang)) {

                langIdx = i;
                break;
            }
        }

        language.setSelection(langIdx, true);

        // Attached last, so later region changes rebuild the language list through onItemSelected.
        region.setOnItemSelectedListener(this);
    }

    private void localizeLabels() {

        LangPack lp = KoreanAirApp.getLangPack();

        TextView title = rootView.findViewById(R.id.frag_header_title);
        TextView region = rootView.findViewById(R.id.tv_setting_chg_region);
        TextView language = rootView.findViewById(R.id.tv_setting_chg_language);

        Button button = rootView.findViewById(R.id.btn_setting_chg_language);

        // Each label falls back to fixed English text when the language pack has no entry;
        // fromHtml renders any markup in the pack strings.
        title.setText(Html.fromHtml(StringUtil.nvl(lp.get("common.mobile.WA-click-to-open-region-select-menu"), "Region/Language")));
        region.setText(Html.fromHtml(StringUtil.nvl(lp.get("common.mobile.select-country-label"), "Select a country/region")));
        language.setText(Html.fromHtml(StringUtil.nvl(lp.get("common.mobile.select-language-label"), "Select a language")));
        button.setText(Html.fromHtml(StringUtil.nvl(lp.get("WA-btn-select"), "Select")));
    }

    private void sortRegions(List<KalRegionLanguage> regions, String lang) {

        // Orders by the country name in the given language using String.compareTo, which compares
        // character codes and is case-sensitive.
        Collections.sort(regions, (o1, o2) -> {
            return o1.getCountryText(lang).compareTo(o2.getCountryText(lang));
        });

        // Move the "kr" region to the top; the first entry stays in place if it is missing
        int indx1 = 0;
        for (indx1 = 0; indx1 < regions.size(); indx1++) {

            if ("kr".equals(regions.get(indx1).getCountryCode())) break;
        }
        // With no "kr" entry, index 0 is removed and re-inserted at 0, so the order is unchanged.
        if (indx1 >= regions.size()) {
            indx1 = 0;
        }

        KalRegionLanguage rl = regions.get(indx1);
        regions.remove(indx1);
        regions.add(0, rl);
    }
}
