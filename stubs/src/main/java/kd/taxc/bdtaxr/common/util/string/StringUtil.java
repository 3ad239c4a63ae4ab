// Stand-in for the tax library's string utilities.
package kd.taxc.bdtaxr.common.util.string;

public class StringUtil {

    public static boolean isNotBlank(String text) {
        return text != null && !text.isBlank();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
