// Stand-in for the tax library's database utilities, through kd.bos.db.DB (route taxc where none is
// given); query rows are maps keyed by the column names in upper case.
package kd.taxc.bdtaxr.common.util.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class DBUtils {

    public static List<Map<String, Object>> query(String sql) {
        return query("taxc", sql);
    }

    public static List<Map<String, Object>> query(String dbKey, String sql, Object... params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet(DBUtils.class.getName(), DBRoute.of(dbKey), sql, params)) {
            while (dataSet.hasNext()) {
                Map<String, Object> row = new HashMap<>();
                dataSet.next().forEach((column, value) -> row.put(column.toUpperCase(), value));
                rows.add(row);
            }
        }
        return rows;
    }

    public static int[] executeBatch(String dbKey, String sql, List<Object[]> paramsList) {
        return DB.executeBatch(DBRoute.of(dbKey), sql, paramsList);
    }

    public static void execute(String sql) {
        executeBatch("taxc", sql, Collections.singletonList(new Object[0]));
    }
}
