/*
 * Declares the app's fixed values and has no behavior: preference keys, cookie-name prefixes, a
 * URI scheme, web-target names, numeric and letter result codes, URL regular expressions and, most
 * of all, hyphenated keys of the kind the language-pack comment below describes. Related keys sit
 * in nested abstract classes and are read as Constants.GROUP.NAME, or three names deep, as in
 * Constants.AIRPORT.DIRECTION.DEPARTURE. The only shared state that can change is LABEL_SUBMIT and
 * STRING_PREVENT, the two fields left non-final. Many keys appear under several names with the
 * same value, so editing one name leaves its twins unchanged.
 */
package kal.FlightInfo.common;

/**
 * All members are static, so the class serves only as a namespace. A static final field set from a
 * literal is a constant expression, and classes that read it are bound to the value they were
 * built against. After changing such a value, rebuild every class that uses it, or those classes
 * keep the old text.
 */
public class Constants {

    // delay click event
    public static final int DELAY_TIME_CLICK = 500;

    //Preference
    public static final String PREF_LANG_JSONFILE = "pref_lang_jsonfile";
    /**
     * Ends in an underscore, so it is a prefix, not a whole key. Appending a suffix "x" gives
     * "pref_lang_version_x", which yields one stored entry per suffix.
     */
    public static final String PREF_LANG_VERSION_PREFIX = "pref_lang_version_";
    /**
     * The three "pref_lang_" keys differ only after that prefix. A stored entry is found by this
     * string value, not by the constant's name, so renaming the value orphans entries already
     * written under the old text.
     */
    public static final String PREF_LANG_JSON_LAST_MODIFED = "pref_lang_json_last_modified";
    /**
     * Unlike its neighbours, the value carries no "pref_" prefix. A search for that prefix over
     * stored keys will not find this entry.
     */
    public static final String PREF_AUTOLOGIN = "isAutoLogin";
    public static final String PREF_BLOCK_MSG = "pref_block_msg";

    /**
     * Static but not final, so any class can reassign it at runtime, and later readers see the new
     * text. Because it is not a constant expression, it cannot be used as a switch case label,
     * unlike the final keys around it.
     */
    public static String LABEL_SUBMIT = "submit-label";
    public static final String WAIT_MSG = "wait-while-processing";
    // language-pack key of the message shown when the aircraft-type lookup fails
    public static final String LABEL_CRA_NET_ERROR = "cra-net-error-message";

    //Alert htmlstring
    public static final String ALERT_HTML = "ALERT_HTML";
    /**
     * Both values repeat their constant's name in upper case. That keeps them apart from the
     * lower-case hyphenated label keys, and from each other.
     */
    public static final String ALERT_RETURL_URL = "ALERT_RETURL_URL";

    /**
     * Ends with "://", so a full app URI is formed by appending a host and path directly. For
     * example, the scheme plus "main" needs no extra separator.
     */
    public static final String APP_SCHEME = "koreanair://";

    /**
     * Public, static and non-final like LABEL_SUBMIT, so it can be replaced at runtime and cannot
     * appear where a constant expression is required.
     */
    public static String STRING_PREVENT = "!QAZXSW@";

    //region Async Code
    public static final int ASY_CHECK_VERSION = 10;
    /**
     * The three codes are distinct final int literals spaced by ten, so they can serve as case
     * labels in one switch. A new code must differ from all three, or the duplicate case label
     * fails to compile.
     */
    public static final int ASY_NOT_NEED_TO_UPDATE = 20;
    public static final int ASY_CALENDAR = 30;
    //endregion

    // calendar registration results
    public static final String CAL_REG_SUCCESS = "S";
    /**
     * Compare codes with equals rather than ==, because a code obtained elsewhere need not be the
     * same String object as these literals. The success, failure and permission codes are each a
     * single upper-case letter.
     */
    public static final String CAL_REG_FAIL = "F";
    public static final String CAL_PERMISSION_FAIL = "E";
    public static final String CAL_UNKNOW_ERROR = "";

    /**
     * Each PARAM_ value is identical to its constant's name. The five keys are therefore distinct
     * from each other and from the five RETURN_ keys below.
     */
    public static final String PARAM_CAL_FROM = "PARAM_CAL_FROM";
    public static final String PARAM_CAL_TO = "PARAM_CAL_TO";
    public static final String PARAM_CAL_MULTI = "PARAM_CAL_MULTI";
    public static final String PARAM_CAL_MULTI_TO = "PARAM_CAL_MULTI_TO";
    public static final String PARAM_CAL_SELECTED = "PARAM_CAL_SELECTED";

    /**
     * The same naming rule holds here: each value repeats its constant name. A sender and a
     * receiver agree only if both refer to the same constant, because no two of these values
     * coincide.
     */
    public static final String RETURN_CAL_FROM = "RETURN_CAL_FROM";
    public static final String RETURN_CAL_TO = "RETURN_CAL_TO";
    public static final String RETURN_RECOVERY_OR_REGISTER = "RETURN_RECOVERY_OR_REGISTER";
    public static final String RETURN_TOACTIVE_MEMBER = "RETURN_TOACTIVE_MEMBER";
    public static final String RETURN_SKYPASS = "RETURN_SKYPASS";

    /**
     * Private, so no Constants object can be created. The nested groups are inner, non-static
     * classes that would need an enclosing Constants instance, and they are also abstract, so none
     * is ever instantiated; their fields are reached statically.
     */
    private Constants() {}

    /**
     * An inner class may declare static fields that are constant variables. Before Java 16 it
     * could declare no other kind of static field, so keep additions here final and initialized
     * from a literal. Several names in this group share one value, so changing one key does not
     * update its twin.
     */
    public abstract class LABEL_BOOKING {
        public static final String BOOKING_TITLE = "m_book-flight-label";
        public static final String BOOKING_BTN_NEXT = "common.mobile.button-NEXT";
        public static final String BOOKING_BTN_CANCEL = "common.mobile.button-CANCEL";
        public static final String CHILD_DISC = "booking-info-adultchild-title-label";
        public static final String ONLY_CHILD_DISC = "booking-info-onlychild-titie-label";
        /**
         * VALI_SAME_LOC and the three VALI_CITY_ keys have VALID_ twins below with identical
         * values. Code using either spelling therefore names the same key.
         */
        public static final String VALI_SAME_LOC = "bounds-same-error-message";
        public static final String VALI_CITY_SEL = "SEL-near-select-error";
        public static final String VALI_CITY_SEL_TYO = "SEL-TYO-near-select-error";
        public static final String VALI_CITY_TYO = "TYO-near-select-error";
        /**
         * The two airport keys differ only by the "offline-" prefix, so they remain separate
         * entries.
         */
        public static final String ALERT_OFFLINE_AIRPORTS_NOT_ALLOW = "offline-airports-not-allow";
        public static final String ALERT_AIRPORTS_NOT_ALLOW = "airports-not-allow";

