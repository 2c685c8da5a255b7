/*
 * Chips a player posts; it keeps the base isLegal, which accepts any amount.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Post extends BettingAction {

  public Post(Player player, int amount) {
    super(player, amount);
  }

  @Override
  public String toString() {
    return player + " posts " + amount;
  }
}
