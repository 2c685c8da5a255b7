/*
 * Implements every HandLogger callback as a no-op, so a Table can play in tests without writing
 * any log.
 */
package melrirel.engine.logging;

import melrirel.engine.actions.Action;
import melrirel.engine.player.Player;

/**
 * A hand logger for tests: it writes nothing.
 */
public class TestHandLogger implements HandLogger {
  @Override
  public void handleStartGame(Player seat0, Player seat1, int startingStack, int bb) {}

  @Override
  public void handleNewHand(int handId, Player seat0, Player seat1) {}

  @Override
  public void logAction(Action action) {}

  @Override
  public void logComment(String comment) {}

  @Override
  public void handleHandOver() {}
}
