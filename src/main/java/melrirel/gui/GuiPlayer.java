/*
 * Lets a person play through a window. When the engine asks for a move, getResponse turns the
 * legal action list into flags and a bet-size range and pushes them and the hole cards to a
 * PlayerController. It then blocks until the controller returns the chosen Action. The other
 * engine callbacks are ignored, so the controller is only touched during a decision.
 */
package melrirel.gui;

import java.io.IOException;
import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.player.Player;
import melrirel.gui.controller.PlayerController;

public class GuiPlayer extends Player {

  private PlayerController controller;

  public GuiPlayer(String playerName, Parameters parameters) {
    super(playerName, parameters);
    try {
      // If the controller cannot be built the process exits at once, with status 0.
      this.controller = new PlayerController();
    } catch(IOException e) {
      e.printStackTrace();
      System.exit(0);
    }
  }

  /**
   * Game and hand start events are ignored; the controller is only updated from getResponse.
   */
  @Override
  public void handleNewGame(Player opponent, int startingStack, int bb, int numHands) {
    // Do nothing.
  }

  @Override
  public void handleNewHand(int handId, boolean button, HoleCards holecards, int opponentBankroll) {
    // Do nothing.
  }

  @Override
  public Action getResponse(Board board, List<Action> actionHistory, int pot,
      List<Action> legalActions) {

    // Compute min and max raise/bet and parse legal actions
    boolean canCheck = false;
    boolean canCall = false;
    boolean canFold = false;
    boolean canBet = false;
    boolean canRaise = false;
    int minBetOrRaise = 0;
    int maxBetOrRaise = 0;
    // Bet and raise share one min/max pair; whichever of LegalBet or LegalRaise comes later in the
    // list sets it, and with neither both stay 0.
    for (Action action : legalActions) {
      if (action instanceof Check) {
        canCheck = true;
      } else if (action instanceof Call) {
        canCall = true;
      } else if (action instanceof Fold) {
        canFold = true;
      } else if (action instanceof LegalBet) {
        minBetOrRaise = ((LegalBet) action).getMinBet();
        maxBetOrRaise = ((LegalBet) action).getMaxBet();
        canBet = true;
      } else if (action instanceof LegalRaise) {
        minBetOrRaise = ((LegalRaise) action).getMinRaise();
        maxBetOrRaise = ((LegalRaise) action).getMaxRaise();
        canRaise = true;
      }
    }
    controller.setLegalActions(canCheck, canCall, canFold, canBet, canRaise, minBetOrRaise, maxBetOrRaise);
    controller.setHoleCards(holecards);

    // Loop continuously until action is received
    return controller.waitForUserInput(this);
  }

  @Override
  public void handleHandOver(Board board, List<Action> actionHistory, int opponentBankroll) {
    // Do nothing.
  }

  @Override
  public void getAndStoreKeyValues() {
    // Do nothing.
  }

  @Override
  public void loadKeyValues() {
    // Do nothing.
  }

}
