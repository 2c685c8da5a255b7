/*
 * Draws one legal action with equal odds and turns it into this player's own answer. Bets and
 * raises take a whole amount drawn uniformly from the offered bounds. Any offer it doesn't
 * recognize becomes a fold. Its other callbacks come from CheckFoldPlayer and do nothing.
 */
package melrirel.engine.player;

import java.util.List;
import java.util.Random;

import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.Board;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Raise;

/**
 * Picks one of the legal actions at random, and a random amount within a bet's or raise's bounds.
 */
public class RandomPlayer extends CheckFoldPlayer {
  private final Random random = new Random();

  public RandomPlayer(String playerName, Parameters parameters) {
    super(playerName, parameters);
  }

  @Override
  public Action getResponse(Board board, List<Action> lastActions, int pot, List<Action> legalActions) {
    // nextInt throws on zero, so the list must hold at least one offer.
    Action legal = legalActions.get(random.nextInt(legalActions.size()));
    if (legal instanceof LegalBet) {
      LegalBet bet = (LegalBet) legal;
      return new Bet(this, between(bet.getMinBet(), bet.getMaxBet()));
    } else if (legal instanceof LegalRaise) {
      LegalRaise raise = (LegalRaise) legal;
      return new Raise(this, between(raise.getMinRaise(), raise.getMaxRaise()));
    } else if (legal instanceof Call) {
      return new Call(this);
    } else if (legal instanceof Check) {
      return new Check(this);
    }
    return new Fold(this);
  }

  private int between(int min, int max) {
    // Both bounds are inclusive: min 20 and max 25 give 20 plus 0..5. When max is below min,
    // Math.max keeps the bound at 1, and min is returned.
    return min + random.nextInt(Math.max(1, max - min + 1));
  }
}
