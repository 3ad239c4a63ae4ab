/*
 * Reads the ledger rows that belong to a declaration. One query joins a ledger table to
 * t_tctb_declare_main and keeps rows of the declaration's org whose start and end dates both fall
 * inside the declared period, in fid order. Each public method fixes the table, and the cjrjybzj
 * method keeps only the first row.
 */
package kd.taxc.totf.business.account;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.util.db.DBUtils;

/**
 * 其他税费台账明细：申报表所属组织在其属期内的台账行
 */
public class AccountServiceHelper {

    private static final String DETAIL_SQL = "select a.* from %s a join t_tctb_declare_main m on a.forgid = m.forgid"
            + " and a.fstartdate >= m.fskssqq and a.fenddate <= m.fskssqz where m.fid = ? order by a.fid";

    /**
     * The table name is formatted into the SQL text rather than bound, so only the fixed names
     * passed in by this class reach it.
     */
    private static List<Map<String, Object>> getAccountDetail(String table, Long sbbId) {
        return DBUtils.query("taxc", String.format(DETAIL_SQL, table), sbbId);
    }

    // 残疾人就业保障金台账：首行
    public static Map<String, Object> getCjrjybzjAccountDetailBySbbId(Long sbbId) {
        List<Map<String, Object>> rows = getAccountDetail("t_totf_cjrjybzj_account", sbbId);
        // Because of the fid ordering this is the lowest-fid row. An sbbId with no declaration
        // matches nothing and yields an empty map rather than null.
        return rows.isEmpty() ? new HashMap<>() : rows.get(0);
    }

    public static List<Map<String, Object>> getSljsjjAccountDetailBySbbId(Long sbbId) {
        return getAccountDetail("t_totf_sljsjj_account", sbbId);
    }

    public static List<Map<String, Object>> getOtherIncomeAccountDetailBySbbId(Long sbbId) {
        return getAccountDetail("t_totf_otherincome", sbbId);
    }

    public static List<Map<String, Object>> getWhsyjsfAccountDetailBySbbId(Long sbbId) {
        return getAccountDetail("t_totf_whsyjsf_account", sbbId);
    }

    public static List<Map<String, Object>> getDeductAccountDetailBySbbId(Long sbbId) {
        return getAccountDetail("t_totf_taxable_deductitem", sbbId);
    }
}
