package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * The community cards dealt so far in a hand.
 */
public class Board {
  private final List<Card> cards = Lists.newArrayList();

  /**
   * Cards are appended after those already on the board, in the order given.
   */
  public void addCards(List<Card> newCards) {
    cards.addAll(newCards);
  }

  /**
   * A copy, so a list handed out earlier keeps the cards it had.
   */
  public List<Card> getCards() {
    return Lists.newArrayList(cards);
  }

  public int size() {
    return cards.size();
  }
}
