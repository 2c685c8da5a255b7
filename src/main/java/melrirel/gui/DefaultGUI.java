package melrirel.gui;

import melrirel.engine.actions.Action;
import melrirel.engine.player.Player;

// Do-nothing GUI for when no GUI is requested.
public class DefaultGUI extends GUI {
  @Override
  public void handleEndOfMatch() {}

  @Override
  public void handleAction(Action action) {}

  /**
   * Every callback is empty, so a match runs the same whether or not anything is displayed.
   */
  @Override
  public void handleNewHand(
      int handId, Player p1, int p1Stack, Player p2, int p2Stack) {}
}
