/*
 * Plays one scripted hand in which a flop bet is called and a turn bet is then folded to, and
 * checks the bankrolls and the action log. The Table is built from the shared deck, numHands is
 * set to 1 in the static block, and the expected log is compared after play().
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
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Win;

public class FinishAfterTurn extends BasicTest{


  private static final Card[] cardSet1 = Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
  private static final List<Card[]> decks = cardsToDeckList(cardSet1);
  private static final Parameters parameters = new Parameters();
  
  static
  {
    parameters.numHands = 1;    
  }

  
  @Test
  public void simpleFold(){
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    // On the flop two bets BB and one calls, so each has 2 * BB in and the turn Deal records 4 *
    // BB.
    clientTwo.addActionResponses(new Bet(two, BB));
    clientOne.addActionResponses(new Call(one));
    // turn: player two bets, player one folds
    clientTwo.addActionResponses(new Bet(two, BB));
    clientOne.addActionResponses(new Fold(one));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Bet(two, BB),
        new Call(one),
        new Deal(Deal.Round.TURN, getCards("2s"), 4 * BB),
        new Bet(two, BB),
        new Fold(one),
        new Refund(two, BB),
        new Win(two, 4 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();

    // Two's turn bet goes unmatched and is refunded; two wins the 4 * BB pot, which nets the 2 *
    // BB that one put in.
    Assert.assertEquals(-2 * BB, one.getBankroll());
    Assert.assertEquals(2 * BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }
}
