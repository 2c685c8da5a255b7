/*
 * The chips a player wins from the pot; toString reads like "p1 wins 120".
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Win extends Action {

  public Win(Player player, int amount) {
    super(player, amount);
  }

  public int getAmount() {
    return amount;
  }

  @Override
  public String toString() {
    return player + " wins " + amount;
  }
}
