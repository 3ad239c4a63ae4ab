/*
 * Moves permission grants recorded against the totf_sjjt_bill entity onto the totf_jtdg_edit and
 * totf_jtdg_list entities after the upgrade SQL has run. The work is driven by one fixed mapping
 * whose rows read old entity, old item, new entity, new item, and a null slot.
 * afterExecuteSqlWithResult first hands the mapping to
 * PermissionServiceHelper.appendPermItemAuthUpgrade, reached by reflection. When that method
 * cannot be found, it falls back to upgradePermItemBySql. That method finds the totf application
 * id through getBizappByNum and rewrites matching rows in five permission tables of the sys
 * database. Failures other than the missing method are logged and rethrown as KDBizException.
 */
package kd.taxc.totf.mservice.upgrade;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.PermResult;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Description 其他税费计提底稿权限数据升级 <br>
 *
 */
public class TotfSjjtPermItemUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(TotfSjjtPermItemUpgradeService.class);

    /**
     * 原表旧权限点信息映射
     */
    private static List<Object[]> oldEntPerItem2NewMapList = Arrays.asList(new Object[][]{
            {"totf_sjjt_bill", "47150e89000000ac", "totf_jtdg_edit", "47150e89000000ac", null},
            {"totf_sjjt_bill", "4715e1f1000000ac", "totf_jtdg_edit", "4715e1f1000000ac", null},
            {"totf_sjjt_bill", "804f6478000000ac", "totf_jtdg_edit", "804f6478000000ac", null},
            {"totf_sjjt_bill", "80513207000000ac", "totf_jtdg_edit", "80513207000000ac", null},
            {"totf_sjjt_bill", "47162f66000000ac", "totf_jtdg_edit", "47162f66000000ac", null},
            {"totf_sjjt_bill", "47165e8e000000ac", "totf_jtdg_edit", "47165e8e000000ac", null},
            {"totf_sjjt_bill", "47156aff000000ac", "totf_jtdg_edit", "47156aff000000ac", null},
            {"totf_sjjt_bill", "31/TYE/88N=N"     , "totf_jtdg_edit", "31/TYE/88N=N"     , null},
            {"totf_sjjt_bill", "2TKUTRXSLNED"     , "totf_jtdg_edit", "310RNONYQAUG"     , null},
            {"totf_sjjt_bill", "2TKUYWUA+9P7"     , "totf_jtdg_edit", "31/U+BZT0C/4"     , null},
            {"totf_sjjt_bill", "0ZCPMVZ5MNSW"     , "totf_jtdg_edit", "2+/GRX+Q1+5U"     , null},

            {"totf_sjjt_bill", "47150e89000000ac", "totf_jtdg_list", "47150e89000000ac", null},
            {"totf_sjjt_bill", "4715e1f1000000ac", "totf_jtdg_list", "4715e1f1000000ac", null},
            {"totf_sjjt_bill", "804f6478000000ac", "totf_jtdg_list", "804f6478000000ac", null},
            {"totf_sjjt_bill", "80513207000000ac", "totf_jtdg_list", "80513207000000ac", null},
            {"totf_sjjt_bill", "47162f66000000ac", "totf_jtdg_list", "47162f66000000ac", null},
            {"totf_sjjt_bill", "47165e8e000000ac", "totf_jtdg_list", "47165e8e000000ac", null},
            {"totf_sjjt_bill", "47156aff000000ac", "totf_jtdg_list", "47156aff000000ac", null},
            {"totf_sjjt_bill", "31/TYE/88N=N"     , "totf_jtdg_list", "31/TYE/88N=N"     , null},
            {"totf_sjjt_bill", "2TKUTRXSLNED"     , "totf_jtdg_list", "310RNONYQAUG"     , null},
            {"totf_sjjt_bill", "2TKUYWUA+9P7"     , "totf_jtdg_list", "31/U+BZT0C/4"     , null}

    });

    /**
     * Runs after the upgrade SQL. The result is marked successful when the platform call reports
     * ok, or when the SQL fallback finishes without throwing. A platform call that is not ok
     * returns a result carrying the collected process messages instead of throwing.
     */
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        try {
            logger.info( "其他税费计提底稿权限数据升级，开始执行");
            long start = System.currentTimeMillis();
            try {
                StringBuilder pProcessInfo = new StringBuilder();
                // Looked up by reflection, so a helper without this method shows up here as
                // NoSuchMethodException, handled by the inner catch, rather than as a
                // NoSuchMethodError at call time.
                Method appendPermItemAuthUpgrade = PermissionServiceHelper.class.getMethod("appendPermItemAuthUpgrade", List.class, StringBuilder.class);
                // The null receiver works only because the method is static. pProcessInfo is
                // filled by the call and becomes the error info when the result is not ok. An
                // exception thrown inside the call arrives wrapped in InvocationTargetException
                // and is handled by the outer catch.
                PermResult upgradeResult = (PermResult) appendPermItemAuthUpgrade.invoke(null, oldEntPerItem2NewMapList, pProcessInfo);
                if(upgradeResult.isOk()){
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    result.setErrorInfo(pProcessInfo.toString());
                }
            } catch (NoSuchMethodException e) {
                logger.error("PermissionServiceHelper.appendPermItemAuthUpgrade，数据升级失败：" + e.getMessage(), e);
                // With the method missing, the same mapping is applied by direct SQL updates; an
                // exception from them is caught by the outer block.
                this.upgradePermItemBySql();
                result.setSuccess(true);
            }
            // Elapsed time in milliseconds, logged only on the paths that return normally.
            logger.info("其他税费计提底稿权限数据升级，总体耗时：" + (System.currentTimeMillis() - start));
            return result;
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = ResManager.loadKDString("其他税费计提底稿权限数据升级-升级程序升级执行异常。",
                    "TotfSjjtPermItemUpgradeService_0", "taxc-totf-mservice");
            logger.error(errorInfo, e);
            // The result object filled in above is not returned on this path. The caller sees only
            // the exception, whose message carries the localized text plus the full stack trace.
            throw new KDBizException(errorInfo + ExceptionUtils.getExceptionStackTraceMessage(e));
        }
    }

    /**
     * 用旧权限点更新新的业务模型权限点<br>
     */
    public void upgradePermItemBySql() {
        // When no application numbered totf exists, nothing is updated and the method returns
        // quietly, since every statement below is scoped by fbizappid.
        String bizAppId = getBizappByNum("totf");
        if (StringUtil.isEmpty(bizAppId)) {
            return;
        }
        DBRoute dbRoute = DBRoute.of("sys");
        // Capacity 10 is only an initial size; the mapping yields 21 parameter sets, 11 for the
        // edit entity and 10 for the list entity.
        List<Object[]> permitemParamList = new ArrayList<>(10);
        for (Object[] objects : oldEntPerItem2NewMapList) {
            // Parameter order follows the SQL placeholders. Elements 2 and 3 fill the SET clause,
            // 0 and 1 fill the WHERE clause, and element 4, null in the mapping, is replaced by
            // the bizapp id. Rows currently holding the values of columns 0-1 are rewritten to the
            // values of columns 2-3.
            Object[] permitemObject = new Object[5];
            permitemObject[0] = objects[2];
            permitemObject[1] = objects[3];
            permitemObject[2] = objects[0];
            permitemObject[3] = objects[1];
            permitemObject[4] = bizAppId;
            permitemParamList.add(permitemObject);
        }
        // 用户权限
        String userpermdetailSQL = "update t_perm_userpermdetail set FENTITYTYPEID = ?,fpermitemid = ? WHERE FENTITYTYPEID = ? and fpermitemid = ? and fbizappid=?";
        // All five statements share the same placeholder layout, so the one parameter list is
        // reused unchanged. It runs once per table in the order user, role, disabled function,
        // cloud role, cloud disabled.
        DB.executeBatch(dbRoute, userpermdetailSQL, permitemParamList);
        // 角色权限
        String rolepermdetialSQL = "update t_perm_rolepermdetial set FENTITYTYPEID = ?,fpermitemid = ? WHERE FENTITYTYPEID = ? and fpermitemid = ? and fbizappid=?";
        DB.executeBatch(dbRoute, rolepermdetialSQL, permitemParamList);
        // 禁用功能权限
        String disfunpermSQL = " update t_perm_disfunperm  set FENTITYTYPEID = ?,fpermitemid = ? WHERE FENTITYTYPEID = ? and fpermitemid = ? and fbizappid=?";
        DB.executeBatch(dbRoute, disfunpermSQL, permitemParamList);
        //云角色权限
        String bizrolepermSQL = "update t_perm_bizroleperm set FENTITYTYPEID = ?,fpermitemid = ? WHERE FENTITYTYPEID = ? and fpermitemid = ? and fbizappid=?";
        DB.executeBatch(dbRoute, bizrolepermSQL, permitemParamList);
        //云禁用
        String bizroledispermSQL = "update t_perm_bizroledisperm set FENTITYTYPEID = ?,fpermitemid = ? WHERE FENTITYTYPEID = ? and fpermitemid = ? and fbizappid=?";
        DB.executeBatch(dbRoute, bizroledispermSQL, permitemParamList);
    }

    public String getBizappByNum(String num) {
        QFilter bizappidQfilter = new QFilter("number", "=", num);
        // Looks up the application by its number in bos_devportal_bizapp, asking only for the id
        // field.
        DynamicObjectCollection bizappObj = QueryServiceHelper.query("bos_devportal_bizapp", "id", new QFilter[]{bizappidQfilter});
        // No match gives null; with several matches only the first row's id is used, as a string.
        if (bizappObj == null || bizappObj.size() == 0) {
            return null;
        } else {
            return bizappObj.get(0).getString("id");
        }
    }

}
