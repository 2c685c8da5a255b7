/*
 * Checks hands that end before any board card is dealt. Each test queues responses as lists,
 * builds a fresh deck list from cardSet1 and a Table with numHands set to 1, plays the hand, and
 * compares the bankrolls and viewActions() with an expected log that has no Deal entries.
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
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Win;

public class FinishByPreflop extends BasicTest{  
  private static final Card[] cardSet1 = Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
  private static final Parameters parameters = new Parameters();
  
  static
  {
    parameters.numHands = 1;    
  }
  
  @Test
  public void smallBlindFold(){
    // The response has a null player, yet the log is expected to show Fold(one), so the engine is
    // expected to record the acting seat rather than the player stored in the action.
    clientOne.addActionResponses(Lists.<Action>newArrayList(new Fold(null)));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Fold(one), 
        new Win(two, BB + BB / 2));        

    List<Card[]> cardsList = cardsToDeckList(cardSet1);
    
    Table table = new Table(cardsList, one, two, parameters, handLogger);
    table.play();
    // make sure that he wins the big blind + small blind
    Assert.assertEquals(BB / 2, two.getBankroll());
    Assert.assertEquals(-BB / 2, one.getBankroll());
    Assert.assertEquals(table.viewActions(), actionLog);
  }
  
  @Test
  public void bigBlindFold(){
    // One raises to 2 * BB in total; after two folds, the BB that two never matched is refunded
    // and one wins the 2 * BB pot, a net gain of BB.
    clientOne.addActionResponses(Lists.<Action>newArrayList(new Raise(null, 2 * BB)));
    clientTwo.addActionResponses(Lists.<Action>newArrayList(new Fold(null)));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Raise(one, 2 * BB),
        new Fold(two), 
        new Refund(one, BB),
        new Win(one, 2 * BB));        


    List<Card[]> cardsList = cardsToDeckList(cardSet1);
    Table table = new Table(cardsList, one, two, parameters, handLogger);
    table.play();

    Assert.assertEquals(BB, one.getBankroll());
    Assert.assertEquals(-BB, two.getBankroll());
    Assert.assertEquals(table.viewActions(), actionLog);
  }
  
  @Test
  public void bigBlindReRaise(){
    // One's second response answers two's reraise to 3 * BB; after one folds, two's unmatched BB
    // is refunded and two wins 2 * BB + 2 * BB = 4 * BB.
    clientOne.addActionResponses(Lists.<Action>newArrayList(new Raise(null, 2 * BB), new Fold(null)));
    clientTwo.addActionResponses(Lists.<Action>newArrayList(new Raise(null, 3 * BB)));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Raise(one, 2 * BB),        
        new Raise(two, 3 * BB),
        new Fold(one), 
        new Refund(two, BB),
        new Win(two, 4 * BB));        


    List<Card[]> cardsList = cardsToDeckList(cardSet1);
    Table table = new Table(cardsList, one, two, parameters, handLogger);
    table.play();

    Assert.assertEquals(2 * BB, two.getBankroll());
    Assert.assertEquals(-2 * BB, one.getBankroll());
    Assert.assertEquals(table.viewActions(), actionLog);
  }

  @Test
  public void illegalSmallBlindRaise(){
	// A raise to 2 * BB - 1 is expected to be refused; facing the larger post, one cannot check,
	// so the log shows Fold(one) and the result matches smallBlindFold.
	clientOne.addActionResponses(Lists.<Action>newArrayList(new Raise(null, 2 * BB -1)));

    List<Action> actionLog = Lists.newArrayList(
        new Post(one, BB / 2),
        new Post(two, BB),
        new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
        new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
        new Fold(one),
        new Win(two, BB + BB / 2));        


    List<Card[]> cardsList = cardsToDeckList(cardSet1);
    Table table = new Table(cardsList, one, two, parameters, handLogger);
    table.play();

    Assert.assertEquals(BB / 2, two.getBankroll());
    Assert.assertEquals(-BB / 2, one.getBankroll());
    Assert.assertEquals(table.viewActions(), actionLog);
  }
}
