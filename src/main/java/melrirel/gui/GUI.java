/*
 * Replays one or two recorded matches from hand-log files through a table display, while
 * subclasses supply the three handlers that draw each event. main reads the first line of each log
 * as the match header for player names, big blind and starting stack. It then passes the rest of
 * the file to handleRestOfMatch, which sends each line to the GUI as a new hand, an action or a
 * hand end. The same TableGUI instance receives both matches, and handleEndOfMatch is called once
 * after the last file.
 */
package melrirel.gui;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;

public abstract class GUI {
  public abstract void handleEndOfMatch();
  public abstract void handleAction(Action action);
  public abstract void handleNewHand(
      int handId, Player p1, int p1Stack, Player p2, int p2Stack);
  
  public static void main(String[] args) throws FileNotFoundException {
    String inputFile = args[0];
    Scanner fileScanner = new Scanner(new File(inputFile));
    String newGameLine = fileScanner.nextLine();
    List<String> playerNames = FileHandLogger.getPlayerNames(newGameLine);
    // Replay needs exactly two seats; a header with any other count closes the file and aborts
    // before anything is shown.
    if (playerNames.size() != 2) {
      fileScanner.close();
      throw new IllegalArgumentException("Unexpected players list: " + newGameLine);
    }
    int bb = FileHandLogger.getBB(newGameLine);
    int startingStack = FileHandLogger.getStartingStack(newGameLine);
    GUI gui = new TableGUI(bb);
    TestPlayer player0 = new TestPlayer(playerNames.get(0), new Parameters());
    TestPlayer player1 = new TestPlayer(playerNames.get(1), new Parameters());
    handleRestOfMatch(fileScanner, gui, startingStack, new Player[] {player0, player1});
    fileScanner.close();
    if (args.length >= 2) {
      // Load an additional second match to replay immediately after the first.
      String secondInputFile = args[1];
      Scanner secondFileScanner = new Scanner(new File(secondInputFile));
      newGameLine = secondFileScanner.nextLine();
      playerNames = FileHandLogger.getPlayerNames(newGameLine);
      if (playerNames.size() != 2) {
        secondFileScanner.close();
        throw new IllegalArgumentException("Unexpected players list: " + newGameLine);
      }
      startingStack = FileHandLogger.getStartingStack(newGameLine);
      TestPlayer secondPlayer0 =
          new TestPlayer(playerNames.get(0), new Parameters());
      TestPlayer secondPlayer1 =
          new TestPlayer(playerNames.get(1), new Parameters());
      handleRestOfMatch(secondFileScanner, gui, startingStack,
          new Player[] {secondPlayer0, secondPlayer1});
      secondFileScanner.close();
    }
    gui.handleEndOfMatch();
  }
  
  /**
   * Swaps the two entries in place, so the caller's array sees the new order.
   */
  public static void swapPlayers(Player[] players) {
    Player temp = players[0];
    players[0] = players[1];
    players[1] = temp;
  }
  
  public static void handleRestOfMatch(Scanner fileScanner, GUI gui, int startingStack,
      Player[] players) {
    // Load hand logs.
    Map<String, Player> name2Player = Maps.newHashMap();
    name2Player.put(players[0].getPlayerName(), players[0]);
    name2Player.put(players[1].getPlayerName(), players[1]);
    while (fileScanner.hasNextLine()) {
      String nextLine = fileScanner.nextLine();
      if (FileHandLogger.isNewHand(nextLine)) {
        // Every hand is announced with both players at the header's starting stack, not a
        // carried-over running stack.
        gui.handleNewHand(FileHandLogger.getHandId(nextLine), players[0], startingStack,
            players[1], startingStack);
      } else if (FileHandLogger.isHandOver(nextLine)) {
        // At each hand end the array order flips, so the next hand is announced with the other
        // player listed first; over hands A, B, C the first-listed player goes p0, p1, p0.
        swapPlayers(players);
      } else if (!FileHandLogger.isComment(nextLine)) {
        gui.handleAction(FileHandLogger.stringToAction(nextLine, name2Player));
      }
    }
  }
}
