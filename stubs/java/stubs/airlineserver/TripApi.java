/*
 * Part of the airline server's stand-in (see AirlineServer): the trip calls, worked out from the
 * timetable, the reservations and the fleet it holds (stubs/data/airline/trip/):
 *   GET  api/reservation/list, api/reservation/checkin/list   the session member's reservations, and
 *                                                             those with a flight still to come (with
 *                                                             the segments not yet departed)
 *   GET  api/reservation/{no}                                 a reservation by number or record locator:
 *                                                             with recordLocator, or with departure date,
 *                                                             names and cities; with isCheckin=true,
 *                                                             whether check-in is open for its flight
 *   POST api/ticket/details                                   the reservation of a ticket number
 *   POST api/scheduleSearch/search                            the week's flights of each route asked
 *   GET  api/flightstatus/{date}/{flight}, POST .../cities    a date's flights with their status now
 *   GET  api/flightstatus/daily                               today's delayed and cancelled flights
 *                                                             from and to Korea
 *   GET  .../fleet-finder-config/.../{type}.json              an aircraft type's details (fleet.json)
 * timetable.json: airports (country, GMT offset in minutes) and flights (number, from, to, local
 * departure HHmm, minutes in the air, ISO weekdays flown, aircraft, and today's operation: delay
 * minutes with a reason code, or a cancellation reason). reservations.json: number, record locator,
 * member (userId), passengers with tickets, segments by flight number and day counted from today
 * at the departure airport. Check-in is open from 48 hours to 1 hour before departure. Errors
 * answer {code, message}.
 */
