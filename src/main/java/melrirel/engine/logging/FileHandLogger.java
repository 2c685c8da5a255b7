/*
 * Turns the events HandLogger receives into lines of a text file and, through static helpers,
 * reads such lines back. Each write is flushed at once, so the file holds every line written so
 * far even if the match stops. Reading goes the other way. The first line gives the player names,
 * big blind and stack. Each hand starts with a line that isNewHand picks out, its actions come
 * back through stringToAction, and an empty line ends it.
 */
package melrirel.engine.logging;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.player.Player;

/**
 * Writes a match to a text file: a first line naming the players, the big blind and the starting
 * stack; then per hand a "Hand #" line, one line per action (Action.toString) and an empty line.
 * Comments start with '#'.
 */
public class FileHandLogger implements HandLogger {
  /**
   * Player names may not contain spaces, as \S+ stops at one; "p1 vs p2, big blind 2, starting
   * stack 200" gives groups p1, p2, 2 and 200.
   */
  private static final Pattern GAME_LINE =
      Pattern.compile("(\\S+) vs (\\S+), big blind (-?\\d+), starting stack (-?\\d+)");
  /**
   * Matches Deal.toString, whose card list prints with brackets and commas: "*** FLOP *** [Ah, Kd,
   * 2c] (40)" gives round FLOP, the cards text and pot 40.
   */
  private static final Pattern DEAL_LINE = Pattern.compile("\\*\\*\\* (\\w+) \\*\\*\\* \\[(.*)\\] \\((-?\\d+)\\)");
  private static final String NEW_HAND = "Hand #";

  private final PrintWriter writer;

  public FileHandLogger(String fileName) throws FileNotFoundException {
    writer = new PrintWriter(new File(fileName));
  }

  @Override
  public void handleStartGame(Player seat0, Player seat1, int startingStack, int bb) {
    println(seat0 + " vs " + seat1 + ", big blind " + bb + ", starting stack " + startingStack);
  }

  @Override
  public void handleNewHand(int handId, Player seat0, Player seat1) {
    println(NEW_HAND + handId + ", " + seat0 + " (" + seat0.getBankroll() + "), " + seat1 + " ("
        + seat1.getBankroll() + ")");
  }

  @Override
  public void logAction(Action action) {
    println(actionToString(action));
  }

  @Override
  public void logComment(String comment) {
    println("# " + comment);
  }

  @Override
  public void handleHandOver() {
    println("");
  }

  private void println(String line) {
    writer.println(line);
    writer.flush();
  }

  public static String actionToString(Action action) {
    return action.toString();
  }

  /**
   * The inverse of actionToString; players are looked up by the name that starts the line.
   */
  public static Action stringToAction(String line, Map<String, Player> players) {
    Matcher deal = DEAL_LINE.matcher(line);
    // Deal lines are tried first because they begin with "***", not with a player name.
    if (deal.matches()) {
      return new Deal(Deal.Round.valueOf(deal.group(1)), parseCards(deal.group(2)),
          Integer.parseInt(deal.group(3)));
    }
    String[] words = line.split(" ");
    Player player = players.get(words[0]);
    // Amounts are always the last word, so "p1 raises to 60" gives 60.
    String last = words[words.length - 1];
    switch (words[1]) {
      case "bets": return new Bet(player, Integer.parseInt(last));
      case "calls": return new Call(player);
      case "checks": return new Check(player);
      case "folds": return new Fold(player);
      case "posts": return new Post(player, Integer.parseInt(last));
      case "raises": return new Raise(player, Integer.parseInt(last));
      // "is" starts both "is refunded N" and "is dealt [...]", so the third word picks between
      // them.
      case "is": return words[2].equals("refunded") ? new Refund(player, Integer.parseInt(last))
          : new DealHoleCards(player, new HoleCards(parseCards(cardsOf(line))));
      case "shows": return new Show(player, new HoleCards(parseCards(cardsOf(line))));
      case "ties": return new Tie(player, Integer.parseInt(last));
      case "wins": return new Win(player, Integer.parseInt(last));
      default: throw new IllegalArgumentException("Unexpected line in hand log: " + line);
    }
  }

  private static String cardsOf(String line) {
    // Takes the text between the first '[' and the last ']', so card lists must be bracketed as in
    // Deal lines.
    return line.substring(line.indexOf('[') + 1, line.lastIndexOf(']'));
  }

  private static List<Card> parseCards(String cards) {
    List<Card> result = Lists.newArrayList();
    for (String card : cards.split(", ")) {
      // An empty list prints as "[]", which leaves an empty string that split returns as one empty
      // item; skipping it gives no cards.
      if (!card.isEmpty()) result.add(new Card(card));
    }
    return result;
  }

  private static Matcher gameLine(String line) {
    Matcher matcher = GAME_LINE.matcher(line);
    // Every getter matches the line again and rejects a line of any other shape.
    if (!matcher.matches()) throw new IllegalArgumentException("Unexpected first line: " + line);
    return matcher;
  }

  public static List<String> getPlayerNames(String firstLine) {
    Matcher matcher = gameLine(firstLine);
    return Lists.newArrayList(matcher.group(1), matcher.group(2));
  }

  public static int getBB(String firstLine) {
    return Integer.parseInt(gameLine(firstLine).group(3));
  }

  public static int getStartingStack(String firstLine) {
    return Integer.parseInt(gameLine(firstLine).group(4));
  }

  public static boolean isNewHand(String line) {
    return line.startsWith(NEW_HAND);
  }

  public static int getHandId(String line) {
    // The id runs from just after "Hand #" to the first comma, so "Hand #7, p1 (0), p2 (0)" gives
    // 7.
    return Integer.parseInt(line.substring(NEW_HAND.length(), line.indexOf(',')));
  }

  public static boolean isHandOver(String line) {
    return line.isEmpty();
  }

  public static boolean isComment(String line) {
    return line.startsWith("#");
  }
}
