/*
 * Stand-in for the host platform: reads a JDBC result set into a value for DB.query.
 */
package kd.bos.db;

import java.sql.ResultSet;
import java.sql.SQLException;

@FunctionalInterface
public interface ResultSetHandler<T> {

    T handle(ResultSet resultSet) throws SQLException;
}
