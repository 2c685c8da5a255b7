/*
 * The chips a player receives from a tied pot, read back through getAmount.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Tie extends Action {

  public Tie(Player player, int amount) {
    super(player, amount);
  }

  public int getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return player + " ties for " + amount;
  }
}
