// Stand-in for the tax library's service result: success, code, message and data in one map.
package kd.taxc.bdtaxr.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceResultUtils {

    public static Map<String, Object> returnResultHandler(boolean success, String code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", success);
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
