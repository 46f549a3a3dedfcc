/*
 * Stand-in for the host platform's transaction handle: one connection a route, committed on close
 * unless marked for rollback.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DBRoute;

public class TXHandle implements AutoCloseable {

    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private boolean rollback;

    TXHandle() {
    }

    public Connection getConnection(DBRoute route) throws SQLException {
        Connection connection = connections.get(route.getRouteKey());
        if (connection == null) {
            connection = route.openConnection();
            connection.setAutoCommit(false);
            connections.put(route.getRouteKey(), connection);
        }
        return connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        TX.clear();
        try {
            for (Connection connection : connections.values()) {
                try (connection) {
                    if (rollback) {
                        connection.rollback();
                    } else {
                        connection.commit();
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
