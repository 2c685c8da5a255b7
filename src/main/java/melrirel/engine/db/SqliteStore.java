/*
 * Keeps the pairs in one table whose key column is the primary key, reached through a single JDBC
 * connection that connect opens and disconnect closes. connect also creates the table when the
 * file lacks it, so a fresh file works at once. Every operation goes through prepare, which binds
 * the values in order as strings, and each SQLException comes back as a RuntimeException.
 */
package melrirel.engine.db;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * A key-value store in the Sqlite file "name.db" in the working folder.
 */
public class SqliteStore implements KeyValueStore {
  private final String name;
  private Connection connection;

  public SqliteStore(String name) {
    this.name = name;
  }

  @Override
  public void connect() {
    try {
      connection = DriverManager.getConnection("jdbc:sqlite:" + name + ".db");
      update("CREATE TABLE IF NOT EXISTS keyvalues (key TEXT PRIMARY KEY, value TEXT)");
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void disconnect() {
    try {
      connection.close();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void reset() {
    update("DELETE FROM keyvalues");
  }

  @Override
  public String get(String key) {
    // The key is the primary key, so the map holds at most this one entry; an empty map gives
    // null.
    Map<String, String> result = query("SELECT key, value FROM keyvalues WHERE key=?", key);
    return result.get(key);
  }

  @Override
  public void put(String key, String value) {
    // INSERT OR REPLACE overwrites the row that has the same key, so put both adds and updates.
    update("INSERT OR REPLACE INTO keyvalues (key, value) VALUES (?, ?)", key, value);
  }

  @Override
  public void delete(String key) {
    update("DELETE FROM keyvalues WHERE key=?", key);
  }

  @Override
  public Map<String, String> getAll() {
    return query("SELECT key, value FROM keyvalues");
  }

  private void update(String sql, String... values) {
    try (PreparedStatement statement = prepare(sql, values)) {
      statement.executeUpdate();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private Map<String, String> query(String sql, String... values) {
    Map<String, String> result = Maps.newHashMap();
    // Both the statement and its rows close when the loop ends or fails.
    try (PreparedStatement statement = prepare(sql, values); ResultSet rows = statement.executeQuery()) {
      while (rows.next()) {
        result.put(rows.getString("key"), rows.getString("value"));
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    return result;
  }

  private PreparedStatement prepare(String sql, String... values) throws SQLException {
    PreparedStatement statement = connection.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) {
      // JDBC parameters count from 1, so values[0] fills the first '?'.
      statement.setString(i + 1, values[i]);
    }
    return statement;
  }
}
