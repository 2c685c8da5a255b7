/*
 * The hole cards a player reveals; equality from Action ignores the cards and compares only kind,
 * player and the zero amount.
 */
package melrirel.engine.actions;

import melrirel.engine.HoleCards;
import melrirel.engine.player.Player;

public class Show extends Action {
  private final HoleCards cards;

  public Show(Player player, HoleCards cards) {
    super(player);
    this.cards = cards;
  }

  public HoleCards getCards() {
    return cards;
  }

  @Override
  public String toString() {
    return player + " shows " + cards;
  }
}
