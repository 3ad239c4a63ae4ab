/*
 * Creates ledger rows from an org's tax cards and builds declarations from those ledgers. Each
 * create method hands one card entity and one ledger table to createAccount, which inserts a row
 * per overlapping card unless one already exists. generate reads the ledger rows of every table
 * mapped to the request's category and totals their fbqybtse. In one transaction it then replaces
 * the org's earlier declaration for that period and category, adding zb rows only for whsyjsf.
 * generate only reads ledgers, so rows must exist beforehand for their amounts to count.
 */
package kd.taxc.totf.business.declare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.taxc.bdtaxr.common.util.db.DBUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DeclareRequest;

/**
 * 其他税费台账创建及申报表生成
 */
public class DeclareServiceHelper {

    private static final String SLJSJJ = "t_totf_sljsjj_account";
    private static final String OTHERINCOME = "t_totf_otherincome";
    private static final String WHSYJSF = "t_totf_whsyjsf_account";
    private static final String CZLJCLF = "t_totf_czljclf_account";
    private static final String CJRJYBZJ = "t_totf_cjrjybzj_account";

    /**
     * 申报类型 -> 汇总的台账表
     */
    private static final Map<String, List<String>> CATEGORY_ACCOUNTS = Map.of(
            "qtsf_tysbb", List.of(SLJSJJ, OTHERINCOME),
            "qtsf_fsstysbb", List.of(SLJSJJ, CZLJCLF),
            "whsyjsf", List.of(WHSYJSF),
            "cjrjybzj", List.of(CJRJYBZJ));

    /**
     * Inserts one ledger row unless the org already has one for the same period, zspm and zszm.
     */
    private static final String INSERT_ACCOUNT_SQL = "insert into %1$s (fid, forgid, fstartdate, fenddate, fpayperiod, fzspm, fzszm, frate)"
            + " select nextval('t_totf_id_seq'), ?, ?, ?, ?, ?, ?, ? where not exists (select 1 from %1$s"
            + " where forgid = ? and fstartdate = ? and fenddate = ? and fzspm = ? and fzszm = ?)";

    /**
     * Keeps only rows lying wholly inside the period, so a row that starts before skssqq or ends
     * after skssqz stays out of the total.
     */
    private static final String LEDGER_SQL = "select ftaxableitem, fdeductitem, frate, fbqybtse from %s"
            + " where forgid = ? and fstartdate >= ? and fenddate <= ? order by fid";

    /**
     * Bound with orgId, skssqq, skssqz and category, in that order. fnsrtype holds the category,
     * so declarations of other categories in the same period are untouched.
     */
    private static final String DECLARE_FILTER = " where forgid = ? and fskssqq = ? and fskssqz = ? and fnsrtype = ?";

    // 水利建设基金台账
    public static void createWaterStandingBook(DeclareRequest request) {
        createAccount(request, "totf_sljsjj_account", SLJSJJ);
    }

    // 工会经费台账
    public static void createGhjfAccount(DeclareRequest request) {
        createAccount(request, "totf_otherincome_account", OTHERINCOME);
    }

    // 文化事业建设费台账
    public static void createWhsyjsfAccount(DeclareRequest request) {
        createAccount(request, "totf_whsyjsf_account", WHSYJSF);
    }

    // 城市生活垃圾处理费台账
    public static void createCzljclfAccount(DeclareRequest request) {
        createAccount(request, "totf_czljclf_account", CZLJCLF);
    }

