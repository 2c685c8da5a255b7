/*
 * A bet of a chip amount; it is checked only against a LegalBet offer.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Bet extends BettingAction {

  public Bet(Player player, int amount) {
    super(player, amount);
  }

  @Override
  public boolean supportsCheckLegal(Action legal) {
    return legal instanceof LegalBet;
  }

  @Override
  public boolean isLegal(Action legal) {
    LegalBet bounds = (LegalBet) legal;
    // Both bounds are inclusive: with bounds 20-100, a bet of 20 or 100 is legal and 101 is not.
    return amount >= bounds.getMinBet() && amount <= bounds.getMaxBet();
  }

  @Override
  public String toString() {
    return player + " bets " + amount;
  }
}
