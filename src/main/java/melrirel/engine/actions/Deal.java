package melrirel.engine.actions;

import java.util.List;

import melrirel.engine.Card;

/**
 * Board cards dealt on a street, with the whole board so far and the pot; no player acts.
 */
public class Deal extends Action {

  public enum Round {
    /**
     * The number of board cards each street adds: 3 + 1 + 1 = 5 in all.
     */
    FLOP(3), TURN(1), RIVER(1);

    private final int numCards;

    Round(int numCards) {
      this.numCards = numCards;
    }

    public int getNumCards() {
      return numCards;
    }
  }

  private final Round round;
  private final List<Card> cards;
  private final int pot;

  public Deal(Round round, List<Card> cards, int pot) {
    // A deal has no player, so getPlayer returns null for it.
    super(null);
    this.round = round;
    this.cards = cards;
    this.pot = pot;
  }

  public Round getRound() {
    return round;
  }

  public List<Card> getCards() {
    return cards;
  }

  public int getPot() {
    return pot;
  }

  /**
   * Deals are equal when their rounds are.
   */
  @Override
  public boolean equals(Object obj) {
    // Cards and pot take no part in equality, so two deals of the same round are equal whatever
    // was dealt.
    return obj instanceof Deal && round == ((Deal) obj).round;
  }

  @Override
  public int hashCode() {
    return round.hashCode();
  }

  @Override
  public String toString() {
    return "*** " + round + " *** " + cards + " (" + pot + ")";
  }
}
