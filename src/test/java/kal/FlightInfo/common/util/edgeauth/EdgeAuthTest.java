/*
 * Checks EdgeAuth's two uses. checkEpochTime accepts a server time only alongside its HMAC-SHA256
 * signature, which serverHash computes independently in the test. The token builder produces an
 * exp/hmac string bound to an end time and a URL path.
 */
package kal.FlightInfo.common.util.edgeauth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.common.util.KeyGenerator;

@RunWith(RobolectricTestRunner.class)
public class EdgeAuthTest {

    /** The server's signature of the time, made with the key the native library gives. */
    private static String serverHash(long epochTime) throws Exception {
        // The generated key is a hex string, so every two characters make one byte. An odd
        // trailing character would be dropped by the halved length.
        String key = KeyGenerator.getInstance(KoreanAirApp.getAppContext()).getGeneratedKey();
        byte[] keyBytes = new byte[key.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            // Parsing gives 0 to 255; the byte cast keeps the low eight bits, so values above 127
            // become negative with the same bits.
            keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // The signed text is the decimal form of the epoch seconds in UTF-8.
        for (byte b : mac.doFinal(String.valueOf(epochTime).getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff avoids sign extension, so each byte gives exactly two lowercase
            // hex digits and the digest 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void serverTimeIsAcceptedOnlyWithItsOwnSignature() throws Exception {
        long epoch = 1700000000L;
        assertTrue(EdgeAuth.checkEpochTime(epoch, serverHash(epoch)));
        // Acceptance ignores hex case. A signature of another time, a non-hex text and null are
        // all rejected rather than throwing.
        assertTrue(EdgeAuth.checkEpochTime(epoch, serverHash(epoch).toUpperCase()));
        assertFalse(EdgeAuth.checkEpochTime(epoch + 1, serverHash(epoch)));
        assertFalse(EdgeAuth.checkEpochTime(epoch, "not-a-hash"));
        assertFalse(EdgeAuth.checkEpochTime(epoch, null));
    }

    @Test
    public void loginTokenExpiresAtTheServerTimeAndIsSignedPerPath() throws Exception {
        long epoch = 1700000000L;
        EdgeAuth auth = new EdgeAuthBuilder().key().endTime(epoch).escapeEarly(true).build();
        String token = auth.generateURLToken("/api/skypass");
        // The token carries only the end time and a lowercase 64-digit HMAC, and it differs by
        // path; the token text is the assertion message.
        assertTrue(token, token.matches("exp=" + epoch + "~hmac=[0-9a-f]{64}"));
        assertFalse(token.equals(auth.generateURLToken("/api/other")));
        assertTrue(auth.getTokenName().length() > 0);
    }
}
