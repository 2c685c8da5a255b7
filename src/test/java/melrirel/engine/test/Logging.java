/*
 * Converts a fixed list of actions to FileHandLogger text and back, and asserts that each parsed
 * action equals the original. The name-to-player map lets stringToAction resolve the player names
 * written by actionToString. The list holds separate samples of every imported action type, not
 * one hand in order.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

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
import melrirel.engine.logging.FileHandLogger;

public class Logging extends BasicTest {


  /**
   * Built for each test instance from one, two and getCards in BasicTest; the Deal boards grow
   * from three to five cards, and the hole-card sets hold three cards and two cards.
   */
  List<Action> actions = Lists.newArrayList(
       new Bet(one, 5),
       new Call(two),
       new Check(one),
       new Deal(Deal.Round.FLOP, getCards("Ah", "2d", "Ts"), 10),
       new Deal(Deal.Round.TURN, getCards("Ah", "2d", "Ts", "5s"), 20),
       new Deal(Deal.Round.RIVER, getCards("Ah", "2d", "Ts", "5s", "3c"), 100),
       new DealHoleCards(one, new HoleCards(getCards("Kd", "Qs","Jc"))),
       new Fold(one), 
       new Post(two, 5),
       new Raise(one, 100),
       new Refund(two, 3),
       new Show(one, new HoleCards(getCards("4h", "5h"))),
       new Tie(two, 40),
       new Win(one, 100));
  
  @Test
  public void testLogging(){
    // Keyed by getPlayerName(), so one and two need different names, or the second put replaces
    // the first and one of them can no longer be resolved.
    Map players = Maps.newHashMap();
    players.put(one.getPlayerName(), one);
    players.put(two.getPlayerName(), two);
    for(Action action : actions){
      Assert.assertEquals(action, FileHandLogger.stringToAction(FileHandLogger.actionToString(action), players));
    }
  }

}
