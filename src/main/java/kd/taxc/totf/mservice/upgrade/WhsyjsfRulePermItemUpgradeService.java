/*
 * After the upgrade SQL runs, passes a two-row mapping to
 * PermissionServiceHelper.appendPermItemAuthUpgrade. The mapping pairs the same item id on
 * totf_whsy_ruleconfig and on totf_whsy_ruleconfig_inh with totf_whsy_rule_group. The helper is
 * called directly, and printMyStatckTrace comes from the PermUpgradeService superclass.
 */
package kd.taxc.totf.mservice.upgrade;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 规则配置权限点升级
 */
public class WhsyjsfRulePermItemUpgradeService extends PermUpgradeService implements IUpgradeService {

    private static Log logger = LogFactory.getLog(WhsyjsfRulePermItemUpgradeService.class);

    /**
     * 原表旧权限点信息映射
     */
    private List<Object[]> oldEntPerItem2NewMapList = Arrays.asList(new Object[][]{

            {"totf_whsy_ruleconfig", "47150e89000000ac", "totf_whsy_rule_group", "47150e89000000ac", null},
            {"totf_whsy_ruleconfig_inh", "47150e89000000ac", "totf_whsy_rule_group", "47150e89000000ac", null}
    });

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        try {
            result.setLog(ResManager.loadKDString("追加权限项-升级程序升级开始。",
                    "WhsyjsfRulePermItemUpgradeService_0", "taxc-totf-mservice"));
            StringBuilder pProcessInfo = new StringBuilder();
            // pProcessInfo is filled by the call and becomes the error info when the result is not
            // ok; in that case the method still returns normally.
            PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(oldEntPerItem2NewMapList, pProcessInfo);
            if(upgradeResult.isOk()){
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
                result.setErrorInfo(pProcessInfo.toString());
            }
            result.setLog(ResManager.loadKDString("追加权限项-升级程序升级执行完毕。",
                    "WhsyjsfRulePermItemUpgradeService_1", "taxc-totf-mservice"));
            return result;
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = ResManager.loadKDString("追加权限项-升级程序升级执行异常。",
                    "WhsyjsfRulePermItemUpgradeService_2", "taxc-totf-mservice");
            logger.error(errorInfo, e);
            // The result object is dropped on this path; the caller receives a KDBizException
            // whose message joins the localized text with the stack trace text.
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }
    }
}