        /**
         * Three more pairs hold one value each: VALI_EMPTY_PASSENGER with VALID_EMPTY_PASSENGER,
         * VALI_EMPTY_PASSENGER_AWARD with VALID_EMPTY_PASSENGER_AWARD, and
         * VALI_INFANT_PASSENGER_DOM with VALID_INFANT_PASSENGER_DOM.
         */
        public static final String VALI_EMPTY_PASSENGER = "passenger-counter-error";
        public static final String VALID_INFANT_PASSENGER_DOM = "m_infant-with-adult-disclaimer";
        public static final String VALI_INFANT_PASSENGER_DOM = "m_infant-with-adult-disclaimer";
        public static final String VALI_EMPTY_PASSENGER_AWARD = "redeem-limo-travelerstable-check";
        public static final String VALID_EMPTY_PASSENGER = "passenger-counter-error";
        public static final String VALID_EMPTY_PASSENGER_AWARD = "redeem-limo-travelerstable-check";
        /**
         * These values repeat elsewhere. VALID_EMPTY_DEPARTURE and VALID_EMPTY_ARRIVAL match
         * LABEL_SCHEDULE.VALID_DEPART and VALID_ARRIVAL, and VALID_REQUIRED matches
         * LABEL_RESERVATION.VALID_REQUIRED.
         */
        public static final String VALID_EMPTY_DEPARTURE = "departure-empty-error-message";
        public static final String VALID_EMPTY_ARRIVAL = "arrival-empty-error-message";
        public static final String VALID_SAME_LOC = "bounds-same-error-message";
        public static final String VALID_CITY_SEL = "SEL-near-select-error";
        public static final String VALID_CITY_SEL_TYO = "SEL-TYO-near-select-error";
        public static final String VALID_CITY_TYO = "TYO-near-select-error";
        public static final String VALID_REQUIRED = "required-error-message";
        /**
         * Three flag keys have a message partner: ALERT_1A_FLAG with ALERT_1A_MSG,
         * ALERT_RECOM_FLAG with ALERT_RECOM_MSG, and ALERT_SKYPASS_FLAG with ALERT_SKYPASS_MSG.
         * ALERT_1A_ASR_FLAG and the ERP_ and GPS_ flags have none.
         */
        public static final String ALERT_1A_FLAG = "system-operation-1A-flag";
        public static final String ALERT_1A_MSG = "1A-system-down-message";
        public static final String ALERT_1A_ASR_FLAG = "system-1A-operation-ASR-flag";
        public static final String ALERT_RECOM_FLAG = "system-reacom-flag";
        public static final String ALERT_RECOM_MSG = "system-reacom-message";
        public static final String ALERT_SKYPASS_FLAG = "system-skypass-operation-flag";
        public static final String ALERT_SKYPASS_MSG = "skypass-invalid-label";
        public static final String ERP_RFND_FLAG = "system-ERP-operation-RFND-flag";
        public static final String ERP_SPML_FLAG = "system-ERP-operation-SPML-flag";
        public static final String GPS_RFND_FLAG = "system-GPS-operation-RFND-flag";
        public static final String ALERT_CURRENCY = "can-not-change-currency-label";
        /**
         * In the POP_AGE_ group, NOTI_TITLE holds the same notice key as DISCOUNT_NOTI_LABEL,
         * LABEL_RESERVATION.NOTICE.TITLE and LABEL_CHECK_IN.NOTICE. RESULT_ADULT equals MEM_ADULT
         * and SELECT_ADULT.
         */
        public static final String POP_AGE_RESULT_MSG1 = "boarding-date-cal-label";
        public static final String POP_AGE_RESULT_MSG2 = "start-date-cal-label";
        public static final String POP_AGE_RESULT_MSG3 = "bookinggate-age-standard";
        public static final String AGE_CAL = "bookinggate-age-calculator";
        public static final String POP_AGE_TITLE = "bookinggate-age-infant-child-label";
        public static final String POP_AGE_SUB_TITLE = "bookinggate-age-birthdate";
        public static final String POP_AGE_NOTI_TITLE = "common.mobile.notice-label";
        public static final String POP_AGE_NOTI_DESC = "bookinggate-age-notice-int";
        public static final String POP_AGE_ERROR_MSG = "valid-DOB-required-error-message";
        public static final String POP_AGE_RESULT_ADULT = "adult-label";
        public static final String POP_AGE_RESULT_CHILD = "child-label";
        public static final String POP_AGE_RESULT_INFANT = "infant-label";
        public static final String POP_CALCULATOR = "bookinggate-age-calculation";
        /**
         * Same close key as LABEL_DIALOG_AIRPORT.BTN_CLOSE and LABEL_CHECK_IN.BTN_CLOSE.
         */
        public static final String POP_CANCLE = "common.mobile.close-label";
        public static final String ALERT_MULTI_TITLE = "multi-noti-pop-tit";
        public static final String ALERT_MULTI_DESC = "multi-noti-pop-desc";
        public static final String BOOKING_NO_SHOW = "today-nomore-see";
        public static final String ALERT_SELECT_DOMESTIC_ROUTE = "m-select-domestic-radio-label";
        public static final String AWARD_HELP1 = "bonus-passenger-info-warning-label";
        public static final String AWARD_HELP2 = "pe-notice-bonus-login";
        public static final String AWARD_HELP3 = "m-pe-notice-bonus-detail-info-link";
        public static final String AWARD_HELP3_LINK = "ASR-more-detail-btn";
        /**
         * UPG_INFO1 to UPG_INFO3 hold exactly the three values of POP_OPT_UPG1 to POP_OPT_UPG3
         * further down, in the same order.
         */
        public static final String UPG_INFO1 = "m-bonusupgrade-commt-1";
        public static final String UPG_INFO2 = "m-bonusupgrade-commt-2";
        public static final String UPG_INFO3 = "m-bonusupgrade-commt-3";
        public static final String SEARCH_MAP = "bookinggate-search-in-map";
        /**
         * Same value as LABEL_DIALOG_AIRPORT.RECENTLY_ROUTES_TITLE and
         * LABEL_SCHEDULE.RECENTLY_ROUTE.
         */
        public static final String RECENT_ROUTE = "bookinggate-recent-search";
        public static final String REVENUE_BOOKING = "m_standard-booking-label";
        public static final String AWARD_BOOKING = "m_award-booking-label";
        /**
         * Equals LABEL_DIALOG_AIRPORT.TITLE.
         */
        public static final String MAP_POP_TITLE = "common.mobile.lostandfound-select-airport";
        public static final String MAP_POP_DEPARTURE_LOC = "nb-city-depart";
        public static final String MAP_POP_ARRIVAL_LOC = "nb-city-arr";
        /**
         * SUBTITLE1 and SUBTITLE2 share their values with LABEL_RESERVATION.HINT_FROM and HINT_TO.
         */
        public static final String MAP_POP_SUBTITLE1 = "map-depart-airport-select-info";
        public static final String MAP_POP_SUBTITLE2 = "map-arrive-airport-select-info";
        public static final String MAP_POP_SUBTITLE3 = "map-airport-submit-info";
        public static final String MAP_POP_SUBTITLE4 = "map-multi-depart-airport-select-info";
        public static final String MAP_POP_SUBTITLE5 = "map-multi-arrive-airport-select-info";
        /**
         * MAP_POP_ONEWAY is "oneway-label" while TRIP_TYPE_ONE_WAY is "one-way-label": two
         * different keys. MAP_POP_ROUND and TRIP_TYPE_ROUND share "roundtrip-label", and
         * MAP_POP_MULTI and TRIP_TYPE_MULTI differ.
         */
        public static final String MAP_POP_ONEWAY = "oneway-label";
        public static final String MAP_POP_MULTI = "multi-label";
        public static final String MAP_POP_ROUND = "roundtrip-label";
        public static final String MAP_POP_MULTI_ROUTE = "nb-itr-label";
        /**
         * The three CLASS_TYPE_ values match the three CABIN_CLASS_ values of the same cabin.
         */
        public static final String CLASS_TYPE_ECONOMY = "economy-label";
        public static final String CLASS_TYPE_FIRST = "first-label";
        public static final String CLASS_TYPE_PRESTIGE = "prestige-label";
        public static final String ADD_OPT_LABLE = "gate-additional-option";
        public static final String OPT_UPG_LABEL = "bonus-upgrade-fare-find-label";
        public static final String OPT_ISFLEX_LABEL = "flex-dates-selection-label";
        public static final String OPT_DEPART_TIME_LABEL = "depart-airport-time-select-option-label";
        public static final String OPT_CURRENCY = "change-payment-currency-app";
        /**
         * OPT_DEPART_SELECT and OPT_CURRENCY_DEFAULT both hold "placeholder-label".
         * OPT_DEPART_TIME_LABEL equals POP_DEPART_TIME_LABEL.
         */
        public static final String OPT_DEPART_SELECT = "placeholder-label";
        public static final String OPT_CURRENCY_DEFAULT = "placeholder-label";
        public static final String LOC_CONFIRM_POP_TITLE = "airport-messages-label";

