/*
 * Checks the data upgrade services by seeding tables, running each service's before-SQL hook
 * through ServiceFactory, then comparing its log and the rows it leaves. Tests that rename a table
 * or column restore it in finally, so later tests see the usual schema.
 */
package kd.taxc.totf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.taxc.totf.mservice.upgrade.TzBillNoUpgradeService;
import kd.taxc.totf.servicehelper.ServiceFactory;

class DataUpgradeServiceTest extends DbTest {

    private static UpgradeResult before(String serviceName) {
        // Services are looked up by name and cast to IUpgradeService; every call passes the same
        // version, ids and file name.
        return ((IUpgradeService) ServiceFactory.getService(serviceName)).beforeExecuteSqlWithResult("1.0", "1", "taxc", "totf.sql");
    }

    private static List<Object> column(String sql) {
        // Keeps only the first column of each row, so callers should select a single column.
        return query(sql).stream().map(row -> row.values().iterator().next()).collect(Collectors.toList());
    }

    @Test
    void jsxzsyPayPeriodFollowsTheMonthsSpanned() {
        // The spans are a full year, half a year, a quarter and a single month. The last row spans
        // two months but already holds a pay period.
        sql("insert into t_totf_jsxzsyxsf_account values (1, '2026-01-01', '2026-12-31', null), (2, '2026-01-01', '2026-06-30', null),"
                + " (3, '2026-04-01', '2026-06-30', null), (4, '2026-02-01', '2026-02-28', null), (5, '2026-01-01', '2026-02-28', 'x')");
        assertEquals("数据升级成功", before("JsxzsyTaxbookDataUpgradeService").getLog());
        // Each span maps in turn to year, halfyear, season and month, and the existing 'x'
        // survives, so a pay period that is already set is kept.
        assertEquals(List.of("year", "halfyear", "season", "month", "x"), column("select fpayperiod from t_totf_jsxzsyxsf_account order by fid"));
    }

    @Test
    void jsxzsyReportsAMissingTableOrColumn() {
        try {
            sql("alter table t_totf_jsxzsyxsf_account rename column fenddate to fenddate_old");
            assertEquals("字段不存在无需更同步数据。", before("JsxzsyTaxbookDataUpgradeService").getLog());
            sql("alter table t_totf_jsxzsyxsf_account rename to t_totf_jsxzsyxsf_old");
            assertEquals("表不存在无需更同步数据", before("JsxzsyTaxbookDataUpgradeService").getLog());
        } finally {
            // The table gets its name back first, if the second rename ran, and only then its
            // column, because the column rename targets the table's usual name.
            sql("alter table if exists t_totf_jsxzsyxsf_old rename to t_totf_jsxzsyxsf_account",
                    "alter table t_totf_jsxzsyxsf_account rename column fenddate_old to fenddate");
        }
    }

    @Test
    void otherIncomeTakesTheMatchingTaxCardsRateAndRecomputesTheAmount() {
        // All cards share zspm 21. zszm 22 is a season card for 2026, 23 covers only 2025, and 24
        // is a month card for 2026.
        sql("insert into t_tctb_taxcard values (1001, 'totf_otherincome_account', 21, 22, 'season', '2026-01-01', '2026-12-31', 1),"
                + " (1001, 'totf_otherincome_account', 21, 23, 'season', '2025-01-01', '2025-12-31', 1),"
                + " (1001, 'totf_otherincome_account', 21, 24, 'month', '2026-01-01', '2026-12-31', 1)",
                "insert into t_totf_otherincome (fid, forgid, fzspm, fzszm, fpayperiod, fstartdate, fenddate, ftaxableitem, fdeductitem, ftaxrate,"
                + " fquickdeduction, fzzsdeductrate, fdeductionamount, fbqyjse, frate, fbqybtse) values"
                + " (1, 1001, 21, 22, 'season', '2026-04-01', '2026-06-30', 1000, 200, 0.02, 0, 0.5, 0, 5, 0, 0),"
                + " (2, 1001, 21, 23, 'season', '2026-04-01', '2026-06-30', 1000, 200, 0.02, 0, 0.5, 0, 5, 0, 0),"
                + " (3, 1001, 21, 24, 'season', '2026-04-01', '2026-06-30', 1000, 200, 0.02, 0, 0.5, 0, 5, 0, 0),"
                + " (4, 1001, 21, 22, 'season', '2026-04-01', '2026-06-30', 1000, 200, 0.02, 0, 0.5, 0, 5, 0.5, 9)");
        assertEquals("数据升级成功", before("OtherIncomeAccountDataUpgradeService").getLog());
        // Row 1 matches card 22, takes rate 1 and comes to 3.00. Rows 2 and 3 find no card by date
        // or period, keep rate 0 and still become -5.00. Row 4 already has rate 0.5 and keeps 9.
        assertEquals(List.of("1:3.00", "0:-5.00", "0:-5.00", "0.5:9.00"),
                column("select trim_scale(frate) || ':' || fbqybtse from t_totf_otherincome order by fid"));
    }

