/*
 * Checks that the key-value commands a socket player sends after a hand are saved under its player
 * name and loaded by the next hand's player with that name. Each test plays up to three one-hand
 * tables in turn. Each table gets fresh SocketPlayer and TestSocketPlayer objects, but their
 * SqliteStore objects share the names "one" and "two", so the database is the only state carried
 * between hands. A client reports what was loaded at the start of its own hand, so the client that
 * writes still reports the full byte budget. Stores are wiped before each test and all players are
 * shut down after it.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Fold;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.TestSocketPlayer;

public class PlayerDatabaseStore {

    /**
     * One logger instance is shared by every table built in these tests.
     */
    private static final HandLogger handLogger = new TestHandLogger();

    /**
     * One scripted client per seat per hand, each keeping what it saw in its own hand, so the
     * loaded key-values and bytes left of different hands can be checked after all the tables have
     * played.
     */
    final TestSocketPlayer hand1client1 = new TestSocketPlayer();
    final TestSocketPlayer hand1client2 = new TestSocketPlayer();
    final TestSocketPlayer hand2client1 = new TestSocketPlayer();
    final TestSocketPlayer hand2client2 = new TestSocketPlayer();
    final TestSocketPlayer hand3client1 = new TestSocketPlayer();
    final TestSocketPlayer hand3client2 = new TestSocketPlayer();

    /**
     * Players with the same name in different hands get separate SqliteStore objects with that
     * name, so what hand1player1 writes is what hand2player1 loads. These initializers read the
     * static parameters, which the static block has already set because class initialization runs
     * before any instance is built.
     */
    final SocketPlayer hand1player1 = new SocketPlayer("one", parameters, hand1client1, new SqliteStore("one"));
    final SocketPlayer hand1player2 = new SocketPlayer("two", parameters, hand1client2, new SqliteStore("two"));
    final SocketPlayer hand2player1 = new SocketPlayer("one", parameters, hand2client1, new SqliteStore("one"));
    final SocketPlayer hand2player2 = new SocketPlayer("two", parameters, hand2client2, new SqliteStore("two"));
    final SocketPlayer hand3player1 = new SocketPlayer("one", parameters, hand3client1, new SqliteStore("one"));
    final SocketPlayer hand3player2 = new SocketPlayer("two", parameters, hand3client2, new SqliteStore("two"));

    /**
     * The single deck every table deals from; with numHands at 1 each table plays one hand from
     * it.
     */
    private static final Card[] cardSet1 = Card.fromStrings("Ah", "Kh", "Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc");
    private static final List<Card[]> decks = Lists.newArrayList();
    /**
     * Static and shared by all tests and tables, so a field one test changes, such as
     * connectionTimeout, stays changed for tests that run after it in this class.
     */
    private static final Parameters parameters;

    static {
        decks.add(cardSet1);
        parameters = new Parameters();
        parameters.numHands = 1;
    }

    @Before
    public void initalize() {
        // Opens a separate store for each player name only to wipe it; names repeat, so "one" and
        // "two" are each reset three times, which clears data an earlier test left behind.
        for (Player player : new Player[] { hand1player1, hand1player2, hand2player1, hand2player2,
                hand3player1, hand3player2 }) {
            KeyValueStore store = new SqliteStore(player.getPlayerName());
            store.connect();
            store.reset();
            store.disconnect();
        }
    }

    @After
    public void shutdown() {
        // Shuts down all six players, including those whose table a given test never plays.
        Player[] players = { hand1player1, hand1player2, hand2player1, hand2player2,
                hand3player1, hand3player2 };
        for (Player player : players) {
            player.shutdown();
        }
    }

    @Test
    public void testInitialDatabaseEmpty() {        
        // Player one's client gets a single scripted fold; player two's client has no action
        // responses queued.
        hand1client1.addActionResponses(new Fold(hand1player1));

        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        // Nothing has been stored yet, so the whole maxDatabaseBytes budget is left.
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());
    }

    @Test
    public void testSimpleKeys() {
        hand1client1.addActionResponses(new Fold(hand1player1));
        // Commands the client sends after the hand; they change what later hands load, not the
        // state this client has already loaded.
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1", "PUT key2 value2"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        // Still the full budget: the puts above only show up for the next player named one.
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();

        Map<String, String> keyValues = Maps.newHashMap();
        keyValues.put("key1", "value1");
        keyValues.put("key2", "value2");
        assertEquals(keyValues, hand2client1.getLoadedKeyValues());
        // Usage counts key plus value characters with no separators: key1 (4) + value1 (6) + key2
        // (4) + value2 (6) = 20.
        assertEquals("key1value1key2value2".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
    }

    @Test
    public void testWithWhiteSpace() {
        hand1client1.addActionResponses(new Fold(hand1player1));
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1", "PUT key2 value2"));        
        // The value is everything after the key, spaces included, so key4 maps to "value4 with
        // space".
        hand1client2.addKeyValueResponses(Lists.newArrayList("PUT key3 value3", "PUT key4 value4 with space"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());
        assertEquals(parameters.maxDatabaseBytes, hand1client2.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();

        Map<String, String> keyValues1 = Maps.newHashMap();
        Map<String, String> keyValues2 = Maps.newHashMap();
        keyValues1.put("key1", "value1");
        keyValues1.put("key2", "value2");
        keyValues2.put("key3", "value3");
        keyValues2.put("key4", "value4 with space");
        assertEquals(keyValues1, hand2client1.getLoadedKeyValues());
        assertEquals(keyValues2, hand2client2.getLoadedKeyValues());
        assertEquals("key1value1key2value2".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
        // 4 + 6 + 4 + 17 = 31 characters; the spaces inside the value count toward usage.
        assertEquals("key3value3key4value4 with space".length(),
                parameters.maxDatabaseBytes - hand2client2.getDatabaseBytesLeft());
    }

    @Test
    public void testDeletesAndOverwrites() {
        hand1client1.addActionResponses(new Fold(hand1player1));
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1", "PUT key2 value2", "PUT key3 value3"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        // DELETE removes key1, and a second PUT on key3 replaces its value.
        hand2client1.addKeyValueResponses(Lists.newArrayList("DELETE key1", "PUT key3 valueee3"));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();
        hand3client1.addActionResponses(new Fold(hand3player1));
        new Table(decks, hand3player1, hand3player2, parameters, handLogger).play();

        Map<String, String> initialKeyValues = Maps.newHashMap();
        Map<String, String> keyValues = Maps.newHashMap();
        initialKeyValues.put("key1", "value1");
        initialKeyValues.put("key2", "value2");
        initialKeyValues.put("key3", "value3");
        keyValues.put("key2", "value2");
        keyValues.put("key3", "valueee3");
        // Hand two loaded the state from before its own commands ran; hand three sees their
        // effect.
        assertEquals(initialKeyValues, hand2client1.getLoadedKeyValues());
        assertEquals(keyValues, hand3client1.getLoadedKeyValues());
        assertEquals("key1value1key2value2key3value3".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
        // key2value2 (10) + key3valueee3 (12) = 22; the deleted key1 no longer counts, and key3 is
        // charged at its new length.
        assertEquals("key2value2key3valueee3".length(),
                parameters.maxDatabaseBytes - hand3client1.getDatabaseBytesLeft());
    }

    @Test
    public void testReset() {
        hand1client1.addActionResponses(new Fold(hand1player1));
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1", "PUT key2 value2", "PUT key3 value3"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        // RESET wipes every key, then the following PUT writes into the emptied store, leaving
        // only key1.
        hand2client1.addKeyValueResponses(Lists.newArrayList("RESET", "PUT key1 valueee1"));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();
        hand3client1.addActionResponses(new Fold(hand3player1));
        new Table(decks, hand3player1, hand3player2, parameters, handLogger).play();

        Map<String, String> initialKeyValues = Maps.newHashMap();
        Map<String, String> keyValues = Maps.newHashMap();
        initialKeyValues.put("key1", "value1");
        initialKeyValues.put("key2", "value2");
        initialKeyValues.put("key3", "value3");
        keyValues.put("key1", "valueee1");
        assertEquals(initialKeyValues, hand2client1.getLoadedKeyValues());
        assertEquals(keyValues, hand3client1.getLoadedKeyValues());
        assertEquals("key1value1key2value2key3value3".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
        // Only key1valueee1 remains: 12 characters.
        assertEquals("key1valueee1".length(),
                parameters.maxDatabaseBytes - hand3client1.getDatabaseBytesLeft());
    }

    @Test
    public void testInvalidResponses() {
        hand1client1.addActionResponses(new Fold(hand1player1));
        // The misspelled PUTT line is dropped while the PUTs around it still apply, leaving key1
        // and key3.
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1", "PUTT key2 value2", "PUT key3 value3"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        // Only "DELETE key3" is well formed; RESET and DELETE with extra arguments and the
        // misspelled DELETEE are ignored, so key1 survives.
        hand2client1.addKeyValueResponses(Lists.newArrayList("RESET blah", "DELETE key1 value1", "DELETEE key1",
                "DELETE key3"));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();
        hand3client1.addActionResponses(new Fold(hand3player1));
        new Table(decks, hand3player1, hand3player2, parameters, handLogger).play();

        Map<String, String> initialKeyValues = Maps.newHashMap();
        Map<String, String> keyValues = Maps.newHashMap();
        initialKeyValues.put("key1", "value1");
        initialKeyValues.put("key3", "value3");
        keyValues.put("key1", "value1");
        assertEquals(initialKeyValues, hand2client1.getLoadedKeyValues());
        assertEquals(keyValues, hand3client1.getLoadedKeyValues());
        assertEquals("key1value1key3value3".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
        // key1value1 = 10 characters once key3 is removed.
        assertEquals("key1value1".length(),
                parameters.maxDatabaseBytes - hand3client1.getDatabaseBytesLeft());
    }

    @Test
    public void testNoFinishStatement() {
        // Keeps the wait short for a finish line that never comes.
        parameters.connectionTimeout = 1;

        // The client sends its key-value lines without a finish statement; the assertions below
        // show the PUT is still saved and loaded in the next hand.
        hand1client1.setRespondWithFinish(false);
        hand1client1.addActionResponses(new Fold(hand1player1));
        hand1client1.addKeyValueResponses(Lists.newArrayList("PUT key1 value1"));
        new Table(decks, hand1player1, hand1player2, parameters, handLogger).play();
        assertEquals(parameters.maxDatabaseBytes, hand1client1.getDatabaseBytesLeft());

        hand2client1.addActionResponses(new Fold(hand2player1));
        new Table(decks, hand2player1, hand2player2, parameters, handLogger).play();

        Map<String, String> keyValues1 = Maps.newHashMap();
        keyValues1.put("key1", "value1");
        assertEquals(keyValues1, hand2client1.getLoadedKeyValues());
        assertEquals("key1value1".length(),
                parameters.maxDatabaseBytes - hand2client1.getDatabaseBytesLeft());
    }
}
