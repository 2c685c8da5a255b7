/*
 * A fold by the player; it carries no amount, which stays zero.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Fold extends Action {

  public Fold(Player player) {
    super(player);
  }

  @Override
  public String toString() {
    return player + " folds";
  }
}
