/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. Each method maps to a
 * path relative to the base URL given to the Retrofit builder and returns an unexecuted Call,
 * which the caller runs or enqueues. Content-configuration reads (language bundles, banners,
 * alerts, menus, footers, airports, regions) sit beside api/ calls for login, reservations, flight
 * status and coupons. No method declares cookies: any session state reaches these calls only
 * through interceptors on the OkHttp client. Many methods take a "_" query value that is sent
 * exactly as given, so each distinct value produces a distinct request URL.
 */
package kal.FlightInfo.interfaces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kal.FlightInfo.entities.CheckIn;
import kal.FlightInfo.entities.Companion;
import kal.FlightInfo.entities.Footer;
import kal.FlightInfo.entities.GetTicketDetailReq;
import kal.FlightInfo.entities.GetTicketDetailRes;
import kal.FlightInfo.entities.KalMenu;
import kal.FlightInfo.entities.KalMyPage;
import kal.FlightInfo.entities.LoginById;
import kal.FlightInfo.entities.LoginBySky;
import kal.FlightInfo.entities.LoginSession;
import kal.FlightInfo.entities.PersonalBannerReq;
import kal.FlightInfo.entities.PersonalBannerRes;
import kal.FlightInfo.entities.Pnr;
import kal.FlightInfo.entities.Promotion;
import kal.FlightInfo.entities.SkypassInfo;
import kal.FlightInfo.entities.TopAlert;
import kal.FlightInfo.entities.TopBanner;
import kal.FlightInfo.entities.WakeupBySky;
import kal.FlightInfo.entities.WakeupByid;
import kal.FlightInfo.entities.airport.AirportAlert;
import kal.FlightInfo.entities.airport.AirportList;
import kal.FlightInfo.entities.coupon.CouponIssueReq;
import kal.FlightInfo.entities.coupon.CouponIssueRes;
import kal.FlightInfo.entities.region.KalRegionLanguage;
import kal.FlightInfo.entities.schedule.AircraftTypeStopOverReq;
import kal.FlightInfo.entities.schedule.FlightReq;
import kal.FlightInfo.entities.schedule.FlightRes;
import kal.FlightInfo.entities.schedule.FlightStatus;
import kal.FlightInfo.entities.schedule.ScheduleReq;
import kal.FlightInfo.entities.schedule.ScheduleRes;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IApi {


      /**
       * With encoded = true, Retrofit inserts path values without percent-encoding them, so
       * callers must pass strings that are already URL-safe; a raw space or slash goes into the
       * URL unchanged. The String result needs a converter that can return the raw body as a
       * String.
       */
      @GET("services/i18n/bundle.json/{category}/{langpack}.json")
    Call<String> getLangDic(
                                        @Path(value = "category", encoded = true) String category,
                                        @Path(value = "langpack", encoded = true) String langpack
    );

    /**
     * The bundle version comes back as a flat string-to-string map for the requested category.
     */
    @GET("services/i18n/version.json/{category}")
    Call<Map<String,String>> getLangPackVersion(@Path(value = "category", encoded = true) String category);


    @GET("content/koreanair-admin/cross-region/all-languages/promotion-config/jcr:content/par/adminmain.banner.json?bannerType=mobilebanner")
    Call<List<TopBanner>> getTopbanner(
            @Query("country") String country,
            @Query("lang") String lang
    );



    /**
     * The four values fill the path in order. For example, ("X", "AAA", "BBB", "en") gives
     * ".../list.checkmsg.json/X/from/AAA/to/BBB/lang/en.json".
     */
    @GET("content/koreanair-admin/cross-region/all-languages/airport-message-config/jcr:content/par/list.checkmsg.json/{bookingType}/from/{departure}/to/{arrival}/lang/{langpack}.json")
    Call<AirportAlert> getAirportAlert(
                                       @Path(value = "bookingType",encoded=true) String bookingType,
                                       @Path(value = "departure", encoded = true)  String departure,
                                       @Path(value = "arrival", encoded = true)  String arrival,
                                       @Path(value = "langpack", encoded = true)  String langPack
    );


    /**
     * The parameter order here is lang and then country, the reverse of getTopbanner, so
     * positional arguments copied from one call would silently swap.
     */
    @GET("content/koreanair-admin/cross-region/all-languages/alert-config/_jcr_content/par/list.alerts.json?dispMode=mob")
    Call<TopAlert> getAlert(
            @Query("lang") String lang,
            @Query("country") String country,
            @Query("_") String _version
    );

    /**
     * The template comes back as an unparsed OkHttp ResponseBody, which the caller must read and
     * close.
     */
    @GET("content/koreanair-admin/cross-region/all-languages/alert-config/tmpl/jcr:content/par/content_tmpl.html")
    Call<ResponseBody> getHtml(
            @Query("alertId") String alertId,
            @Query("mode") String mode,
            @Query("language") String language,
            @Query("_") String _version
    );

    @GET("content/koreanair-mobile-admin/cross-region/all-languages/main-menu-config/_jcr_content/par/list.menus.json")
    Call<List<KalMenu>> getMenu();
    
    @GET("content/koreanair-mobile-admin/cross-region/all-languages/my-page-menu-config/_jcr_content/par/list.menus.json")
    Call<List<KalMyPage>> getMyPage();

    /**
     * Takes the language as a path segment; getFooterSns below has the segment fixed to "en".
     */
    @GET("etc/designs/koreanair-mobile/global/{lang}/jcr:content/global/footer.json")
    Call<Footer> getFooterSns2(
            @Path(value = "lang", encoded = true) String lang,
            @Query("_") String _version);

    @GET("etc/designs/koreanair-mobile/global/en/jcr:content/global/footer.json")
    Call<Footer> getFooterSns(@Query("_") String _version);

    /**
     * Returns the current login session; when one exists it depends on whatever cookies the client
     * sends.
     */
    @GET("api/min/user")
    Call<LoginSession> getSession(@Query("_") String _version);

    /**
     * This call and the next three POST to the same api/skypass path. Retrofit picks the
     * serialized body from the declared parameter type, and only these two also merge in
     * caller-supplied headers.
     */
    @POST("api/skypass")
    Call<SkypassInfo> getStringScalarById(@Body LoginById data, @HeaderMap HashMap<String, String> headers);

    @POST("api/skypass")
    Call<SkypassInfo> getStringScalarBySky(@Body LoginBySky data, @HeaderMap HashMap<String, String> headers);

    @POST("api/skypass")
    Call<SkypassInfo> wakeupById(@Body WakeupByid data);

    @POST("api/skypass")
    Call<SkypassInfo> wakeupBySky(@Body WakeupBySky data);

    /**
     * Same path as the POSTs above, read with GET.
     */
    @GET("api/skypass")
    Call<SkypassInfo> getStringScalar(@Query("_") String _version);


    @GET("api/skypass/logout")
    Call<String> logout(@Query("_") String _version);


    @GET("api/skypass/companions")
    Call<Companion> getCompainons(@Query("_") String _version);
    @GET("api/reservation/list")
    Call<Map<String ,CheckIn>> getReservationList(@Query("_") String _version);

    /**
     * Overload keyed by record locator. Java resolves it from the other overload by argument count
     * (4 Strings versus 8), and both hit the same URL with different query sets.
     */
    @GET("api/reservation/{reservNo}")
    Call<Map<String ,Object>> getReservationPnr(@Path(value="reservNo",encoded=true) String reservNo, @Query("reservationCode")    String reservationCode, @Query("recordLocator")    String recordLocator, @Query("_") String _version);

    @GET("api/reservation/{reservNo}")
    Call<Map<String ,Object>> getReservationPnr(@Path(value="reservNo",encoded=true) String reservNo, @Query("reservationCode")    String reservationCode, @Query("departureDate")    String departureDate, @Query("firstName")    String firstName, @Query("lastName")    String lastName, @Query("segBCityCode")    String segBCityCode, @Query("segECityCode")    String segECityCode, @Query("_") String _version);

    /**
     * The reservNo path segment is filled from the parameter named reservationCode, and
     * isCheckin=true is always part of the URL.
     */
    @GET("api/reservation/{reservNo}?isCheckin=true")
    Call<Pnr> getCheckInPnr(@Path(value = "reservNo", encoded = true) String reservationCode, @Query("departureDate") String departureDate, @Query("firstName") String firstName, @Query("lastName") String lastName, @Query("_") String _version);
    @GET("api/flightstatus/daily")
    Call<Map<String, List<FlightStatus>>> getDailyFlightStatus(@Query("_") String _version);

    @GET("api/reservation/checkin/list")
    Call<Map<String ,CheckIn>> getCheckInList(@Query("_") String _version);



    /**
     * The language pack appears both in the path and as the ".json" file name.
     */
    @GET("content/koreanair-admin/cross-region/all-languages/airport-config/_jcr_content/par.listairports.json/all/all/{langpack}.json")
    Call<AirportList> getAirportList(
            @Path(value = "langpack", encoded = true) String langpack
    );


    /**
     * The route and date fill the path, and the rest are query values. The booleans are sent as
     * "true" or "false". With 21 positional arguments, many of them consecutive Strings, a
     * misordered call still compiles.
     */
    @GET("api/fly/from/{departure}/to/{arrival}/on/{departureDate}/discounts")
    Call<Map<String, List<String>>> getDiscount (
            @Path(value = "departure", encoded = true) String departure,
            @Path(value = "arrival", encoded = true) String arrival,
            @Path(value = "departureDate", encoded = true) String departureDate,
            @Query("origin") String origin,
            @Query("destination") String destinationCode,
            @Query("outbound") String outbound,
            @Query("seatingClass") String seatingClass,
            @Query("bookingType") String bookingType,
            @Query("tripType") String tripType,
            @Query("adults") String adults,
            @Query("children") String children,
            @Query("infants") String infants,
            @Query("isFlex") boolean isFlex,
            @Query("isDomestic") boolean isDomestic,
            @Query("domestic") String domestic,
            @Query("outboundDepartureCountry") String outboundDepartureCountry,
            @Query("outboundArrivalCountry") String outboundArrivalCountry,
            @Query("outboundDepartureOnline") boolean outboundDepartureOnline,
            @Query("outboundArrivalOnline") boolean outboundArrivalOnline,
            @Query("inbound") String inbound,
            @Query("_") String _version
    );

    @GET("api/booking/coupon/list")
    Call<List<Promotion>> getPromotion(@Query("_") String _version);

    @GET("api/booking/coupon/detail")
    Call<CouponIssueRes> getCouponDetail(@Query("couponNumber") String couponNumber, @Query("_") String _version);


    /**
     * Looks up a flight by date and flight name with a GET. The overload below uses a POST with a
     * FlightReq body on the ".../cities" path, and both return lists keyed by String.
     */
    @GET("api/flightstatus/{departDate}/{flightName}")
    Call<Map<String, List<FlightRes>>> getFlightList(
            @Path(value = "departDate", encoded = true) String departDate,
            @Path(value = "flightName", encoded = true) String flightName
    );


    @POST("api/flightstatus/{departDate}/cities")
    Call<Map<String, List<FlightRes>>> getFlightList(
            @Path(value = "departDate", encoded = true) String departDate,
            @Body FlightReq flightRequest
    );
    /**
     * The search criteria travel entirely in the ScheduleReq body.
     */
    @POST("api/scheduleSearch/search")
    Call<Map<String, List<ScheduleRes>>> getScheduleList(
            @Body ScheduleReq scheduleRequest
    );

    @POST("api/ticket/details")
    Call<List<GetTicketDetailRes>> getTicketDetails(@Body GetTicketDetailReq ticketDetailReq);


    /**
     * The reply is left as an untyped map, so callers must cast the nested values themselves.
     */
    @POST("api/fly/stopOverInfo")
    Call<Map<String,Object>> getAircraftTypeStopOver(
            @Body AircraftTypeStopOverReq aircraftTypeStopOverReq
    );

    /**
     * Unlike most content paths, this one is fixed to the "ko" region segment.
     */
    @GET("content/koreanair-admin/cross-region/ko/fleet-finder-config/_jcr_content/par/urlcodemapper.mapperByCode.json/{aircraftType}.json")
    Call<Map<String, Object>> getAircraftTypeDetail(@Path(value = "aircraftType", encoded = true) String aircraftType);


    /**
     * The Content-Type header is attached statically to every call of this method, even though a
     * GET sends no body.
     */
    @GET("api/etc/getCurrentTime")
    @Headers("Content-Type:application/json")
    Call<String> getLoginHash();

    @GET("api/psn/set/history")
    Call<String> getPersonalHistory(@Query("_") String _version);
    /**
     * This endpoint and newAppNoticeMsg differ only in the file name, system_test.json versus
     * system.json; the caller chooses which one to query.
     */
    @GET("service/system_test.json")
    Call<String> newAppNoticeMsgStg(@Query("_") String _version);

    @GET("service/system.json")
    Call<String> newAppNoticeMsg(@Query("_") String _version);



    @POST("api/coupon/triggerCouponIssue")
    Call<CouponIssueRes> triggerCouponIssue(@Body CouponIssueReq couponIssueReq);





    /**
     * This and the next four methods POST to the same interactService/ path, trailing slash
     * included, and only the request body tells them apart. tagCouponIssue parses the reply as a
     * CouponIssueRes instead of PersonalBannerRes.
     */
    @POST("interactService/")
    Call<PersonalBannerRes> getPersonalStart(@Body PersonalBannerReq personalBannerReq);

    @POST("interactService/")
    Call<PersonalBannerRes> getPersonalBanner(@Body PersonalBannerReq personalBannerReq);

    @POST("interactService/")
    Call<PersonalBannerRes> getPersonalTopBanner(@Body PersonalBannerReq personalBannerReq);

    @POST("interactService/")
    Call<PersonalBannerRes> sendOfferContact(@Body PersonalBannerReq personalBannerReq);

    @POST("interactService/")
    Call<CouponIssueRes> tagCouponIssue(@Body PersonalBannerReq personalBannerReq);



    /**
     * Takes no parameters and returns the full region and language list in one call.
     */
    @GET("content/koreanair-admin/cross-region/all-languages/language-selector-config/jcr:content/par/list.m-site-select.json")
    Call<List<KalRegionLanguage>> getRegionLangList();


}
