/*
 * Wraps one reader result for a passport scan. The constructor walks the reader's field list and
 * stores each field under the member chosen by its numeric id (600 to 621). Each member is a
 * RecognizeResultInfoSet that holds the field's bytes and area. Getters then turn those sets into
 * trimmed UTF-32LE strings, raw byte arrays or Rects. A field the reader did not report gives "",
 * null or a (-1, -1, -1, -1) Rect. The photo Rect alone is shifted into guide-rect coordinates and
 * cached, and cleanData passes the clean request on to every set that was filled.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;

import java.util.Vector;

/**
 * Extends ResultOCRInterface, whose cleanData is overridden below. Holds no state beyond what the
 * constructor takes from one reader result and the cached photo Rect.
 */
public class PassportRecognizeResult extends ResultOCRInterface {

    private static final String TAG = PassportRecognizeResult.class.getSimpleName();

    /**
     * Each of these stays null unless the reader reported a field with the matching id, so every
     * getter goes through a helper that checks for null first.
     */
    private RecognizeResultInfoSet mPassportType;
    private RecognizeResultInfoSet mIssueCountry;
    private RecognizeResultInfoSet mLastName;
    private RecognizeResultInfoSet mGivenName;
    private RecognizeResultInfoSet mPassportNumber;
    private RecognizeResultInfoSet mPassportNumberVerified;
    private RecognizeResultInfoSet mNationality;
    private RecognizeResultInfoSet mDateOfBirth;
    private RecognizeResultInfoSet mDateOfBirthVerified;
    private RecognizeResultInfoSet mPassportSex;
    private RecognizeResultInfoSet mPassportExpireDate;
    private RecognizeResultInfoSet mPassportExpireDateVerified;
    private RecognizeResultInfoSet mPassportPersonalNumber;
    private RecognizeResultInfoSet mPassportPersonalNumberVerifed;
    private RecognizeResultInfoSet mPassportChecksumVerified;

    /**
     * Filled the same way as the group above, from ids 615 to 621. Only the photo, personal
     * number, passport number, MRZ rows and boundary also have Rect getters.
     */
    private RecognizeResultInfoSet mPassportKrName;
    private RecognizeResultInfoSet mPassportPhoto;
    private RecognizeResultInfoSet mPassportKrPersonalNumber;
    private RecognizeResultInfoSet mPassportKrPassportNumber;
    private RecognizeResultInfoSet mPassportMrz1stRow;
    private RecognizeResultInfoSet mPassportMrz2ndRow;
    private RecognizeResultInfoSet mPassportBoundary;

    /**
     * The guide and screen Rects are the same objects the reader result holds, not copies.
     * mPassportPhotoRect stays null until getPassportPhotoRect fills it on its first call.
     */
    private Rect mGuideRect;
    private Rect mScreenRect;
    private Rect mPassportPhotoRect;

    /**
     * All parsing happens here, so a finished instance never changes its fields. Only the photo
     * Rect cache is filled later.
     */
    public PassportRecognizeResult(IZMobileReaderResult readerResult, Context context) {
        setPassportFieldString(context, readerResult);
    }

    /**
     * A null readerResult or a null fields vector throws a NullPointerException here, before any
     * field is stored.
     */
    private void setPassportFieldString(Context context, IZMobileReaderResult readerResult) {
        mGuideRect = readerResult.guideRect;
        mScreenRect = readerResult.screenRect;
        Vector<IZMobileReaderResultField> fields = readerResult.fields;

        // An id with no case is skipped, since the switch has no default. If the same id comes
        // twice, the later field replaces the earlier one, so the last entry wins.
        for (int i = 0; i < fields.size(); i++) {
            IZMobileReaderResultField field = fields.get(i);
            // passport field ids reported by the reader (600..621)
            switch (field.field) {
                case 600:
                    mPassportType = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 601:
                    mIssueCountry = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 602:
                    mLastName = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 603:
                    mGivenName = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 604:
                    mPassportNumber = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 605:
                    mPassportNumberVerified = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 606:
                    mNationality = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 607:
                    mDateOfBirth = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 608:
                    mDateOfBirthVerified = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 609:
                    mPassportSex = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 610:
                    mPassportExpireDate = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 611:
                    mPassportExpireDateVerified = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 612:
                    mPassportPersonalNumber = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 613:
                    mPassportPersonalNumberVerifed = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 614:
                    mPassportChecksumVerified = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 615:
                    mPassportKrName = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 616:
                    mPassportPhoto = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 617:
                    mPassportKrPersonalNumber = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 618:
                    mPassportKrPassportNumber = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 619:
                    mPassportMrz1stRow = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 620:
                    mPassportMrz2ndRow = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 621:
                    mPassportBoundary = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
            }
        }
    }

