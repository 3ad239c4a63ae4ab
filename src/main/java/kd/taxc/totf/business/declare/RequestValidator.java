/*
 * Throws KDBizException with a localized message when a declaration request is null, lacks any of
 * five fields, or has a period that starts after it ends.
 */
package kd.taxc.totf.business.declare;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.vo.DeclareRequest;

/**
 * 申报请求校验
 */
public class RequestValidator {

    public static void validateDeclareRequest(DeclareRequest request) {
        if (request == null) {
            throw new KDBizException(ResManager.loadKDString("申报请求不能为空。", "RequestValidator_0", "taxc-totf-business"));
        }
        // Fields are checked in this order, so a request missing orgId and other fields reports
        // orgId. The null checks also ensure both dates exist before the comparison below.
        Object[][] fields = {{"orgId", request.getOrgId()}, {"category", request.getCategory()},
                {"executeTime", request.getExecuteTime()}, {"skssqq", request.getSkssqq()}, {"skssqz", request.getSkssqz()}};
        for (Object[] field : fields) {
            if (field[1] == null || "".equals(field[1])) {
                throw new KDBizException(String.format(ResManager.loadKDString("申报请求参数%s不能为空。", "RequestValidator_1", "taxc-totf-business"), field[0]));
            }
        }
        // Equal dates pass; only a start strictly after the end is refused.
        if (request.getSkssqq().after(request.getSkssqz())) {
            throw new KDBizException(ResManager.loadKDString("申报请求参数skssqq不能晚于skssqz。", "RequestValidator_2", "taxc-totf-business"));
        }
    }
}
