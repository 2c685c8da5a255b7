package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The 52 cards, shuffled; cards are drawn from the front.
 */
public class Deck {
  private final Random random;
  private final List<Card> cards = Lists.newArrayList();

  public Deck() {
    this(new Random());
  }

  /**
   * The same seed always gives the same order of cards.
   */
  public Deck(int seed) {
    this(new Random(seed));
  }

  private Deck(Random random) {
    this.random = random;
    // A new deck always starts with all 52 cards shuffled.
    shuffle(true);
  }

  /**
   * With true every card goes back in before shuffling; with false only the cards not yet drawn
   * are shuffled.
   */
  public void shuffle(boolean allCards) {
    if (allCards) {
      cards.clear();
      for (char suit : "cdhs".toCharArray()) {
        for (char rank : "23456789TJQKA".toCharArray()) {
          cards.add(new Card("" + rank + suit));
        }
      }
    }
    // Every shuffle uses the same Random, so a seeded deck repeats its whole sequence of shuffles.
    Collections.shuffle(cards, random);
  }

  public Card[] drawCards(int n) {
    // subList is a view of the front. Clearing it below removes the drawn cards from the deck. An
    // n greater than the cards left throws.
    List<Card> drawn = cards.subList(0, n);
    Card[] result = drawn.toArray(new Card[n]);
    drawn.clear();
    return result;
  }
}
