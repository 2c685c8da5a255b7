/*
 * Runs one heads-up match from config.txt and db.conf. It deals every hand up front, builds a
 * Table with two players and their key-value stores, plays it, then shuts both players down. With
 * duplicate set, it replays the same deals with the seats swapped, renamed players and a second
 * log. A -Q first argument hides the banner and the parameter listing, but not the log-file
 * messages.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.MongoStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.CheckFoldPlayer;
import melrirel.engine.player.Player;
import melrirel.engine.player.RandomPlayer;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.ClientFolderPlayer;

public class Main {
  
  /**
   * Sets up and launches a match.
   */
  public static void main(String[] args) throws FileNotFoundException {
    boolean quiet = false;
    
    if (args.length >= 1) {
      quiet = args[0].equals("-Q");
    }
    
    if (!quiet) {
      printHeader();
    }
    
    Parameters config = new Parameters("config.txt", "db.conf");
    if (!quiet) {
      printParameters(config);
    }
    
    // Dealing before play is what lets the duplicate run reuse identical cards; each hand comes
    // from its own new Deck.
    List<Card[]> cardsDealt = Lists.newArrayList();
    for (int i = 0; i < config.numHands; i++) {
      Deck deck = new Deck();
      cardsDealt.add(deck.drawCards(Table.CARDS_PER_HAND));
    }

    String handLogFileName = getHandLogFileName(config, config.player1Name, config.player2Name); 
    
    System.out.println("Writing to hand log: " + handLogFileName + ".txt");
    Table game = getTable(config, cardsDealt, handLogFileName + ".txt", false);
    game.play(false);
    game.getPlayer1().shutdown();
    game.getPlayer2().shutdown();
    if (config.duplicate) {
      System.out.println();
      System.out.println("Running duplicate match.");
      
      // follow duplicate format
      handLogFileName = handLogFileName + "-2";
      // These edits change config itself, so the second getTable names the players and their
      // key-value stores with the 2 suffix, apart from the first run's stores.
      config.player1Name += "2";
      config.player2Name += "2";
      
      // A new list holding the same Card arrays as the first run.
      List<Card[]> duplicateHands = Lists.newArrayList(cardsDealt);

      System.out.println("Writing to hand log: " + handLogFileName + ".txt");
      game = getTable(config, duplicateHands, handLogFileName + ".txt", true);
      game.play(false);
      game.getPlayer1().shutdown();
      game.getPlayer2().shutdown();
    }
    System.out.println("Engine has finished running.");
  }
  
  private static String getHandLogFileName(Parameters config, String player1name, String player2name) {
	    // A configured name wins. Otherwise the name is built from both player names and the
	    // current time down to milliseconds. main appends .txt, and -2 before it for the duplicate
	    // run.
	    String handLogFileName = null;
	    if (config.handLogFileName != null) {
	      handLogFileName = config.handLogFileName;
	    } else {
	      String date = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS").format(new Date());
	      handLogFileName = "match_" + player1name + "_" + player2name + "_" + date;
	    }
	    return handLogFileName;

  }
  
  private static Player getPlayer(Parameters.PlayerType playerType, String playerName, String[] sconsArgs, Parameters config,
			String path, KeyValueStore keyValueStore) {
		Player player;
	    // Only FOLDER and SOCKET players get the key-value store. FOLDER also starts a
	    // ClientFolderPlayer from path and sconsArgs, dumping to playerName.dump, and wraps it in
	    // a SocketPlayer. RANDOM and CHECKFOLD use just the name and config.
	    switch (playerType) {
	      case FOLDER:
	    	player = new SocketPlayer(playerName, config, new ClientFolderPlayer(playerName, path, sconsArgs, playerName + ".dump", true), keyValueStore);
	        break;
	      case RANDOM:
	        player = new RandomPlayer(playerName, config);
	        break;
	      case SOCKET:
	        player = new SocketPlayer(playerName, config, keyValueStore);
	        break;
	      case CHECKFOLD:
	    	player = new CheckFoldPlayer(playerName, config);
	        break;
	      default:
	        throw new IllegalArgumentException("Unexpected type: " + playerType);
	    }
	    return player;
  }
  
  public static Table getTable(Parameters config, List<Card[]> cardsDealt, String handLogFileName, boolean duplicate) throws FileNotFoundException {
	  // Both stores are built, and reset when their flag is set, whatever the player type. Each
	  // store's database is named after its player.
	  KeyValueStore p1KvStore = getKeyValueStore(config.player1Name, config);
	  KeyValueStore p2KvStore = getKeyValueStore(config.player2Name, config);
	  if (config.player1ResetKeys) reset(p1KvStore);
	  if (config.player2ResetKeys) reset(p2KvStore);
	  
	  Player p1 = getPlayer(config.player1Type, config.player1Name, config.player1SconsArgs, config, config.player1Path, p1KvStore);
	  Player p2 = getPlayer(config.player2Type, config.player2Name, config.player2SconsArgs, config, config.player2Path, p2KvStore);

	  Table game;
      // For the duplicate run p2 takes the first seat, so the player roles are reversed against
      // the same deals.
      if (!duplicate) {
    	  game = new Table(cardsDealt, p1, p2, config,
    	          new FileHandLogger(handLogFileName));
		} else {
			game = new Table(cardsDealt, p2, p1, config,
					new FileHandLogger(handLogFileName));
		}
	  return game;
  }
  
  private static void reset(KeyValueStore store) {
	  // Connects only for the reset and disconnects again, leaving the store unconnected for the
	  // player.
	  store.connect();
	  store.reset();
	  store.disconnect();
  }
  
  private static void printHeader() {
    System.out.println("   __  _____________  ___       __           __        __    ");
    System.out.println("  /  |/  /  _/_  __/ / _ \\___  / /_____ ____/ /  ___  / /____");
    System.out.println(" / /|_/ // /  / /   / ___/ _ \\/  '_/ -_) __/ _ \\/ _ \\/ __(_-<");
    System.out.println("/_/  /_/___/ /_/   /_/   \\___/_/\\_\\\\__/_/ /_.__/\\___/\\__/___/");
    System.out.println("");
    System.out.println("Starting the melrirel engine...");
  }
  
  private static void printParameters(Parameters config) {
    System.out.println("Running engine with parameters:");
    // %-4d pads each number to four columns, left-aligned, so the second column lines up.
    System.out.printf("    BIG_BLIND=%-4d          STARTING_STACK=%d\n", config.bb,
        config.startingStack);
    System.out.printf("    CONNECTION_TIMEOUT=%-4d ENFORCE_TIMING_RESTRICTION=%b\n",
        config.connectionTimeout, config.enforceTimingRestriction);
    System.out.printf("    NUMBER_OF_HANDS=%-4d    TIME_RESTRICTION_PER_GAME=%.3f\n",
        config.numHands, config.timingRestriction);
    System.out.printf("    DISPLAY_ILLEGAL_ACTIONS=%b\n", config.displayIllegalActions);
  }
  
  public static KeyValueStore getKeyValueStore(String database, Parameters parameters) {
	  // useMongo picks a Mongo store at the configured host, port and credentials; otherwise a
	  // SQLite store is opened under the given name.
	  if (parameters.useMongo) {
		  return new MongoStore(database, parameters.mongoHostname, parameters.mongoPort, parameters.mongoUsername, parameters.mongoPassword);
	  } else return new SqliteStore(database);
  }
}
