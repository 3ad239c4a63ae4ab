/*
 * Gives a bill number to every row lacking one in three ledger tables before the upgrade SQL runs.
 * beforeExecuteSqlWithResult calls doUpgrade once per table, passing that table's select, its
 * update and the entity name used for numbering. doUpgrade streams the blank rows from the taxc
 * database. For each row it asks createBillNo for a number built by the entity's code rule from
 * the row's end date, id and org. The numbers are written back in batches. The three counts go
 * into the result log; any exception is logged and rethrown.
 */
package kd.taxc.totf.mservice.upgrade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * 台账补编码升级
 */
public class TzBillNoUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(TzBillNoUpgradeService.class);

    private static final String RANGE_SELECT_SQL1 = "select fid,fbillno,fenddate,forgid from t_totf_whsyjsf_account where fbillno is null or fbillno = ' ' or fbillno = '';";

    private static final String UPDATE_SQL1 = "update t_totf_whsyjsf_account set fbillno=? where fid=?;";

    private static final String RANGE_SELECT_SQL2 = "select fid,fbillno,fenddate,forgid from t_totf_taxable_deductitem where fbillno is null or fbillno = ' ' or fbillno = '';";

    private static final String UPDATE_SQL2 = "update t_totf_taxable_deductitem set fbillno=? where fid=?;";

    private static final String RANGE_SELECT_SQL3 = "select fid,fbillno,fenddate,forgid from t_totf_embankment_account where fbillno is null or fbillno = ' ' or fbillno = '';";

    private static final String UPDATE_SQL3 = "update t_totf_embankment_account set fbillno=? where fid=?;";



    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        logger.info("DATA UPGRADE START");
        try {
            String entityName1 = "totf_whsyjsf_account";
            int count = doUpgrade(RANGE_SELECT_SQL1, UPDATE_SQL1, entityName1);
            String entityName2 = "totf_taxable_deduct_item";
            int count2 = doUpgrade(RANGE_SELECT_SQL2, UPDATE_SQL2, entityName2);
            String entityName3 = "totf_embankment_account";
            int count3 = doUpgrade(RANGE_SELECT_SQL3, UPDATE_SQL3, entityName3);
            result.setLog("update success,count1:" + count + ",count2:" + count2 + ",count3:" + count3);
            result.setSuccess(true);
            return result;
        } catch (Exception e) {
            result.setLog("update fail");
            result.setErrorInfo(ExceptionUtils.getExceptionStackTraceMessage(e));
            result.setSuccess(false);
            logger.error(e);
            // Rethrown as RuntimeException, so the result built in this block never reaches the
            // caller.
            throw new RuntimeException(e);


        }
    }

    /**
     * 执行台账数据修复操作
     *
     * @param rangeSql  查询范围
     * @param updSql    更新sql
     * @param entityName 表单ID
     */
    public int doUpgrade(String rangeSql, String updSql, String entityName) {
        int totalCount = 0;
        List<Object[]> paramList = new ArrayList<>(getBatchSize());
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("taxc"), rangeSql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Object pkid = row.get("fid");
                Date fenddate = (Date) row.get("fenddate");
                // A null forgid passes this cast but makes createBillNo throw
                // NullPointerException, which aborts the whole upgrade through the caller's catch.
                Long orgid = (Long) row.get("forgid");

                Object billNo = createBillNo(pkid, fenddate, orgid, entityName);
                paramList.add(new Object[]{billNo, pkid});
                // Full batches are flushed inside the loop and the remainder after it. For
                // example, 4500 blank rows give batches at rows 2000 and 4000 and a final batch of
                // 500, returning 4500.
                if (paramList.size() == getBatchSize()) {
                    DB.executeBatch(DBRoute.of("taxc"), updSql, paramList);
                    paramList.clear();
                    totalCount += getBatchSize();
                }
            }
        }
        // Runs after the DataSet is closed by the try-with-resources block; skipped when the row
        // count is zero or an exact multiple of the batch size.
        if (paramList.size() > 0) {
            DB.executeBatch(DBRoute.of("taxc"), updSql, paramList);
            totalCount += paramList.size();
        }
        return totalCount;
    }

    public Object createBillNo (Object pkid, Date fenddate, Long orgId, String entityName ){
        // The object is built only to feed the code rule with enddate and id; it is not saved
        // here.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        dynamicObject.set("enddate", fenddate);
        dynamicObject.set("id",pkid);
        return CodeRuleServiceHelper.getNumber(entityName, dynamicObject, orgId.toString());
    }

    /**
     * Serves both as the list's initial capacity and as the flush threshold in doUpgrade.
     */
    public int getBatchSize() {
        return 2000;
    }
}
