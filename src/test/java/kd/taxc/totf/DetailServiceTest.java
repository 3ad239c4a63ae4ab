/*
 * Checks the ledger and zb detail services, fetched from ServiceFactory, against seeded rows;
 * every answer must carry code 200.
 */
package kd.taxc.totf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.taxc.totf.mservice.api.TotfAccountDetailService;
import kd.taxc.totf.mservice.api.TotfDeclareDetailService;
import kd.taxc.totf.servicehelper.ServiceFactory;

class DetailServiceTest extends DbTest {

    private final TotfAccountDetailService accounts = (TotfAccountDetailService) ServiceFactory.getService("TotfAccountDetailService");

    private static Object data(Map<String, Object> result) {
        assertEquals("200", result.get("code"));
        return result.get("data");
    }

    private static List<Object> ids(Map<String, Object> result) {
        // Rows are maps with upper-case keys, so the id is read as FID.
        return ((List<?>) data(result)).stream().map(row -> ((Map<?, ?>) row).get("FID")).collect(Collectors.toList());
    }

    @Test
    void ledgerDetailsAreTheRowsOfTheDeclarationsOrgInsideItsPeriod() {
        sql("insert into t_tctb_declare_main (fid, forgid, fskssqq, fskssqz, fnsrtype) values (1, 1001, '2026-01-01', '2026-03-31', 'qtsf_tysbb')");
        for (String table : List.of("t_totf_cjrjybzj_account", "t_totf_sljsjj_account", "t_totf_otherincome", "t_totf_whsyjsf_account", "t_totf_taxable_deductitem")) {
            // Row 12 is inserted before 11 to show that results follow fid order. Row 13 ends
            // after the period and row 14 belongs to another org, so both are left out.
            sql("insert into " + table + " (fid, forgid, fstartdate, fenddate) values (12, 1001, '2026-02-01', '2026-02-28'),"
                    + " (11, 1001, '2026-01-01', '2026-03-31'), (13, 1001, '2026-03-01', '2026-04-30'), (14, 1002, '2026-01-01', '2026-03-31')");
        }
        // The cjrjybzj detail is the single row with the lowest fid.
        assertEquals(11L, ((Map<?, ?>) data(accounts.getCjrjybzjAccountDetailBySbbId(1L))).get("FID"));
        assertEquals(List.of(11L, 12L), ids(accounts.getSljsjjAccountDetailBySbbId(1L)));
        assertEquals(List.of(11L, 12L), ids(accounts.getOtherIncomeAccountDetailBySbbId(1L)));
        assertEquals(List.of(11L, 12L), ids(accounts.getWhsyjsfAccountDetailBySbbId(1L)));
        assertEquals(List.of(11L, 12L), ids(accounts.getDeductAccountDetailBySbbId(1L)));
        // Declaration 2 does not exist, so the services give an empty map or an empty list.
        assertEquals(Map.of(), data(accounts.getCjrjybzjAccountDetailBySbbId(2L)));
        assertEquals(List.of(), ids(accounts.getSljsjjAccountDetailBySbbId(2L)));
    }

    @Test
    void whsyjsfZbRowsComeByDeclarationThenRowNumber() {
        TotfDeclareDetailService declares = (TotfDeclareDetailService) ServiceFactory.getService("TotfDeclareDetailService");
        sql("insert into t_totf_whsyjsf_zb (fid, fsbbid, fewblxh) values (1, 2, '2'), (2, 2, '1'), (3, 1, '1'), (4, 3, '1')");
        // Ids 2 and 1 are requested, but results come by fsbbid then fewblxh: 3, then 2 and 1. Row
        // 4 belongs to declaration 3 and is excluded.
        assertEquals(List.of(3L, 2L, 1L), ids(declares.getWhsyjsfZbBySbbId(List.of(2L, 1L))));
        // An empty id list gets an empty list back.
        assertEquals(List.of(), ids(declares.getWhsyjsfZbBySbbId(List.of())));
    }
}
