/*
 * Before the upgrade SQL runs, sets fisshow to '1' on rows of t_totf_whsyjsf_zb that belong to
 * declarations of type whsyjsf, have fewblxh '1', and have fisshow empty, a single space or null.
 * beforeExecuteSqlWithResult wraps update with timing and logging. It shares the logs buffer,
 * addLog and the message constants with the AbstractUpgradeFormPlugin base class. update reads
 * declaration ids, then the matching zb ids, then issues one update inside a transaction.
 */
package kd.taxc.totf.mservice.upgrade;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.taxc.bdtaxr.common.upgrade.AbstractUpgradeFormPlugin;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.db.DBUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class TotfWhsyjsfMessageUpgradeService extends AbstractUpgradeFormPlugin {

    private static final Log LOGGER = LogFactory.getLog(TotfWhsyjsfMessageUpgradeService.class);

    @Override
    protected IUpgradeService getService() {
        return this;
    }

    @Override
    protected Log getLogger() {
        return LOGGER;
    }

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        // Defaults describe success; only the catch block below replaces them, and the result is
        // returned in both cases rather than thrown.
        boolean success = true;
        String log = SUCCESS_INFO;
        String info = SUCCESS_INFO;
        addLog(INFO, "DATA UPGRADE START");
        long start = System.currentTimeMillis();
        try {
            update();
        } catch (Throwable t) {
            success = false;
            log = currentData + '\n' + ERROR_INFO + '\n';
            info = currentData + '\n' + getStackTraceMessage(t);
            LOGGER.error(ERROR_INFO, t);
        }
        addLog(INFO, String.format("DATA UPGRADE END,USE TIME(MS)：%S", System.currentTimeMillis() - start));
        logs.append(log);
        logs.append('\n');
        result.setLog(logs.toString());
        result.setSuccess(success);
        result.setEl("");
        result.setErrorInfo(info);
        return result;
    }

    private void update() {
        String selectSql = "select fid,forgid,fskssqq,fskssqz from t_tctb_declare_main where fnsrtype = 'whsyjsf'";
        String selectZbSql = "select fid from t_totf_whsyjsf_zb where fsbbid in (%s) and fewblxh = '1' and (fisshow = '' or fisshow = ' ' or fisshow is null)";
        String updateZbSql = "update t_totf_whsyjsf_zb set fisshow = '1' where fid in (%s)";
         // Both tables must exist on the taxc route; otherwise the method does nothing and the
         // upgrade still reports success.
         if(DB.exitsTable(DBRoute.of("taxc"), "t_tctb_declare_main") && DB.exitsTable(DBRoute.of("taxc"), "t_totf_whsyjsf_zb")){
           //升级关联数据
            List<Map<String, Object>> needUpdateData = DBUtils.query("taxc", selectSql);
            if(EmptyCheckUtils.isNotEmpty(needUpdateData)){
                // Ids are joined with ',' and then wrapped in single quotes, so ids 11 and 22
                // become '11','22' inside the IN clause of selectZbSql.
                String fsbbidStr = needUpdateData.stream().map(e -> String.valueOf(e.get("FID"))).collect(Collectors.joining("','"));
                List<Map<String, Object>> zbs =  DBUtils.query("taxc", String.format(selectZbSql, "'" + fsbbidStr + "'"));
                if (EmptyCheckUtils.isNotEmpty(zbs)){
                    // A set removes repeated zb ids before they are joined with plain commas,
                    // giving for example 5,7 in the unquoted IN list of updateZbSql.
                    HashSet<String> fids = new HashSet<>();
                    for (Map<String, Object> row: zbs){
                        fids.add(String.valueOf(row.get("FID")));
                    }
                    String fidstr = String.join(",", fids);
                    // An update failure marks the transaction for rollback and is passed on to the
                    // caller's catch block, which reports the upgrade as failed.
                    try (TXHandle h = TX.required()) {
                        try {
                            if (StringUtil.isNotBlank(fidstr)){
                                DBUtils.execute(String.format(updateZbSql, fidstr));
                            }
                        } catch (Exception e) {
                            h.markRollback();
                            LOGGER.error("升级失败", e);
                            throw e;
                        }
                    }
                }
            }
        }
    }

}
