// Stand-in for the tax library's engine response.
package kd.taxc.bdtaxr.common.vo;

import java.util.Map;

public class EngineResponse {

    private final boolean success;
    private final String code;
    private final String msg;
    private Map<String, Object> data;

    private EngineResponse(boolean success, String code, String msg, Map<String, Object> data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static EngineResponse success(String msg, Map<String, Object> data) {
        return new EngineResponse(true, "200", msg, data);
    }

    public static EngineResponse failByMsgCode(String msg, String code) {
        return new EngineResponse(false, code, msg, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
