/*
 * Formats timestamps as dates and percent-encodes the non-ASCII runs inside URLs.
 */
package com.welbevan.onekey.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 日期 yyyy-MM-dd, e.g. 2015-01-01.
     */
    public static String formatDate(long time) {
        // Locale.US keeps ASCII digits; the date follows the device's default time zone, so one
        // timestamp can give different days in different zones.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * Percent-encodes (UTF-8) the non-ASCII parts of a URL and leaves the rest as it is. A null
     * URL gives "".
     */
    public static String getEncodeURL(String url) {
        if (url == null) return "";
        // Each run of consecutive non-ASCII characters is one match, encoded as a whole; the
        // encoded text holds only % and ASCII letters and digits, so appendReplacement meets no $
        // or backslash.
        Matcher matcher = Pattern.compile("[^\\x00-\\x7F]+").matcher(url);
        StringBuffer sb = new StringBuffer();
        try {
            while (matcher.find()) {
                matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return url;
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