package stubs.airlineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TripApi implements Api {
    private static final Pattern RESERVATION = Pattern.compile("/api/reservation/([A-Za-z0-9]+)");
    private static final Pattern STATUS = Pattern.compile("/api/flightstatus/(\\d{8})/([^/]+)");
    private static final Pattern FLEET = Pattern.compile("/content/[^/]+/cross-region/[^/]+/fleet-finder-config/.*/([^/]+)\\.json");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final AirlineServer server;

    public TripApi(AirlineServer server) {
        this.server = server;
    }

    @Override
    public int route(Request r) throws IOException {
        Matcher m;
        if (r.is("GET", "/api/reservation/list") || r.is("GET", "/api/reservation/checkin/list")) {
            return list(r, r.path.contains("checkin"));
        }
        if ("GET".equals(r.method) && (m = RESERVATION.matcher(r.path)).matches()) {
            return reservation(r, m.group(1));
        }
        if (r.is("POST", "/api/ticket/details")) {
            return ticket(r);
        }
        if (r.is("POST", "/api/scheduleSearch/search")) {
            return schedule(r);
        }
        if (r.is("GET", "/api/flightstatus/daily")) {
            return daily(r);
        }
        if ((m = STATUS.matcher(r.path)).matches()) {
            return flightStatus(r, LocalDate.parse(m.group(1), DAY), m.group(2));
        }
        if ("GET".equals(r.method) && (m = FLEET.matcher(r.path)).matches()) {
            JsonElement detail = data("fleet.json").getAsJsonObject().get(m.group(1));
            if (detail == null) {
                return error(r, 404, "9000", "no such aircraft type");
            }
            // The gallery loads its images by their full address on this host.
            JsonObject res = new JsonObject();
            detail.getAsJsonObject().addProperty("urlPath", detail.getAsJsonObject().get("urlPath").getAsString()
                    .replace("/content/", "http://" + r.header("Host") + "/content/"));
            res.add("aircraftTypeDetail", one(detail));
            return r.sendJson(res);
        }
        return 0;
    }

    // ------------------------------------------------------------------ reservations

    /** The member's reservations by number; the check-in list keeps those with a flight to come. */
    private int list(Request r, boolean checkin) throws IOException {
        JsonObject member = server.getMembers().current(r);
        if (member == null) {
            return error(r, 401, "1000", "log in first");
        }
        JsonObject res = new JsonObject();
        for (JsonElement e : data("reservations.json").getAsJsonArray()) {
            JsonObject resv = e.getAsJsonObject();
            if (resv.get("member").getAsString().equalsIgnoreCase(member.get("userId").getAsString())
                    && (!checkin || !resv.get("paidStatus").getAsString().endsWith("CANCEL") && nextSegment(resv) != null)) {
                JsonObject summary = summary(resv);
                if (checkin) {
                    for (Iterator<JsonElement> s = summary.getAsJsonArray("reservationInfoList").iterator(); s.hasNext(); ) {
                        if (s.next().getAsJsonObject().get("flown").getAsBoolean()) {
                            s.remove();
                        }
                    }
                }
                res.add(resv.get("reservationNumber").getAsString(), summary);
            }
        }
        return r.sendJson(res);
    }

    private int reservation(Request r, String no) throws IOException {
        JsonObject resv = findReservation(no);
        if (resv == null) {
            return error(r, 404, "1001", "no such reservation");
        }
        if (r.query.containsKey("recordLocator")) {
            if (!resv.get("recordLocator").getAsString().equalsIgnoreCase(r.query.get("recordLocator"))) {
                return error(r, 404, "1001", "no such reservation");
            }
            return r.sendJson(summary(resv));
        }
        if (!hasPassenger(resv, r.query.get("firstName"), r.query.get("lastName"))) {
            return error(r, 404, "1001", "no such reservation");
        }
        JsonObject segment = segmentOn(resv, r.query.get("departureDate"), r.query.get("segBCityCode"));
        if (segment == null || r.query.containsKey("segECityCode") && !arrivesAt(resv, r.query.get("segECityCode"))) {
            return error(r, 404, "1002", "no flight of this reservation on that date and route");
        }
        if (!"true".equals(r.query.get("isCheckin"))) {
            return r.sendJson(summary(resv));
        }
        if (resv.get("paidStatus").getAsString().endsWith("CANCEL")) {
            return error(r, 400, "1103", "the reservation is cancelled");
        }
        Instant departure = departure(flight(segment), date(segment)).toInstant();
        Instant now = Instant.now();
        if (now.isBefore(departure.minus(48, ChronoUnit.HOURS))) {
            return error(r, 400, "1101", "check-in is not open yet");
        }
        if (now.isAfter(departure.minus(1, ChronoUnit.HOURS))) {
            return error(r, 400, "1102", "check-in is closed");
        }
        JsonObject res = summary(resv);
        res.addProperty("pnrEligible", true);
        return r.sendJson(res);
    }

    /** The reservation whose passenger holds the ticket, if it flies on the date asked. */
    private int ticket(Request r) throws IOException {
        JsonObject req = r.bodyJson();
        String ticketNumber = req.has("ticketNumber") ? req.get("ticketNumber").getAsString() : "";
        for (JsonElement e : data("reservations.json").getAsJsonArray()) {
            JsonObject resv = e.getAsJsonObject();
            for (JsonElement p : resv.getAsJsonArray("passengers")) {
                if (p.getAsJsonObject().get("ticketNumber").getAsString().equals(ticketNumber.replace("-", ""))) {
                    if (req.has("departureDate") && segmentOn(resv, req.get("departureDate").getAsString(), null) == null) {
                        return error(r, 404, "1002", "no flight of this ticket on that date");
                    }
                    JsonObject res = summary(resv);
                    res.addProperty("ticketNumber", ticketNumber);
                    return r.sendJson(one(res));
                }
            }
        }
        return error(r, 404, "1004", "no such ticket");
    }

    private JsonObject findReservation(String no) throws IOException {
        for (JsonElement e : data("reservations.json").getAsJsonArray()) {
            JsonObject resv = e.getAsJsonObject();
            if (resv.get("reservationNumber").getAsString().equals(no) || resv.get("recordLocator").getAsString().equalsIgnoreCase(no)) {
                return resv;
            }
        }
        return null;
    }

    private static boolean hasPassenger(JsonObject resv, String firstName, String lastName) {
        for (JsonElement p : resv.getAsJsonArray("passengers")) {
            JsonObject passenger = p.getAsJsonObject();
            if (passenger.get("firstName").getAsString().equalsIgnoreCase(firstName) && passenger.get("lastName").getAsString().equalsIgnoreCase(lastName)) {
                return true;
            }
        }
        return false;
    }

    /** The segment leaving on the date (yyyy-MM-dd, local) and, when given, from the airport. */
    private JsonObject segmentOn(JsonObject resv, String date, String from) throws IOException {
        for (JsonElement e : resv.getAsJsonArray("segments")) {
            JsonObject segment = e.getAsJsonObject();
            JsonObject flight = flight(segment);
            if (date(segment).toString().equals(date) && (from == null || flight.get("from").getAsString().equalsIgnoreCase(from))) {
                return segment;
            }
        }
        return null;
    }

    private boolean arrivesAt(JsonObject resv, String to) throws IOException {
        for (JsonElement e : resv.getAsJsonArray("segments")) {
            if (flight(e.getAsJsonObject()).get("to").getAsString().equalsIgnoreCase(to)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject nextSegment(JsonObject resv) throws IOException {
        for (JsonElement e : resv.getAsJsonArray("segments")) {
            JsonObject segment = e.getAsJsonObject();
            if (departure(flight(segment), date(segment)).toInstant().isAfter(Instant.now())) {
                return segment;
            }
        }
        return null;
    }

    /** The reservation as the app's lists and pages read it (CheckIn, ReservationInfo). */
    private JsonObject summary(JsonObject resv) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("reservationNumber", resv.get("reservationNumber").getAsString());
        res.addProperty("recordLocator", resv.get("recordLocator").getAsString());
        res.addProperty("recLocNumber", resv.get("recordLocator").getAsString());
        res.addProperty("paidStatus", resv.get("paidStatus").getAsString());
        res.addProperty("pnrOfficeId", resv.get("pnrOfficeId").getAsString());
        JsonArray segments = new JsonArray();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        int n = 1;
        for (JsonElement e : resv.getAsJsonArray("segments")) {
            JsonObject segment = e.getAsJsonObject();
            JsonObject flight = flight(segment);
            OffsetDateTime departure = departure(flight, date(segment));
            JsonObject info = new JsonObject();
            info.addProperty("airlineCode", "KE");
            info.addProperty("flightNumber", flight.get("flightNumber").getAsString());
            info.addProperty("departureAirportCode", flight.get("from").getAsString());
            info.addProperty("destinationAirportCode", flight.get("to").getAsString());
            info.addProperty("departure", departure.format(shown));
            info.addProperty("arrival", arrival(flight, departure).format(shown));
            info.addProperty("cabinClass", segment.get("cabinClass").getAsString());
            info.addProperty("bookingClass", segment.get("bookingClass").getAsString());
            info.addProperty("domestic", String.valueOf("KR".equals(country(flight, "from")) && "KR".equals(country(flight, "to"))));
            info.addProperty("flown", String.valueOf(departure.toInstant().isBefore(Instant.now())));
            info.addProperty("passengerCount", String.valueOf(resv.getAsJsonArray("passengers").size()));
            info.addProperty("segmentNumber", String.valueOf(n++));
            info.addProperty("status", "HK");
            segments.add(info);
        }
        res.add("reservationInfoList", segments);
        return res;
    }

    private LocalDate date(JsonObject segment) throws IOException {
        return LocalDate.now(zone(flight(segment).get("from").getAsString())).plusDays(segment.get("day").getAsLong());
    }

    // ------------------------------------------------------------------ timetable

    /** For each route asked, the flights of the week (Sunday to Saturday) holding its date. */
    private int schedule(Request r) throws IOException {
        JsonArray legs = new JsonArray();
        for (JsonElement e : r.bodyJson().getAsJsonArray("itineraryInformationList")) {
            JsonObject it = e.getAsJsonObject();
            String from = it.get("departureLocationCode").getAsString();
            String to = it.get("arrivalLocationCode").getAsString();
            LocalDate date = LocalDate.parse(it.get("departureDate").getAsString(), DAY);
            LocalDate sunday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            JsonArray cards = new JsonArray();
            for (JsonElement f : flights()) {
                JsonObject flight = f.getAsJsonObject();
                if (!flight.get("from").getAsString().equals(from) || !flight.get("to").getAsString().equals(to)) {
                    continue;
                }
                JsonArray week = new JsonArray();
                LocalDate first = null;
                for (int d = 1; d <= 7; d++) {
                    // Monday first: the week's Monday to Saturday, then its Sunday.
                    LocalDate day = sunday.plusDays(d % 7);
                    boolean flies = flies(flight, day);
                    week.add(flies ? flight.get("aircraft").getAsString() : "");
                    if (flies && (first == null || day.equals(date))) {
                        first = day;
                    }
                }
                if (first == null) {
                    continue;
                }
                OffsetDateTime departure = departure(flight, first);
                OffsetDateTime arrival = arrival(flight, departure);
                int minutes = flight.get("minutes").getAsInt();
                JsonObject detail = new JsonObject();
                detail.addProperty("aircraftName", "KE" + flight.get("flightNumber").getAsString());
                detail.addProperty("aircraftType", flight.get("aircraft").getAsString());
                detail.add("aircraftTypeList", week);
                detail.addProperty("flightNumber", flight.get("flightNumber").getAsString());
                detail.addProperty("flightCompany", "KE");
                detail.addProperty("departureLocationCode", from);
                detail.addProperty("arrivalLocationCode", to);
                detail.addProperty("departureDate", departure.format(DAY));
                detail.addProperty("departureTime", departure.format(DateTimeFormatter.ofPattern("HHmm")));
                detail.addProperty("arrivalDate", arrival.format(DAY));
                detail.addProperty("arrivalTime", arrival.format(DateTimeFormatter.ofPattern("HHmm")));
                detail.addProperty("flightTime", String.format("%02d%02d", minutes / 60, minutes % 60));
                detail.addProperty("dayOfOperation", flight.get("days").getAsString());
                detail.addProperty("numberOfStop", "0");
                JsonObject card = new JsonObject();
                card.addProperty("lineItemNumber", String.valueOf(cards.size() + 1));
                card.add("flightDetailsList", one(detail));
                cards.add(card);
            }
            JsonObject leg = new JsonObject();
            leg.addProperty("departureLocationCode", from);
            leg.addProperty("arrivalLocationCode", to);
            leg.addProperty("departureDate", date.format(DAY));
            leg.add("flightInformationList", cards);
            legs.add(leg);
        }
        JsonObject res = new JsonObject();
        res.add("scheduleInformationList", legs);
        return r.sendJson(res);
    }

    /** The flights of a date by number (GET) or by route (POST), from 30 days back to 14 ahead. */
    private int flightStatus(Request r, LocalDate date, String what) throws IOException {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
        if (days < -30 || days > 14) {
            return error(r, 400, "2101", "flight status is kept from 30 days back to 14 ahead");
        }
        JsonArray from = null;
        JsonArray to = null;
        if ("POST".equals(r.method) && "cities".equals(what)) {
            from = r.bodyJson().getAsJsonArray("departureAirportList");
            to = r.bodyJson().getAsJsonArray("arrivalAirportList");
        }
        JsonArray list = new JsonArray();
        for (JsonElement f : flights()) {
            JsonObject flight = f.getAsJsonObject();
            boolean match = from != null ? from.contains(flight.get("from")) && to.contains(flight.get("to"))
                    : number(flight.get("flightNumber").getAsString()) == number(what);
            if (match && flies(flight, date)) {
                list.add(status(flight, date));
            }
        }
        JsonObject res = new JsonObject();
        res.add("flightList", list);
        return r.sendJson(res);
    }

    /** Today's flights leaving or reaching Korea that are cancelled or 30 minutes late or more. */
    private int daily(Request r) throws IOException {
        JsonObject res = new JsonObject();
        for (String key : new String[]{"koreanDepFlightsDelayed", "koreanDepFlightsCanceled", "koreanArrFlightsDelayed", "koreanArrFlightsCanceled"}) {
            res.add(key, new JsonArray());
        }
        for (JsonElement f : flights()) {
            JsonObject flight = f.getAsJsonObject();
            LocalDate today = LocalDate.now(zone(flight.get("from").getAsString()));
            String way = "KR".equals(country(flight, "from")) ? "koreanDep" : "KR".equals(country(flight, "to")) ? "koreanArr" : null;
            if (way == null || !flies(flight, today)) {
                continue;
            }
            if (flight.has("cancelled")) {
                res.getAsJsonArray(way + "FlightsCanceled").add(status(flight, today));
            } else if (flight.has("delay") && flight.get("delay").getAsInt() >= 30) {
                res.getAsJsonArray(way + "FlightsDelayed").add(status(flight, today));
            }
        }
        return r.sendJson(res);
    }

    /** A flight on a date: its times at each end and its status now (FlightRes, FlightStatus). */
    private JsonObject status(JsonObject flight, LocalDate date) throws IOException {
        OffsetDateTime departure = departure(flight, date);
        OffsetDateTime arrival = arrival(flight, departure);
        boolean today = date.equals(LocalDate.now(zone(flight.get("from").getAsString())));
        boolean cancelled = today && flight.has("cancelled");
        int delay = today && flight.has("delay") ? flight.get("delay").getAsInt() : 0;
        Instant now = Instant.now();
        Instant off = departure.toInstant().plus(delay, ChronoUnit.MINUTES);
        Instant on = arrival.toInstant().plus(delay, ChronoUnit.MINUTES);
        String code = cancelled ? "CNL" : now.isBefore(off) ? (delay >= 30 ? "DLD" : "BTK") : now.isBefore(on) ? "FLT" : "ARV";
        JsonObject res = new JsonObject();
        res.addProperty("flightNumber", flight.get("flightNumber").getAsString());
        res.addProperty("departureAirportCode", flight.get("from").getAsString());
        res.addProperty("arrvalAirportCode", flight.get("to").getAsString());
        res.add("departureDatetime", times(departure, delay, cancelled, off, now, "takeoffT"));
        res.add("arrivalDatetime", times(arrival, delay, cancelled, on, now, "landT"));
        res.getAsJsonObject("departureDatetime").addProperty("depApoGmtOffset", offset(flight, "from"));
        res.getAsJsonObject("arrivalDatetime").addProperty("arrApoGmtOffset", offset(flight, "to"));
        JsonObject st = new JsonObject();
        st.addProperty("code", code);
        st.addProperty("messageCode", cancelled ? flight.get("cancelled").getAsString() : delay > 0 && flight.has("reason") ? flight.get("reason").getAsString() : "");
        res.add("status", st);
        return res;
    }

    /** Scheduled, estimated and actual local times; the UTC time (HHmm) once it has happened. */
    private static JsonObject times(OffsetDateTime scheduled, int delay, boolean cancelled, Instant when, Instant now, String utcKey) {
        JsonObject t = new JsonObject();
        t.addProperty("scheduled", scheduled.format(STAMP));
        String expected = cancelled ? "-" : scheduled.plusMinutes(delay).format(STAMP);
        t.addProperty("estimated", expected);
        t.addProperty("actual", expected);
        t.addProperty(utcKey, !cancelled && now.isAfter(when) ? when.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmm")) : "");
        return t;
    }

    // ------------------------------------------------------------------ helpers

    private JsonArray flights() throws IOException {
        return data("timetable.json").getAsJsonObject().getAsJsonArray("flights");
    }

    private JsonObject flight(JsonObject segment) throws IOException {
        for (JsonElement f : flights()) {
            if (f.getAsJsonObject().get("flightNumber").getAsString().equals(segment.get("flightNumber").getAsString())) {
                return f.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no flight " + segment.get("flightNumber") + " in timetable.json");
    }

    private static boolean flies(JsonObject flight, LocalDate date) {
        return flight.get("days").getAsString().indexOf((char) ('0' + date.getDayOfWeek().getValue())) >= 0;
    }

    private OffsetDateTime departure(JsonObject flight, LocalDate date) throws IOException {
        LocalTime time = LocalTime.parse(flight.get("departure").getAsString(), DateTimeFormatter.ofPattern("HHmm"));
        return date.atTime(time).atOffset(zone(flight.get("from").getAsString()));
    }

    private OffsetDateTime arrival(JsonObject flight, OffsetDateTime departure) throws IOException {
        return departure.plus(Duration.ofMinutes(flight.get("minutes").getAsInt())).withOffsetSameInstant(zone(flight.get("to").getAsString()));
    }

    private JsonObject airport(String code) throws IOException {
        return data("timetable.json").getAsJsonObject().getAsJsonObject("airports").getAsJsonObject(code);
    }

    private ZoneOffset zone(String code) throws IOException {
        return ZoneOffset.ofTotalSeconds(airport(code).get("gmtOffset").getAsInt() * 60);
    }

    private String country(JsonObject flight, String end) throws IOException {
        return airport(flight.get(end).getAsString()).get("country").getAsString();
    }

    private String offset(JsonObject flight, String end) throws IOException {
        return airport(flight.get(end).getAsString()).get("gmtOffset").getAsString();
    }

    /** A flight number as a number: "KE017", "017" and "17" are the same flight. */
    private static int number(String flightNumber) {
        String digits = flightNumber.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private JsonElement data(String name) throws IOException {
        return server.read("trip/" + name);
    }

    private static int error(Request r, int status, String code, String message) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return r.send(status, "application/json; charset=utf-8", e.toString());
    }
}
