package melrirel.engine.player;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Check;

/**
 * Answers with the actions queued for it, in order; with none left it checks, which Table turns
 * into a fold where checking is not legal.
 */
public class TestPlayer extends CheckFoldPlayer {
  /**
   * A queue shared across hands. Actions left over from one hand answer the next.
   */
  private final LinkedList<Action> actions = Lists.newLinkedList();

  public TestPlayer(String playerName, Parameters parameters) {
    super(playerName, parameters);
  }

  public void addActions(List<Action> newActions) {
    actions.addAll(newActions);
  }

  @Override
  public Action getResponse(Board board, List<Action> lastActions, int pot, List<Action> legalActions) {
    // poll takes from the head, so queued actions come out in the order they were added.
    return actions.isEmpty() ? new Check(this) : actions.poll();
  }
}
