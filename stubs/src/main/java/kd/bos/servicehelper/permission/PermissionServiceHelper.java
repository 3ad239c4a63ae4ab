// Stand-in for the platform's permission service: copies grants of old permission items to new ones.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.permission.model.PermResult;

public class PermissionServiceHelper {

    private static final String[] TABLES = {"t_perm_userpermdetail", "t_perm_rolepermdetial", "t_perm_disfunperm",
            "t_perm_bizroleperm", "t_perm_bizroledisperm"};

    /**
     * Each row is {old entity, old item, new entity, new item, bizapp or null}: every owner of the old
     * grant gets the new one once, under the row's bizapp or, where that is null, the old grant's.
     */
    public static PermResult appendPermItemAuthUpgrade(List<Object[]> rows, StringBuilder info) {
        List<Object[]> params = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            params.add(new Object[]{row[2], row[3], row[4], row[0], row[1], row[2], row[3]});
        }
        try {
            for (String table : TABLES) {
                DB.executeBatch(DBRoute.of("sys"), "insert into " + table
                        + " (fownerid, fentitytypeid, fpermitemid, fbizappid) select distinct o.fownerid, ?, ?,"
                        + " coalesce(?, o.fbizappid) from " + table + " o where o.fentitytypeid = ? and o.fpermitemid = ?"
                        + " and not exists (select 1 from " + table + " n where n.fownerid = o.fownerid"
                        + " and n.fentitytypeid = ? and n.fpermitemid = ?)", params);
            }
        } catch (KDException e) {
            info.append(e.getMessage()).append('\n');
            return new PermResult(false);
        }
        for (Object[] row : rows) {
            info.append(row[0]).append('.').append(row[1]).append(" -> ").append(row[2]).append('.').append(row[3]).append('\n');
        }
        return new PermResult(true);
    }
}
