/*
 * Holds the booking gate's search as a mutable bean that Gson turns into JSON and back, with one
 * nested static class for each kind of JSON object: flight legs, passengers, passport flags,
 * contact and trip placeholders, and the web pages' step record. Gson's reflective mapping reads
 * and writes the fields themselves, so each field's name, or its SerializedName, is its JSON key,
 * and the accessors serve only Java callers. A key missing from the stored JSON leaves a primitive
 * field at false or 0 and an object field at null. Several fields have a setter but no getter
 * here.
 */
package kal.FlightInfo.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The booking gate's search, stored by the web pages as JSON under "bookingGate.prefillDatas" and
 * read back by Gson to prefill the gate. Field names are the JSON keys (the flags as the discount
 * screen and the discount call name them: isDomestic, isFlex).
 */
public class BookingPrefill {
    private String tripType;
    /**
     * The annotation pins the key to isDomestic, so renaming this field leaves the JSON unchanged;
     * getDomestic has no part in the mapping.
     */
    @SerializedName("isDomestic")
    private boolean domestic;
    @SerializedName("isFlex")
    private boolean flex;
    /**
     * Like domestic and flex, a missing key reads as false.
     */
    private boolean upgradeableCabin;
    private boolean award;
    /**
     * Null rather than empty when the stored JSON has no bounds key, so a caller of getBounds must
     * check before iterating.
     */
    private List<Bound> bounds;
    private List<Traveller> travellers;
    private ContactPoint contactPoint;
    /**
     * A list of its own beside bounds, and nothing in this class keeps the two lists the same
     * length, so code that sets one must set the other to match.
     */
    private List<Trip> trips;
    private String currency;
    private String defaultCurrency;
    private String outboundDepartureCountry;
    private String outboundDepartureOnline;
    private String outboundArrivalCountry;
    private String outboundArrivalOnline;
    /**
     * Plain ints, so a missing key reads as 0. Nothing here checks them against the travellers
     * list: adults 2 with a single ADULT traveller is stored as given.
     */
    private int adults;
    private int children;
    private int infants;
    /**
     * Null until set; the gate's step record is carried whole inside this object.
     */
    private StepInfo stepInfo;

    public String getTripType() { return tripType; }
    public void setTripType(String tripType) { this.tripType = tripType; }
    /**
     * Named get rather than is. Gson ignores accessors, so the name has no bearing on the JSON.
     */
    public boolean getDomestic() { return domestic; }
    public void setDomestic(boolean domestic) { this.domestic = domestic; }
    public boolean getFlex() { return flex; }
    public void setFlex(boolean flex) { this.flex = flex; }
    public boolean getUpgradeableCabin() { return upgradeableCabin; }
    public void setUpgradeableCabin(boolean upgradeableCabin) { this.upgradeableCabin = upgradeableCabin; }
    public boolean getAward() { return award; }
    public void setAward(boolean award) { this.award = award; }
    public List<Bound> getBounds() { return bounds; }
    public void setBounds(List<Bound> bounds) { this.bounds = bounds; }
    public void setTravellers(List<Traveller> travellers) { this.travellers = travellers; }
    public void setContactPoint(ContactPoint contactPoint) { this.contactPoint = contactPoint; }
    public void setTrips(List<Trip> trips) { this.trips = trips; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setDefaultCurrency(String defaultCurrency) { this.defaultCurrency = defaultCurrency; }
    public void setOutboundDepartureCountry(String outboundDepartureCountry) { this.outboundDepartureCountry = outboundDepartureCountry; }
    public void setOutboundDepartureOnline(String outboundDepartureOnline) { this.outboundDepartureOnline = outboundDepartureOnline; }
    public void setOutboundArrivalCountry(String outboundArrivalCountry) { this.outboundArrivalCountry = outboundArrivalCountry; }
    public void setOutboundArrivalOnline(String outboundArrivalOnline) { this.outboundArrivalOnline = outboundArrivalOnline; }
    public int getAdults() { return adults; }
    public void setAdults(int adults) { this.adults = adults; }
    public int getChildren() { return children; }
    public void setChildren(int children) { this.children = children; }
    public int getInfants() { return infants; }
    public void setInfants(int infants) { this.infants = infants; }
    public void setStepInfo(StepInfo stepInfo) { this.stepInfo = stepInfo; }

    /**
     * One flight leg. departure is the date as "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public static class Bound {
        private String departureAirport;
        private String departure;
        private String cabinClass;
        private String departureCity;
        private String departureRegion;
        private String arrivalAirport;
        private String arrivalCity;
        private String arrivalCountry;
        private String arrivalRegion;
        /**
         * A boxed Boolean, unlike the other flags here, so it can hold null when the value was
         * never set or the key was missing, which is different from false.
         */
        private Boolean arrivalOnline;
        /**
         * Primitive flags: a leg read from JSON without these keys has both false.
         */
        private boolean checkedInPassenger;
        private boolean toBeChanged;
        private String depTime;
        private String arrival;

        public String getDepartureAirport() { return departureAirport; }
        public void setDepartureAirport(String departureAirport) { this.departureAirport = departureAirport; }
        public String getDeparture() { return departure; }
        public void setDeparture(String departure) { this.departure = departure; }
        public void setCabinClass(String cabinClass) { this.cabinClass = cabinClass; }
        public void setDepartureCity(String departureCity) { this.departureCity = departureCity; }
        public void setDepartureRegion(String departureRegion) { this.departureRegion = departureRegion; }
        public String getArrivalAirport() { return arrivalAirport; }
        public void setArrivalAirport(String arrivalAirport) { this.arrivalAirport = arrivalAirport; }
        public void setArrivalCity(String arrivalCity) { this.arrivalCity = arrivalCity; }
        public void setArrivalCountry(String arrivalCountry) { this.arrivalCountry = arrivalCountry; }
        public void setArrivalRegion(String arrivalRegion) { this.arrivalRegion = arrivalRegion; }
        public void setArrivalOnline(Boolean arrivalOnline) { this.arrivalOnline = arrivalOnline; }
        public void setCheckedInPassenger(boolean checkedInPassenger) { this.checkedInPassenger = checkedInPassenger; }
        public void setToBeChanged(boolean toBeChanged) { this.toBeChanged = toBeChanged; }
        public void setDepTime(String depTime) { this.depTime = depTime; }
        public void setArrival(String arrival) { this.arrival = arrival; }
    }

