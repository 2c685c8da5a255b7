/*
 * Chips handed back to the player; the amount comes back through getAmount and shows in toString.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Refund extends Action {

  public Refund(Player player, int amount) {
    super(player, amount);
  }

  public int getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return player + " is refunded " + amount;
  }
}
