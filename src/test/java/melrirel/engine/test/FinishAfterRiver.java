/*
 * Plays single scripted hands through to showdown after the river, then checks both bankrolls and
 * the logged actions. Each test queues responses on both clients, builds the expected log, runs a
 * Table and asserts the results. simpleRaises uses the shared deck, where one is expected to win
 * after a series of river raises. tieForPot uses its own deck, whose showdown is expected to split
 * the pot evenly.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;

public class FinishAfterRiver extends BasicTest{


  /**
   * The deal order matches the other finish tests: one holds Ac Ad As Qh, two holds Kc Kd Ks Qd,
   * and the board is Qc Qs Ah, then 2s, then 2d.
   */
  private static final Card[] cardSet1 = Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
  private static final List<Card[]> decks = cardsToDeckList(cardSet1);
  private static final Parameters parameters = new Parameters();
  
  /**
   * Set once before any Table is built, so each test plays one hand.
   */
  static
  {
    parameters.numHands = 1;    
  }

  
  @Test
  public void simpleRaises(){
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Check(two));
    // turn
    clientOne.addActionResponses(new Check(one));
    clientTwo.addActionResponses(new Check(two));
    // river
    clientOne.addActionResponses(new Check(one));
    clientTwo.addActionResponses(new Bet(two, BB));
    // On the river each player ends with 4 * BB in after the raises and the call, so the pot grows
    // from 2 * BB to 10 * BB; one put in BB + 4 * BB = 5 * BB, so one nets 5 * BB.
    clientOne.addActionResponses(new Raise(one, 2 * BB));
    clientTwo.addActionResponses(new Raise(two, 3 * BB));
    clientOne.addActionResponses(new Raise(one, 4 * BB));
    clientTwo.addActionResponses(new Call(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Check(one),
        new Deal(Deal.Round.TURN, getCards("2s"), 4 * BB),
        new Check(two),
        new Check(one),
        new Deal(Deal.Round.RIVER, getCards("2d"), 4 * BB),
        new Bet(two, BB),
        new Raise(one, 2 * BB),
        new Raise(two, 3 * BB),
        new Raise(one, 4 * BB),
        new Call(two),
        new Show(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new Show(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Win(one, 10 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
    
    Assert.assertEquals(5 * BB, one.getBankroll());
    Assert.assertEquals(-5 * BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }

  
  @Test
  public void tieForPot()
  {

    // Dealt alternately, one gets Ac Ad 3s 5h and two gets Ah As 3h 5d, which are matching ranks,
    // and the board is 2c 2d 2s, then 7d, then 4d, so the showdown is expected to tie.
    Card[] cards = Card.fromStrings("Ac", "Ah", "Ad", "As", "3s", "3h", "5h", "5d", "2c", "2d", "2s", "7d", "4d");
    List<Card[]> cardsList = cardsToDeckList(cards);
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Check(two));
    // turn
    clientOne.addActionResponses(new Check(one));
    clientTwo.addActionResponses(new Check(two));
    // river
    clientOne.addActionResponses(new Check(one));
    clientTwo.addActionResponses(new Check(two));

    // All bets matching.
    clientOne.addActionResponses(new Check(one));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "3s", "5h")),
        new DealHoleCards(two, new HoleCards("Ah", "As", "3h", "5d")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("2c", "2d", "2s"), 2 * BB),
        new Check(two),
        new Check(one),
        new Deal(Deal.Round.TURN, getCards("7d"), 4 * BB),
        new Check(two),
        new Check(one),
        new Deal(Deal.Round.RIVER, getCards("4d"), 4 * BB),
        new Check(two),
        new Check(one),
        new Show(one, new HoleCards("Ac", "Ad", "3s", "5h")),
        new Show(two, new HoleCards("Ah", "As", "3h", "5d")),
        new Tie(one, BB),
        new Tie(two, BB));        


    Table table = new Table(cardsList, one, two, parameters, handLogger);
    table.play();
    
    // Only the BB each player put in before the flop is in the pot, so the 2 * BB splits into two
    // Ties of BB and both bankrolls return to 0.
    Assert.assertEquals(0L, one.getBankroll());
    Assert.assertEquals(0L, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }

}
