/*
 * Stand-in for the host platform's database access, over plain JDBC. Inside a TX.required() scope
 * every call on a route shares the scope's connection; outside one each call commits on its own.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public final class DB {

    private interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    private DB() {
    }

    /** New unique string ids; random, so they do not repeat across runs. */
    public static String[] genStringIds(String table, int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = UUID.randomUUID().toString().replace("-", "");
        }
        return ids;
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return query(route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sqlBuilder) {
        return query(route, sqlBuilder.getSql(), sqlBuilder.getParams());
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return run(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql);
                 ResultSet resultSet = statement.executeQuery()) {
                return handler.handle(resultSet);
            }
        });
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> params) {
        run(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] values : params) {
                    setParams(statement, values);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }

    private static DataSet query(DBRoute route, String sql, Object[] params) {
        return run(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                setParams(statement, params);
                try (ResultSet resultSet = statement.executeQuery()) {
                    ResultSetMetaData meta = resultSet.getMetaData();
                    List<Row> rows = new ArrayList<>();
                    while (resultSet.next()) {
                        Map<String, Object> values = new HashMap<>();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            values.put(meta.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                        }
                        rows.add(new Row(values));
                    }
                    return new DataSet(rows);
                }
            }
        });
    }

    private static void setParams(PreparedStatement statement, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
    }

    private static <T> T run(DBRoute route, Work<T> work) {
        TXHandle handle = TX.current();
        try {
            if (handle != null) {
                return work.run(handle.getConnection(route));
            }
            try (Connection connection = route.openConnection()) {
                return work.run(connection);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
