/*
 * Holds a player's hole cards as a list, built either from a given list or from card strings, and
 * compares two holders by their lists.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A set of cards, assumed to be a player's hole cards.
 */
public class HoleCards {
  public static final int MAX_HOLE_CARDS = 4;
  
  private List<Card> cards;
  
  /**
   * Keeps the caller's list itself, so later changes to that list show through getCards and
   * equals. MAX_HOLE_CARDS is not checked here.
   */
  public HoleCards(List<Card> cards) {
    this.cards = cards;
  }
  
  public HoleCards(String... cardStrings) {
    cards = Lists.newArrayList(Card.fromStrings(cardStrings));
  }
  
  public List<Card> getCards() {
    return cards;
  }
  
  public int numCards() {
    return cards.size();
  }
  
  @Override
  public String toString() {
    return cards.toString();
  }
  
  public boolean containsCard(Card card) {
    return cards.contains(card);
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((cards == null) ? 0 : cards.hashCode());
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    HoleCards other = (HoleCards) obj;
    // List equality is ordered, so the same cards in another order are unequal.
    return cards.equals(other.cards);
  }
  
}
