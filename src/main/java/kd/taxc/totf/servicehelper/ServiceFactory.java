/*
 * Maps service names to fully qualified implementation class names, and returns an instance of the
 * mapped class when a caller asks by name. The static block fills the table once. getService looks
 * up the name and, if it is absent, throws an error that names the service, cluster and app.
 * Otherwise it hands the class name to TypesContainer.getOrRegisterSingletonInstance.
 */
package kd.taxc.totf.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.instance.Instance;

/**
 * 根据口令获取对应的service实例
 *
 */
public class ServiceFactory {

    /**
     * Keys are the lookup names callers pass in, and values are class names stored only as
     * strings, so no class is loaded when the table is filled.
     */
    private static Map<String,String> serviceMap = new ConcurrentHashMap<>();

    static {

        // 服务名 -> 实现类全名
        serviceMap.put("DeclareService","kd.taxc.totf.mservice.declare.DeclareServiceImpl");

        serviceMap.put("TaxableListQueryService","kd.taxc.totf.mservice.taxrange.TaxableListQueryServiceImpl");

        serviceMap.put("WaterFundTaxbookDataUpgradeService","kd.taxc.totf.mservice.upgrade.WaterFundTaxbookDataUpgradeService");
        serviceMap.put("OthersTaxbookDataUpgradeService","kd.taxc.totf.mservice.upgrade.OthersTaxbookDataUpgradeService");
        serviceMap.put("JsxzsyTaxbookDataUpgradeService","kd.taxc.totf.mservice.upgrade.JsxzsyTaxbookDataUpgradeService");

        serviceMap.put("InvoiceNameUpgradeService","kd.taxc.totf.mservice.upgrade.InvoiceNameUpgradeService");

        serviceMap.put("TaxbookNewDataUpgradeService","kd.taxc.totf.mservice.upgrade.TaxbookNewDataUpgradeService");
        serviceMap.put("TotfAccountDetailService","kd.taxc.totf.mservice.account.TotfAccountDetailServiceImpl");
        serviceMap.put("TotfSharePlanNumberSynUpgradeService","kd.taxc.totf.mservice.upgrade.TotfSharePlanNumberSynUpgradeService");
        serviceMap.put("TotfRulePermItemUpgradeService","kd.taxc.totf.mservice.upgrade.TotfRulePermItemUpgradeService");
        serviceMap.put("TotfAppendPermItemUpgradeService","kd.taxc.totf.mservice.upgrade.TotfAppendPermItemUpgradeService");

        serviceMap.put("TzBillNoUpgradeService","kd.taxc.totf.mservice.upgrade.TzBillNoUpgradeService");

        serviceMap.put("WhsyjsfRulePermItemUpgradeService","kd.taxc.totf.mservice.upgrade.WhsyjsfRulePermItemUpgradeService");

        serviceMap.put("TotfWhsyjsfMessageUpgradeService","kd.taxc.totf.mservice.upgrade.TotfWhsyjsfMessageUpgradeService");

        serviceMap.put("TotfDeclareDetailService","kd.taxc.totf.mservice.declare.TotfDeclareDetailServiceImpl");

        // This key differs from the implementing class's simple name, so callers must pass
        // TotfDraftDataUpgradeService rather than TotfDraftReportDataUpgradeService.
        serviceMap.put("TotfDraftDataUpgradeService","kd.taxc.totf.business.service.upgradeservice.TotfDraftReportDataUpgradeService");

        serviceMap.put("TotfSjjtPermItemUpgradeService","kd.taxc.totf.mservice.upgrade.TotfSjjtPermItemUpgradeService");

        serviceMap.put("OtherIncomeAccountDataUpgradeService","kd.taxc.totf.mservice.upgrade.OtherIncomeAccountDataUpgradeService");

    }

    /**
     * Names match exactly and case-sensitively. A null name makes ConcurrentHashMap.get throw
     * NullPointerException before the not-found branch is reached.
     */
    public static Object getService(String serviceName){
        String className = serviceMap.get(serviceName);
        if (className == null){
            String appName = Instance.getAppName();
            String clusterName = Instance.getClusterName();
            // The format arguments run service, then cluster, then app, matching placeholders
            // %1$s, %2$s and %3$s.
            throw new RuntimeException(String.format(ResManager.loadKDString("%1$s对应的服务实现在%2$s: %3$s未找到。", "ServiceFactory_0", "taxc-totf-mservice"),serviceName,clusterName,appName));
        }
        // A wrong class name in the table only shows up here, the first time that service is
        // requested.
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

}
