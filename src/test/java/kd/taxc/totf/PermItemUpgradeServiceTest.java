/*
 * Checks the permission item upgrades, which run through the after-SQL hook. Each test seeds grant
 * rows and compares each table's grants, rendered as owner:entity:item in a fixed order.
 */
package kd.taxc.totf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.taxc.totf.mservice.upgrade.TotfSjjtPermItemUpgradeService;
import kd.taxc.totf.servicehelper.ServiceFactory;

class PermItemUpgradeServiceTest extends DbTest {

    private static final List<String> TABLES = List.of("t_perm_userpermdetail", "t_perm_rolepermdetial", "t_perm_disfunperm",
            "t_perm_bizroleperm", "t_perm_bizroledisperm");

    private static UpgradeResult after(String serviceName) {
        return ((IUpgradeService) ServiceFactory.getService(serviceName)).afterExecuteSqlWithResult("1.0", "1", "sys", "perm.sql");
    }

    private static Object grants(String table) {
        // Ordering by owner, then entity, keeps the string stable for comparison.
        return value("select string_agg(fownerid || ':' || fentitytypeid || ':' || fpermitemid, ',' order by fownerid, fentitytypeid)"
                + " from " + table);
    }

    @Test
    void sjjtGrantsAreAppendedToTheAccrualDraftItems() {
        // One role grant on totf_sjjt_bill should gain two grants, on the draft edit and list
        // entities, with a different item, and the result is reported as a warning.
        sql("insert into t_perm_rolepermdetial values ('r1', 'totf_sjjt_bill', '2TKUTRXSLNED', 'APP1')");
        UpgradeResult result = after("TotfSjjtPermItemUpgradeService");
        assertTrue(result.isSuccess());
        assertEquals("warning", result.getEl());
        assertEquals("r1:totf_jtdg_edit:310RNONYQAUG,r1:totf_jtdg_list:310RNONYQAUG,r1:totf_sjjt_bill:2TKUTRXSLNED",
                grants("t_perm_rolepermdetial"));
    }

    @Test
    void sjjtSqlPathMovesOldItemRowsOfTheTotfBizappToTheNewItem() {
        TotfSjjtPermItemUpgradeService service = (TotfSjjtPermItemUpgradeService) ServiceFactory.getService("TotfSjjtPermItemUpgradeService");
        for (String table : TABLES) {
            sql("insert into " + table + " values ('u1', 'totf_sjjt_bill', '0ZCPMVZ5MNSW', 'APP1'), ('u2', 'totf_sjjt_bill', '0ZCPMVZ5MNSW', 'APP2')");
        }
        // No bizapp row marks APP1 as totf yet, so nothing changes.
        service.upgradePermItemBySql();
        assertEquals("u1:totf_sjjt_bill:0ZCPMVZ5MNSW,u2:totf_sjjt_bill:0ZCPMVZ5MNSW", grants("t_perm_userpermdetail"));
        sql("insert into bos_devportal_bizapp values ('APP1', 'totf')");
        // Once APP1 is registered as totf, u1's rows in every table move to totf_jtdg_edit with
        // the new item, while u2 under APP2 keeps its old grant.
        service.upgradePermItemBySql();
        for (String table : TABLES) {
            assertEquals("u1:totf_jtdg_edit:2+/GRX+Q1+5U,u2:totf_sjjt_bill:0ZCPMVZ5MNSW", grants(table));
        }
    }

    @Test
    void whsyjsfRuleGrantsAreAppendedOnceToTheRuleGroup() {
        sql("insert into t_perm_userpermdetail values ('u1', 'totf_whsy_ruleconfig', '47150e89000000ac', 'APP1'),"
                + " ('u1', 'totf_whsy_ruleconfig_inh', '47150e89000000ac', 'APP1')");
        UpgradeResult result = after("WhsyjsfRulePermItemUpgradeService");
        assertTrue(result.isSuccess());
        assertEquals("追加权限项-升级程序升级执行完毕。", result.getLog());
        // Two source grants on the rule config entities add only one rule group grant for the same
        // user and item.
        assertEquals("u1:totf_whsy_rule_group:47150e89000000ac,u1:totf_whsy_ruleconfig:47150e89000000ac,"
                + "u1:totf_whsy_ruleconfig_inh:47150e89000000ac", grants("t_perm_userpermdetail"));
    }
}
