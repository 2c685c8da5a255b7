package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Offered to a player: a bet of any amount from the minimum to the maximum.
 */
public class LegalBet extends Action {
  private final int max;

  public LegalBet(Player player, int min, int max) {
    // The minimum is kept in the shared amount field, so it counts in equality and the maximum
    // does not.
    super(player, min);
    this.max = max;
  }

  public int getMinBet() {
    return amount;
  }

  public int getMaxBet() {
    return max;
  }

  @Override
  public String toString() {
    return player + " may bet " + amount + "-" + max;
  }
}
