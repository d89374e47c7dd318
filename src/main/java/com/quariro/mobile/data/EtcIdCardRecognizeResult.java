/*
 * Holds the fields an IZMobileReader recognition pass found on an ID card and serves them as
 * decoded text, raw bytes, screen rectangles and masking rectangles. The constructor walks the
 * result's field vector once, stores each known field code in its own RecognizeResultInfoSet, and
 * pushes the face area to the shared RecognizeResult singleton. Plain getters decode the stored
 * bytes as UTF-32LE. The Enc getters instead decrypt them through a short-lived CryptoManager when
 * MIDReaderProfile asks for encrypted text. Fields missing from the result stay null and yield
 * empty strings, null bytes or a (-1,-1,-1,-1) rectangle, and cleanData wipes every set that was
 * filled.
 */
package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.crypt.CryptoManager;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class EtcIdCardRecognizeResult extends ResultOCRInterface {

    /**
     * Each set stays null until its field code appears in the reader result.
     */
    private RecognizeResultInfoSet mName;
    private RecognizeResultInfoSet mRrn;
    /**
     * No field code in setIDCardFieldString fills this set, so getRrnCrypt gives "" and
     * getRrnCryptByte gives null here.
     */
    private RecognizeResultInfoSet mRrnCrypt;
    private RecognizeResultInfoSet mDate;
    private RecognizeResultInfoSet mAddress;
    private RecognizeResultInfoSet mIssueOffice;
    private RecognizeResultInfoSet mPhotoFace;
    private RecognizeResultInfoSet mType;
    private RecognizeResultInfoSet mNation;
    private RecognizeResultInfoSet mQualification;
    private RecognizeResultInfoSet mKorName;

    private int mTypeInt;

    private int mValid;

    public EtcIdCardRecognizeResult(IZMobileReaderResult result, Context context) {
        setIDCardFieldString(context, result);
    }

    /**
     * This constructor fills nothing, so every set stays null and every getter returns its empty
     * or sentinel value.
     */
    public EtcIdCardRecognizeResult(IZMobileReaderResultRgb result) {}

    private void setIDCardFieldString(Context context, IZMobileReaderResult result) {

        // Validity flag and type code are copied as the reader reported them; getValid and
        // getTypeInt return them unchanged.
        mValid = result.valid;
        mTypeInt = result.type;

        Vector<IZMobileReaderResultField> fieldVector = result.fields;

        // If a field code appears twice, the later field replaces the earlier set; codes other
        // than 700 to 709 are skipped by the default branch.
        for (int i=0; i<fieldVector.size(); i++) {
            IZMobileReaderResultField field = fieldVector.get(i);
            switch (field.field) {
                case 700:
                    mType = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 701:
                    mRrn = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 702:
                    mName = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 703:
                    mDate = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 704:
                    mNation = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 705:
                    mAddress = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 706:
                    mPhotoFace = new RecognizeResultInfoSet(context, field.text, field.area);
                    // The face rectangle is pushed to the RecognizeResult singleton as soon as
                    // this field is seen; if no such field occurs, this loop leaves the singleton
                    // untouched.
                    RecognizeResult.getInstance().setFaceRect(getRect(mPhotoFace));
                    break;
                case 707:
                    mIssueOffice = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 708:
                    mQualification = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                case 709:
                    mKorName = new RecognizeResultInfoSet(context, field.text, field.area);
                    break;
                default:
                    break;
            }
        }
    }

    private byte[] getInfo(RecognizeResultInfoSet recognizeInfo) {

        if(recognizeInfo == null) return null;
        return recognizeInfo.getInfo();
    }

    private Rect getRect(RecognizeResultInfoSet recognizeInfoSet) {
        // A missing field gives a zero-width rectangle at (-1,-1) rather than null, so callers can
        // do arithmetic on it without a null check.
        if(recognizeInfoSet == null) return new Rect(-1, -1, -1, -1);
        return recognizeInfoSet.getRect();
    }

    private String getInfoString(RecognizeResultInfoSet recognizeInfo) {

        if (recognizeInfo == null) return "";
        try {
            // UTF-32LE uses 4 bytes per character, and trim also strips any NUL padding
            // characters; any decoding exception is logged and turns into "".
            return new String(recognizeInfo.getInfo(), "UTF-32LE").trim();
        } catch (Exception e) {
            CommonUtils.log("e", "exception, when getting IDCardInfoString");
            return "";
        }
    }

    private String getInfoString(Context context, RecognizeResultInfoSet recognizeInfo) {
        if (recognizeInfo == null) return "";

        // Decryption runs only when the profile flag is set and a context is given; otherwise the
        // result is "", never the plain text. The CryptoManager is destroyed right after each use.
        if (MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null) {
            CryptoManager cryptoManager = CryptoManager.newInstance(context);
            if (cryptoManager != null) {
                String decryptData = cryptoManager.getDecryptoString(recognizeInfo.getInfo());
                cryptoManager.destroy();
                return decryptData;
            }
        }

        return "";
    }


    private String getInfoString (Context context, RecognizeResultInfoSet recognizeInfo, int begin, int end)
    {
        if (recognizeInfo == null) return "";

        String ret = "";
        if (MIDReaderProfile.getInstance().NEED_ENC_TEXT_DATA && context != null)
        {
            CryptoManager cryptoManager = CryptoManager.newInstance(context);
            if (cryptoManager != null)
            {
                String decryptData = cryptoManager.getDecryptoString(recognizeInfo.getInfo());
                cryptoManager.destroy();
                ret = decryptData;
            }
        }

        // Example: decrypted text of 14 characters with begin 0 and end 6 gives its first six
        // characters. Text of end characters or fewer comes back whole, and begin is then ignored.
        if (ret.length() <= end)
            return ret;
        else
            return ret.substring(begin, end);
    }

    public String getRrn() {
        return getInfoString(mRrn);
    }

    public int getRrnLength() {
        // The length is counted after trimming, so padding does not add to it.
        return getInfoString(mRrn).length();
    }

    private byte[] getSpecifiedStringData(RecognizeResultInfoSet set, int charCount) {
        byte[] info = getInfo(set);
        // Null bytes become an empty stream, so the buffer keeps all zeros and decodes to an empty
        // string after trim.
        ByteArrayInputStream stream = new ByteArrayInputStream(info == null ? new byte[0] : info);
        // Each UTF-32LE character takes 4 bytes, so 6 characters read 24 bytes. Shorter data
        // leaves zero bytes behind, which decode to NUL characters and are removed by trim.
        int bufferSize = charCount * 4;
        byte[] buffer = new byte[bufferSize];
        stream.read(buffer, 0, bufferSize);
        return buffer;
    }

    public String getRrnFrontNum() {
        byte[] buffer = getSpecifiedStringData(mRrn, 6);

        String frontRrnNum = "";
        try {
            frontRrnNum = new String(buffer, "UTF-32LE").trim();
        } catch (Exception e) {
            CommonUtils.log("e", "String Generation Failed.");
        }

        return frontRrnNum;
    }

    public String getRrn(int count) {

        byte[] buffer = getSpecifiedStringData(mRrn, count);

        String frontRrnNum = "";
        try {
            frontRrnNum = new String(buffer, "UTF-32LE").trim();
        } catch (Exception e) {
            CommonUtils.log("e", "String Generation Failed.");
        }

        return frontRrnNum;
    }

    public String getEncRrnFrontNum(Context context) {
        // Returns the first six decrypted characters, or "" when encrypted text is not enabled.
        return getInfoString(context, mRrn, 0, 6);
    }

    public String getRrnCrypt() {
        return getInfoString(mRrnCrypt);
    }

    public String getType() {
        return getInfoString(mType);
    }

    public int getTypeInt() {
        return mTypeInt;
    }

    public String getName() {
        return getInfoString(mName);
    }

    public String getDate() {
        return getInfoString(mDate);
    }

    public String getAddress() {
        return getInfoString(mAddress);
    }

    public String getIssueOffice() {
        return getInfoString(mIssueOffice);
    }

    public String getQualification() {
        return getInfoString(mQualification);
    }

    public String getNation() {
        return getInfoString(mNation);
    }

    public String getKorName() {
        return getInfoString(mKorName);
    }

    public String getEncRrn(Context context) {

        return getInfoString(context, mRrn);
    }

    public String getEncName(Context context) {

        return getInfoString(context, mName);
    }

    public String getEncDate(Context context) {

        return getInfoString(context, mDate);
    }

    public String getEncAddress(Context context) {

        return getInfoString(context, mAddress);
    }

    public String getEncIssueOffice(Context context) {

        return getInfoString(context, mIssueOffice);
    }

    public byte[] getRrnByte() {

        return getInfo(mRrn);
    }

    public byte[] getRrnCryptByte() {

        return getInfo(mRrnCrypt);
    }

    public byte[] getNameByte() {

        return getInfo(mName);
    }

    public byte[] getDateByte() {

        return getInfo(mDate);
    }

    public byte[] getAddressByte() {

        return getInfo(mAddress);
    }

    public byte[] getIssueOfficeByte() {

        return getInfo(mIssueOffice);
    }

    public int getValid() {
        return mValid;
    }

    public Rect getRrnRect() {
        return getRect(mRrn);
    }

    /**
     *
     * @param count : Number of characters to be masked in the back of the text
     */
    public Rect getRrnRect(int count){
        Rect rect = getRect(mRrn);

        int rrnLength = 14;
        int focusPosition =  rrnLength - count; // Masking Point

        // Multiplication comes before division in integer math. Example: count 7 gives
        // focusPosition 7 and a left edge at the midpoint; count 0 puts left at rect.right, giving
        // zero width.
        int left = rect.left + rect.width() * focusPosition / rrnLength;

        return new Rect(left, rect.top, rect.right, rect.bottom);
    }

    public Rect getRrnMaskingRect(boolean isMasked) {
        Rect rect = getRrnRect();
        if(rect == null) return null;

        if(isMasked) {
            // A masked request covers the right half of the rectangle, while an unmasked one
            // returns null.
            Rect maskRect = new Rect(rect.left + rect.width() / 2, rect.top, rect.right, rect.bottom);
            return maskRect;
        }
        return null;
    }

    /**
     * front: number of trailing characters of the Rrn to mask; more than 12 masks the whole Rrn
     */
    public Rect getRrnMaskingRect(int front) {
        Rect rect = getRrnRect();
        if(rect == null || front <= 0) return null;

        // Example: front 12 gives focusPosition 2, so left is rect.left + width*2/14. Front 13 or
        // more becomes 14, so left equals rect.left and the whole field is covered.
        int count = front > 12 ? 14 : front;

        int totalLength = 14;
        int focusPosition =  totalLength - count;
        int left = rect.left + rect.width() * focusPosition / totalLength;

        Rect maskRect = new Rect(left, rect.top, rect.right, rect.bottom);
        return maskRect;
    }

    public Rect getNameRect() {
        return getRect(mName);
    }

    public Rect getDateRect() {
        return getRect(mDate);
    }

    public Rect getDateMaskingRect(boolean isMasked) {
        Rect rect = getRect(mDate);
        if(rect == null) return null;

        if (isMasked) {
            Rect maskRect = new Rect(rect.left + rect.width() / 2, rect.top, rect.right, rect.bottom);
            return maskRect;
        }

        return null;
    }

    /**
     * @param front : more than 4 masks the whole date, otherwise its back half
     */
    public Rect getDateMaskingRect(int front) {
        Rect rect = getDateRect();
        if(rect == null || front <= 0) return null;

        // Front 1 to 4 masks the right half of the date rectangle, 5 or more masks all of it, and
        // 0 or below returns null.
        int totalLength = (front > 4) ?  8 : 4;
        int left = totalLength == 4 ? rect.left + rect.width() / 2 : rect.left;

        Rect maskRect = new Rect(left, rect.top, rect.right, rect.bottom);
        return maskRect;
    }

    public Rect getAddressRect() {
        return getRect(mAddress);
    }

    public Rect getIssueOfficeRect() {
        return getRect(mIssueOffice);
    }

    @Override
    public void cleanData() {
        if (mType != null) mType.cleanData();
        if (mRrn != null) mRrn.cleanData();
        if (mRrnCrypt != null) mRrnCrypt.cleanData();
        if (mName != null) mName.cleanData();
        if (mDate != null) mDate.cleanData();
        if (mNation != null) mNation.cleanData();
        if (mAddress != null) mAddress.cleanData();
        if (mPhotoFace != null) mPhotoFace.cleanData();
        if (mIssueOffice != null) mIssueOffice.cleanData();
        if (mQualification != null) mQualification.cleanData();
        if (mKorName != null) mKorName.cleanData();
    }
}