    /**
     * One passenger; type is ADULT, CHILD or INFANT. Names and the discount type are "" until
     * known: the discount screen reads them from every traveller.
     */
    public static class Traveller {
        private String travellerNumber;
        private String number;
        private String type;
        /**
         * The "" initializers run because Gson builds a Traveller through its no-argument
         * constructor, so a key missing from the JSON keeps "". An explicit JSON null, or a setter
         * given null, still replaces it with null.
         */
        private String latinFirstName = "";
        private String latinLastName = "";
        private String koreanFirstName = "";
        private String koreanLastName = "";
        private String discountType = "";
        /**
         * Unlike the names, this has no initializer and stays null until set or read.
         */
        private String dateOfBirth;
        private boolean forceLatinName;
        private boolean selected;
        private String frequentFlyerNumber;
        /**
         * Null unless set; a traveller read from JSON without this key has no PassportDetail
         * object at all.
         */
        private PassportDetail passportDetails;

        public void setTravellerNumber(String travellerNumber) { this.travellerNumber = travellerNumber; }
        public void setNumber(String number) { this.number = number; }
        public void setType(String type) { this.type = type; }
        public void setLatinFirstName(String latinFirstName) { this.latinFirstName = latinFirstName; }
        public void setLatinLastName(String latinLastName) { this.latinLastName = latinLastName; }
        public void setKoreanFirstName(String koreanFirstName) { this.koreanFirstName = koreanFirstName; }
        public void setKoreanLastName(String koreanLastName) { this.koreanLastName = koreanLastName; }
        public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
        public void setForceLatinName(boolean forceLatinName) { this.forceLatinName = forceLatinName; }
        public void setSelected(boolean selected) { this.selected = selected; }
        public void setFrequentFlyerNumber(String frequentFlyerNumber) { this.frequentFlyerNumber = frequentFlyerNumber; }
        public void setPassportDetails(PassportDetail passportDetails) { this.passportDetails = passportDetails; }
    }

    public static class PassportDetail {
        /**
         * All three are primitives, so an empty object "{}" reads back as false, false, false.
         */
        private boolean hasInfant;
        private boolean locationTemporary;
        private boolean transitOnly;

        public void setHasInfant(boolean hasInfant) { this.hasInfant = hasInfant; }
        public void setLocationTemporary(boolean locationTemporary) { this.locationTemporary = locationTemporary; }
        public void setTransitOnly(boolean transitOnly) { this.transitOnly = transitOnly; }
    }

    /**
     * Filled in by the web pages; the gate sends it empty, as "{}".
     */
    public static class ContactPoint {
    }

    /**
     * One per bound; filled in by the web pages, the gate sends it empty.
     */
    public static class Trip {
    }

    /**
     * Where the booking steps of the web pages stand and where "back" leads.
     */
    public static class StepInfo {
        /**
         * Null until set; nothing here checks that it is a URL.
         */
        private String backUrl;
        /**
         * Both counts default to 0, so a record read from JSON holding only backUrl reads as step
         * 0 of 0. Nothing here checks that currentStep stays within stepTotal.
         */
        private int currentStep;
        private String currentStepTitle;
        private int stepTotal;

        public void setBackUrl(String backUrl) { this.backUrl = backUrl; }
        public void setCurrentStep(int currentStep) { this.currentStep = currentStep; }
        public void setCurrentStepTitle(String currentStepTitle) { this.currentStepTitle = currentStepTitle; }
        public void setStepTotal(int stepTotal) { this.stepTotal = stepTotal; }
    }
}
