/*
 * Plays one hand through Table with a FileHandLogger writing to a temp file, then reads the file
 * back through FileHandLogger's static parsers. The first test pins the log's layout: a header
 * line with the names, big blind and starting stack, then a new-hand line, then one line per
 * action that must print back identically after parsing, and finally a hand-over line. The second
 * test builds the table Main would from config.txt and checks that chips are conserved and that
 * there is one new-hand line per hand.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.Main;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;

public class HandLogTest {

  /**
   * Every line of a showdown's log reads back as the same line, board cards, pots and shown cards
   * included, which Action.equals does not compare.
   */
  @Test
  public void logReadsBackLineForLine() throws Exception {
    Parameters parameters = new Parameters();
    parameters.numHands = 1;
    TestPlayer one = new TestPlayer("one", parameters);
    TestPlayer two = new TestPlayer("two", parameters);
    one.addActions(Lists.<Action>newArrayList(new Call(one)));
    File log = File.createTempFile("handlog", ".txt");
    // This deck is the one from ShowdownTest's wheel test. After one's single scripted Call the
    // hand reaches the river and a showdown, so board, pot and show lines are all there to
    // round-trip.
    new Table(Lists.<Card[]>newArrayList(Card.fromStrings("Ah", "6s", "2c", "2d", "9d", "9h", "Tc", "Th", "3c",
        "4d", "5h", "Ks", "Qd")), one, two, parameters, new FileHandLogger(log.getPath())).play();

    List<String> lines = Files.readAllLines(log.toPath());
    assertEquals(Lists.newArrayList("one", "two"), FileHandLogger.getPlayerNames(lines.get(0)));
    assertEquals(parameters.bb, FileHandLogger.getBB(lines.get(0)));
    assertEquals(parameters.startingStack, FileHandLogger.getStartingStack(lines.get(0)));
    assertEquals(1, FileHandLogger.getHandId(lines.get(1)));
    assertTrue(FileHandLogger.isHandOver(lines.get(lines.size() - 1)));
    Map<String, Player> players = Maps.newHashMap();
    players.put("one", one);
    players.put("two", two);
    // Index 0 is the header and index 1 is the new-hand line. The end index leaves out the closing
    // hand-over line, which is not an action.
    for (String line : lines.subList(2, lines.size() - 1)) {
      assertEquals(line, FileHandLogger.actionToString(FileHandLogger.stringToAction(line, players)));
    }
    assertTrue(lines.contains("*** RIVER *** [3c, 4d, 5h, Ks, Qd] (4)"));
  }

  /**
   * The match Main builds from config.txt: every hand is logged and the chips only change hands.
   */
  @Test
  public void mainPlaysTheConfiguredMatch() throws Exception {
    Parameters config = new Parameters("config.txt", "db.conf");
    File log = File.createTempFile("match", ".txt");
    Table table = Main.getTable(config, BotMatchTest.randomDecks(config.numHands), log.getPath(), false);
    table.play();
    // A bankroll sum of zero shows that chips only moved between the two bots and none were made
    // or lost.
    assertEquals(0, table.getPlayer1().getBankroll() + table.getPlayer2().getBankroll());
    long hands = Files.readAllLines(log.toPath()).stream().filter(FileHandLogger::isNewHand).count();
    assertEquals(config.numHands, hands);
  }
}
