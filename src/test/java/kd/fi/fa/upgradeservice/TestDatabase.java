/*
 * Test helper. reset rebuilds the schema in one in-memory H2 database before each test, execute
 * runs statements, and column reads one column of results. Each call opens its own JDBC
 * connection, which commits automatically.
 */
package kd.fi.fa.upgradeservice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Points both routes at one H2 database in PostgreSQL mode, with the schema that ships in
 * src/main/resources.
 */
public final class TestDatabase {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory data alive after a connection closes. Without it, the
     * schema would vanish after every helper call.
     */
    private static final String URL = "jdbc:h2:mem:fa;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";

    private TestDatabase() {
    }

    public static void reset() throws IOException, SQLException {
        // The DBRoute stub falls back to db.url, so the code under test reaches this same
        // database.
        System.setProperty("db.url", URL);
        execute("drop all objects");
        for (String file : new String[]{"/schema-sys.sql", "/schema-fa.sql"}) {
            try (InputStream in = TestDatabase.class.getResourceAsStream(file)) {
                // Each file is split at every semicolon into separate statements.
                execute(new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"));
            }
        }
    }

    public static void execute(String... sqls) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                // Skips the blank text after the final semicolon.
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
    }

    /** The first column of each row, as text. */
    public static List<String> column(String sql) throws SQLException {
        List<String> values = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                // getString returns null for SQL NULL, and the rollback test asserts on those
                // nulls.
                values.add(resultSet.getString(1));
            }
        }
        return values;
    }
}
