/*
 * Upgrade step that recomputes frate and fbqybtse for rows of t_totf_otherincome whose frate is
 * zero or negative. Rows are grouped by organization, and each organization's tax-card entries are
 * fetched once through TaxInfoServiceHelper.getTaxCardDatas. Each row takes the rate of the first
 * entry with the same zspm, zszm and pay period whose date range overlaps its own. All updates go
 * out in one batch, the result is always marked successful, and failures show only in the log
 * text.
 */
package kd.taxc.totf.mservice.upgrade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.db.DBUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.totf.business.declare.TaxInfoServiceHelper;

/**
 * 工会经费历史台账数据升级服务
 * 按组织+征收品目+征收子目+属期匹配税率，重算税率和本期应补(退)税额
 */
public class OtherIncomeAccountDataUpgradeService implements IUpgradeService {
    private static final Log logger = LogFactory.getLog(OtherIncomeAccountDataUpgradeService.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        result.setLog(doUpgrade());
        return result;
    }

    private String doUpgrade(){
        try {
            logger.info("OtherIncomeAccountDataUpgradeService-开始升级.");
            // Only rows with frate <= 0 are selected. A row that gets a positive rate is not
            // picked up on a later run, while one left at 0 is.
            String selectSql = "select fid,forgid,fzspm,fzszm,fstartdate,fenddate,ftaxableitem,fdeductitem,ftaxrate,fquickdeduction,fdeductionamount,fzzsdeductrate,fbqyjse,frate,fpayperiod from t_totf_otherincome where frate <= 0;";
            String updateSql = "update t_totf_otherincome set frate = ?,fbqybtse = ? where fid = ?;";
            List<Map<String, Object>> accountDataList = DBUtils.query(selectSql);
            if (!CollectionUtils.isEmpty(accountDataList)) {
                logger.info("OtherIncomeAccountDataUpgradeService-查询工会经费台账数据：{}", accountDataList.size());
                // 按照纳税人分类存储
                Map<String, List<Map<String, Object>>> accountDataMap = accountDataList.stream()
                        .collect(Collectors.groupingBy(accountData -> String.valueOf(accountData.get("FORGID"))));
                List<String> orgList = new ArrayList<>(accountDataMap.keySet());
                Map<String, List<Map<String, Object>>> taxCardDataMap = new HashMap<>(orgList.size());
                for (String orgId : orgList) {
                    // A null FORGID becomes the key null through String.valueOf and is skipped
                    // here. Those rows get no tax-card list and are not updated.
                    if (StringUtils.isBlank(orgId)||"null".equals(orgId)) {
                        continue;
                    }
                    taxCardDataMap.put(orgId, TaxInfoServiceHelper.getTaxCardDatas(Long.parseLong(orgId), "totf_otherincome_account"));
                }
                // This map is empty only when every org key was blank or null, and then no row is
                // updated at all.
                if (EmptyCheckUtils.isNotEmpty(taxCardDataMap)) {
                    List<Object[]> paramList = new ArrayList<>(accountDataList.size());
                    for (Map.Entry<String, List<Map<String, Object>>> entry : accountDataMap.entrySet()) {
                        String orgId = entry.getKey();
                        List<Map<String, Object>> accountList = entry.getValue();
                        List<Map<String, Object>> taxCardList = taxCardDataMap.get(orgId);
                        // 无组织的台账未取税率，跳过
                        if (taxCardList == null) {
                            continue;
                        }
                        // 按照品目+子目+属期拆分
                        Map<String, List<Map<String, Object>>> taxCardMap = taxCardList.stream()
                                .collect(Collectors.groupingBy(taxCard-> String.valueOf(taxCard.get("zspm")) + taxCard.get("zszm")+ taxCard.get("taxlimit")));
                        for (Map<String, Object> account : accountList) {
                            String zspm = String.valueOf(account.get("FZSPM"));
                            String zszm = String.valueOf(account.get("FZSZM"));
                            String payperiod = String.valueOf(account.get("FPAYPERIOD"));
                            Object startDate = account.get("FSTARTDATE");
                            Object endDate = account.get("FENDDATE");
                            Object rate;
                            // This key must match the tax-card key built above: zspm, zszm and pay
                            // period concatenated with no separator, with null fields rendered as
                            // null. For example, A1, B2 and month give A1B2month.
                            String zspm2zszm = zspm + zszm + payperiod ;
                            if (taxCardMap.containsKey(zspm2zszm)) {
                                rate = getAmountRate(startDate, endDate, taxCardMap.get(zspm2zszm));
                            } else {
                                // With no matching tax card the row is still rewritten, with frate
                                // 0 and fbqybtse computed using a zero rate.
                                rate = 0;
                            }
                            BigDecimal rateBD = BigDecimalUtil.toBigDecimal(rate);
                            BigDecimal amountBD = getAmount(account, rateBD);
                            // The parameter order follows the update statement: rate, recomputed
                            // amount, then fid.
                            paramList.add(new Object[]{rateBD, amountBD, account.get("FID")});
                        }
                    }
                    // 执行更新工会经费台账数据
                    if (EmptyCheckUtils.isNotEmpty(paramList)) {
                        logger.info("OtherIncomeAccountDataUpgradeService-升级工会经费台账数据：{}", paramList.size());
                        DBUtils.executeBatch("taxc",
                                updateSql,
                                paramList);
                    }
                }
            }else {
                logger.info("OtherIncomeAccountDataUpgradeService-升级工会经费台账数据：0");
            }
            return ResManager.loadKDString("数据升级成功", "WaterFundTaxbookDataUpgradeService_2","taxc-totf-mservice");
        }catch (Exception e) {
            // Every failure, including a missing table, is only logged at info level, and its
            // localized message becomes the log text.
            String code = e instanceof KDException ? ((KDException) e).getErrorCode().getCode() : null;
            logger.info("OtherIncomeAccountDataUpgradeService-{}-升级失败：{}", code, e.getMessage());
            return e.getLocalizedMessage();
        }
    }

