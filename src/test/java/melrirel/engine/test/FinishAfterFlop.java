/*
 * Plays single heads-up hands on a Table from a fixed deck and checks the outcome when play ends
 * with a fold on the flop. Each test queues scripted responses on clientOne and clientTwo, builds
 * the expected action log, constructs a Table with one and two, runs play(), and then compares
 * both bankrolls and viewActions() with the expectations. Several tests queue an illegal flop
 * response for two and expect it to be logged as Check(two), with play then continuing as in
 * simpleFold. The last test expects an illegal raise made while facing a bet to be logged as a
 * Fold. In every test the hand ends with a Refund of the uncalled amount and a Win.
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
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Win;

public class FinishAfterFlop extends BasicTest{

  /**
   * The expected logs show this deck dealt in order: cards alternate between the players, so one
   * gets Ac Ad As Qh and two gets Kc Kd Ks Qd, and then Qc Qs Ah form the flop; 2s and 2d are
   * never reached in this class.
   */
  private static final Card[] cardSet1 = Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
  private static final List<Card[]> decks = cardsToDeckList(cardSet1);
  private static final Parameters parameters = new Parameters();
  
  /**
   * Runs once at class load, before any test builds a Table, so every table here shares numHands =
   * 1 and each expected log covers a single hand.
   */
  static
  {
    parameters.numHands = 1;    
  }
    
  @Test
  /**
   * Checks the simpler case where someone folds. 
   */
  public void simpleFold()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    // This is two's second queued response and its first flop action; the expected log has two
    // acting first after the flop.
    clientTwo.addActionResponses(new Check(two));
    clientOne.addActionResponses(new Bet(one, BB));
    clientTwo.addActionResponses(new Fold(two));

    // Trace: after the pre-flop call and check, each player has BB in; one's flop bet of BB goes
    // uncalled, so that BB comes back as a Refund and one wins the 2 * BB pot.
    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Bet(one, BB),
        new Fold(two),
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    // play() has to run before the bankrolls and viewActions() are read, because the assertions
    // depend on the finished hand.
    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
    
    // One wins the 2 * BB pot after putting in BB, a net gain of BB; two loses its BB.
    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    // List equality compares element by element with each Action's equals, so both the order and
    // the values must match.
    Assert.assertEquals(actionLog, table.viewActions());
  }
  
  @Test
  /**
   * Checks the case where a bet is raised and then folded to. 
   */
  public void raiseThenFold()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Bet(two, BB));
    // The raise amount is one's total flop wager: after two folds, 3 * BB minus the BB two matched
    // leaves 2 * BB to refund, and the pot is 2 * BB + BB + BB = 4 * BB.
    clientOne.addActionResponses(new Raise(one, 3 * BB));
    clientTwo.addActionResponses(new Fold(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Bet(two, BB),
        new Raise(one, 3 * BB),
        new Fold(two),
        new Refund(one, 2 * BB),
        new Win(one, 4 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();

    // One gains two's pre-flop BB plus two's flop bet of BB, so 2 * BB.
    Assert.assertEquals(2 * BB, one.getBankroll());
    Assert.assertEquals(-2 * BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }

  /**
   * A Raise when no bet is pending is expected to be dropped and logged as Check(two), after which
   * play matches simpleFold, including the same bankrolls.
   */
  @Test
  public void raiseOutOfTurn()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Raise(two, BB));
    clientOne.addActionResponses(new Bet(one, BB));
    clientTwo.addActionResponses(new Fold(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Bet(one, BB),
        new Fold(two),
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
    
    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }
  
  
  
  /**
   * The expected log records two's LegalBet response as Check(two), so the engine is expected to
   * refuse that action type as a move and put a check in its place.
   */
  @Test
  public void illegalLegalBet()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new LegalBet(two, BB, BB + 1));
    clientOne.addActionResponses(new Bet(one, BB));
    clientTwo.addActionResponses(new Fold(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Bet(one, BB),
        new Fold(two),
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
    
    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }

  
  /**
   * A Fold when no bet is pending is expected to become Check(two); two's later Fold, made while
   * facing one's bet, is accepted and ends the hand.
   */
  @Test
  public void illegalFold()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Fold(two));
    clientOne.addActionResponses(new Bet(one, BB));
    clientTwo.addActionResponses(new Fold(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Bet(one, BB),
        new Fold(two),
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
    
    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }
  
  /**
   * The expected log treats a flop bet of 101 * BB as illegal and replaces it with Check(two).
   */
  @Test
  public void illegalBetByTooMuch()
  {
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Bet(two, 101 * BB));
    clientOne.addActionResponses(new Bet(one, BB));
    clientTwo.addActionResponses(new Fold(two));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Check(two),
        new Bet(one, BB),
        new Fold(two),
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();
   
    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }
  
  /**
   * Facing two's 2 * BB bet, one's raise to 101 * BB is expected to be refused and, since checking
   * is not an option, logged as Fold(one); two's bet is then refunded and two wins the 2 * BB pot,
   * so one is down BB and two is up BB.
   */
  @Test
  public void illegalRaiseByTooMuch(){
    // Pre-flop.
    clientOne.addActionResponses(new Call(one));
    // flop
    clientTwo.addActionResponses(new Check(two));
    clientTwo.addActionResponses(new Bet(two, 2 * BB));
    // No third flop response is queued for two, because the substituted fold ends the hand.
    clientOne.addActionResponses(new Raise(one, 101 * BB));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Call(one),
        new Check(two),
        new Deal(Deal.Round.FLOP, getCards("Qc", "Qs", "Ah"), 2 * BB),
        new Bet(two, 2 * BB),
        new Fold(one),
        new Refund(two, 2 * BB),
        new Win(two, 2 * BB));

    Table table = new Table(decks, one, two, parameters, handLogger);
    table.play();

    Assert.assertEquals(-BB, one.getBankroll());
    Assert.assertEquals(BB, two.getBankroll());
    Assert.assertEquals(actionLog, table.viewActions());
  }

}
