package melrirel.engine.test;

import java.nio.file.Path;
import java.nio.file.Paths;

import melrirel.engine.Parameters;
import melrirel.engine.db.MongoStore;
import standin.MongoStandIn;

/**
 * The Mongo settings the tests ship (src/test/resources/db.conf), with the Mongo stand-in started
 * on them once per test run.
 */
public class TestMongo {
  public static final Path DB_CONF = Paths.get("src/test/resources/db.conf");
  public static final Parameters DB;

  static {
    try {
      DB = new Parameters("config.txt", DB_CONF.toString());
      MongoStandIn.start(DB.mongoHostname, DB.mongoPort, DB.mongoUsername, DB.mongoPassword);
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public static MongoStore store(String name) {
    return new MongoStore(name, DB.mongoHostname, DB.mongoPort, DB.mongoUsername, DB.mongoPassword);
  }
}