        //Discount
        public static final String DISCOUNT_LABEL = "m_discount-select-page-title-label";
        /**
         * SELECT_CHILD and SELECT_INFANT repeat MEM_CHILD and MEM_INFANTS.
         */
        public static final String SELECT_CHILD = "m_children-label-international";
        public static final String SELECT_INFANT = "m_infants-label-international";
        public static final String DISCOUNT_HELP = "passenger-discount-label";
        public static final String DISCOUNT_INFO1 = "PTC_document_02";
        public static final String DISCOUNT_INFO2 = "DIS-label";
        public static final String DISCOUNT_INFO3 = "DAJ-label";
        public static final String DISCOUNT_NOTI_LABEL = "common.mobile.notice-label";
        public static final String DISCOUNT_NOTI_DESC1 = "discounts-may-not-be-applied-m-label";
        public static final String DISCOUNT_NOTI_DESC2 = "m_discount-same-time";
        public static final String DISCOUNT_WARN = "m-only-discount-error";
        public static final String MEM_ADULT = "adult-label";
        public static final String MEM_CHILD = "m_children-label-international";
        public static final String MEM_INFANTS = "m_infants-label-international";
        public static final String CABIN_CLASS_ECONOMY = "economy-label";
        public static final String CABIN_CLASS_PRESTIGE = "prestige-label";
        public static final String CABIN_CLASS_FIRST = "first-label";
        public static final String SELECT_DISCOUNT = "select-discount";

        //Popup confirm
        public static final String POP_CONFIRM = "confirm-label";
        /**
         * The popup keys below differ from LABEL_SCHEDULE.FLIGHT_STATUS.POP_CONFIRM, which shares
         * this simple name but holds "ok-label". The enclosing class in the reference decides
         * which key is used.
         */
        public static final String POP_CONFIRM_CHILD_AGREE = "child-infant-agree-popup-label";
        /**
         * International and domestic sets are not aligned. POP_CHILD_TEXT3 and POP_CHILD_TEXT2_DOM
         * both hold "infants-service-label", while the second adult-accompaniment key sits at
         * TEXT2 internationally but at TEXT3_DOM domestically. The same index therefore does not
         * name matching text across the two sets.
         */
        public static final String POP_CHILD_TEXT1 = "accompanying-adult-18-international-label1";
        public static final String POP_CHILD_TEXT2 = "accompanying-adult-18-international-label2";
        public static final String POP_CHILD_TEXT3 = "infants-service-label";

        public static final String POP_DOM_MEM_INFANTS_TEXT1 = "infant-info-award-label";
        public static final String POP_CHILD_TEXT1_DOM = "accompanying-adult-18-domestic-label1";
        public static final String POP_CHILD_TEXT2_DOM = "infants-service-label";
        public static final String POP_CHILD_TEXT3_DOM = "accompanying-adult-18-domestic-label2";

        public static final String POP_MEM_ADULT_TEXT1 = "m-adult-domestic-label";
        public static final String POP_MEM_CHILD_TEXT1 = "children-info-label";
        public static final String POP_MEM_INFANTS_TEXT1 = "infant-info-label";

        /**
         * The title is shared by both sets. Each _DOM variant of TEXT1 to TEXT3 inserts
         * "domestic-" before the label number, for example "…-disclaimer-label2" versus
         * "…-disclaimer-domestic-label2".
         */
        public static final String POP_ONLY_CHILD_TITLE = "unaccompanied-child-disclaimer-label1";
        public static final String POP_ONLY_CHILD_TEXT1 = "unaccompanied-child-disclaimer-label2";
        public static final String POP_ONLY_CHILD_TEXT1_DOM = "unaccompanied-child-disclaimer-domestic-label2";

        public static final String POP_ONLY_CHILD_TEXT2 = "unaccompanied-child-disclaimer-label3";
        public static final String POP_ONLY_CHILD_TEXT2_DOM = "unaccompanied-child-disclaimer-domestic-label3";

        public static final String POP_ONLY_CHILD_TEXT3 = "unaccompanied-child-disclaimer-label4";
        public static final String POP_ONLY_CHILD_TEXT3_DOM = "unaccompanied-child-disclaimer-domestic-label4";

