/*
 * Upgrade step that runs before an upgrade's SQL and backfills fpayperiod on rows of
 * t_totf_jsxzsyxsf_account. For each row it passes the start and end dates to
 * DateUtils.getTaxLimit and sorts the row id into a year, half-year, season or month group. It
 * then runs one batch update per non-empty group. The result is always marked successful, and only
 * its log text tells whether data changed or why the step was skipped.
 */
package kd.taxc.totf.mservice.upgrade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.db.DBUtils;

/**
 * 根据台账起止日期回写缴纳期限字段
 */
public class JsxzsyTaxbookDataUpgradeService implements IUpgradeService {
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        result.setLog(update());
        return result;
    }

    /**
     * Returns a log message rather than throwing. That is success text after the batches run, a
     * skip notice when the table or a column is missing, or otherwise the exception's localized
     * message.
     */
    private String update(){
        try {
            String selectSql = "select fid,fstartdate,fenddate from t_totf_jsxzsyxsf_account;";
            String updateYearSql = "update t_totf_jsxzsyxsf_account set fpayperiod = 'year' where fid = ?;";
            String updateHalfyearSql = "update t_totf_jsxzsyxsf_account set fpayperiod = 'halfyear' where fid = ?;";
            String updateSeasonSql = "update t_totf_jsxzsyxsf_account set fpayperiod = 'season' where fid = ?;";
            String updateMonthSql = "update t_totf_jsxzsyxsf_account set fpayperiod = 'month' where fid = ?;";
            // Rows are read with no filter, so a row that already has a pay period is recomputed
            // and overwritten.
            List<Map<String, Object>> jsxzsyDataList = DBUtils.query(selectSql);
            if (!CollectionUtils.isEmpty(jsxzsyDataList)) {
                // Each list is sized to the full row count because any single group may end up
                // holding every row.
                List<Object[]> yearParamList = new ArrayList<>(jsxzsyDataList.size());
                List<Object[]> halfyearParamList = new ArrayList<>(jsxzsyDataList.size());
                List<Object[]> seasonParamList = new ArrayList<>(jsxzsyDataList.size());
                List<Object[]> monthParamList = new ArrayList<>(jsxzsyDataList.size());
                for (Map<String, Object> row : jsxzsyDataList) {
                    Object fid = row.get("FID");
                    Date fstartdate = (Date) row.get("FSTARTDATE");
                    Date fenddate = (Date) row.get("FENDDATE");
                    // 获取属期
                    String taxLimit = DateUtils.getTaxLimit(fstartdate, fenddate);
                    // Only the exact strings year, halfyear, season and month are handled, and any
                    // other value leaves the row's fpayperiod as it was. A null result makes the
                    // switch throw a NullPointerException, which the catch returns as the log
                    // text.
                    switch (taxLimit) {
                        case "year":
                            yearParamList.add(new Object[]{fid});
                            break;
                        case "halfyear":
                            halfyearParamList.add(new Object[]{fid});
                            break;
                        case "season":
                            seasonParamList.add(new Object[]{fid});
                            break;
                        case "month":
                            monthParamList.add(new Object[]{fid});
                            break;
                        default:
                            break;
                    }
                }
                // 批量更新
                if (EmptyCheckUtils.isNotEmpty(yearParamList)) {
                    // Each id is a one-element parameter array matching the single placeholder.
                    // Groups are written in the order year, half-year, season, month, and if one
                    // batch throws, this method does not undo the earlier ones.
                    DBUtils.executeBatch("taxc",
                            updateYearSql,
                            yearParamList);
                }
                if (EmptyCheckUtils.isNotEmpty(halfyearParamList)) {
                    DBUtils.executeBatch("taxc",
                            updateHalfyearSql,
                            halfyearParamList);
                }
                if (EmptyCheckUtils.isNotEmpty(seasonParamList)) {
                    DBUtils.executeBatch("taxc",
                            updateSeasonSql,
                            seasonParamList);
                }
                if (EmptyCheckUtils.isNotEmpty(monthParamList)) {
                    DBUtils.executeBatch("taxc",
                            updateMonthSql,
                            monthParamList);
                }
            }
            return ResManager.loadKDString("数据升级成功", "JsxzsyTaxbookDataUpgradeService_1","taxc-totf-mservice");
        } catch (Exception e) {
            // A missing table is recognised only by the KDException error code
            // bos.sQLTableNotExist; other exception types get a null code and fall through.
            String code = e instanceof KDException ? ((KDException) e).getErrorCode().getCode() : null;
            if ("bos.sQLTableNotExist".equals(code)) {
                return ResManager.loadKDString("表不存在无需更同步数据","JsxzsyTaxbookDataUpgradeService_2","taxc-totf-mservice");
            }
            // A missing column is detected only by the word column appearing in the message.
            // String.valueOf turns a null message into the text null instead of throwing.
            boolean column = String.valueOf(e.getMessage()).contains("column");
            if (column){
                return ResManager.loadKDString("字段不存在无需更同步数据。","JsxzsyTaxbookDataUpgradeService_3","taxc-totf-mservice");
            }
            return e.getLocalizedMessage();

        }

    }
}
