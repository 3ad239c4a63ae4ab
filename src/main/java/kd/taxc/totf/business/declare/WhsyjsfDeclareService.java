/*
 * Fetches the zb rows of several declarations with one in-clause query.
 */
package kd.taxc.totf.business.declare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.util.db.DBUtils;

/**
 * 文化事业建设费申报表
 */
public class WhsyjsfDeclareService {

    /**
     * The zb rows of the given declarations, by fsbbid then fewblxh.
     */
    public static List<Map<String, Object>> getWhsyjsfZbBySbbId(List<Long> sbbIds) {
        // Null or empty input returns a new empty list without querying, since an in-clause needs
        // at least one placeholder.
        if (CollectionUtils.isEmpty(sbbIds)) {
            return new ArrayList<>();
        }
        // Three ids give "?, ?, ?", bound in list order.
        String placeholders = String.join(", ", Collections.nCopies(sbbIds.size(), "?"));
        return DBUtils.query("taxc", "select * from t_totf_whsyjsf_zb where fsbbid in (" + placeholders + ") order by fsbbid, fewblxh", sbbIds.toArray());
    }
}
