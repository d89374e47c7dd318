/*
 * Tests of ID card results built from a fake engine read holding a single field, run under
 * Robolectric with the app context. The first test checks how the region prefix of a driver's
 * licence number is corrected. The next turns on text encryption in the shared reader profile and
 * checks that a name is kept in another form yet decrypts back in three modes, while AES256 keeps
 * nothing. The last checks that a card read without a resident number gives an empty string. The
 * profile is a shared singleton, so tearDown resets the encryption settings these tests change.
 */
package com.quariro.mobile.data;

import static com.quariro.mobile.data.RecognizeResultTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.mobile.data.license.LicenseConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDCardRecognizeResultTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an engine result of the given card type with one field, encoded by the shared field
     * helper; the area is fixed because these tests never read it.
     */
    private static IZMobileReaderResult card(int type, int fieldId, String text) {
        IZMobileReaderResult result = new IZMobileReaderResult();
        result.type = type;
        result.fields.add(field(fieldId, text, new Rect(10, 10, 180, 30)));
        return result;
    }

    @After
    public void tearDown() {
        MIDReaderProfile profile = MIDReaderProfile.getInstance();
        profile.NEED_ENC_TEXT_DATA = false;
        profile.ENCRYPT_MODE_TYPE = MIDReaderProfile.ENC_MODE_BASE64;
        profile.ENC_KEY = null;
    }

    /** A misread region name opening a driver's licence number is corrected; an unreadable one is kept. */
    @Test
    public void licenceNumberRegionIsCorrected() {
        // With card type 11 and field 105, the misread region prefix 서을 is corrected to 서울.
        IDCardRecognizeResult misread = new IDCardRecognizeResult(card(11, 105, "서을12-345678-90"), context);
        assertEquals("서울12-345678-90", misread.getLicenseNumber());
        assertEquals(LicenseConstants.CorrectionErr.ERR_CODE_SUCCESS, misread.getLicenseRegionCorrectionResult().getCorrectionErr());
        // The digit form replaces the corrected region name with its code, here 11, and keeps the
        // rest of the number unchanged.
        assertEquals("1112-345678-90", misread.getLicenseNumberDigit());

        // A prefix that matches no region is left as read, and the correction reports failure.
        IDCardRecognizeResult unreadable = new IDCardRecognizeResult(card(11, 105, "가나12-345678-90"), context);
        assertEquals("가나12-345678-90", unreadable.getLicenseNumber());
        assertEquals(LicenseConstants.CorrectionErr.ERR_CODE_FAIL, unreadable.getLicenseRegionCorrectionResult().getCorrectionErr());
    }

    /**
     * With text encryption on, a field is kept encrypted and comes back through getEncName; the
     * AES256 mode needs the native crypto licence, which is refused, so no text is kept.
     */
    @Test
    public void encryptedFieldsComeBackDecrypted() {
        MIDReaderProfile profile = MIDReaderProfile.getInstance();
        profile.NEED_ENC_TEXT_DATA = true;
        // The name in the engine's UTF-32LE text encoding, to compare the kept bytes against.
        byte[] plain = "홍길동".getBytes(Charset.forName("UTF-32LE"));
        int[] modes = {MIDReaderProfile.ENC_MODE_BASE64, MIDReaderProfile.ENC_MODE_OPEN_AES128, MIDReaderProfile.ENC_MODE_SEED};
        for (int mode : modes) {
            profile.ENCRYPT_MODE_TYPE = mode;
            // Each mode gets its own freshly set 16-byte key.
            profile.ENC_KEY = "0123456789abcdef".getBytes();
            IDCardRecognizeResult result = new IDCardRecognizeResult(card(10, 102, "홍길동"), context);
            // The kept bytes differ from the plain UTF-32LE name, yet getEncName turns them back
            // into the name under the same profile.
            assertFalse("mode " + mode, Arrays.equals(plain, result.getNameByte()));
            assertEquals("mode " + mode, "홍길동", result.getEncName(context));
        }

        profile.ENCRYPT_MODE_TYPE = MIDReaderProfile.ENC_MODE_AES256;
        profile.ENC_KEY = new byte[32];
        assertNull(new IDCardRecognizeResult(card(10, 102, "홍길동"), context).getNameByte());
    }

    /** A card read without its resident number gives an empty number, not a crash. */
    @Test
    public void cardWithoutResidentNumberGivesEmptyNumber() {
        IDCardRecognizeResult result = new IDCardRecognizeResult(card(10, 102, "홍길동"), context);
        // Only the name field was read, so the front of the resident number is an empty string,
        // not null.
        assertEquals("", result.getRrnFrontNum());
    }
}
