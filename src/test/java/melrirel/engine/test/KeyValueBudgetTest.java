/*
 * Seeds a bot's SQLite store and plays one hand with a scripted socket client that sends PUT
 * commands at the key-value request. It then reads the store back to see which writes the engine
 * kept.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Fold;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.TestSocketPlayer;

/**
 * A PUT that would take a bot's store past maxDatabaseBytes (keys plus values) is ignored; one
 * that replaces a value counts the new value only.
 */
public class KeyValueBudgetTest {

  @Test
  public void putsPastTheBudgetAreIgnored() {
    Parameters parameters = new Parameters();
    parameters.numHands = 1;
    parameters.maxDatabaseBytes = 20;
    SqliteStore store = new SqliteStore("budget");
    store.connect();
    // Reset first so that values left by earlier runs do not count against the budget.
    store.reset();
    store.put("key1", "value1");
    store.disconnect();

    TestSocketPlayer client = new TestSocketPlayer();
    client.addActionResponses(new Fold(null));
    // Traced from the 10 seeded bytes: key2 toolong adds 11, which would reach 21, so it is
    // dropped. key1 fifteen-chars-1 replaces value1, giving 4 plus 15, or 19. k x would then reach
    // 21, so it is dropped.
    client.addKeyValueResponses(Lists.newArrayList("PUT key2 toolong", "PUT key1 fifteen-chars-1", "PUT k x"));
    SocketPlayer one = new SocketPlayer("one", parameters, client, new SqliteStore("budget"));
    SocketPlayer two = new SocketPlayer("two", parameters, new TestSocketPlayer(), new SqliteStore("budget-two"));
    new Table(Lists.<Card[]>newArrayList(Card.fromStrings("Ah", "Kh", "Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh")), one,
        two, parameters, new TestHandLogger()).play();
    one.shutdown();
    two.shutdown();

    // The client records the number that REQUESTKEYVALUES sent: the budget of 20 minus the 10
    // bytes of key1 and value1.
    assertEquals(10, client.getDatabaseBytesLeft());
    Map<String, String> expected = Maps.newHashMap();
    expected.put("key1", "fifteen-chars-1");
    store.connect();
    assertEquals(expected, store.getAll());
    store.disconnect();
  }
}
