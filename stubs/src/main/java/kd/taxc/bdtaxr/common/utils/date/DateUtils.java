// Stand-in for the tax library's date range utilities.
package kd.taxc.bdtaxr.common.utils.date;

import java.util.Date;

public class DateUtils {

    /**
     * The overlap {later start, earlier end} of two ranges, or null where they don't overlap.
     */
    public static Date[] getIntersectionDate(Date start1, Date end1, Date start2, Date end2) {
        if (start1 == null || end1 == null || start2 == null || end2 == null) {
            return null;
        }
        Date start = start1.after(start2) ? start1 : start2;
        Date end = end1.before(end2) ? end1 : end2;
        return start.after(end) ? null : new Date[]{start, end};
    }
}
