// Stand-in for the platform's transactions: one JDBC transaction per thread while its handle is open.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class TX {

    static final ThreadLocal<Connection> CURRENT = new ThreadLocal<>();

    public static Connection current() {
        return CURRENT.get();
    }

    public static TXHandle required() {
        try {
            Connection connection = DB.open();
            connection.setAutoCommit(false);
            CURRENT.set(connection);
            return new TXHandle(connection);
        } catch (SQLException e) {
            throw new KDException(new ErrorCode("bos.sQLError", e.getMessage()));
        }
    }
}
