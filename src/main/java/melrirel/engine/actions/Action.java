package melrirel.engine.actions;

import java.util.Objects;

import melrirel.engine.player.Player;

/**
 * One event of a hand. Two actions are equal when they are of the same kind, by the same player
 * and, where there is one, for the same amount.
 */
public abstract class Action {
  protected final Player player;
  protected final int amount;

  protected Action(Player player) {
    // Actions without an amount carry 0, so they compare equal on amount.
    this(player, 0);
  }

  protected Action(Player player, int amount) {
    this.player = player;
    this.amount = amount;
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * Whether this action is checked against the given kind of legal action.
   */
  public boolean supportsCheckLegal(Action legal) {
    return getClass().equals(legal.getClass());
  }

  /**
   * Whether this action fits the given legal action; only amounts can fall outside one.
   */
  public boolean isLegal(Action legal) {
    // Always true here. Bet and Raise override it to check their amounts against the bounds.
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || getClass() != obj.getClass())
      return false;
    Action other = (Action) obj;
    // Players are compared by identity, so equal actions need the same Player object, not just the
    // same name.
    return player == other.player && amount == other.amount;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), player, amount);
  }
}
