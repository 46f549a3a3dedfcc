/*
 * Formats a date as yyyy-MM-dd in the default time zone, using a new formatter on each call.
 */
package kd.fi.fa.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * @return the date as yyyy-MM-dd
     */
    public static String formatToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
