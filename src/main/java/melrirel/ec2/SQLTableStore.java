/*
 * Base for the database stores: opens one JDBC connection to the configured MySQL database when
 * constructed, and subclasses run their queries on it.
 */
package melrirel.ec2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public abstract class SQLTableStore {
    protected Connection connection;

    public SQLTableStore(SQLInfo sqlInfo) throws SQLException {
        this.connection = DriverManager.getConnection("jdbc:mysql://" + sqlInfo.SQL_DATABASE_HOST + ":"
                + sqlInfo.SQL_DATABASE_PORT + "/" + sqlInfo.SQL_DATABASE_NAME, sqlInfo.SQL_DATABASE_USERNAME,
                sqlInfo.SQL_DATABASE_PASSWORD);
    }

    public Connection getConnection() {
        return connection;
    }
}
