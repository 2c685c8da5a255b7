/*
 * Checks the SQLite JDBC driver end to end on a key/value table in a local file: insert, read
 * back, delete by key, update one row, update all, delete all. Each stage builds SQL by formatting
 * the fixture strings into quoted literals and checks row counts or contents. Later stages depend
 * on the rows left by earlier ones. The connection is closed in finally whatever the outcome.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class SqliteTest {
  static final String DBNAME = "test.db";
  static final String TABLENAME = "testtable";
  private static final String UPDATE_VALUE = "THIS IS A NEW VALUE";
  private static final String UPDATE_KEY = "longer-key-value-with-dashes";
  private static final String UNIVERSAL_VALUE = "universal studios";
  /**
   * Built once per class load: five million characters cycling through the alphabet, so index 27
   * holds 'b' since 27 % 26 = 1.
   */
  private static String longvalue;
  static {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 5000000; ++i) {
      sb.append((char)((i % 26) + 'a'));
    }
    longvalue = sb.toString();
  }
  /**
   * Keys and values pair by index; the quoted 'NULL' is stored as four-letter text, not an SQL
   * null, and the value with a newline is stored inside its literal.
   */
  static List<String> insertKeys =
      Lists.newArrayList("key", "longer-key-value-with-dashes", "010102323",
          "punctuation!?!?", "   ");
  static List<String> insertValues =
      Lists.newArrayList("", "not-deleted", "NULL", "something with\nnewlines",
          longvalue);
  /**
   * Deleting these two leaves exactly the three entries in remainingKeys and remainingValues, in
   * their insertion order.
   */
  static List<String> deleteKeys = Lists.newArrayList("key", "010102323");
  static List<String> remainingKeys =
      Lists.newArrayList("longer-key-value-with-dashes", "punctuation!?!?", "   ");
  static List<String> remainingValues =
      Lists.newArrayList("not-deleted", "something with\nnewlines", longvalue);
  
  @Test
  public void testSqlite() {
    // Load the sqlite-JDBC driver using the current class loader
    try {
       // Loading the class registers the driver with DriverManager before a connection is
       // requested.
       Class.forName("org.sqlite.JDBC");
    } catch (ClassNotFoundException e) {
      Assert.fail(e.getMessage());
    }
    
    Connection connection = null;
    try {
      // create a database connection
      connection = DriverManager.getConnection("jdbc:sqlite:" + DBNAME);
      Statement statement = connection.createStatement();
      statement.setQueryTimeout(30);  // Set timeout to 30 sec.
      
      // Set up tables.
      statement.executeUpdate("drop table if exists " + TABLENAME);
      statement.executeUpdate("create table " + TABLENAME + " (key text, value text)");

      // Test insertion.
      assert(insertKeys.size() == insertValues.size());
      statement.executeUpdate("delete from " + TABLENAME);
      for (int i = 0; i < insertKeys.size(); ++i) {
        statement.executeUpdate(
            String.format("insert into %s values ('%s', '%s')", TABLENAME, insertKeys.get(i),
                insertValues.get(i)));
      }
      ResultSet selectResult = statement.executeQuery("select * from " + TABLENAME);
      int loc = 0;
      // Rows are matched by position against the insert lists, so the query is expected to return
      // them in insertion order.
      while(selectResult.next())
      {
        // read the result set
        String key = selectResult.getString("key");
        String value = selectResult.getString("value");
        Assert.assertEquals(insertKeys.get(loc), key);
        Assert.assertEquals(insertValues.get(loc), value);
        ++loc;
      }

      // Test deletion.
      for (String key : deleteKeys) {
        int affected = 
            statement.executeUpdate(String.format("delete from %s where key='%s'", TABLENAME, key));
        // Each delete key was inserted once, so exactly one row should be affected.
        assert(affected == 1);
      }
      loc = 0;
      selectResult = statement.executeQuery("select * from " + TABLENAME);
      while(selectResult.next()) {
        // read the result set
        String key = selectResult.getString("key");
        String value = selectResult.getString("value");
        Assert.assertEquals(remainingKeys.get(loc), key);
        Assert.assertEquals(remainingValues.get(loc), value);
        ++loc;
      }
      // Checks the count as well, since the loop alone would pass if rows were missing.
      Assert.assertEquals(remainingKeys.size(), loc);
      
      // Test key update.
      int updated = statement.executeUpdate(
          String.format("update %s set value='%s' where key='%s'", TABLENAME, UPDATE_VALUE,
          UPDATE_KEY));
      assert(updated == 1);
      String updatedValue =
          statement.executeQuery(String.format("select value from %s where key='%s'", TABLENAME,
              UPDATE_KEY)).getString("value");
      assert(UPDATE_VALUE.equals(updatedValue));
      
      // Test update all.
      int updateCount = statement.executeUpdate(
          String.format("update %s set value='%s'", TABLENAME, UNIVERSAL_VALUE));
      // Three rows survive the deletions, so this blanket update and the delete-all below each
      // touch exactly three.
      assert(updateCount == 3);
      selectResult = statement.executeQuery("select value from " + TABLENAME);
      while (selectResult.next()) {
        String value = selectResult.getString("value");
        assert(UNIVERSAL_VALUE.equals(value));
      }
      
      // Test delete all.
      int deleteCount = statement.executeUpdate("delete from " + TABLENAME);
      assert(deleteCount == 3);
      int count = 0;
      selectResult = statement.executeQuery("select value from " + TABLENAME);
      while (selectResult.next()) {
        ++count;
      }
      assert(count == 0);
    } catch (SQLException e) {
      Assert.fail(e.getMessage());
    } finally {
      try {
        if(connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        Assert.fail(e.getMessage());
      }
    }
  }
}
