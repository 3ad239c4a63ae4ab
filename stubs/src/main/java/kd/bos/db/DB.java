// Stand-in for the platform's database access: JDBC on the PostgreSQL database of the system
// property db.url. Inside TX.required() the thread's calls share that transaction's connection.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class DB {

    private interface Work<T> {
        T apply(Connection connection) throws SQLException;
    }

    public static Connection open() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/totf"),
                System.getProperty("db.user", "postgres"), System.getProperty("db.password", "postgres"));
    }

    private static <T> T run(Work<T> work) {
        Connection shared = TX.current();
        try (Connection own = shared == null ? open() : null) {
            return work.apply(shared == null ? own : shared);
        } catch (SQLException e) {
            String code = "42P01".equals(e.getSQLState()) ? "bos.sQLTableNotExist" : "bos.sQLError";
            throw new KDException(new ErrorCode(code, e.getMessage()));
        }
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object param = params[i] instanceof Date ? new Timestamp(((Date) params[i]).getTime()) : params[i];
            statement.setObject(i + 1, param);
        }
    }

    public static boolean exitsTable(DBRoute route, String table) {
        return run(connection -> {
            try (ResultSet tables = connection.getMetaData().getTables(null, null, table.toLowerCase(), null)) {
                return tables.next();
            }
        });
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        return run(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bind(statement, params);
                List<Row> rows = new ArrayList<>();
                try (ResultSet resultSet = statement.executeQuery()) {
                    ResultSetMetaData meta = resultSet.getMetaData();
                    while (resultSet.next()) {
                        Row row = new Row();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            row.put(meta.getColumnLabel(i), resultSet.getObject(i));
                        }
                        rows.add(row);
                    }
                }
                return new DataSet(rows);
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(statement, params);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }
}
