/*
 * Shared setup and helpers for the engine tests. The two simulated socket clients, and the
 * SocketPlayers wired to them, are static, so every test method and subclass works on the same
 * player objects. Before each test, initialize restores them by clearing the scripted replies,
 * zeroing the bankrolls and resetting each player's SQLite store. Static helpers build deck and
 * card lists, and play or check several tables at once.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;

import melrirel.engine.Card;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.TestSocketPlayer;

public class BasicTest {

    static final TestSocketPlayer clientOne = new TestSocketPlayer();
    static final TestSocketPlayer clientTwo = new TestSocketPlayer();
    /**
     * Each player gets a store named after the player, which is the same name initialize uses when
     * it resets the store.
     */
    static final SocketPlayer one = new SocketPlayer("one", new Parameters(), clientOne, new SqliteStore("one"));
    static final SocketPlayer two = new SocketPlayer("two", new Parameters(), clientTwo, new SqliteStore("two"));
    /**
     * The default big blind. Tests express every expected amount as a multiple or fraction of it.
     */
    static final int BB = new Parameters().bb;

    HandLogger handLogger = new TestHandLogger();

    @Before
    public void initialize() {
        clientOne.clearActions();
        clientTwo.clearActions();

        one.setBankroll(0);
        two.setBankroll(0);

        // A new store opened under the player's name replaces the player's own store object.
        // Resetting it wipes anything an earlier test saved, so the tests do not affect each
        // other.
        for (Player p : new Player[] { one, two }) {
            KeyValueStore store = new SqliteStore(p.getPlayerName());
            store.connect();
            store.reset();
            store.disconnect();
        }
    }

    /**
     * Prints two action lists side by side for debugging, one row per index up to the length of
     * the longer list. A row starts with whether the two entries are equal only when both lists
     * have an entry at that index.
     */
    public void printList(List<Action> l, List<Action> m) {
        for (int i = 0; i < Math.max(l.size(), m.size()); i++) {
            if (i < Math.min(l.size(), m.size())) {
                System.out.print(l.get(i).equals(m.get(i)));
            }

            if (i < l.size()) {
                System.out.print(" " + l.get(i));
            }

            if (i < m.size()) {
                System.out.println(" " + m.get(i));
            }
        }
    }

    /**
     * Each array becomes one entry of the returned list. The tests in this class pass a single
     * array for their single hand.
     */
    public static List<Card[]> cardsToDeckList(Card[]... hands) {
        List<Card[]> decks = Lists.newArrayList();
        for (Card[] hand : hands) {
            decks.add(hand);
        }
        return decks;
    }

    public static List<Card> getCards(String... cardStrings) {
        return Lists.newArrayList(Card.fromStrings(cardStrings));
    }

    public static void assertBankrollsEqual(int br, Player... ps) {
        for (Player p : ps) {
            Assert.assertEquals(br, p.getBankroll());
        }
    }

    public static void assertActionsEqual(List<Action> actions, Table... tables) {
        for (Table t : tables) {
            Assert.assertEquals(actions, t.viewActions());
        }
    }

    public static void play(int numHands, Table... tables) {
        for (Table t : tables) {
            t.play(numHands, false);
        }
    }

    /**
     * Feeds the same scripted actions to a TestPlayer and to a socket client, so both kinds of
     * player can replay one script.
     */
    public static void addActions(List<Action> actions, TestPlayer p, TestSocketPlayer c) {
        p.addActions(actions);
        c.addActionResponses(actions);
    }
}
