/*
 * A call by the player; it carries no amount, which stays zero.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Call extends Action {

  public Call(Player player) {
    super(player);
  }

  @Override
  public String toString() {
    return player + " calls";
  }
}
