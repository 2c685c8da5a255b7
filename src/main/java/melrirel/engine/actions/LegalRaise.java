package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Offered to a player: a raise of any amount from the minimum to the maximum.
 */
public class LegalRaise extends Action {
  private final int max;

  public LegalRaise(Player player, int min, int max) {
    // The minimum raise-to total is kept in the shared amount field, so it counts in equality and
    // the maximum does not.
    super(player, min);
    this.max = max;
  }

  public int getMinRaise() {
    return amount;
  }

  public int getMaxRaise() {
    return max;
  }

  @Override
  public String toString() {
    return player + " may raise to " + amount + "-" + max;
  }
}
