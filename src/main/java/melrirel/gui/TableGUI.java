/*
 * Forwards replay events to a LiveReplayerController, adding the big blind that the controller
 * needs for each new hand. Construction builds the controller, with or without a hero name, and
 * exits the process if that fails. main drives two hand-coded hands through the same calls a log
 * replay makes, so the display can be checked without a log file.
 */
package melrirel.gui;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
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
import melrirel.engine.actions.Win;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;
import melrirel.gui.controller.LiveReplayerController;

public class TableGUI extends GUI {
  /**
   * Big blind passed on with every new hand, since the hand-start event itself carries no blind.
   */
  private int bb;
  private LiveReplayerController controller;
  
  public TableGUI(int bb) {
    this.bb = bb;

    try {
      // Passing null means there is no hero, so both players' cards are shown.
      this.controller = new LiveReplayerController(null);
    } catch(IOException e) {
      e.printStackTrace();
      System.exit(0);
    }
  }

  /**
   * heroName is passed straight through to the controller.
   */
  public TableGUI(int bb, String heroName) {
    this.bb = bb;

    try {
      // Same as the other constructor except for the hero name, which may be null and then matches
      // the no-hero case.
      this.controller = new LiveReplayerController(heroName);
    } catch(IOException e) {
      e.printStackTrace();
      System.exit(0);
    }
  }

  @Override
  public void handleEndOfMatch() {
    controller.handleEndOfMatch();
  }

  @Override
  public void handleAction(Action action) {
    controller.loadNewAction(action);
  }

  @Override
  public void handleNewHand(int handId, Player player0, int player0Stack, Player player1,
      int player1Stack) {
    // Only player0's stack reaches the controller, along with both names in the order given.
    controller.loadNewHand(handId, player0.getPlayerName(), player1.getPlayerName(), this.bb, player0Stack);
  }
  
  public static void main(String[] args) {
    System.out.println("TEMP TEST");
    int bb = 2;
    TableGUI gui = new TableGUI(bb);
    Player player0 = new TestPlayer("one", new Parameters());
    Player player1 = new TestPlayer("two", new Parameters());
    int startingStack0 = 200;
    int startingStack1 = 200;
    // Hand 1 lists player1 first, and player1 posts the half blind of 1 while player0 posts the
    // full 2.
    gui.handleNewHand(1, player1, startingStack1, player0, startingStack0);
    Action action;
    action = new Post(player1, bb / 2);
    gui.handleAction(action);
    action = new Post(player0, bb);
    gui.handleAction(action);
    action = new DealHoleCards(player1, new HoleCards("Ah", "4h"));
    gui.handleAction(action);
    action = new DealHoleCards(player0, new HoleCards("Qd", "6c"));
    gui.handleAction(action);
    action = new Call(player1);
    gui.handleAction(action);
    action = new Raise(player0, 77);
    gui.handleAction(action);
    action = new Call(player1);
    gui.handleAction(action);
    List<Card> board = Lists.newArrayList();
    board.add(new Card("Ac"));
    board.add(new Card("Js"));
    board.add(new Card("Qh"));
    // The pot passed with each deal is the total so far: a preflop raise to 77 that is called
    // gives 2 * 77 = 154 at the flop.
    action = new Deal(Deal.Round.FLOP, board, 2 * 77);
    gui.handleAction(action);
    action = new Check(player0);
    gui.handleAction(action);
    action = new Bet(player1, 35);
    gui.handleAction(action);
    action = new Call(player0);
    gui.handleAction(action);
    board.add(new Card("7s"));
    // After the 35 flop bet is called, the turn pot is 154 + 2 * 35 = 224.
    action = new Deal(Deal.Round.TURN, board, 2 * 77 + 2 * 35);
    gui.handleAction(action);
    action = new Bet(player0, 42);
    gui.handleAction(action);
    action = new Raise(player1, 85);
    gui.handleAction(action);
    action = new Raise(player0, 88);
    gui.handleAction(action);
    action = new Call(player1);
    gui.handleAction(action);
    board.add(new Card("Td"));
    // The turn goes bet 42, raise 85, raise 88, call, leaving each player 88 in for the round, so
    // the river pot is 224 + 2 * 88 = 400, the amount won below.
    action = new Deal(Deal.Round.RIVER, board, 400);
    gui.handleAction(action);
    action = new Show(player1, new HoleCards("Ah", "4h"));
    gui.handleAction(action);
    action = new Show(player0, new HoleCards("Qd", "6c"));
    gui.handleAction(action);
    action = new Win(player1, 400);
    gui.handleAction(action);
    // Hand 2 swaps the listing order, so player0 now posts the half blind, as happens after
    // swapPlayers in a replay.
    gui.handleNewHand(2, player0, startingStack0, player1, startingStack1);
    action = new Post(player0, bb / 2);
    gui.handleAction(action);
    action = new Post(player1, bb);
    gui.handleAction(action);
    action = new DealHoleCards(player0, new HoleCards("Ah", "4h"));
    gui.handleAction(action);
    action = new DealHoleCards(player1, new HoleCards("Qd", "6c"));
    gui.handleAction(action);
    action = new Call(player0);
    gui.handleAction(action);
    action = new Check(player1);
    gui.handleAction(action);
    board = Lists.newArrayList();
    board.add(new Card("3c"));
    board.add(new Card("3s"));
    board.add(new Card("3h"));
    // A limped pot with a check ends preflop at 2 * bb = 4.
    action = new Deal(Deal.Round.FLOP, board, 2 * bb);
    gui.handleAction(action);
    action = new Check(player1);
    gui.handleAction(action);
    action = new Bet(player0, 72);
    gui.handleAction(action);
    action = new Fold(player1);
    gui.handleAction(action);
    // The uncalled 72 bet returns to the bettor before the win, which covers only the 4 already in
    // the pot.
    int refundAmount = 72;
    action = new Refund(player0, refundAmount);
    gui.handleAction(action);
    action = new Win(player0, 2 * bb);
    gui.handleAction(action);
  }
}
