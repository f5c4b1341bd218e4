/*
 * Static helpers that read the device's Android ID, build a hashed device identifier, parse
 * numbers with a zero fallback, turn server timestamps into local date and time strings, and
 * format decimals to a fixed number of fraction digits. The date helpers chain together: getDate
 * and getTime split the output of the server-time converters, and getCustomStringFromMili reuses
 * getMiliFromDateTimeStr. Each call makes its own SimpleDateFormat, so no formatter state is
 * shared between calls.
 */
package com.garvivan.utils;

import android.os.Build;
import android.provider.Settings;

import com.garvivan.MyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    public static String UUID() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static long getCurrentMili() {
        return new Date().getTime();
    }

    /**
     * Reformats a "yyyy-MM-dd" string as "dd/MM/yyyy". For example, "2020-03-07" gives
     * "07/03/2020". When the input does not parse, the -1 sentinel makes it come back unchanged.
     */
    public static String getCustomStringFromMili(String duration) {
        String durationStr = duration;
        long millisec = getMiliFromDateTimeStr(duration);
        if (millisec == -1) {
            return duration;
        }

        Date date = new Date(millisec);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        durationStr = sdf.format(date);

        return durationStr;
    }

    /**
     * Keeps the date half of the converted timestamp. If the input did not parse, it comes back as
     * is and is split anyway; more than two space-separated parts gives "".
     */
    public static String getDate(String chatdate) {
        String localTime = Utils.getLocalTimeFromServerDate(chatdate);
        String[] localTimeSplit = localTime.split(" ");
        if (localTimeSplit.length > 2) {
            return "";
        }
        return localTimeSplit[0];
    }

    /**
     * Builds a 32-character uppercase hex MD5 of "35", then one digit per Build field (its length
     * mod 10), then the Android ID. If reading the ID or the Build fields throws, that part is
     * left empty and hashing goes on with what remains.
     */
    public static String getDeviceId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        String serialId = "";
        try {
            serialId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10); // 13 digits
        } catch (Exception p) {
        }
        serialId += androidId;

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
        }

        m.update(serialId.getBytes(), 0, serialId.length());
        byte p_md5Data[] = m.digest();

        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking turns the signed byte into 0..255. Values up to 0xF get a leading zero, so
            // each byte always gives two hex digits.
            int b = (0xFF & p_md5Data[i]);

            if (b <= 0xF)
                m_szUniqueID += "0";

            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();

        return m_szUniqueID;
    }

    public static double getDoubleFromString(final String value) {

        double number = 0.0;

        if (value != null)
            try {
                number = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                number = 0;
            }

        return number;
    }

    public static int getIntFromString(final String value) {

        int number = 0;

        if (value != null)
            try {
                number = Integer.parseInt(value);
            } catch (Exception e) {
                number = 0;
            }

        return number;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the "Turkey" time zone and writes it in the device's default
     * zone as "dd/MM/yyyy HH:mm:ss". On a parse failure the input is returned untouched.
     */
    public static String getLocalTimeFromServerDate(String msgTime) {

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("Turkey"));

        try {
            Date ldt = fmt.parse(msgTime);

            msgTime = fmtOut.format(ldt);
        } catch (ParseException e) {}
        return msgTime;
    }

    /**
     * Same conversion as getLocalTimeFromServerDate, but the output keeps the input pattern, so
     * only the zone shift changes the text.
     */
    public static String getLocalTimeFromServerTime(String msgTime) {

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("Turkey"));

        try {
            Date ldt = fmt.parse(msgTime);

            msgTime = fmtOut.format(ldt);
        } catch (ParseException e) {}
        return msgTime;
    }

    public static long getLongFromString(final String value) {

        long number = 0;

        if (value != null)
            try {
                number = Long.parseLong(value);
            } catch (NumberFormatException e) {
                number = 0;
            }

        return number;
    }

    /**
     * Parses in the default time zone, which gives local midnight of that day. Returns -1 when
     * parsing fails.
     */
    public static long getMiliFromDateTimeStr(String duration) {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long millisec;
        try {
            Date date = f.parse(duration);
            millisec = date.getTime();
            return millisec;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The pattern keeps at most eight fraction digits and drops trailing zeros. The English
     * symbols make sure the separator is ".", so the search below can find it. Extra digits are
     * cut off, not rounded. For example, 3.14159 with 2 gives "3.14159"; the length 7 is more than
     * 1+2+1, so the result is substring(0,4) = "3.14".
     */
    public static String getString(double d, int fractionDigits) {
        String s = new DecimalFormat("########.########", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(d);
        String decimalSeparator = ".";

        int dotPosition = s.indexOf(decimalSeparator);

        if (dotPosition < 0) {
            return s;
        }

        String floatingPart = s.substring(dotPosition + 1);
        long floatingPartInt = getLongFromString(floatingPart);

        // When the fraction parses to zero, it is replaced by "." plus fractionDigits zeros, or by
        // nothing when fractionDigits is 0.
        if (floatingPartInt == 0L) {
            String additionalDecimals = (fractionDigits > 0) ? decimalSeparator : "";

            for (int addIndex = 0; addIndex < fractionDigits; addIndex++) {
                additionalDecimals = additionalDecimals + "0";
            }
            s = s.substring(0, dotPosition) + additionalDecimals;
        } else if (s.length() > dotPosition + fractionDigits + 1) {
            s = s.substring(0, Math.min(dotPosition + fractionDigits + (fractionDigits > 0 ? 1 : 0), s.length()));
        }

        return s;
    }

    /**
     * A null value gives "0". Text with no "." is returned unchanged, even if it is not numeric.
     * Otherwise it is parsed, with 0 on failure, and formatted by the double overload.
     */
    public static String getString(String value, int fractionDigits) {
        if (value == null) {
            return "0";
        }
        String s = value;
        String decimalSeparator = ".";
        int dotPosition = s.indexOf(decimalSeparator);

        if (dotPosition < 0) {
            return value;
        } else {
            return Utils.getString(getDoubleFromString(value), fractionDigits);
        }
    }

    /**
     * Returns the "HH:mm:ss" part only when the converted string has exactly one space. Otherwise
     * it returns "".
     */
    public static String getTime(String chatdate) {
        String localTime = Utils.getLocalTimeFromServerTime(chatdate);
        String[] localTimeSplit = localTime.split(" ");
        if (localTimeSplit.length != 2) {
            return "";
        }
        return localTimeSplit[1];
    }
}