    @Test
    void whsyjsfMessageShowsOnlyTheBlankFirstRowsOfWhsyjsfDeclarations() {
        sql("insert into t_tctb_declare_main (fid, forgid, fnsrtype) values (1, 1001, 'whsyjsf'), (2, 1001, 'qtsf_tysbb')",
                "insert into t_totf_whsyjsf_zb (fid, fsbbid, fewblxh, fisshow) values (1, 1, '1', null), (2, 1, '1', ' '), (3, 1, '2', null),"
                + " (4, 2, '1', null), (5, 1, '1', '0')");
        UpgradeResult result = before("TotfWhsyjsfMessageUpgradeService");
        assertTrue(result.isSuccess());
        // Declaration 1 is whsyjsf. Its fewblxh 1 rows with null or blank fisshow become '1', its
        // row 2 stays null, and '0' is kept. Row 4 belongs to a qtsf declaration and stays null.
        assertEquals(List.of("1", "1", "", "", "0"), column("select coalesce(fisshow, '') from t_totf_whsyjsf_zb order by fid"));
        try {
            sql("alter table t_totf_whsyjsf_zb rename column fisshow to fisshow_old");
            // Without the fisshow column, the service reports failure instead of success.
            assertFalse(before("TotfWhsyjsfMessageUpgradeService").isSuccess());
        } finally {
            sql("alter table t_totf_whsyjsf_zb rename column fisshow_old to fisshow");
        }
    }

    @Test
    void tzBillNoNumbersTheRowsWithoutOneInAllThreeTables() {
        sql("insert into t_totf_whsyjsf_account (fid, fbillno, forgid, fenddate) values (1, null, 1001, '2026-03-31'), (2, ' ', 1001, '2026-03-31'),"
                + " (3, 'kept', 1001, '2026-03-31')",
                "insert into t_totf_taxable_deductitem (fid, fbillno, forgid, fenddate) values (4, '', 1001, '2026-06-30')",
                "insert into t_totf_embankment_account (fid, fbillno, forgid, fenddate) values (5, null, 1001, '2026-06-30')");
        // Null, blank and empty bill numbers all count as missing, and the log gives the number
        // updated in each of the three tables.
        assertEquals("update success,count1:2,count2:1,count3:1", before("TzBillNoUpgradeService").getLog());
        // A number joins the table's prefix, fenddate as yyyyMMdd and fid. Deduction rows use the
        // prefix totf_taxable_deduct_item.
        assertEquals(List.of("totf_whsyjsf_account-20260331-1", "totf_whsyjsf_account-20260331-2", "kept"),
                column("select fbillno from t_totf_whsyjsf_account order by fid"));
        assertEquals("totf_taxable_deduct_item-20260630-4", value("select fbillno from t_totf_taxable_deductitem"));
        assertEquals("totf_embankment_account-20260630-5", value("select fbillno from t_totf_embankment_account"));
    }

    @Test
    void tzBillNoFlushesFullBatchesAndTheRemainder() {
        sql("insert into t_totf_embankment_account (fid, forgid, fenddate) values (1, 1001, '2026-03-31'), (2, 1001, '2026-03-31'), (3, 1001, '2026-03-31')");
        TzBillNoUpgradeService service = new TzBillNoUpgradeService() {
            @Override
            public int getBatchSize() {
                // With batches of two, three rows need one full batch plus a one-row remainder,
                // and the assertions check that neither is lost.
                return 2;
            }
        };
        assertEquals("update success,count1:0,count2:0,count3:3", service.beforeExecuteSqlWithResult("1.0", "1", "taxc", "totf.sql").getLog());
        assertEquals(0L, value("select count(*) from t_totf_embankment_account where fbillno is null"));
    }
}