    /**
     * Returns null for an absent field, so callers of the byte getters must check for null. The
     * string getters do not have this problem, because they return "".
     */
    public byte[] getInfo(RecognizeResultInfoSet resultInfoSet) {
        if (resultInfoSet == null) {
            return null;
        }
        return resultInfoSet.getInfo();
    }

    /**
     * An absent field gets a fresh sentinel Rect with all four sides at -1 on every call. A caller
     * may change that Rect without touching anything stored here.
     */
    public Rect getRect(RecognizeResultInfoSet resultInfoSet) {
        if (resultInfoSet == null) {
            return new Rect(-1, -1, -1, -1);
        }
        return resultInfoSet.getRect();
    }

    /**
     * Decodes the bytes as UTF-32LE, four bytes per character, so a 12-byte array gives three
     * characters before the trim. A null byte array makes the String constructor throw, and any
     * exception is swallowed, so the caller gets "" instead of an error.
     */
    private String getInfoString(RecognizeResultInfoSet resultInfoSet) {
        String resultStr = "";
        if (resultInfoSet == null) return resultStr;
        try {
            // The trim removes leading and trailing characters at or below a space, including any
            // NUL padding the reader leaves in fixed-width fields.
            resultStr = new String(resultInfoSet.getInfo(), "UTF-32LE").trim();
        } catch (Exception e) {
        }

        return resultStr;
    }

    /**
     * Calls cleanData on each of the 22 sets that is not null. It does not touch the guide, screen
     * or cached photo Rects, so a photo Rect cached earlier is still returned afterwards.
     */
    @Override
    public void cleanData() {
        if (mPassportType != null) mPassportType.cleanData();
        if (mIssueCountry != null) mIssueCountry.cleanData();
        if (mLastName != null) mLastName.cleanData();
        if (mGivenName != null) mGivenName.cleanData();
        if (mPassportNumber != null) mPassportNumber.cleanData();
        if (mPassportNumberVerified != null) mPassportNumberVerified.cleanData();
        if (mNationality != null) mNationality.cleanData();
        if (mDateOfBirth != null) mDateOfBirth.cleanData();
        if (mDateOfBirthVerified != null) mDateOfBirthVerified.cleanData();
        if (mPassportSex != null) mPassportSex.cleanData();
        if (mPassportExpireDate != null) mPassportExpireDate.cleanData();
        if (mPassportExpireDateVerified != null) mPassportExpireDateVerified.cleanData();
        if (mPassportPersonalNumber != null) mPassportPersonalNumber.cleanData();
        if (mPassportPersonalNumberVerifed != null) mPassportPersonalNumberVerifed.cleanData();
        if (mPassportChecksumVerified != null) mPassportChecksumVerified.cleanData();
        if (mPassportPhoto != null) mPassportPhoto.cleanData();
        if (mPassportBoundary != null) mPassportBoundary.cleanData();

        if (mPassportKrName != null) mPassportKrName.cleanData();
        if (mPassportKrPersonalNumber != null) mPassportKrPersonalNumber.cleanData();
        if (mPassportKrPassportNumber != null) mPassportKrPassportNumber.cleanData();
        if (mPassportMrz1stRow != null) mPassportMrz1stRow.cleanData();
        if (mPassportMrz2ndRow != null) mPassportMrz2ndRow.cleanData();
    }

    /**
     * Like the other String getters, this returns "" when the field is absent or cannot be
     * decoded, and never returns null.
     */
    public String getPassportType() {
        return getInfoString(mPassportType);
    }

    public String getIssueCountry() {
        return getInfoString(mIssueCountry);
    }

    public String getLastName() {
        return getInfoString(mLastName);
    }

    public String getGivenName() {
        return getInfoString(mGivenName);
    }

    public String getPassportNumber() {
        return getInfoString(mPassportNumber);
    }

    public String getPassportNumberVerified() {
        return getInfoString(mPassportNumberVerified);
    }

    public String getNationality() {
        return getInfoString(mNationality);
    }

    public String getDateOfBirth() {
        return getInfoString(mDateOfBirth);
    }

    public String getDateOfBirthVerified() {
        return getInfoString(mDateOfBirthVerified);
    }

    public String getPassportSex() {
        return getInfoString(mPassportSex);
    }

