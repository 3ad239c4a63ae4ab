// Stand-in for the platform's string utilities.
package kd.bos.util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
