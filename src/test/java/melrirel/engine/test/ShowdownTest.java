package melrirel.engine.test;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.TestPlayer;

/**
 * Hands checked down to a showdown: each hand is made of exactly two hole cards and three board
 * cards. Seat 0 holds deck cards 0, 2, 4, 6, seat 1 cards 1, 3, 5, 7; the board is cards 8-12.
 */
public class ShowdownTest {
  private final Parameters parameters = new Parameters();
  private final TestPlayer one = new TestPlayer("one", parameters);
  private final TestPlayer two = new TestPlayer("two", parameters);

  /**
   * Sets one hand and queues a single Call for one, then returns the last two actions: end.get(1)
   * is the Win, or the pair is the two Ties.
   */
  private List<Action> showdown(String... deck) {
    parameters.numHands = 1;
    one.addActions(Lists.<Action>newArrayList(new Call(one)));
    Table table = new Table(Lists.<Card[]>newArrayList(Card.fromStrings(deck)), one, two, parameters, new TestHandLogger());
    table.play();
    List<Action> actions = table.viewActions();
    return actions.subList(actions.size() - 2, actions.size());
  }

  @Test
  public void oneSuitedHoleCardMakesNoFlush() {
    // one holds a single heart beside four board hearts; two's pair of nines meets the board's.
    List<Action> end = showdown("Ah", "9s", "3c", "9c", "4d", "Qd", "8s", "2c", "5h", "7h", "Jh", "2h", "9d");
    // A Win of 2 * bb: each player put in one big blind pre-flop and nothing after.
    assertEquals(new Win(two, 2 * parameters.bb), end.get(1));
  }

  @Test
  public void wheelLosesToSixHighStraight() {
    // one plays Ah 2c with 3c 4d 5h for A-5; two plays 6s 2d with the same board for 2-6, which is
    // higher.
    List<Action> end = showdown("Ah", "6s", "2c", "2d", "9d", "9h", "Tc", "Th", "3c", "4d", "5h", "Ks", "Qd");
    assertEquals(new Win(two, 2 * parameters.bb), end.get(1));
  }

  @Test
  public void kickerBreaksEqualPairs() {
    // Both pair kings using Ks from the board with 7d 9s; one's Qc kicker beats two's Jc.
    List<Action> end = showdown("Kh", "Kd", "Qc", "Jc", "3d", "3h", "5c", "5s", "Ks", "7d", "4c", "2h", "9s");
    assertEquals(new Win(one, 2 * parameters.bb), end.get(1));
  }

  @Test
  public void equalStraightsSplitThePot() {
    // Each plays a ten and a king with As Qd Jh for the same A-high straight.
    List<Action> end = showdown("Tc", "Td", "Kc", "Kd", "3d", "3h", "5c", "5s", "As", "Kh", "Qd", "Jh", "2c");
    assertEquals(Lists.newArrayList(new Tie(one, parameters.bb), new Tie(two, parameters.bb)), end);
    // Each Tie returns the bb that player put in, so the bankroll stays at 0.
    assertEquals(0, one.getBankroll());
  }
}