        /**
         * POP_OPT_ISFLEX is "flex-mobile-info-label", not OPT_ISFLEX_LABEL's
         * "flex-dates-selection-label", so the two flex constants are separate keys.
         */
        public static final String POP_OPT_UPG1 = "m-bonusupgrade-commt-1";
        public static final String POP_OPT_UPG2 = "m-bonusupgrade-commt-2";
        public static final String POP_OPT_UPG3 = "m-bonusupgrade-commt-3";
        public static final String POP_OPT_ISFLEX = "flex-mobile-info-label";

        //select profile
        public static final String SELECT_ADULT = "adult-label";

        //Departure time
        public static final String POP_DEPART_TIME_LABEL = "depart-airport-time-select-option-label";
        /**
         * The heading repeats OPT_DEPART_TIME_LABEL's value, while the two sub-labels and four
         * option keys appear only here.
         */
        public static final String POP_DEPART_TIME_SUB1_LABEL = "depart-airport-time-select-label";
        public static final String POP_DEPART_TIME_SUB2_LABEL = "arrive-airport-time-select-label";
        public static final String POP_DEPART_TIME_06_AFTER = "time-select-06-after";
        public static final String POP_DEPART_TIME_ANY = "time-select-any";
        public static final String POP_DEPART_TIME_12_AFTER = "time-select-12-after";
        public static final String POP_DEPART_TIME_18_AFTER = "time-select-18-after";

        public static final String TRIP_TYPE_ROUND = "roundtrip-label";
        public static final String TRIP_TYPE_ONE_WAY = "one-way-label";
        public static final String TRIP_TYPE_MULTI = "schedule-search-multi-label";
        public static final String TRIP_TYPE_MULTI_INFO_LABEL = "ojt-define-tit";
        public static final String TRIP_TYPE_MULTI_INFO_DESC = "multi-stopover-info-label";

        /**
         * The number suffix chooses the stem and the DEPART/ARRIVE word chooses the ending. Index
         * 1 uses "ojt-depart", index 2 uses "ojt-return", DEPART ends in "label01" and ARRIVE ends
         * in "label02". So SELECT_MULTI_ARRIVE_LOC1 is "ojt-depart-label02".
         */
        public static final String SELECT_DEPART_LOC = "redeem-limo-selectbox-departure";
        public static final String SELECT_ARRIVE_LOC = "redeem-limo-selectbox-downtown";
        public static final String SELECT_MULTI_ARRIVE_LOC1 = "ojt-depart-label02";
        public static final String SELECT_MULTI_ARRIVE_LOC2 = "ojt-return-label02";
        public static final String SELECT_MULTI_DEPART_LOC1 = "ojt-depart-label01";
        public static final String SELECT_MULTI_DEPART_LOC2 = "ojt-return-label01";

        public static final String POP_NEXT_VALI_DESC = "select-same-region-airports-rev-error";
    }

    /**
     * LABEL_DEPARTURE and LABEL_RETURN equal LABEL_SCHEDULE.DEPART_DATE and ARRIVAL_DATE.
     */
    public abstract class LABEL_CALENDAR {
        public static final String LABEL_DEPARTURE = "calendar-departure-label";
        public static final String LABEL_RETURN = "calendar-return-label";
        public static final String BTN_CONFIRM = "select-label";
        public static final String BTN_CANCEL = "cancel-confirm-label";
        public static final String RESELECT = "UWA-calendar-reselect";
    }

    /**
     * PAID_TYPE and DIRECTION are inner classes of an inner class, reached as
     * Constants.AIRPORT.PAID_TYPE.AWARD. Their values are short lower-case words, not hyphenated
     * keys.
     */
    public abstract class AIRPORT {
        public abstract class PAID_TYPE {
            public static final String REVENUE = "revenue";
            public static final String AWARD = "award";
        }

        /**
         * DEPARTURE and ARRIVAL hold the same words as LABEL_SCHEDULE.DEPARTURE and ARRIVAL.
         */
        public abstract class DIRECTION {
            public static final String DEPARTURE = "departure";
            public static final String ARRIVAL = "arrival";
        }
    }

    public abstract class LABEL_DIALOG_AIRPORT {
        public static final String RECENTLY_ROUTES_TITLE = "bookinggate-recent-search";
        public static final String RECENTLY_ROUTES_EMPTY = "none-recent-search";
        /**
         * Differs from RECENTLY_ROUTES_TITLE only by the trailing "_title", so the two are
         * distinct keys even though one extends the other.
         */
        public static final String RECENTLY_AIPORT = "bookinggate-recent-search_title";
        public static final String HINT_SEARCH = "m_required-airport";
        public static final String BTN_CLOSE = "common.mobile.close-label";
        public static final String DESC = "m_required-airport-select";
        public static final String TITLE = "common.mobile.lostandfound-select-airport";
        public static final String AIRPORT_SUB_TITLE_OFFLINE = "offline-label";
        public static final String AIRPORT_SUB_TITLE_ONLINE = "common.mobile.online-label";
    }

    public abstract class LABEL_RESERVATION {
        public static final String BTN_SEARCH = "search-label";
        public static final String BTN_ANOTHER = "m_search-reservation-label";
        public static final String HINT_FROM = "map-depart-airport-select-info";
        public static final String HINT_TO = "map-arrive-airport-select-info";
        public static final String FROM = "rsrv-search-nonmember-from";
        public static final String TO = "rsrv-search-nonmember-to";
        public static final String RESV_NUM = "reservation-num-label";
        public static final String PERMISSION = "rsrv-search-nonmember-permission-to-search";
        public static final String VALID_REQUIRED = "required-error-message";
        /**
         * The flag and message keys form a pair, like the flag and message pairs in LABEL_BOOKING.
         */
        public static final String SYSTEM_ODS_FLAG = "system-ODS-operation-flag";
        public static final String SYSTEM_ODS_MSG = "system-ODS-WMCI-operation-info";

        //Rev
        public abstract class PAID {
            /**
             * Values follow no single rule. NOT and PART start with "m_", CANCEL has no hyphen,
             * and REFUND_APPROVED adds "REQUEST" to its constant name. A key therefore cannot be
             * built from a status name by string rules.
             */
            public static final String NOT = "m_not-paid-status";
            public static final String PART = "m_part-paid-status";
            public static final String KONBINI = "PAID_KONBINI-label";
            public static final String CANCEL = "PAID_CANCEL";
            public static final String REFUND_PENDING = "REFUND_PENDING-label";
            public static final String REFUND_APPROVED = "REFUND_REQUEST_APPROVED-label";
        }

