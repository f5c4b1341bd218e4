/*
 * Pins down the helpers in Utils: server time strings, read as Turkey time and shown in the device
 * zone; parsers that fall back on bad input; decimal formatting that truncates; and the device id
 * hash. The default zone is set to UTC before each test and restored afterwards, so the expected
 * clock times hold on any machine.
 */
package com.garvivan;

import static com.garvivan.utils.Utils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

public class UtilsTest extends AppTest {
    /**
     * Captured at construction, before utc() runs, so restore() puts back the zone the JVM started
     * with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverTimesAreTurkeyTimeShownInDeviceZone() {
        // Turkey is UTC+3, so 14:05 server time is 11:05 in UTC; the first helper formats
        // day/month/year, the second keeps year-month-day.
        assertEquals("01/01/2024 11:05:00", getLocalTimeFromServerDate("2024-01-01 14:05:00"));
        assertEquals("2024-01-01 11:05:00", getLocalTimeFromServerTime("2024-01-01 14:05:00"));
        // 02:05 minus three hours crosses midnight, so both the date and the time fall on the
        // previous day.
        assertEquals("31/12/2023", getDate("2024-01-01 02:05:00"));
        assertEquals("23:05:00", getTime("2024-01-01 02:05:00"));
        // Only the leading date part is read; the rest of the text may be anything.
        assertEquals("05/03/2024", getCustomStringFromMili("2024-03-05 anything"));
    }

    @Test
    public void unparsableInputsFallBack() {
        // Depending on the helper, bad input gives the input back, an empty string, -1, or zero
        // for numbers that do not parse.
        assertEquals("later", getLocalTimeFromServerDate("later"));
        assertEquals("later", getDate("later"));
        assertEquals("", getDate("a b c"));
        assertEquals("", getTime("later"));
        assertEquals("soon", getCustomStringFromMili("soon"));
        assertEquals(-1, getMiliFromDateTimeStr("soon"));
        // 3000000000 is larger than Integer.MAX_VALUE, so it gives 0 rather than a wrapped value;
        // "4.2" is not a whole number, so the long parser also gives 0.
        assertEquals(0, getIntFromString("3000000000"));
        assertEquals(0, getIntFromString(null));
        assertEquals(42, getIntFromString("42"));
        assertEquals(0, getLongFromString("4.2"));
        assertEquals(0.0, getDoubleFromString("x"), 0);
        assertEquals(4.5, getDoubleFromString("4.5"), 0);
    }

    @Test
    public void decimalsAreTruncated() {
        // Extra digits are cut, not rounded: 1.999 gives 1.99, not 2.00. Trailing zeros and a bare
        // ".0" are dropped, and null text gives "0".
        assertEquals("3.14", getString(3.14159, 2));
        assertEquals("2.5", getString(2.5, 3));
        assertEquals("7", getString(7.0, 2));
        assertEquals("0", getString((String) null, 2));
        assertEquals("12", getString("12", 2));
        assertEquals("1.99", getString("1.999", 2));
        Locale locale = Locale.getDefault();
        // The Turkish locale writes a comma as decimal separator, yet the result must still use a
        // dot.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("3.14", getString(3.14159, 2));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deviceIdIsMd5OfBuildAndAndroidId() {
        String id = getDeviceId();
        // 32 uppercase hex digits is the length of an MD5 digest.
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, getDeviceId());
        assertEquals("5f3a9c2e7b1d4a60", UUID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // The id stays stable across calls but changes with ANDROID_ID, so that setting feeds the
        // hash.
        assertNotEquals(id, getDeviceId());
    }
}
