package melrirel.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import melrirel.engine.Parameters;
import melrirel.engine.test.BotMatchTest;

public class MainAnalyzerTest {

  @Test
  public void statsOfAnEngineLog() throws Exception {
    Parameters parameters = new Parameters();
    parameters.numHands = 50;
    File log = BotMatchTest.randomVsCheckFoldLog("random", "checkfold", parameters);

    Stats stats = MainAnalyzer.getStats(log.getPath());
    // checkfold never puts chips in voluntarily or raises, so both ratios are exactly zero.
    assertEquals(0.0, stats.getVPIP("checkfold"), 0);
    assertEquals(0.0, stats.getPFR("checkfold"), 0);
    assertTrue(stats.getVPIP("random") > 0);
    // Any showdown includes both players, so their showdown frequencies must match.
    assertEquals(stats.getSDF("random"), stats.getSDF("checkfold"), 0);
  }

  /**
   * Hand 1: alice folds her small blind (bob neutral). Hand 2: alice calls bob's raise from the big
   * blind, then calls a flop bet and bets the turn. Hand 3: a limp checked down to a showdown.
   * Hand 4: bob limps, alice raises, bob folds before the flop (no showdown either way).
   */
  @Test
  public void countingRules() throws Exception {
    Stats stats = MainAnalyzer.getStats("src/test/resources/short-log.txt");
    assertEquals(3 / 4.0, stats.getVPIP("alice"), 1e-9);
    // Hand 1 does not count for bob, so his denominator is 3. He raised in hand 2 and limped in
    // hand 4, and checking his big blind in hand 3 is not voluntary.
    assertEquals(2 / 3.0, stats.getVPIP("bob"), 1e-9);
    // Each player raised before the flop once: alice in hand 4, bob in hand 2.
    assertEquals(1 / 4.0, stats.getPFR("alice"), 1e-9);
    assertEquals(1 / 3.0, stats.getPFR("bob"), 1e-9);
    // Only bets, raises and calls after the flop count: alice's preflop call does not.
    assertEquals(1.0, stats.getAF("alice"), 1e-9);
    assertEquals(-1.0, stats.getAF("bob"), 1e-9);
    assertEquals(0.5, stats.getSDF("alice"), 1e-9);
  }
}
