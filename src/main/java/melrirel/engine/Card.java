package melrirel.engine;

/**
 * One playing card, written as two characters: rank (23456789TJQKA) then suit (cdhs), e.g. "Ah".
 */
public class Card {
  private static final String RANKS = "23456789TJQKA";
  private static final String SUITS = "cdhs";

  private final int rank;
  private final int suit;

  public Card(String card) {
    // Rank 2..14 (ace high), suit 1..4 in the order clubs, diamonds, hearts, spades.
    rank = RANKS.indexOf(card.charAt(0)) + 2;
    suit = SUITS.indexOf(card.charAt(1)) + 1;
    // The checks follow both lookups because indexOf gives -1 for an unknown character, which puts
    // rank below 2 or suit below 1.
    if (card.length() != 2 || rank < 2 || suit < 1) {
      throw new IllegalArgumentException("Unexpected card: " + card);
    }
  }

  public static Card[] fromStrings(String... cardStrings) {
    Card[] cards = new Card[cardStrings.length];
    for (int i = 0; i < cards.length; i++) {
      cards[i] = new Card(cardStrings[i]);
    }
    return cards;
  }

  public int getRank() {
    return rank;
  }

  public int getSuit() {
    return suit;
  }

  @Override
  public String toString() {
    // Undoes the constructor's offsets, so toString gives back the two-character form.
    return "" + RANKS.charAt(rank - 2) + SUITS.charAt(suit - 1);
  }

  @Override
  public int hashCode() {
    // Unique per card because suit stays within 1..4, below 31; for example "As" gives 14 * 31 + 4
    // = 438.
    return rank * 31 + suit;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Card))
      return false;
    Card other = (Card) obj;
    return rank == other.rank && suit == other.suit;
  }
}
