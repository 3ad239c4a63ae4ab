// Stand-in for the platform's query helper: reads the entity's table, the filters joined by and.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String where = Arrays.stream(filters).map(QFilter::toSql).collect(Collectors.joining(" and "));
        // The platform maps entity and field names through metadata; this stub uses them as table
        // and column names.
        String sql = "select " + selectFields + " from " + entityName + (where.isEmpty() ? "" : " where " + where);
        DynamicObjectCollection result = new DynamicObjectCollection();
        try (DataSet dataSet = DB.queryDataSet(QueryServiceHelper.class.getName(), DBRoute.of("sys"), sql,
                Arrays.stream(filters).map(QFilter::getValue).toArray())) {
            while (dataSet.hasNext()) {
                DynamicObject object = new DynamicObject();
                object.putAll(dataSet.next());
                result.add(object);
            }
        }
        return result;
    }
}
