/*
 * Receives a match as events: its start, each hand's opening, the hand's actions and comments, and
 * the hand's end.
 */
package melrirel.engine.logging;

import melrirel.engine.actions.Action;
import melrirel.engine.player.Player;

/**
 * Receives a match as Table plays it.
 */
public interface HandLogger {
  void handleStartGame(Player seat0, Player seat1, int startingStack, int bb);

  void handleNewHand(int handId, Player seat0, Player seat1);

  void logAction(Action action);

  void logComment(String comment);

  void handleHandOver();
}
