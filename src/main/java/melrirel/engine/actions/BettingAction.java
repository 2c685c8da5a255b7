package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * An action that puts chips in: a post, a bet or a raise (to a street total).
 */
public abstract class BettingAction extends Action {

  protected BettingAction(Player player, int amount) {
    super(player, amount);
  }

  /**
   * For a raise this is the street total raised to, not the increase.
   */
  public int getAmount() {
    return amount;
  }
}
