/*
 * Gives the database tests helpers to run statements in order, fetch rows and read a single value.
 */
package kd.taxc.totf;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import kd.taxc.bdtaxr.common.util.db.DBUtils;

/**
 * Runs against the database that stubs/db.sh prepares and empties the module's tables around each test.
 */
abstract class DbTest {

    @BeforeEach
    @AfterEach
    void clear() {
        // Any table a test writes to must appear here, or its rows would leak into the next test.
        sql("truncate t_tctb_declare_main, t_tctb_taxcard, t_totf_sljsjj_account, t_totf_otherincome, t_totf_whsyjsf_account,"
                + " t_totf_czljclf_account, t_totf_cjrjybzj_account, t_totf_taxable_deductitem, t_totf_whsyjsf_zb,"
                + " t_totf_embankment_account, t_totf_jsxzsyxsf_account, bos_devportal_bizapp, t_perm_userpermdetail,"
                + " t_perm_rolepermdetial, t_perm_disfunperm, t_perm_bizroleperm, t_perm_bizroledisperm");
    }

    static void sql(String... statements) {
        for (String statement : statements) {
            DBUtils.execute(statement);
        }
    }

    static List<Map<String, Object>> query(String sql) {
        return DBUtils.query(sql);
    }

    static Object value(String sql) {
        // Takes the first column of the first row, so the query must return at least one row.
        return query(sql).get(0).values().iterator().next();
    }
}
