/*
 * Turns 5, 6 or 7 cards into a comparable integer strength by packing them into a 64-bit mask and
 * passing it to the HandEval routine for that hand size. rank maps such a strength back to a
 * category name through its top bits. The class holds no mutable state, and main prints the
 * strengths of four sample hands.
 */
package melrirel.engine;

import melrirel.engine.steveBrecher.HandEval;

/**
 * This utility evaluates poker hands and can compare them. It is thread-safe.
 */
public final class HandEvaluator {

  public static final String HIGH_CARD = "High Card";
  public static final String PAIR = "Pair";
  public static final String TWO_PAIR = "Two Pair";
  public static final String THREE_OF_A_KIND = "Three of a Kind";
  public static final String STRAIGHT = "Straight";
  public static final String FLUSH = "Flush";
  public static final String FULL_HOUSE = "Full House";
  public static final String FOUR_OF_A_KIND = "Four of a Kind";
  public static final String STRAIGHT_FLUSH = "Straight Flush";
  
  private HandEvaluator() {
  }
  
  /**
   * Evaluates a hand of 5, 6, or 7 cards.
   * @param cards a list of 5, 6, or 7 cards
   * @return an integer that can be compared against other hands' values, or -1 for other hand sizes
   */
  public static int value(Card[] cards) {
    // Each suit gets its own 16-bit lane and each rank a bit within it, so suit 2, rank 5 sets bit
    // 16*1 + 5 - 2 = 19. Cards are ORed in, so a repeated card sets the same bit only once.
    long cardMask = 0;
    for (Card card : cards) {
      cardMask |= 1L << 16 * (card.getSuit() - 1) + card.getRank() - 2;
    }
    switch (cards.length) {
      case 5:
        return HandEval.hand5Eval(cardMask);
      case 6:
        return HandEval.hand6Eval(cardMask);
      case 7:
        return HandEval.hand7Eval(cardMask);
      default:
        return -1;
    }
  }
  
  static final String[] handRanks =
      {HIGH_CARD, PAIR, TWO_PAIR, THREE_OF_A_KIND, STRAIGHT, FLUSH, FULL_HOUSE, FOUR_OF_A_KIND,
          STRAIGHT_FLUSH};
  
  public static String rank(int handValue) {
    // Bits 24-27 of the value pick the category, so handRanks must stay in the order those codes
    // number the categories. The -1 that value returns for other sizes is no input here: it gives
    // index 15, past the nine names.
    return handRanks[(handValue >> 24) & 0xF];
  }
  
  public static void main(String[] args) {
    Card[] cardList0 = {new Card("As"), new Card("Ks"), new Card("Qs"), new Card("Js"), new Card("Ts")};
    Card[] cardList1 = {new Card("Qc"), new Card("Qs"), new Card("Qd"), new Card("Qh"), new Card("5s"), new Card("3d"), new Card("2c")};
    Card[] cardList2 = {new Card("As"), new Card("6s"), new Card("2s"), new Card("5h"), new Card("2c"), new Card("3d")};
    Card[] cardList3 = {new Card("Kc"), new Card("Js"), new Card("Td"), new Card("8h"), new Card("5s"), new Card("3d"), new Card("2c")};
    System.out.println(value(cardList0));
    System.out.println(value(cardList1));
    System.out.println(value(cardList2));
    System.out.println(value(cardList3));
  }
  
}
