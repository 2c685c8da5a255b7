/*
 * A check by the player; like a call, its amount stays zero.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Check extends Action {

  public Check(Player player) {
    super(player);
  }

  @Override
  public String toString() {
    return player + " checks";
  }
}