        /**
         * Reached as Constants.LABEL_RESERVATION.NOTICE. TITLE here is the shared notice key also
         * used by the check-in and booking groups.
         */
        public abstract class NOTICE {
            public static final String TITLE = "common.mobile.notice-label";
            public static final String DESC1 = "reservation-list-info-label";
            public static final String DESC2 = "m_search_reservation-label";
            public static final String DESC3 = "m_reservation_refund_info-label";
            public static final String DESC4 = "m_reservation_firstseg-label";
        }
    }

    /**
     * BTN_SEARCH and FLIGHT_NAME share "view-flight-status". BTN_SCHEDULE_RESULT_OTHER and
     * BTN_FLIGHT_RESULT_OTHER share "edit-search".
     */
    public abstract class LABEL_SCHEDULE {
        public static final String SEARCH_FLIGHT = "flight-status";
        public static final String BY_ROUTE = "by_route_label";
        public static final String BY_FLIGHT = "by_flight_number_label";
        public static final String ONEWAY = "schedule-seach-one-way-label";
        public static final String ROUND_TRIP = "schedule-seach-roundtrip-label";
        public static final String BTN_SEARCH_FLIGHT = "find-flights-label";
        public static final String BTN_SEARCH = "view-flight-status";
        public static final String FLIGHT_NAME = "view-flight-status";
        public static final String OTHER_AIRLINE = "schedule-search-operatedBy";
        /**
         * The only value carrying positional placeholders after the key. MessageFormat.format with
         * arguments "2" and "30" turns this string into "flight-duration-label 2 30". Code that
         * needs the bare key must strip the " {0} {1}" tail first.
         */
        public static final String FLIGHT_DURATION = "flight-duration-label {0} {1}";
        public static final String VIA = "via-label";
        /**
         * RETURNED equals FLIGHT_STATUS.RAMPRETURNED and ESTIMATED equals FLIGHT_STATUS.ESTIMATED.
         * SCHEDULED is plain "scheduled", while FLIGHT_STATUS.SCHEDULED is
         * "flight-status-scheduled".
         */
        public static final String DEPARTURE = "departure";
        public static final String ARRIVAL = "arrival";
        public static final String DAY = "day";
        public static final String SCHEDULED = "scheduled";
        public static final String ESTIMATED = "estimated";
        public static final String TAKE_OFF = "take-off";
        public static final String LANDING = "landing";
        public static final String RETURNED = "rampreturned";
        public static final String TAB_DEPART = "schedule-search-departure-flight-label";
        public static final String TAB_ARRIVAL = "schedule-search-return-flight-label";
        public static final String BTN_SCHEDULE_RESULT_MORE = "schedule-more-search";
        public static final String BTN_SCHEDULE_RESULT_OTHER = "edit-search";
        public static final String BTN_FLIGHT_RESULT_OTHER = "edit-search";
        public static final String RECENTLY_ROUTE = "bookinggate-recent-search";
        public static final String VALID_DATE = "choose-your-dates";
        public static final String VALID_DEPART = "departure-empty-error-message";
        public static final String VALID_ARRIVAL = "arrival-empty-error-message";
        public static final String VALID_FLIGHT_NAME = "flight-number-empty-error-message";
        public static final String SCHEDULE_HELP1 = "flight_status_link-label";
        public static final String SCHEDULE_HELP2 = "schedule-search-date-guide";

        /**
         * FLIGHT_HELP4 has the same value as FLIGHT_RESULT_NOTICE_DESC3 below.
         */
        public static final String FLIGHT_HELP1 = "schedule-flights-delay-cancle-info";
        public static final String FLIGHT_HELP2 = "schedule_search_link-label";
        public static final String FLIGHT_HELP3 = "m_period-info";
        public static final String FLIGHT_HELP4 = "m_only-korean-air-flight";

        public static final String SEARCH_SCHEDULE = "schedule-search-label";
        /**
         * DEPART_DATE, DEPART_DATE2 and DEPART_DATE2_LABEL are three different keys despite their
         * names.
         */
        public static final String DEPART_DATE = "calendar-departure-label";
        public static final String DEPART_DATE2 = "rsrv-search-nonmember-depdate";
        public static final String DEPART_DATE2_LABEL = "schedule-search-select-departuredate-label";
        public static final String ARRIVAL_DATE = "calendar-return-label";


        public static final String WEEKLY_SCHEDULE = "schedule-search-weekof";
        public static final String PREV_WEEK = "ss-button-Previous-weeks-title-mobile";
        public static final String NEXT_WEEK = "ss-button-Next-weeks-title-mobile";
        public static final String DURATION_HELP = "total_flying_time-info";
        public static final String ALT__DEPARTURE = "schedule-search-select-Departure-alt";
        public static final String ALT_ARRIVAL = "schedule-search-select-Arr-alt";
        public static final String SYSTEM_ALERT_FLAG = "system-schedule-operation-flag";
        public static final String SYSTEM_ALERT_MSG = "flight-status-system-down-message";

        /**
         * HELP2 maps to "txt3", so the constant's number does not match the number in its key.
         */
        public static final String SCHEDULE_RESULT_HELP1 = "schedule-search-notes-txt1";
        public static final String SCHEDULE_RESULT_HELP2 = "schedule-search-notes-txt3";

        public static final String FLIGHT_RESULT_NOTICE_TITLE = "schedule-search-notes";
        public static final String FLIGHT_RESULT_NOTICE_DESC1 = "flight-info-is-displayed";
        public static final String FLIGHT_RESULT_NOTICE_DESC2 = "delay-refers-to-departure";
        public static final String FLIGHT_RESULT_NOTICE_DESC3 = "m_only-korean-air-flight";

        public static final String ONETIME_STOP = "schedule-search-result-1-stop";
        public static final String NONSTOP = "schedule-search-result-nonstop";
        public static final String NTIME_STOP = "schedule-search-result-ntimes-stop";

        /**
         * Nested in LABEL_SCHEDULE, so it is reached as
         * Constants.LABEL_SCHEDULE.FLIGHT_STATUS.TITLE. Inside this class, an unqualified
         * ESTIMATED means this class's field, not the outer one, though both hold "estimated".
         */
        public abstract class FLIGHT_STATUS {
            public static final String TITLE = "flight-status-actualtime-label";
            public static final String KOREA_DEPARTURE = "flight-status-actualtime-korea-depature";
            public static final String KOREA_ARRIVE = "flight-status-actualtime-korea-arrive";
            public static final String STATUS_DEPARTURE = "departure-status";
            public static final String STATUS_ARRIVAL = "arrival-status";

            public static final String SCHEDULED = "flight-status-scheduled";
            public static final String ACTUAL = "actual";
            public static final String ESTIMATED = "estimated";
            public static final String RAMPRETURNED = "rampreturned";
            public static final String DIVERTED = "diverted";