    /**
     * One ledger row per tax card of the org whose dates overlap the period; amounts stay 0 until the
     * ledger is filled in.
     */
    private static void createAccount(DeclareRequest request, String entity, String table) {
        List<Object[]> params = new ArrayList<>();
        // Each card yields twelve parameters. The first seven fill the inserted columns, using
        // taxlimit as fpayperiod and the request period as the row's dates; the last five feed the
        // not-exists check.
        for (Map<String, Object> taxCard : TaxInfoServiceHelper.getTaxCardDatas(request.getOrgId(), entity)) {
            // A card dated 2025-01-01 to 2026-12-31 overlaps a 2026-01-01 to 2026-03-31 request
            // and gets a row; a card starting 2026-04-01 does not.
            if (DateUtils.getIntersectionDate(request.getSkssqq(), request.getSkssqz(),
                    (Date) taxCard.get("startdate"), (Date) taxCard.get("enddate")) != null) {
                params.add(new Object[]{request.getOrgId(), request.getSkssqq(), request.getSkssqz(), taxCard.get("taxlimit"),
                        taxCard.get("zspm"), taxCard.get("zszm"), taxCard.get("rate"),
                        request.getOrgId(), request.getSkssqq(), request.getSkssqz(), taxCard.get("zspm"), taxCard.get("zszm")});
            }
        }
        // A second run adds nothing, because the insert skips any row matching org, dates, zspm
        // and zszm.
        DBUtils.executeBatch("taxc", String.format(INSERT_ACCOUNT_SQL, table), params);
    }

    /**
     * Replaces the org's declaration of the same period and category with one totalling its ledgers'
     * fbqybtse; a whsyjsf declaration gets one zb row per ledger row. Returns sbbid and bqybtse.
     */
    public static Map<String, Object> generate(DeclareRequest request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // An unknown category maps to no tables, so its declaration is still written with a total
        // of zero and no zb rows.
        for (String table : CATEGORY_ACCOUNTS.getOrDefault(request.getCategory(), Collections.emptyList())) {
            rows.addAll(DBUtils.query("taxc", String.format(LEDGER_SQL, table), request.getOrgId(), request.getSkssqq(), request.getSkssqz()));
        }
        BigDecimal bqybtse = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            // Columns are read by their upper-case names, as the query helper returns them.
            bqybtse = bqybtse.add(BigDecimalUtil.toBigDecimal(row.get("FBQYBTSE")));
        }
        Long sbbId = (Long) DBUtils.query("taxc", "select nextval('t_totf_id_seq') as fid").get(0).get("FID");
        List<Object[]> zbParams = new ArrayList<>();
        if ("whsyjsf".equals(request.getCategory())) {
            // fewblxh numbers the rows from "1" in ledger fid order. For ledger amounts 0 and 27,
            // the zb rows are 1:0 and 2:27 and bqybtse is 27.
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = rows.get(i);
                zbParams.add(new Object[]{sbbId, String.valueOf(i + 1), row.get("FTAXABLEITEM"), row.get("FDEDUCTITEM"), row.get("FRATE"), row.get("FBQYBTSE")});
            }
        }
        List<Object[]> declare = Collections.singletonList(new Object[]{request.getOrgId(), request.getSkssqq(), request.getSkssqz(), request.getCategory()});
        try (TXHandle handle = TX.required()) {
            try {
                // Old zb rows must go first, because their subquery finds the earlier declaration
                // in t_tctb_declare_main, which the next statement deletes.
                DBUtils.executeBatch("taxc", "delete from t_totf_whsyjsf_zb where fsbbid in (select fid from t_tctb_declare_main" + DECLARE_FILTER + ")", declare);
                DBUtils.executeBatch("taxc", "delete from t_tctb_declare_main" + DECLARE_FILTER, declare);
                DBUtils.executeBatch("taxc", "insert into t_tctb_declare_main (fid, forgid, fskssqq, fskssqz, fnsrtype, fbqybtse) values (?, ?, ?, ?, ?, ?)",
                        Collections.singletonList(new Object[]{sbbId, request.getOrgId(), request.getSkssqq(), request.getSkssqz(), request.getCategory(), bqybtse}));
                // zbParams is empty for every category except whsyjsf, and each zb row written
                // gets fisshow '1'.
                DBUtils.executeBatch("taxc", "insert into t_totf_whsyjsf_zb (fid, fsbbid, fewblxh, fisshow, ftaxableitem, fdeductitem, frate, fbqybtse)"
                        + " values (nextval('t_totf_id_seq'), ?, ?, '1', ?, ?, ?, ?)", zbParams);
            } catch (RuntimeException e) {
                // Marking rollback before rethrowing also undoes the deletes, so a failed insert
                // leaves the earlier declaration in place.
                handle.markRollback();
                throw e;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sbbid", sbbId);
        result.put("bqybtse", bqybtse);
        return result;
    }
}
