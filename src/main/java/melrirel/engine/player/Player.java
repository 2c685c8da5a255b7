package melrirel.engine.player;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;

/**
 * A seat's occupant. Table keeps its chips here: the bankroll over the match, the stack and pip
 * (chips put in on the current street) of the current hand, and the time it has left to answer.
 */
public abstract class Player {
  private final String playerName;
  protected final Parameters parameters;
  protected HoleCards holecards;
  /**
   * pip counts only the current street. setPip is the only way to lower it.
   */
  private int bankroll, stack, pip;
  private double timeLeft;

  public Player(String playerName, Parameters parameters) {
    this.playerName = playerName;
    this.parameters = parameters;
  }

  public abstract void handleNewGame(Player opponent, int startingStack, int bb, int numHands);

  public abstract void handleNewHand(int handId, boolean button, HoleCards holecards, int opponentBankroll);

  /**
   * Must return the player's move. legalActions lists what it may do.
   */
  public abstract Action getResponse(Board board, List<Action> lastActions, int pot, List<Action> legalActions);

  public abstract void handleHandOver(Board board, List<Action> lastActions, int opponentBankroll);

  public abstract void getAndStoreKeyValues();

  public abstract void loadKeyValues();

  /**
   * Releases whatever the player holds, such as a connection; nothing by default.
   */
  public void shutdown() {
  }

  public String getPlayerName() {
    return playerName;
  }

  public int getBankroll() {
    return bankroll;
  }

  public void setBankroll(int bankroll) {
    this.bankroll = bankroll;
  }

  public void addToBankroll(int amount) {
    bankroll += amount;
  }

  public int getStack() {
    return stack;
  }

  public void setStack(int stack) {
    this.stack = stack;
  }

  public void addToStack(int amount) {
    stack += amount;
  }

  /**
   * Chips taken from the stack go to the pot, so they count in this street's pip too.
   */
  public void removeFromStack(int amount) {
    // For example, stack 200 and pip 0 with 50 removed leaves stack 150 and pip 50.
    stack -= amount;
    pip += amount;
  }

  public int getPip() {
    return pip;
  }

  public void setPip(int pip) {
    this.pip = pip;
  }

  public HoleCards getHoleCards() {
    return holecards;
  }

  public void setHoleCards(HoleCards holecards) {
    this.holecards = holecards;
  }

  public double getTimeLeft() {
    return timeLeft;
  }

  public void setTimeLeft(double timeLeft) {
    this.timeLeft = timeLeft;
  }

  public void useTime(double seconds) {
    // Nothing here stops the time left from going below zero.
    timeLeft -= seconds;
  }

  @Override
  public String toString() {
    // The name is what the hand log prints and what stringToAction looks players up by.
    return playerName;
  }
}