            public static final String DESC = "flight-status-actualtime-subtext";
            public static final String FLIGHT = "flight-label";
            public static final String DELAYED = "flights-delayed-label";
            public static final String ACTUAL_DEPARTURE = "actual-departure";
            public static final String ACTUAL_ARRIVAL = "actual-arrival";
            public static final String EMPTY_DELAYED = "delayed-flight-empty-label";
            public static final String POP_DELAYED_TITLE = "flights-delayed-pop-tit";

            public static final String POP_DELAYED_NOTICE = "flights-delayed-pop-notice";
            public static final String CANCELD = "flights-canceled-label";
            public static final String EMPTY_CANCELD = "canceled-flight-empty-label";
            public static final String POP_CANCELED_TITLE = "flights-canceled-pop-tit";
            /**
             * Holds "ok-label", unlike LABEL_BOOKING.POP_CONFIRM's "confirm-label", so the
             * qualifying class picks which key is used.
             */
            public static final String POP_CONFIRM = "ok-label";
            public static final String VIEW_ALL = "view-all";
        }
    }

    public abstract class LABEL_CHECK_IN {
        public static final String TITLE = "checkin-to-your-flight";
        /**
         * FIRST_NAME_PH and LAST_NAME_PH append "-ph" to their field keys. RES_NUM_PH and
         * TICKET_NUM_PH do not follow that rule, so a placeholder key cannot always be derived
         * from its field key.
         */
        public static final String FIRST_NAME = "wmci-search-nonmember-firstname";
        public static final String FIRST_NAME_PH = "wmci-search-nonmember-firstname-ph";
        public static final String LAST_NAME = "wmci-search-nonmember-lastname";
        public static final String LAST_NAME_PH = "wmci-search-nonmember-lastname-ph";
        public static final String DEPARTURE_DATE = "wmci-departure-date";
        public static final String RES_NUM = "checkin-search-reservation-number";
        public static final String RES_NUM_PH = "reservation-reservationnumber-placeholder";
        public static final String TICKET_NUM = "checkin-search-ticket-number";
        public static final String TICKET_NUM_PH = "checkin-search-ticket-number-label";
        public static final String DEPARTURE_TIME = "departure-time-label";
        public static final String NEXT = "next-label";
        public static final String AGREE = "wmci-search-reservation-confirm";
        public static final String BTN_CLOSE = "common.mobile.close-label";
        public static final String DESC1 = "checkin-not-logged-in-input-number";
        public static final String DESC2 = "checkin-not-logged-in";
        public static final String GUIDE_LINK = "mobile-checkin-guide-link";

        public static final String NOTICE = "common.mobile.notice-label";
        public static final String NOTICE_DESC1 = "search-counter-close-time-info";
        public static final String NOTICE_DESC2 = "search-gate-close-time-info";

        public static final String INFO_TEXT = "mobile-checkin-infotext-search";
        public static final String SEE_OTHER = "mobile-checkin-see-other-label";
        public static final String SEE_OTHER_BTN = "show-search-options";

        public static final String VALID_AGREE = "you-must-agree";
        public static final String VALID_ALL = "all-fields-required";
        public static final String LOGIN = "login-search-label";
    }

    /**
     * Declared Monday first. Nothing here maps a weekday number to a key, so any mapping must list
     * these constants explicitly.
     */
    public abstract class DAY_OF_WEEK {
        public static final String MONDAY = "monday-abbr-label";
        public static final String TUESDAY = "tuesday-abbr-label";
        public static final String WENDESDAY = "wednesday-abbr-label";
        public static final String THURSDAY = "thursday-abbr-label";
        public static final String FRIDAY = "friday-abbr-label";
        public static final String SATURDAY = "saturday-abbr-label";
        public static final String SUNDAY = "sunday-abbr-label";
    }

    /**
     * Most values start with "my-coupon". The LOCAL_BANNER_ keys and DESC do not, though they are
     * grouped here.
     */
    public abstract class MSG_COUPON_ISSUE {
        public static final String TITLE = "my-coupon-registered";

        public static final String LABEL_REGISTER = "my-coupon-register-label";
        public static final String LABEL_COST = "my-coupon-list-cost";
        public static final String LABEL_AVAIL = "my-coupon-list-avail";
        public static final String LABEL_DATE = "my-coupon-list-date";
        public static final String LABEL_CLASS = "my-coupon-list-class";
        public static final String LABEL_DISCOUNT = "my-coupon-list-discount";
        public static final String LABEL_DEVICE = "my-coupon-list-device";
        public static final String LABEL_MAN = "my-coupon-list-man";

        public static final String LABEL_DATES = "my-coupon-bound-dates";
        public static final String LABEL_DOW = "my-coupon-bound-dow";
        public static final String LABEL_ROUTES = "my-coupon-bound-routes";
        public static final String LABEL_INBOUND = "my-coupon-inbound";
        public static final String LABEL_OUTBOUND = "my-coupon-outbound";

        public static final String COST_EXCLUSIVE = "my-coupon-cost-exclude";
        public static final String COST_UNLIMITED = "my-coupon-cost-unlimited";
        public static final String AVAIL_SINGLE = "my-coupon-avail-single-use";
        public static final String AVAIL_UNLIMITED = "my-coupon-avail-unlimited";
        public static final String AVAIL_LIMITED = "my-coupon-avail-limited";
        public static final String CLASS_UNLIMITED = "my-coupon-class-unlimited";
        public static final String CLASS_EXCLUSIVE = "my-coupon-class-exclude";
        public static final String DEVICE_ALL = "my-coupon-usable-device-both";
        public static final String DEVICE_WEB = "my-coupon-usable-device-pc";
        public static final String DEVICE_MOBILE = "my-coupon-usable-device-mobile";
        public static final String DOW_UNLIMITED = "my-coupon-bound-dates-unlimited";
        /**
         * Shares COST_UNLIMITED's value rather than a route-specific key.
         */
        public static final String ROUTE_UNLIMITED = "my-coupon-cost-unlimited";

        /**
         * The six numbered notice keys carry the same number in their values as in their names.
         */
        public static final String LABEL_NOTICE = "my-coupon-notice";
        public static final String LABEL_NOTICE_LIST1 = "my-coupon-notice-list1";
        public static final String LABEL_NOTICE_LIST2 = "my-coupon-notice-list2";
        public static final String LABEL_NOTICE_LIST3 = "my-coupon-notice-list3";
        public static final String LABEL_NOTICE_LIST4 = "my-coupon-notice-list4";
        public static final String LABEL_NOTICE_LIST5 = "my-coupon-notice-list5";
        public static final String LABEL_NOTICE_LIST6 = "my-coupon-notice-list6";

