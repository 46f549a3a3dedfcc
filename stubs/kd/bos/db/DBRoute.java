/*
 * Stand-in for the host platform: a database route. It resolves to a JDBC connection from the
 * system properties db.<route>.url (else db.url), db.user and db.password.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class DBRoute {

    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }

    public Connection openConnection() throws SQLException {
        String url = System.getProperty("db." + routeKey + ".url", System.getProperty("db.url"));
        return DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"));
    }
}
