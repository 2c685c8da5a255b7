/*
 * Plays by the fewest rules. It answers every request by scanning the legal actions and taking a
 * check if one is offered, and otherwise it folds. Every other callback does nothing, so it keeps
 * no state and stores no key values.
 */
package melrirel.engine.player;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;

/**
 * Checks where it may, else folds.
 */
public class CheckFoldPlayer extends Player {

  public CheckFoldPlayer(String playerName, Parameters parameters) {
    super(playerName, parameters);
  }

  @Override
  public Action getResponse(Board board, List<Action> lastActions, int pot, List<Action> legalActions) {
    for (Action legal : legalActions) {
      // Only the class matters: any Check in the list, whoever it names, leads to a new Check for
      // this player.
      if (legal instanceof Check) return new Check(this);
    }
    return new Fold(this);
  }

  @Override
  public void handleNewGame(Player opponent, int startingStack, int bb, int numHands) {}

  @Override
  public void handleNewHand(int handId, boolean button, HoleCards holecards, int opponentBankroll) {}

  @Override
  public void handleHandOver(Board board, List<Action> lastActions, int opponentBankroll) {}

  @Override
  public void getAndStoreKeyValues() {}

  @Override
  public void loadKeyValues() {}
}
