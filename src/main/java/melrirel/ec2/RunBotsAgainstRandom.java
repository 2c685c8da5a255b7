/*
 * Plays each entry in the directory named by the first argument, skipping .zip files, as player 1
 * against a random-playing player 2. Each entry gets a freshly drawn set of hands. A message goes
 * to stderr whenever player 1 finishes with a bankroll of zero or less. A single Parameters object
 * is reused and reassigned on each pass.
 */
package melrirel.ec2;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import melrirel.engine.Deck;
import melrirel.engine.Main;
import melrirel.engine.Parameters;
import melrirel.engine.Table;

public class RunBotsAgainstRandom {

    public static void main (String[] args) throws FileNotFoundException {

        String dir = args[0];
        File folder = new File(dir);
        // listFiles returns null when the path is not a readable directory, so args[0] must name
        // one or the loop fails.
        File[] listOfFiles = folder.listFiles(); 

        Parameters parameters = new Parameters("config.txt", "db.conf");		
        parameters.player2Name = "randombot29842";
        parameters.player2Type = Parameters.PlayerType.RANDOM;
        parameters.duplicate = false;
        for (File f: listOfFiles) {
            System.out.println("\nRunning player... " + f.getName());
            // The "Running player" line is printed before this check, so it also appears for
            // skipped .zip files.
            if (f.getName().endsWith(".zip"))
                continue;
            // Player 2 is reset on every pass, so nothing a previous table did to these fields
            // carries over.
            parameters.player2Name = "randombot29842";
            parameters.player2Type = Parameters.PlayerType.RANDOM;

            parameters.player1Name = f.getName();
            parameters.player1Path = f.getAbsolutePath();
            parameters.player1Type = Parameters.PlayerType.FOLDER;

            //Create the decks randomly
            List decks = Lists.newArrayList();
            // Draws one hand of Table.CARDS_PER_HAND cards from a new Deck for each of numHands
            // hands.
            for (int i = 0; i < parameters.numHands; i++) {
                decks.add(new Deck().drawCards(Table.CARDS_PER_HAND));
            }

            Table table = Main.getTable(parameters, decks, "handlog.txt", false);
            table.play(false);
            if (table.getPlayer1().getBankroll() <= 0)
                System.err.print("-----Player " + parameters.player1Name 
                        + " lost to random bot with a bankroll of " 
                        + table.getPlayer1().getBankroll());
            // Both players are shut down before the next entry, including after a losing run.
            table.getPlayer1().shutdown();
            table.getPlayer2().shutdown();
        }

    }

}
