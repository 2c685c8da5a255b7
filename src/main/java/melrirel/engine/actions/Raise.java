/*
 * A raise to a street total; it is checked only against a LegalRaise offer.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Raise extends BettingAction {

  public Raise(Player player, int amount) {
    super(player, amount);
  }

  @Override
  public boolean supportsCheckLegal(Action legal) {
    return legal instanceof LegalRaise;
  }

  @Override
  public boolean isLegal(Action legal) {
    LegalRaise bounds = (LegalRaise) legal;
    // Both ends count: with bounds 40-200, raising to 40 or 200 is legal, and raising to 30 is
    // not.
    return amount >= bounds.getMinRaise() && amount <= bounds.getMaxRaise();
  }

  @Override
  public String toString() {
    return player + " raises to " + amount;
  }
}