    /**
     * Computes (taxable minus deduction item) times row tax rate times matched rate, minus quick
     * deduction. From that it subtracts the deduction amount, that result times the VAT deduction
     * ratio, and the amount already paid, with no rounding. Example: taxable 1000, deduction 200,
     * tax rate 1, rate 0.02, no quick deduction, VAT ratio 0.5 and paid 3 give 16 minus 0 minus 8
     * minus 3, which is 5.
     */
    private BigDecimal getAmount(Map<String, Object> account, BigDecimal rate) {
        // 计税项
        BigDecimal taxableItem = BigDecimalUtil.toBigDecimal(account.get("FTAXABLEITEM"));
        // 扣除项
        BigDecimal deductitem = BigDecimalUtil.toBigDecimal(account.get("FDEDUCTITEM"));
        // 费(税)率
        BigDecimal taxrate = BigDecimalUtil.toBigDecimal(account.get("FTAXRATE"));
        // 速算扣除数
        BigDecimal quickdeduction = BigDecimalUtil.toBigDecimal(account.get("FQUICKDEDUCTION"));
        // 减免税金额
        BigDecimal deductionamount = BigDecimalUtil.toBigDecimal(account.get("FDEDUCTIONAMOUNT"));
        // 增值税减免比例
        BigDecimal zzsdeductrate = BigDecimalUtil.toBigDecimal(account.get("FZZSDEDUCTRATE"));
        // 本期已缴税额
        BigDecimal bqyjse = BigDecimalUtil.toBigDecimal(account.get("FBQYJSE"));
        BigDecimal amount = (taxableItem.subtract(deductitem)).multiply(taxrate).multiply(rate).subtract(quickdeduction);
        BigDecimal zzsDeduction = amount.multiply(zzsdeductrate);
        return amount.subtract(deductionamount).subtract(zzsDeduction).subtract(bqyjse);
    }

    /**
     * 获取费(税)时间所在范围的费(税)率
     *
     * @param fstartDate  费(税)开始时间
     * @param fendDate    费(税)结束时间
     * @param taxJsonList 费(税）率json
     * @return 费(税)率
     */
    private Object getAmountRate(Object fstartDate, Object fendDate, List<Map<String, Object>> taxJsonList) {
        // Entries are checked in list order, and the first whose startdate to enddate range
        // intersects the row's range supplies the rate. If none overlaps, 0 is returned.
        for (Map<String, Object> json : taxJsonList) {
            if (null != DateUtils.getIntersectionDate((Date) fstartDate, (Date) fendDate,
                    (Date) json.get("startdate"), (Date) json.get("enddate"))) {
                return json.get("rate");
            }
        }
        return 0;
    }
}
