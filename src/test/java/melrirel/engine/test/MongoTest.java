package melrirel.engine.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.common.collect.Lists;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import melrirel.ec2.CreateMatches;
import melrirel.ec2.RunMatches;
import melrirel.engine.db.KeyValueStore;

/** Key values in the Mongo stand-in the tests' db.conf names. */
public class MongoTest {

  /** Stores the value under the key (null empties the store) and returns what the key held. */
  static String exchange(String name, String key, String value) {
    // TestMongo.store builds a new MongoStore on each call, so every exchange opens and closes its
    // own connection.
    KeyValueStore store = TestMongo.store(name);
    store.connect();
    String old = store.get(key);
    if (value == null) store.reset(); else store.put(key, value);
    store.disconnect();
    return old;
  }

  @Test
  public void mainKeepsTheBotsKeyValuesInMongo() throws Exception {
    Path folder = BotMatchTest.folderWithConfig("NUMBER_OF_HANDS=10", "PLAYER_1_NAME=mongobot", "PLAYER_1_TYPE=FOLDER",
        "PLAYER_1_PATH=" + BotMatchTest.BOT, "PLAYER_2_NAME=checkfold");
    Files.copy(TestMongo.DB_CONF, folder.resolve("db.conf"));
    exchange("mongobot", "hands", null);
    exchange("mongobot", "hands", "5");
    BotMatchTest.run(folder, "melrirel.engine.Main", "-Q");
    // The expected 15 is the seeded 5 plus the 10 configured hands. Passing null also empties the
    // store for the next run.
    assertEquals("15", exchange("mongobot", "hands", null));
    assertFalse(Files.exists(folder.resolve("mongobot.db")));
  }

  @Test
  public void clearMongoDBEmptiesBothStoresOfEveryTeam() throws Exception {
    for (String team : new String[] {"alpha", "beta"}) {
      String name = RunMatches.getAnonymizedName(team, 7, false);
      exchange(RunMatches.getBot1Name(name), "key", "1");
      exchange(RunMatches.getBot2Name(name), "key", "2");
    }
    CreateMatches.clearMongoDB(Lists.newArrayList("alpha", "beta"), 7, TestMongo.DB, false);
    for (String team : new String[] {"alpha", "beta"}) {
      String name = RunMatches.getAnonymizedName(team, 7, false);
      // A null old value shows that the store was cleared. Passing null here leaves it empty
      // again.
      assertEquals(null, exchange(RunMatches.getBot1Name(name), "key", null));
      assertEquals(null, exchange(RunMatches.getBot2Name(name), "key", null));
    }
  }
}
