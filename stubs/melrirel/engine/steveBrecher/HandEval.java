/*
 * Stand-in for an outside hand evaluator library that no package registry serves. Written from
 * HandEvaluator's calls and comments: a card mask has one 16-bit block per suit, ranks 2..A in
 * bits 0..12; a value holds the category (0 high card .. 8 straight flush) in bits 24-27 and the
 * ranks that break ties below it, four bits each, so a higher value is a better hand.
 */
package melrirel.engine.steveBrecher;

public final class HandEval {
  private static final int HIGH_CARD = 0, PAIR = 1, TWO_PAIR = 2, THREE_OF_A_KIND = 3, STRAIGHT = 4,
      FLUSH = 5, FULL_HOUSE = 6, FOUR_OF_A_KIND = 7, STRAIGHT_FLUSH = 8;

  private HandEval() {
  }

  public static int hand5Eval(long mask) {
    return eval(mask);
  }

  public static int hand6Eval(long mask) {
    return eval(mask);
  }

  public static int hand7Eval(long mask) {
    return eval(mask);
  }

  /** The value of the best five cards among those in the mask. */
  private static int eval(long mask) {
    int[] counts = new int[13];
    int ranks = 0;
    int best = -1;
    for (int suit = 0; suit < 4; suit++) {
      int suitRanks = (int) (mask >>> (16 * suit)) & 0x1FFF;
      ranks |= suitRanks;
      for (int rank = 0; rank < 13; rank++) {
        if ((suitRanks >> rank & 1) == 1) counts[rank]++;
      }
      if (Integer.bitCount(suitRanks) >= 5) {
        int straight = highestStraight(suitRanks);
        best = Math.max(best, straight >= 0 ? value(STRAIGHT_FLUSH, straight) : value(FLUSH, top(suitRanks, 5)));
      }
    }
    int straight = highestStraight(ranks);
    if (straight >= 0) best = Math.max(best, value(STRAIGHT, straight));

    int quads = highestWithCount(counts, 4, -1), trips = highestWithCount(counts, 3, -1);
    if (quads >= 0) {
      return Math.max(best, value(FOUR_OF_A_KIND, quads << 4 | top(ranks & ~(1 << quads), 1)));
    }
    // Any other rank held twice or more makes the pair of a full house.
    int pair = highestWithCount(counts, 2, trips);
    if (trips >= 0 && pair >= 0) {
      return Math.max(best, value(FULL_HOUSE, trips << 4 | pair));
    }
    if (best >= 0) return best;
    if (trips >= 0) return value(THREE_OF_A_KIND, trips << 8 | top(ranks & ~(1 << trips), 2));
    if (pair >= 0) {
      int secondPair = highestWithCount(counts, 2, pair);
      if (secondPair >= 0) {
        return value(TWO_PAIR, pair << 8 | secondPair << 4 | top(ranks & ~(1 << pair) & ~(1 << secondPair), 1));
      }
      return value(PAIR, pair << 12 | top(ranks & ~(1 << pair), 3));
    }
    return value(HIGH_CARD, top(ranks, 5));
  }

  /** The highest rank other than the excluded one held at least count times, or -1. */
  private static int highestWithCount(int[] counts, int count, int excluded) {
    for (int rank = 12; rank >= 0; rank--) {
      if (rank != excluded && counts[rank] >= count) return rank;
    }
    return -1;
  }

  /** The rank of the top card of the highest straight in the ranks, the ace also playing low; -1 for none. */
  private static int highestStraight(int ranks) {
    int withLowAce = ranks << 1 | (ranks >> 12 & 1);
    for (int high = 13; high >= 4; high--) {
      if ((withLowAce >> (high - 4) & 0x1F) == 0x1F) return high - 1;
    }
    return -1;
  }

  /** The highest n ranks in the mask, packed four bits each, highest first. */
  private static int top(int ranks, int n) {
    int packed = 0;
    for (int rank = 12; rank >= 0 && n > 0; rank--) {
      if ((ranks >> rank & 1) == 1) {
        packed = packed << 4 | rank;
        n--;
      }
    }
    return packed << 4 * n;
  }

  /** The category above the tie-breaking ranks, which each category packs in its own order. */
  private static int value(int category, int tieBreak) {
    return category << 24 | tieBreak;
  }
}
