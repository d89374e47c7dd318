/*
 * Extends ArrayList<Airport> with text search on code and name, filtering by direction, payment
 * kind, award-online and domestic flags, and grouping into Region buckets split into online and
 * offline airports. search, filter and getRegions build new collections and leave this list's
 * contents in place, though the Airport objects are shared. filter and getRegions end by running
 * results through the sort overloads, which pull a fixed set of airport codes, and a
 * language-dependent sequence of region codes, to the front; getRegions first passes through
 * union, which folds the China region into the Japan one.
 */
package kal.FlightInfo.entities.airport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KalUtil;

public class AirportList
extends ArrayList<Airport> {
    public AirportList() {
    }

    public AirportList(Collection<? extends Airport> collection) {
        super(collection);
    }

    /**
     * Keeps airports whose code starts with the query or whose name contains it, ignoring case
     * under the default locale; query "ic" matches code "ICN". An empty query keeps every airport
     * with a non-empty code or name, and query must not be null.
     */
    public AirportList search(String query) {
        AirportList airportList = new AirportList();
        for (Airport airport : this) {
            if (!TextUtils.isEmpty(airport.getCode()) && airport.getCode().toLowerCase().startsWith(query.toLowerCase()) || !TextUtils.isEmpty(airport.getName()) && airport.getName().toLowerCase().contains(query.toLowerCase())) {
                airportList.add(airport);
            }
        }
        return airportList;
    }

    /**
     * Drops an airport when any check fails: the direction flag named by filter is false; with
     * awardOnline, its city code ends in "-C" or its awardOnline flag is false; the chosen payment
     * kind has no code; or, with isDomestic, that payment type's domestic value is not "true".
     * E.g. filter "departure" with payType "award" keeps an airport whose departure is true and
     * award code is set.
     */
    public AirportList filter(String filter, String payType, boolean awardOnline, boolean isDomestic) {
        AirportList airportList = new AirportList();
        for (Airport airport : this) {
            if ("departure".equals(filter) && !airport.getDeparture() || "arrival".equals(filter) && !airport.getArrival() || awardOnline && !(TextUtils.isEmpty(airport.getCityCode()) || !airport.getCityCode().endsWith("-C")) || "revenue".equals(payType) && (airport.getRevenue() == null || TextUtils.isEmpty(airport.getRevenue().getCode())) || "award".equals(payType) && (airport.getAward() == null || TextUtils.isEmpty(airport.getAward().getCode())) || awardOnline && !airport.getAwardOnline() || isDomestic && !"true".equals(this.getPaidType(airport, payType).getDomestic())) continue;
            airportList.add(airport);
        }
        return this.sort(airportList);
    }

    /**
     * Applies filter's checks minus the payment-code ones, then buckets each airport by its chosen
     * payment type's code, creating a Region named after that type the first time a code appears;
     * codes stay unique, so the inner loop finds at most one match.
     */
    public List<Region> getRegions(String filter, String payType, boolean awardOnline, boolean isDomestic) {
        ArrayList<Region> region = new ArrayList<Region>();
        for (Airport airport : this) {
            if ("departure".equals(filter) && !airport.getDeparture() || "arrival".equals(filter) && !airport.getArrival() || awardOnline && !(TextUtils.isEmpty(airport.getCityCode()) || !airport.getCityCode().endsWith("-C")) || awardOnline && !airport.getAwardOnline() || isDomestic && !"true".equals(this.getPaidType(airport, payType).getDomestic())) continue;
            Region obj = null;
            for (Region region2 : region) {
                if (!this.getPaidType(airport, payType).getCode().equals(region2.getCode())) continue;
                obj = region2;
            }
            if (obj == null) {
                obj = new Region(this.getPaidType(airport, payType).getCode(), this.getPaidType(airport, payType).getName());
                region.add(obj);
            }
            // A "-A" entry is online only when the entry found by swapping "-A" for "-C" (e.g.
            // "SEL-A" to "SEL-C") exists anywhere in this unfiltered list and is itself online;
            // otherwise it goes offline.
            if (!TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-A")) {
                Airport city = this.findWithCityCode(airport.getCityCode().replace("-A", "-C"));
                if (city != null && city.getOnline().booleanValue()) {
                    obj.getOnline().add(airport);
                    continue;
                }
                obj.getOffline().add(airport);
                continue;
            }
            // Every other airport is placed by its own online flag.
            if (!TextUtils.isEmpty(airport.getCityCode()) && airport.getCityCode().endsWith("-A") || airport.getOnline().booleanValue()) {
                obj.getOnline().add(airport);
                continue;
            }
            obj.getOffline().add(airport);
        }
        // union runs before sort so the merged "Northeast Asia" region takes its place in the
        // language ordering.
        return this.sort(AirportList.union(region));
    }

    /**
     * Returns the first airport with exactly this city code, or null when none has it.
     */
    private Airport findWithCityCode(String cityCode) {
        for (Airport airport : this) {
            if (airport.getCityCode() == null || !cityCode.equals(airport.getCityCode())) continue;
            return airport;
        }
        return null;
    }

    /**
     * Only "award" selects the award type; "revenue", null or any other value selects revenue.
     */
    private PaymentType getPaidType(Airport airport, String payment) {
        if ("award".equals(payment)) {
            return airport.getAward();
        }
        return airport.getRevenue();
    }

    /**
     * Copies the list but not the Region objects, so the rename and merge also show in the
     * caller's list. A Japan region is always recoded to "Northeast Asia" with the localized
     * label; only when a China region exists too are China's airports appended to Japan's lists,
     * China removed, and both lists re-sorted by name. If several regions share one of these
     * codes, the last one wins.
     */
    public static List<Region> union(List<Region> regions) {
        ArrayList<Region> newRegions = new ArrayList<Region>(regions);
        Region jp = null;
        Region cn = null;
        for (Region r : newRegions) {
            if ("Japan".equals(r.getCode())) {
                jp = r;
                continue;
            }
            if (!"China".equals(r.getCode())) continue;
            cn = r;
        }
        if (jp != null) {
            jp.setCode("Northeast Asia");
            jp.setName(KoreanAirApp.getLangPack().get("northeast-asia-region-label"));
            if (cn != null) {
                if (jp.getOffline() != null) {
                    jp.getOffline().addAll(cn.getOffline());
                }
                if (jp.getOnline() != null) {
                    jp.getOnline().addAll(cn.getOnline());
                }
                newRegions.remove(cn);
                if (jp.getOnline() != null) {
                    Collections.sort(jp.getOnline(), (airport, airport2) -> airport.getName().compareTo(airport2.getName()));
                }
                if (jp.getOffline() != null) {
                    Collections.sort(jp.getOffline(), (airport, airport2) -> airport.getName().compareTo(airport2.getName()));
                }
            }
        }
        return newRegions;
    }

    /**
     * Walks the priority codes backwards, moving the first airport with each code to index 0, so
     * the last one moved ends up first: [NRT, CJU, ICN] becomes [CJU, NRT, ICN] after CJU and
     * [ICN, CJU, NRT] after ICN. Absent codes are skipped, other airports keep their relative
     * order, and the passed list is changed in place.
     */
    public AirportList sort(AirportList list) {
        String[] codes = new String[]{"sel", "SEL", "ICN", "GMP", "PUS", "CJU"};
        for (int i = codes.length - 1; i > -1; --i) {
            String code = codes[i];
            for (int c = 0; c < list.size(); ++c) {
                Airport airport = list.get(c);
                if (!code.equals(airport.getCode())) continue;
                list.remove(airport);
                list.add(0, airport);
                break;
            }
        }
        return list;
    }

    /**
     * Only the "Korea" region is reordered: its list, online and offline lists each get
     * sort(AirportList)'s priority ordering, applied to fresh copies that replace the originals,
     * so earlier references to those lists keep the old order. Any other region is returned
     * untouched.
     */
    public Region sort(Region region) {
        String[] codes;
        if ("Korea".equals(region.getCode())) {
            codes = new String[]{"sel", "SEL", "ICN", "GMP", "PUS", "CJU"};
            for (int i = codes.length - 1; i > -1; --i) {
                String code = codes[i];
                AirportList list = new AirportList(region.getList());
                for (int c = 0; c < list.size(); ++c) {
                    Airport airport = list.get(c);
                    if (!code.equals(airport.getCode())) continue;
                    list.remove(airport);
                    list.add(0, airport);
                    break;
                }
                region.setList(list);
            }
            for (int i = codes.length - 1; i > -1; --i) {
                String code = codes[i];
                AirportList list = new AirportList(region.getOnline());
                for (int c = 0; c < list.size(); ++c) {
                    Airport airport = list.get(c);
                    if (!code.equals(airport.getCode())) continue;
                    list.remove(airport);
                    list.add(0, airport);
                    break;
                }
                region.setOnline(list);
            }
            for (int i = codes.length - 1; i > -1; --i) {
                String code = codes[i];
                AirportList list = new AirportList(region.getOffline());
                for (int c = 0; c < list.size(); ++c) {
                    Airport airport = list.get(c);
                    if (!code.equals(airport.getCode())) continue;
                    list.remove(airport);
                    list.add(0, airport);
                    break;
                }
                region.setOffline(list);
            }
        }
        return region;
    }

    /**
     * Picks a region order by app language, then moves matching regions to the front with the same
     * backwards move-to-front as sort(AirportList), passing each moved region through
     * sort(Region). Regions whose codes are not in the table stay after the listed ones in their
     * original order; unknown languages use the "ko" order.
     */
    public List<Region> sort(List<Region> regions) {
        String[] regionNames;
        ArrayList<Region> newRegions = new ArrayList<Region>(regions);
        switch (KalUtil.getLangNew()) {
            case "ko": {
                regionNames = new String[]{"Korea", "Northeast Asia", "Japan", "China", "Southeast Asia/India", "Americas", "Europe", "Oceania/Guam", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
                break;
            }
            case "ja": {
                regionNames = new String[]{"Korea", "Northeast Asia", "Japan", "Americas", "Europe", "China", "Southeast Asia/India", "Oceania/Guam", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
                break;
            }
            case "en": 
            case "pt-br": {
                regionNames = new String[]{"Korea", "Americas", "Southeast Asia/India", "Northeast Asia", "Japan", "China", "Oceania/Guam", "Europe", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
                break;
            }
            case "zh-cn": 
            case "zh-hk": {
                regionNames = new String[]{"Korea", "Northeast Asia", "China", "Americas", "Europe", "Japan", "Southeast Asia/India", "Oceania/Guam", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
                break;
            }
            case "es": 
            case "fr": 
            case "de": {
                regionNames = new String[]{"Korea", "Europe", "Southeast Asia/India", "Northeast Asia", "Japan", "China", "Americas", "Oceania/Guam", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
                break;
            }
            case "ru": {
                regionNames = new String[]{"Korea", "Russia/Mongolia/Central Asia", "Northeast Asia", "Japan", "Americas", "China", "Southeast Asia/India", "Oceania/Guam", "Europe", "Middle East/Africa"};
                break;
            }
            default: {
                regionNames = new String[]{"Korea", "Northeast Asia", "Japan", "China", "Southeast Asia/India", "Americas", "Europe", "Oceania/Guam", "Russia/Mongolia/Central Asia", "Middle East/Africa"};
            }
        }
        for (int i = regionNames.length - 1; i > -1; --i) {
            String name = regionNames[i];
            for (int c = 0; c < newRegions.size(); ++c) {
                Region region = newRegions.get(c);
                if (!name.equals(region.getCode())) continue;
                newRegions.remove(region);
                newRegions.add(0, this.sort(region));
                break;
            }
        }
        return newRegions;
    }

    /**
     * Returns the first airport whose code equals the argument exactly, case-sensitive, or null;
     * code must be non-null.
     */
    public Airport get(String code) {
        for (Airport airport : this) {
            if (!code.equals(airport.getCode())) continue;
            return airport;
        }
        return null;
    }
}
