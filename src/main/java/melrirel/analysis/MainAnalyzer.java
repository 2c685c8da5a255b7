/*
 * Reads one logged match from a text file and replays it into a HandHistory to get per-player
 * statistics. getStats takes the two player names, big blind and starting stack from the first
 * line, then handleRestOfMatch sorts every later line into new hand, hand over, comment or action.
 * main builds a path from fixed parts and prints one team's VPIP.
 */
package melrirel.analysis;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import melrirel.engine.Parameters;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;

public class MainAnalyzer {

	public static void main(String[] args) throws FileNotFoundException {
		String dir = "C://melrirel/";
		String event = "Casino_Day-1";
		String team1 = "mit";
		String team2 = "Ganbatte";

		String file = dir + event + "_" + team1 + "_vs_" + team2 + ".txt";
		
		Stats s = getStats(file);
		
		System.out.println(s.getVPIP(team2));
	}

	public static Stats getStats(String file) throws FileNotFoundException {

		Scanner scanner = new Scanner(new File(file));
		
		// should always be two players...
		String firstLine = scanner.nextLine();
		List<String> players = FileHandLogger.getPlayerNames(firstLine);
		// Stats later throws unless there are exactly two players, so a bad header fails here with
		// the line shown.
		if (players.size() != 2) {
			throw new IllegalArgumentException("Unexpected players list: "
					+ firstLine);
		}

		HandHistory h = new HandHistory();

		int bb = FileHandLogger.getBB(firstLine);
		int startingStack = FileHandLogger.getStartingStack(firstLine);
		
		// The players only supply names and serve as the lookup that turns action lines into
		// Action objects.
		TestPlayer player = new TestPlayer(players.get(0), new Parameters());
		TestPlayer player2 = new TestPlayer(players.get(1), new Parameters());

		handleRestOfMatch(scanner, h, startingStack, new Player[] { player, player2 }, bb);
		scanner.close();
		
		return h.getAnalysis();
	}

	private static void swapPlayers(Player[] players) {
		Player temp = players[0];
		players[0] = players[1];
		players[1] = temp;
	}

	private static void handleRestOfMatch(Scanner scanner, HandHistory h,
			int startingStack, Player[] players, int bb) {

		// mapping of all the players:
		Map<String, Player> allPlayers = Maps.newHashMap();
		allPlayers.put(players[0].getPlayerName(), players[0]);
		allPlayers.put(players[1].getPlayerName(), players[1]);

		while (scanner.hasNextLine()) {
			String s = scanner.nextLine();

			if (FileHandLogger.isNewHand(s)) {
				int id = FileHandLogger.getHandId(s);

				// Bankroll tokens are trimmed by position: tokens[3] loses its first and last two
				// characters, tokens[5] its first and last, so a token such as "(500)," gives
				// substring(1, 4) = "500". These amounts replace the previous hand's.
				String[] tokens = s.split(" ");
				h.setRunningBankroll(tokens[2],
						Integer.parseInt(tokens[3].substring(1, tokens[3].length() - 2)),
						tokens[4],
						Integer.parseInt(tokens[5].substring(1, tokens[5].length() - 1)));

				// Names are passed in the array's current order, which changes at every hand end.
				h.handleNewHand(id, players[0].getPlayerName(),
						players[1].getPlayerName(), bb, startingStack);
			} else if (FileHandLogger.isHandOver(s)) {
				// Swapping after each hand alternates which player is given first for the next
				// hand.
				swapPlayers(players);
			} else if (FileHandLogger.isComment(s)) {
			} else {
				h.handleAction(FileHandLogger.stringToAction(s, allPlayers));
			}
		}

	}

}
