package kd.hrmp.hbjm.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the result map of a micro-service call: code, ErrMsg and data.
 */
public class ResultUtil {
    public static Map<String, Object> buildResult(int code, String errMsg, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("ErrMsg", errMsg);
        result.put("data", data);
        return result;
    }

    public static Map<String, Object> buildSuccessResult(int code, String errMsg, Object data) {
        return buildResult(code, errMsg, data);
    }
}