        public static final String MAN_UNLIMITED = "my-coupon-man-unlimited";
        public static final String MAN_ONLY_ME = "my-coupon-only-for-me";
        public static final String MAN_WITH_ME = "my-coupon-man-with-me";
        public static final String MAN_WITH_FAMILY = "my-coupon-man-with-family";
        public static final String MAN_HEADCOUNT = "my-coupon-man-headcount";

        public static final String DESC = "pop-discount-coupon-sub";
        public static final String BTN_GUIDE = "my-coupon-guide";
        public static final String BTN_CONFIRM = "my-coupon-confirm";

        public static final String DISCOUNT_RATE = "my-coupon-discount-rate";

        public static final String LOCAL_BANNER_MSG_LABEL = "m-newskypass-fastcheck-mainbtm";
        public static final String LOCAL_BANNER_LANDING_URL = "m-mainbtm-landinglink";
        public static final String LOCAL_BANNER_COUNTRY = "m-mainbtm-country";
        public static final String LOCAL_BANNER_VALIDATE_DATE = "m-newskypass-fastcheck-develop";

    }

    /**
     * The select-button key has no "common.mobile." prefix, unlike the other five in this group.
     */
    public abstract class LABEL_SETTING_CHANGE_REGION {
        public static final String SELECT = "WA-btn-select";
        public static final String TITLE = "common.mobile.WA-click-to-open-region-select-menu";
        public static final String SELECT_REGION = "common.mobile.select-country-label";
        public static final String SELECT_LANGUAGE = "common.mobile.select-language-label";
        public static final String PLEASE_SELECT_REGION = "common.mobile.country-selection-label";
        public static final String PLEASE_SELECT_LANGUAGE = "common.mobile.site-select-validation-label";

    }

    /**
     * PRIVACY_POLICY uses the "common.mobile." prefix, while PC_WEB uses "m_".
     */
    public abstract class FOOTER_LABEL {
        public static final String PRIVACY_POLICY = "common.mobile.privacy-policy-label";
        public static final String PC_WEB = "m_view-pc-web-label";
    }

    /**
     * Values are upper-case preference names, unlike the hyphenated labels.
     */
    public abstract class PREF_COUPON {
        public static final String IS_24HOUR_NOSHOW = "PREF_COUPON_IS_24HOUR_NOSHOW";
        public static final String IS_PERMANENT_NOSHOW = "PREF_COUPON_IS_PERMANENT_NOSHOW";
        /**
         * Starts "PREF_NOSHOW" without the "COUPON" part of its siblings, so a search for
         * "PREF_COUPON_" finds only two of the three.
         */
        public static final String NOSHOW_DATETIME = "PREF_NOSHOW_DATETIME";
    }

    /**
     * These are the labels for the choices whose state the PREF_COUPON keys store. The two groups
     * share no values.
     */
    public abstract class MSG_COUPON {
        public static final String NOSHOW_24 = "promotion-discount-coupon-session-24hours";
        public static final String NOSHOW_PER = "promotion-discount-coupon-session-nomoresee";
        public static final String BTN_LABEL = "promotion-discount-coupon-btn";
        public static final String TITLE = "promotion-discount-coupon-label";
        public static final String DESC1 = "promotion-discount-coupon-desc1";
        public static final String DESC2 = "promotion-discount-coupon-desc2";
    }

    /**
     * All five values start with "PREF_BOARDINGPASS_", which keeps them apart from the other
     * preference keys.
     */
    public abstract class PREF_BOARDING_PASS {
        public static final String DEP = "PREF_BOARDINGPASS_DEP";
        public static final String DES = "PREF_BOARDINGPASS_DES";
        public static final String FIRST_NAME = "PREF_BOARDINGPASS_FIRST_NAME";
        public static final String LAST_NAME = "PREF_BOARDINGPASS_LAST_NAME";
        /**
         * The value spells "DEPART_TIME" where the constant says DEP_TIME.
         */
        public static final String DEP_TIME = "PREF_BOARDINGPASS_DEPART_TIME";
    }

    /**
     * "_self" and "_blank" are the standard HTML target names for the current browsing context and
     * a new one.
     */
    public abstract class WEB_TARGET {
        public static final String SELF = "_self";
        public static final String BLANK = "_blank";
    }

    /**
     * Year, month and day form keys, kept apart so each part can be labelled separately.
     */
    public abstract class LABEL_DATE {
        public static final String YEAR = "UWA-dates-yy-form";
        public static final String MONTH = "UWA-dates-mm-form";
        public static final String DAY = "UWA-dates-dd-form";
    }

    /**
     * The dormancy keys share the "dormancy-" prefix, while the two TOACTIVE_ keys use
     * "imm_inactive-".
     */
    public abstract class MSG_LOGIN_FAIL {
        public static final String INACTIVE_MEMBER_TITLE = "dormancy-title";
        public static final String INACTIVE_MEMBER_AFTER_RELEASE = "dormancy-after-release-btn";
        public static final String INACTIVE_MEMBER_MESSAGE_1 = "dormancy-login-infotext-p-1";
        public static final String INACTIVE_MEMBER_MESSAGE_2 = "dormancy-login-infotext-p-2";
        public static final String INACTIVE_MEMBER_MESSAGE_3 = "dormancy-login-infotext-p-3";
        public static final String INACTIVE_MEMBER_NOW_RELEASE = "dormancy-now-release-btn";

        public static final String TOACTIVE_MEMBER_MESSAGE_1 = "imm_inactive-member-notice";
        public static final String TOACTIVE_MEMBER_MESSAGE_2 = "imm_inactive-member-procedure";

        /**
         * Plain text with a space, not a hyphenated key. It also differs from SKY_STATUS.SLEEP's
         * "Sleeping", so the two strings never compare equal.
         */
        public static final String SLEEP_MEMBER = "Sleep Member";

    }

    /**
     * Each value ends in "=", so it matches the start of a name=value cookie pair. For example,
     * "lang=ko".startsWith(LANG) is true, and the trailing "=" stops S from matching a longer
     * name: "SX=1".startsWith(S) is false. The match is case-sensitive, so "s_bghstr=1" does not
     * start with S either.
     */
    public abstract class COOKIE_MANDATORY_KEY {
        public static final String LANG = "lang=";
        public static final String REGION = "region=";
        public static final String COUNTRY = "country=";
        public static final String S = "S=";
        public static final String S_BGHSTR = "s_bghstr=";
        public static final String JSESSIONID = "JSESSIONID=";
        public static final String SCI = "sci=";
    }

    /**
     * LOGIN and REG hold the same values as MAIN_LABEL.LOGIN and MAIN_LABEL.REG.
     */
    public abstract class LOGIN_LABEL {

