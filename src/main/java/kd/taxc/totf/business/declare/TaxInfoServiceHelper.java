/*
 * Loads an org's tax cards for one card entity from t_tctb_taxcard. Each data set row is copied
 * into a list of maps whose keys are the SQL aliases that createAccount reads.
 */
package kd.taxc.totf.business.declare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * 税种卡片信息
 */
public class TaxInfoServiceHelper {

    private static final String TAX_CARD_SQL = "select fzspm as zspm, fzszm as zszm, ftaxlimit as taxlimit, fstartdate as startdate,"
            + " fenddate as enddate, frate as rate from t_tctb_taxcard where forgid = ? and fentity = ?";

    /**
     * The org's tax cards for one ledger entity, keyed zspm, zszm, taxlimit, startdate, enddate and rate.
     */
    public static List<Map<String, Object>> getTaxCardDatas(Long orgId, String entity) {
        List<Map<String, Object>> taxCards = new ArrayList<>();
        // Try-with-resources closes the data set even when reading a row fails. An org without
        // cards gives an empty list.
        try (DataSet dataSet = DB.queryDataSet(TaxInfoServiceHelper.class.getName(), DBRoute.of("taxc"), TAX_CARD_SQL, orgId, entity)) {
            while (dataSet.hasNext()) {
                taxCards.add(dataSet.next());
            }
        }
        return taxCards;
    }
}
