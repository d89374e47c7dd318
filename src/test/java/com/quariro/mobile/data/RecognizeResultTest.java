/*
 * Tests of the shared recognition result, filled from fake engine reads built with a field helper
 * that other tests also import. The passport test encodes a white JPEG page and passes it, with
 * its fields and its guide and screen rectangles, through setRecognizeResult. It then checks the
 * stored fields, the page image and the BMP header of the photo cut from the page. Another test
 * checks the photo rectangle of a passport read without a photo field. The last reads an ID card
 * and then a card of another type, and checks that the first card's photo is gone. The result is a
 * singleton, so tearDown clears it after each test.
 */
package com.quariro.mobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecognizeResultTest {
    /**
     * Field texts in these tests are built as UTF-32LE bytes.
     */
    private static final Charset UTF_32LE = Charset.forName("UTF-32LE");

    /**
     * Package-visible so the ID card tests can build fields the same way.
     */
    static IZMobileReaderResultField field(int id, String text, Rect area) {
        IZMobileReaderResultField f = new IZMobileReaderResultField();
        f.field = id;
        f.text = text.getBytes(UTF_32LE);
        f.area = area;
        return f;
    }

    @After
    public void tearDown() {
        RecognizeResult.getInstance().cleanRecogData();
    }

    /** A passport read as the app takes it: fields by id, the page image, and the holder's photo out of it. */
    @Test
    public void passportResultKeepsTheReadFieldsAndThePhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap page = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The page is handed over as JPEG bytes together with its width and height; it is plain
        // white, so only the geometry matters.
        page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        IZMobileReaderResult engine = new IZMobileReaderResult();
        engine.type = 50;
        // The guide rect starts at 100,300 and is 200 x 140, the same size as the page, so a
        // screen point maps onto the page by subtracting the guide's corner.
        engine.guideRect = new Rect(100, 300, 300, 440);
        engine.screenRect = new Rect(0, 0, 400, 800);
        engine.fields.add(field(602, "HONG", new Rect(0, 0, 10, 10)));
        engine.fields.add(field(603, "GILDONG", new Rect(0, 0, 10, 10)));
        engine.fields.add(field(604, "M12345678 ", new Rect(0, 0, 10, 10)));
        // Field 616 carries no text, only the photo's screen rect.
        engine.fields.add(field(616, "", new Rect(110, 320, 150, 370)));
        engine.rgbData = jpeg.toByteArray();
        engine.rgbDataLen = engine.rgbData.length;
        engine.rgbWidth = 200;
        engine.rgbHeight = 140;

        RecognizeResult result = RecognizeResult.getInstance();
        // The return value 353637664 is only checked to come back unchanged.
        result.setRecognizeResult(context, 353637664, engine, 12f);

        // Taking the read empties the engine's field list.
        assertTrue(engine.fields.isEmpty());
        assertEquals(353637664, result.getRetValue());
        assertEquals(50, result.getRecogType());
        PassportRecognizeResult passport = result.getPassportRecognizeResult();
        assertEquals("HONG", passport.getLastName());
        assertEquals("GILDONG", passport.getGivenName());
        // The trailing space of the read passport number is trimmed.
        assertEquals("M12345678", passport.getPassportNumber());
        // No sex field was read, so the value is an empty string rather than null.
        assertEquals("", passport.getPassportSex());
        // The image asked for with these arguments keeps the page's 200-pixel width.
        assertEquals(200, result.getRecogResultImage(0, 0, 0, false).getWidth());

        // The photo (screen rect 110,320-150,370) lies at 10,20 in the guide area: a 40 x 50 BMP.
        ByteBuffer bmp = ByteBuffer.wrap(result.getPassportPhotoFaceByte()).order(ByteOrder.LITTLE_ENDIAN);
        // A BMP starts with B and M and stores its width at byte 18 and its height at byte 22 as
        // little-endian ints: 150 - 110 = 40 wide and 370 - 320 = 50 high.
        assertEquals('B', bmp.get(0));
        assertEquals('M', bmp.get(1));
        assertEquals(40, bmp.getInt(18));
        assertEquals(50, bmp.getInt(22));
    }

    /** A passport read without the photo field reports the missing photo as -1, not shifted by the guide rect. */
    @Test
    public void passportWithoutPhotoReportsNoPhotoRect() {
        IZMobileReaderResult engine = new IZMobileReaderResult();
        engine.type = 50;
        engine.guideRect = new Rect(100, 300, 300, 440);
        // Only the passport number is read; there is no photo field and no screen rect.
        engine.fields.add(field(604, "M12345678 ", new Rect(0, 0, 10, 10)));

        PassportRecognizeResult passport = new PassportRecognizeResult(engine, RuntimeEnvironment.getApplication());
        assertEquals(new Rect(-1, -1, -1, -1), passport.getPassportPhotoRect());
    }

    /** A card without a photo read after an ID card keeps no photo of that ID card. */
    @Test
    public void cardWithoutPhotoAfterIdCardHasNoPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecognizeResult result = RecognizeResult.getInstance();
        // The face rect 10,20-50,70 is 40 x 50 and is set on the singleton before either read.
        result.setFaceRect(new Rect(10, 20, 50, 70));

        result.setRecognizeResult(context, 353637664, nameRead(10, 102), 12f);
        // The ID card read cuts a BMP photo 40 pixels wide from its blank image using that rect.
        assertEquals(40, ByteBuffer.wrap(result.getPhotoFaceByte()).order(ByteOrder.LITTLE_ENDIAN).getInt(18));

        result.setRecognizeResult(context, 353637664, nameRead(20, 200), 12f);

        // Asking for the photo now throws instead of returning the earlier card's bytes.
        assertThrows(Exception.class, result::getPhotoFaceByte);
    }

    /** The engine's read of a card of the given type: a name in the given field, over a blank 200x140 image. */
    private static IZMobileReaderResult nameRead(int type, int nameField) {
        IZMobileReaderResult read = new IZMobileReaderResult();
        read.type = type;
        read.fields.add(field(nameField, "HONG GILDONG", new Rect(0, 0, 10, 10)));
        // Four bytes per pixel for 200 x 140 pixels gives 112000 bytes, all zero.
        read.rgbData = new byte[200 * 140 * 4];
        read.rgbDataLen = read.rgbData.length;
        read.rgbWidth = 200;
        read.rgbHeight = 140;
        return read;
    }
}