        public static final String USERID = "user-id";
        /**
         * Unlike most keys, USERID and PWD are short words or hyphenated pairs with no "-label"
         * suffix.
         */
        public static final String PWD = "password";
        public static final String LOGIN = "log-in-label";
        public static final String SKIP = "common.mobile.m_guest-process-label";
        public static final String REG = "m_registration-label";

        public static final String SKYPASS_NUMBER = "frequent-flyer-number-optional-label";
        public static final String FAIL_USERID = "unauthorized-login-label";
        public static final String FAIL_SKYPASS = "unauthorized-skypass-login-label";
        public static final String FAIL_WAKEUP = "imm_inactive-authentication-failure2";
        public static final String SKYPASS = "skypass-num";
        public static final String SUCCESS_WAKEUP = "imm_inactive-authentication-success";
        public static final String FORGET_USERID = "forgot-username-label";
        public static final String GO_MYPAGE = "visit-myskypass";

    }

    /**
     * Most values use the "m_" prefix. LOGIN is the exception and is shared with LOGIN_LABEL.
     */
    public abstract class MAIN_LABEL {
        public static final String TICKET = "m_boarding-pass-label";
        public static final String CHK = "m_check-in-label";
        public static final String STS = "m_schedule-flight-label";
        public static final String REV = "m_reservation-search-label";
        public static final String LOGIN = "log-in-label";
        public static final String REG = "m_registration-label";
        public static final String DOM = "m_domestic-flight-label";
        public static final String INT = "m_international-flight-label";
    }

    /**
     * Values contain spaces and mixed case, and String.equals compares both exactly.
     */
    public abstract class GO_IP_NAME {
        public static final String TOP = "MOBILE_Main Marquee banner";
        public static final String BOTTOM = "MOBILE_Main Bottom banner";
    }

    /**
     * Lower-case values, so equals("High") is false. Only equalsIgnoreCase would match a
     * differently cased input.
     */
    public abstract class ALERT_PRIORITY {
        public static final String HIGH = "high";
        public static final String MEDIUM = "medium";
    }

    /**
     * Holds "Sleeping", which differs from MSG_LOGIN_FAIL.SLEEP_MEMBER's text.
     */
    public abstract class SKY_STATUS {
        public static final String SLEEP = "Sleeping";
    }

    /**
     * The codes MP, MM and MC are each followed by a *_LANG key that differs only in its middle
     * letters, for example "MP" pairs with "mileage-class-mptitle".
     */
    public abstract class SKY_TIER {

        public static final String MP = "MP";
        public static final String MP_LANG = "mileage-class-mptitle";
        public static final String MM = "MM";
        public static final String MM_LANG = "mileage-class-mmtitle";
        public static final String MC = "MC";
        public static final String MC_LANG = "mileage-class-mctitle";

        /**
         * TB_LANG has no matching code constant, so a code-to-key table built from this group
         * covers three codes.
         */
        public static final String TB_LANG = "mileage-class-tbtitle";
    }

    /**
     * The international keys are built from "recentAirportsIntl", a direction word and a paid
     * type, such as "recentAirportsIntl" + "depart" + "award" for INT_DEPART_AWARD. Joining
     * AIRPORT.DIRECTION.DEPARTURE with AIRPORT.PAID_TYPE.AWARD instead gives
     * "recentAirportsIntldepartureaward", which matches none of these keys.
     */
    public abstract class PREF_RECENTLY {
        public static final String DOM = "recentAirportsDom";
        public static final String INT_DEPART_AWARD = "recentAirportsIntldepartaward";
        public static final String INT_DEPART_REVENUE = "recentAirportsIntldepartrevenue";
        public static final String INT_ARRIVE_AWARD = "recentAirportsIntlarriveaward";
        public static final String INT_ARRIVE_REVENUE = "recentAirportsIntlarriverevenue";
        public static final String TEMP_AIRPORTS = "tempAirports";
        public static final String TEMP_ROUTES = "tempRoutes";
        public static final String ITINERARY_DOM = "recentItineraryDom";
        public static final String ITINERARY_INT = "recentItineraryIntl";
    }

    /**
     * LANG, REGION and COUNTRY reuse the names of COOKIE_MANDATORY_KEY members, but these hold
     * "pref_cookies_" preference keys, not "name=" prefixes.
     */
    public abstract class PREF_COOKIES {
        public static final String ALL = "pref_cookies_all";
        public static final String LANG = "pref_cookies_lang";
        public static final String REGION = "pref_cookies_region";
        public static final String COUNTRY = "pref_cookies_country";
    }

    /**
     * Regular-expression sources in Java string form, where each "\\" is one backslash in the
     * pattern. They must be compiled with Pattern, or passed to String.matches, before use. All
     * six anchor with ^ and $, so the whole URL must match, and all share the layout: group 1 any
     * prefix, group 2 the page, group 3 an optional query, group 4 an optional fragment.
     */
    public abstract class NATIVE_URL {
        public static final String BKG_GATE_INT = "^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$";
        /**
         * Requires "isDomestic=true" in the query after any run of allowed characters. The
         * trailing .* then swallows the rest, including a fragment, so group 4 is empty on
         * "…?isDomestic=true#a". That query also fits BKG_GATE_INT, so a caller trying both
         * patterns must test this one first to tell the two apart.
         */
        public static final String BKG_GATE_DOM = "^(.*)(bookingGate.html)(\\?[\\w%=_\\-&\\.]*isDomestic=true.*)(#.*)?$";
        public static final String BKG_SELECT = "^(.*)(discountSelect.html)(\\?[\\w%=_\\-&\\.]*)?(#.*)?$";
        /**
         * The path must be booking/check-in.html, and the fragment may only be a bare "#" or
         * "#search", captured in group 5. "…/booking/check-in.html#search" matches, while
         * "…/booking/check-in.html#seats" fails at "$".
         */
        public static final String CHECKIN_GATE = "^(.*)(booking\\/check\\-in.html)(\\?[\\w%=_\\-&\\.]*)?(#(search)?)?$";
        /**
         * The fragment is limited to a bare "#", "#flight-search" or "#schedule-search", with the
         * name in group 5. "…/schedule-flight-search.html#schedule-search" gives group 5
         * "schedule-search", and a URL without a fragment leaves it null.
         */
        public static final String SCH_GATE = "^(.*)(schedule-flight\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(flight\\-search|schedule\\-search)?)?$";
        /**
         * Like CHECKIN_GATE, but the only named fragment is "viewReservations".
         * "…/booking/reservation-search.html#viewReservations" matches, while "…#view" does not,
         * because the optional name must match in full before "$".
         */
        public static final String RESV_GATE = "^(.*)(booking\\/reservation\\-search.html)(\\?[\\w%=_\\-&\\.]*)?(#(viewReservations)?)?$";
    }

}
