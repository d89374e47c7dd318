/*
 * Holds one member-profile record that Gson fills from JSON, with each field bound to the key
 * named in its @SerializedName, and that can also travel between Android components as a
 * Parcelable. writeToParcel flattens the nineteen fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two sequences must always
 * change together. Every value is kept as a String except the discount code list, and no member
 * parses or checks them. Setters replace fields one at a time with no cross-field rules.
 */
package kal.FlightInfo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkypassInfo  implements Parcelable
{

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling, so
     * renaming it or dropping static makes reading this type from a Parcel fail at runtime.
     */
    public static final Creator<SkypassInfo> CREATOR = new Creator<SkypassInfo>() {
        @Override
        public SkypassInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes the values in the
            // order writeToParcel wrote them.
            return new SkypassInfo(in);
        }

        @Override
        public SkypassInfo[] newArray(int size) {
            // Only allocates the array; every slot starts as null and is filled by the caller.
            return new SkypassInfo[size];
        }
    };

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("latinFirstName")
    @Expose
    private String latinFirstName;
    @SerializedName("latinLastName")
    @Expose
    private String latinLastName;
    @SerializedName("skypassNumber")
    @Expose
    private String skypassNumber;
    /**
     * Kept as the raw String from JSON, so any arithmetic needs the caller to parse it and to
     * handle a null or non-numeric value.
     */
    @SerializedName("skypassMiles")
    @Expose
    private String skypassMiles;
    @SerializedName("skypassTier")
    @Expose
    private String skypassTier;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    /**
     * Null survives a parcel round trip: writeStringList writes a length of -1 for null and
     * createStringArrayList reads that back as null, while an empty list comes back as an empty
     * list.
     */
    @SerializedName("permanentDiscountPtc")
    @Expose
    private List<String> permanentDiscountPtc = null;
    @SerializedName("telephoneNumber")
    @Expose
    private String telephoneNumber;
    @SerializedName("koreanFirstName")
    @Expose
    private String koreanFirstName;
    @SerializedName("koreanLastName")
    @Expose
    private String koreanLastName;
    @SerializedName("legacySkypassNumber")
    @Expose
    private String legacySkypassNumber;
    @SerializedName("encodedS")
    @Expose
    private String encodedS;
    @SerializedName("telephoneCountry")
    @Expose
    private String telephoneCountry;
    @SerializedName("skypassMemberStatusCode")
    @Expose
    private String skypassMemberStatusCode;
    @SerializedName("memberActivityType")
    @Expose
    private String memberActivityType;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;

    /**
     * Reads one value per field in exactly the writeToParcel order. Parcel values carry no names,
     * so reordering a line on only one side shifts every later field; for example, moving email
     * after latinFirstName would put the first name into email.
     */
    protected SkypassInfo(Parcel in) {
        userId = in.readString();
        email = in.readString();
        latinFirstName = in.readString();
        latinLastName = in.readString();
        skypassNumber = in.readString();
        skypassMiles = in.readString();
        skypassTier = in.readString();
        dateOfBirth = in.readString();
        // createStringArrayList builds a new ArrayList, so the restored object never shares a list
        // with the object that was written.
        permanentDiscountPtc = in.createStringArrayList();
        telephoneNumber = in.readString();
        koreanFirstName = in.readString();
        koreanLastName = in.readString();
        legacySkypassNumber = in.readString();
        encodedS = in.readString();
        telephoneCountry = in.readString();
        skypassMemberStatusCode = in.readString();
        memberActivityType = in.readString();
        firstName = in.readString();
        lastName = in.readString();
    }

    /**
     * Positional constructor for building the record in code rather than from JSON or a parcel.
     * Eighteen of the arguments are Strings, so swapping two of them still compiles.
     */
    public SkypassInfo(String userId, String email, String latinFirstName, String latinLastName, String skypassNumber, String skypassMiles, String skypassTier, String dateOfBirth, List<String> permanentDiscountPtc, String telephoneNumber, String koreanFirstName, String koreanLastName, String legacySkypassNumber, String encodedS, String telephoneCountry, String skypassMemberStatusCode, String memberActivityType, String firstName, String lastName) {
        super();
        this.userId = userId;
        this.email = email;
        this.latinFirstName = latinFirstName;
        this.latinLastName = latinLastName;
        this.skypassNumber = skypassNumber;
        this.skypassMiles = skypassMiles;
        this.skypassTier = skypassTier;
        this.dateOfBirth = dateOfBirth;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getPermanentDiscountPtc.
        this.permanentDiscountPtc = permanentDiscountPtc;
        this.telephoneNumber = telephoneNumber;
        this.koreanFirstName = koreanFirstName;
        this.koreanLastName = koreanLastName;
        this.legacySkypassNumber = legacySkypassNumber;
        this.encodedS = encodedS;
        this.telephoneCountry = telephoneCountry;
        this.skypassMemberStatusCode = skypassMemberStatusCode;
        this.memberActivityType = memberActivityType;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLatinFirstName() {
        return latinFirstName;
    }

    public void setLatinFirstName(String latinFirstName) {
        this.latinFirstName = latinFirstName;
    }

    public String getLatinLastName() {
        return latinLastName;
    }

    public void setLatinLastName(String latinLastName) {
        this.latinLastName = latinLastName;
    }

    public String getSkypassNumber() {
        return skypassNumber;
    }

    public void setSkypassNumber(String skypassNumber) {
        this.skypassNumber = skypassNumber;
    }

    public String getSkypassMiles() {
        return skypassMiles;
    }

    public void setSkypassMiles(String skypassMiles) {
        this.skypassMiles = skypassMiles;
    }

    public String getSkypassTier() {
        return skypassTier;
    }

    public void setSkypassTier(String skypassTier) {
        this.skypassTier = skypassTier;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Returns the live field, which is null when the JSON had no such key.
     */
    public List<String> getPermanentDiscountPtc() {
        return permanentDiscountPtc;
    }

    public void setPermanentDiscountPtc(List<String> permanentDiscountPtc) {
        this.permanentDiscountPtc = permanentDiscountPtc;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getKoreanFirstName() {
        return koreanFirstName;
    }

    public void setKoreanFirstName(String koreanFirstName) {
        this.koreanFirstName = koreanFirstName;
    }

    public String getKoreanLastName() {
        return koreanLastName;
    }

    public void setKoreanLastName(String koreanLastName) {
        this.koreanLastName = koreanLastName;
    }

    public String getLegacySkypassNumber() {
        return legacySkypassNumber;
    }

    public void setLegacySkypassNumber(String legacySkypassNumber) {
        this.legacySkypassNumber = legacySkypassNumber;
    }

    public String getEncodedS() {
        return encodedS;
    }

    public void setEncodedS(String encodedS) {
        this.encodedS = encodedS;
    }

    public String getTelephoneCountry() {
        return telephoneCountry;
    }

    public void setTelephoneCountry(String telephoneCountry) {
        this.telephoneCountry = telephoneCountry;
    }

    public String getSkypassMemberStatusCode() {
        return skypassMemberStatusCode;
    }

    public void setSkypassMemberStatusCode(String skypassMemberStatusCode) {
        this.skypassMemberStatusCode = skypassMemberStatusCode;
    }

    public String getMemberActivityType() {
        return memberActivityType;
    }

    public void setMemberActivityType(String memberActivityType) {
        this.memberActivityType = memberActivityType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in SkypassInfo(Parcel); the flags argument is not
        // consulted.
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(latinFirstName);
        dest.writeString(latinLastName);
        dest.writeString(skypassNumber);
        dest.writeString(skypassMiles);
        dest.writeString(skypassTier);
        dest.writeString(dateOfBirth);
        // The list goes out with its own length prefix as the one non-String value in the
        // sequence, and createStringArrayList reads it back at the ninth position.
        dest.writeStringList(permanentDiscountPtc);
        dest.writeString(telephoneNumber);
        dest.writeString(koreanFirstName);
        dest.writeString(koreanLastName);
        dest.writeString(legacySkypassNumber);
        dest.writeString(encodedS);
        dest.writeString(telephoneCountry);
        dest.writeString(skypassMemberStatusCode);
        dest.writeString(memberActivityType);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }
}
