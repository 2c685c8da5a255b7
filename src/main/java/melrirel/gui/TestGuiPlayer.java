/*
 * Starts a live 200-hand match between a person at a GuiPlayer window and a RandomPlayer, with a
 * TableGUI showing the table and hands logged to a file. All decks are drawn up front, one card
 * set of Table.CARDS_PER_HAND per hand, and handed to the Table with both players.
 */
package melrirel.gui;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.util.List;

import melrirel.engine.Deck;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.RandomPlayer;

public class TestGuiPlayer {
  public static void main(String[] args) throws FileNotFoundException {
    Parameters parameters = new Parameters();
    parameters.connectionTimeout = 30;
    parameters.numHands = 200;
    parameters.timingRestriction = 10.0;
    List deckList = Lists.newArrayList();
    for (int i = 0; i < parameters.numHands; i++) {
      deckList.add(new Deck().drawCards(Table.CARDS_PER_HAND));
    }
 
    String player1name = "HERO" ;
    GuiPlayer player1 = new GuiPlayer(player1name, parameters);
    RandomPlayer player2 = new RandomPlayer("VILLAIN", parameters);
    String logFileName = "handlogs.txt";
    FileHandLogger logger = new FileHandLogger(logFileName);
    TableGUI gui = new TableGUI(parameters.bb, player1name);
    Table table = new Table(deckList, player1, player2, parameters, logger, gui);
    table.play(true);
  }
}