    public String getPassportExpireDate() {
        return getInfoString(mPassportExpireDate);
    }

    public String getPassportExpireDateVerified() {
        return getInfoString(mPassportExpireDateVerified);
    }

    public String getPassportPersonalNumber() {
        return getInfoString(mPassportPersonalNumber);
    }

    /**
     * Returns the Rect from the reader as it is, without the guide-rect shift that the photo Rect
     * gets.
     */
    public Rect getPassportPersonalNumberRect() {
        return getRect(mPassportPersonalNumber);
    }

    public String getPassportPersonalNumberVerifed() {
        return getInfoString(mPassportPersonalNumberVerifed);
    }

    public String getPassportChecksumVerified() {
        return getInfoString(mPassportChecksumVerified);
    }

    public String getPassportKrName() {
        return getInfoString(mPassportKrName);
    }

    /**
     * On the first call the photo area is shifted by the guide Rect's left and top. For example, a
     * photo at (300, 200, 500, 450) with a guide left of 100 and top of 50 becomes (200, 150, 400,
     * 400). When no photo field exists the offsets are 0, so the cached result stays at -1 on all
     * sides. A photo with a null guide Rect throws a NullPointerException.
     */
    public Rect getPassportPhotoRect() {
        if (mPassportPhotoRect == null) {
            Rect rect = getRect(mPassportPhoto);
            int left = mPassportPhoto != null ? mGuideRect.left : 0;
            int top = mPassportPhoto != null ? mGuideRect.top : 0;
            rect.left = rect.left - left;
            rect.top = rect.top - top;
            rect.right = rect.right - left;
            rect.bottom = rect.bottom - top;
            // The same Rect object is cached and returned on later calls, so a caller who changes
            // it changes what every later call returns.
            mPassportPhotoRect = rect;
        }

        return mPassportPhotoRect;
    }

    public String getKrPersonalNumber() {
        return getInfoString(mPassportKrPersonalNumber);
    }

    public Rect getKrPersonalNumberRect() {
        return getRect(mPassportKrPersonalNumber);
    }

    public String getMrz1stRow() {
        return getInfoString(mPassportMrz1stRow);
    }

    public Rect getMrz1stRowRect() {
        return getRect(mPassportMrz1stRow);
    }

    public String getMrz2ndRow() {
        return getInfoString(mPassportMrz2ndRow);
    }

    public Rect getMrz2ndRowRect() {
        return getRect(mPassportMrz2ndRow);
    }

    /**
     * The byte getters pass on the raw bytes and return null for an absent field, unlike the
     * String getters. Some fields, such as the MRZ rows and the verified fields, have no byte
     * getter.
     */
    public byte[] getPassportTypeByte() {
        return getInfo(mPassportType);
    }

    public byte[] getIssueCountryByte() {
        return getInfo(mIssueCountry);
    }

    public byte[] getLastNameByte() {
        return getInfo(mLastName);
    }

    public byte[] getGivenNameByte() {
        return getInfo(mGivenName);
    }

    public byte[] getPassportNumberByte() {
        return getInfo(mPassportNumber);
    }

    public byte[] getNationalityByte() {
        return getInfo(mNationality);
    }

    public byte[] getDateOfBirthByte() {
        return getInfo(mDateOfBirth);
    }

    public byte[] getPassportSexByte() {
        return getInfo(mPassportSex);
    }

    public byte[] getPassportExpireDateByte() {
        return getInfo(mPassportExpireDate);
    }

    public byte[] getPassportPersonalNumberByte() {
        return getInfo(mPassportPersonalNumber);
    }

    public byte[] getPassportKrNameByte() {
        return getInfo(mPassportKrName);
    }

    public byte[] getKrPersonalNumberByte() {
        return getInfo(mPassportKrPersonalNumber);
    }

    /**
     * Returns the boundary area as the reader reported it, without the guide offset, or the -1
     * sentinel when absent.
     */
    public Rect getBoundary() {
        return getRect(mPassportBoundary);
    }

    public Rect getKrPassportNumberRect() {
        return getRect(mPassportKrPassportNumber);
    }

    /**
     * Returns the guide Rect object itself. Changing it before the first getPassportPhotoRect call
     * changes the offset that call applies.
     */
    public Rect getScreenGuideRect() {
        return mGuideRect;
    }

    /**
     * Returns the reader's screen Rect object itself, which may be null if the reader gave none.
     */
    public Rect getScreenRect() {
        return mScreenRect;
    }
}
