/*
 * Serves the declare-detail lookup. It passes the sbbId list to
 * WhsyjsfDeclareService.getWhsyjsfZbBySbbId and wraps the returned rows as a success result with
 * code "200" and an empty message. Helper exceptions are not caught here.
 */
package kd.taxc.totf.mservice.declare;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;
import kd.taxc.totf.business.declare.WhsyjsfDeclareService;
import kd.taxc.totf.mservice.api.TotfDeclareDetailService;

public class TotfDeclareDetailServiceImpl implements TotfDeclareDetailService {
    @Override
    public Map<String, Object> getWhsyjsfZbBySbbId(List<Long> sbbIds) {
        List<Map<String, Object>> data = WhsyjsfDeclareService.getWhsyjsfZbBySbbId(sbbIds);
        return ServiceResultUtils.returnResultHandler(true, "200", "", data);
    }
}
