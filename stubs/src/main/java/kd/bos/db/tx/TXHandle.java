// Stand-in for the platform's transaction handle: close() commits, or rolls back after markRollback().
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {

    private final Connection connection;
    private boolean rollback;

    TXHandle(Connection connection) {
        this.connection = connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        // Unlike the platform's, required() here always starts a new transaction, never joining
        // one.
        TX.CURRENT.remove();
        try (Connection closing = connection) {
            if (rollback) {
                closing.rollback();
            } else {
                closing.commit();
            }
        } catch (SQLException e) {
            throw new KDException(new ErrorCode("bos.sQLError", e.getMessage()));
        }
    }
}
