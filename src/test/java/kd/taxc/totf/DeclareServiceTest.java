/*
 * Exercises the declaration service end to end. Requests are built as JSON, sent through the
 * DeclareService found by ServiceFactory, and the JSON response is read back as a map. Each test
 * seeds tax cards and ledger rows first. It then checks the returned total, the declaration and zb
 * rows, and which ledger rows the service made.
 */
package kd.taxc.totf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.taxc.totf.mservice.api.DeclareSrevice;
import kd.taxc.totf.servicehelper.ServiceFactory;

class DeclareServiceTest extends DbTest {

    private static final String PERIOD = "\"executeTime\":\"2026-04-10\",\"skssqq\":\"2026-01-01\",\"skssqz\":\"2026-03-31\"";

    private static Map<?, ?> generate(String request) {
        DeclareSrevice service = (DeclareSrevice) ServiceFactory.getService("DeclareService");
        // The whole response carries success, code and msg; the two-argument form below returns
        // only its data part.
        return SerializationUtils.fromJsonString(service.generate(request), Map.class);
    }

    private static Map<?, ?> generate(long orgId, String category) {
        return (Map<?, ?>) generate("{\"orgId\":" + orgId + ",\"category\":\"" + category + "\"," + PERIOD + "}").get("data");
    }

    private static void taxCards(String... entities) {
        for (String entity : entities) {
            // Card 11/12 runs from 2025 to 2026 and overlaps the first-quarter period, while card
            // 13/14 starts in April, so each entity yields one new ledger row.
            sql("insert into t_tctb_taxcard values (1001, '" + entity + "', 11, 12, 'season', '2025-01-01', '2026-12-31', 0.03),"
                    + " (1001, '" + entity + "', 13, 14, 'season', '2026-04-01', '2026-12-31', 0.03)");
        }
    }

    @Test
    void whsyjsfDeclarationTotalsItsLedgerRowsAndWritesOneZbRowEach() {
        taxCards("totf_whsyjsf_account");
        sql("insert into t_totf_whsyjsf_account (fid, forgid, fstartdate, fenddate, ftaxableitem, frate, fbqybtse) values"
                + " (9000000001, 1001, '2026-01-01', '2026-03-31', 900, 0.03, 27), (9000000002, 1001, '2026-04-01', '2026-04-30', 10, 0.03, 0.3)");
        Map<?, ?> data = generate(1001, "whsyjsf");
        long sbbId = ((Number) data.get("sbbid")).longValue();
        assertEquals(0, new BigDecimal("27").compareTo(new BigDecimal(data.get("bqybtse").toString())));
        assertEquals(27.0, ((Number) value("select fbqybtse from t_tctb_declare_main where fid = " + sbbId)).doubleValue());
        // The ledger row made from card 11/12 has amount 0 and a lower fid than 9000000001, so it
        // becomes zb row 1. The April row lies outside the period, leaving a total of 27.
        assertEquals("1:0.00:1,2:27.00:1", value("select string_agg(fewblxh || ':' || fbqybtse || ':' || fisshow, ',' order by fewblxh)"
                + " from t_totf_whsyjsf_zb where fsbbid = " + sbbId));
    }

    @ParameterizedTest
    @CsvSource({"qtsf_tysbb, 1, 1, 0, 0, 3", "qtsf_fsstysbb, 1, 0, 0, 1, 9", "whsyjsf, 0, 0, 1, 0, 4", "cjrjybzj, 0, 0, 0, 0, 16", "other, 0, 0, 0, 0, 0"})
    void eachCategoryMakesAndTotalsItsLedgers(String category, long sljsjj, long otherincome, long whsyjsf, long czljclf, int total) {
        taxCards("totf_sljsjj_account", "totf_otherincome_account", "totf_whsyjsf_account", "totf_czljclf_account");
        String[] tables = {"t_totf_sljsjj_account", "t_totf_otherincome", "t_totf_whsyjsf_account", "t_totf_czljclf_account", "t_totf_cjrjybzj_account"};
        for (int i = 0; i < tables.length; i++) {
            // Amounts are 1, 2, 4, 8 and 16 by table, so each total identifies its tables. 3 is
            // sljsjj plus otherincome, 9 is sljsjj plus czljclf, 4 is whsyjsf, 16 is cjrjybzj, and
            // an unknown category gives 0.
            sql("insert into " + tables[i] + " (fid, forgid, fstartdate, fenddate, fbqybtse) values (900000000" + i + ", 1001, '2026-01-01', '2026-03-31', " + (1 << i) + ")");
        }
        assertEquals(total, new BigDecimal(generate(1001, category).get("bqybtse").toString()).intValueExact());
        // Seeded rows have no fzspm, so these counts find only the rows created from cards for the
        // category.
        assertEquals(sljsjj, value("select count(*) from t_totf_sljsjj_account where fzspm is not null"));
        assertEquals(otherincome, value("select count(*) from t_totf_otherincome where fzspm is not null"));
        assertEquals(whsyjsf, value("select count(*) from t_totf_whsyjsf_account where fzspm is not null"));
        // The expected start date is the request's, not the card's 2025 start, and fpayperiod
        // comes from the card's limit.
        assertEquals(czljclf, value("select count(*) from t_totf_czljclf_account where fzspm = 11 and fpayperiod = 'season'"
                + " and fstartdate = '2026-01-01' and frate = 0.03"));
    }

    @Test
    void regeneratingReplacesTheEarlierDeclarationAndKeepsTheLedger() {
        taxCards("totf_whsyjsf_account");
        generate(1001, "whsyjsf");
        long sbbId = ((Number) generate(1001, "whsyjsf").get("sbbid")).longValue();
        // The insert guard keeps a single ledger row. Only the second declaration remains, and its
        // one zb row replaced the first declaration's.
        assertEquals(1L, value("select count(*) from t_totf_whsyjsf_account"));
        assertEquals(sbbId, value("select fid from t_tctb_declare_main"));
        assertEquals(1L, value("select count(*) from t_totf_whsyjsf_zb"));
    }

    @Test
    void refusedRequestAnswers500WithTheValidatorsMessage() {
        Map<?, ?> response = generate("{\"category\":\"whsyjsf\"," + PERIOD + "}");
        // Validator messages come back unchanged, with code 500.
        assertFalse((Boolean) response.get("success"));
        assertEquals("500", response.get("code"));
        assertEquals("申报请求参数orgId不能为空。", response.get("msg"));
        response = generate("{\"orgId\":1001,\"category\":\"whsyjsf\",\"executeTime\":\"2026-04-10\",\"skssqq\":\"2026-04-01\",\"skssqz\":\"2026-03-31\"}");
        assertEquals("申报请求参数skssqq不能晚于skssqz。", response.get("msg"));
    }
}
