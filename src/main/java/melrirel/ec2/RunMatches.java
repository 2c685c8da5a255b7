/*
 * Runs poker matches for one round as a worker: it repeatedly asks the match table for matches
 * that have not started, claims one by grabbing both teams' locks, plays it on a Table and records
 * the result. Tables are built from each team's bot folder, with (optionally anonymized) player
 * names, a seeded set of decks and a hand log file. Results go to S3 (hand log, error log, both
 * bots' dump files) and to the match table, after which locks are released and local files
 * deleted. The static stores and bot folder path are set once in main and must be set before any
 * other method runs.
 */
package melrirel.ec2;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import melrirel.engine.Card;
import melrirel.engine.Deck;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.MongoStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.ClientFolderPlayer;

public class RunMatches {

    /**
     * HAND_LOGS and ERRORS become the folder segment of keys built by storeFileToS3 through
     * toString; PLAYER_DUMPS is the folder segment used by storeDumpsToS3.
     */
    public static enum FileType { HAND_LOGS, PLAYER_DUMPS, ERRORS };

    /**
     * Shared database stores, assigned in main; getMatchesToRun, getLockForMatch,
     * getTableForMatch, releaseLockForMatch and finishMatch all read them, so they fail if called
     * before main has set them.
     */
    private static MatchTableStore matchTable;
    private static LockTableStore lockTable;
    private static TeamTableStore teamTable;
    /**
     * Each team's bot is expected in a subfolder named after the team under this path.
     */
    private static String pathToBotFolders;

    private static S3Store s3store;

    /**
     * Appended to a (possibly anonymized) team name, so the two seats get different player names
     * even when both names are the same.
     */
    private static String BOT_1_SUFFIX = "1";
    private static String BOT_2_SUFFIX = "2";
    private static String ERROR_FILE_PREFIX = "error_"; 
	/**
	 * Mixed into every anonymized name and random seed; changing it changes all of them.
	 */
	private static String SALT = "randomstring";
    /**
     * Expects four arguments: round id, worker id, path to the bot folders and the anonymize flag.
     */
    public static void main(String[] args) {

        System.out.println("Starting to run matches!");
        int roundId;
        String workerId;
        boolean anonymize;
        Set<Match> matchesToRun;
        
        try {
            SQLInfo sqlInfo = new SQLInfo("sql.conf");
            matchTable = new MatchTableStore(sqlInfo);
            lockTable = new LockTableStore(sqlInfo);
            teamTable = new TeamTableStore(sqlInfo);

            S3Info s3Info = new S3Info("s3.conf");
            s3store = new S3Store(s3Info);

            // A missing or non-numeric argument throws here and main prints the trace and returns
            // without running anything.
            roundId = Integer.parseInt(args[0]);
            workerId = args[1];
            pathToBotFolders = args[2];
            anonymize = Boolean.parseBoolean(args[3]);

            matchesToRun = getMatchesToRun(roundId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        Parameters parameters;
        try {
        	// Loaded once and reused for every match; getTableForMatch overwrites its player names
        	// on each call.
        	parameters = new Parameters("config.txt", "db.conf");
        } catch (FileNotFoundException e) {
        	throw new RuntimeException("Couldn't load parameters from files.");
        }
    
        System.out.println("Entering match running loop....");
        // Ends only once a fresh query finds no NOT_STARTED matches; matches held by other workers
        // keep this loop waiting and retrying.
        while (matchesToRun.size() > 0) {
            Match match = null;
            boolean gotLock = false;
            // Takes the first match whose locks this worker can grab, in the set's iteration
            // order.
            for (Match m : matchesToRun) {
                gotLock = getLockForMatch(m, workerId);
                if (gotLock) {
                    match = m;
                    break;
                }
            }
            if (!gotLock) {
                System.out.println("Can't run any matches: " + matchesToRun);
                try {
                    // Waits five seconds before trying the same set again, since other workers may
                    // release locks meanwhile.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // try the same matches again on the next pass
                }
                continue;
            }
            
            System.out.println();
            System.out.println("Running match: " + match);
            try {
                // Marking the match RUNNING under this worker lets the catch block below tell an
                // unfinished match from one whose result was written.
                matchTable.updateMatch(match, MatchTableStore.Status.RUNNING, workerId);
                String handLogFileName = getHandLogFileName(match);
                String errorFile = ERROR_FILE_PREFIX + match.getTeam1Id() + "_" + match.getTeam2Id() + "_" + roundId;
                // finishMatch uploads the error file only if it exists, so a file left from an
                // earlier attempt at this match is removed first.
                new File(errorFile).delete();
                Table tableForMatch = getTableForMatch(parameters, match, handLogFileName, anonymize);
                MatchTableStore.Status status;
                if (tableForMatch != null) {
                    // playTable reports play errors as CRASHED instead of throwing, so bankrolls
                    // are recorded and files uploaded for crashed matches too.
                    status = playTable(tableForMatch, errorFile);
                    finishMatch(match, tableForMatch.getPlayer1().getBankroll(), tableForMatch.getPlayer2().getBankroll(), status, handLogFileName, errorFile, workerId);
                } else {
                    // A null table means a team name lookup or the hand log file failed.
                    status = MatchTableStore.Status.CRASHED;
                    matchTable.updateMatch(match, status, workerId);
                }
            } catch (Exception e) {
                System.out.println("Had trouble running the match: " + match);
                e.printStackTrace();
                try {
                    // A match whose result was never written is recorded as crashed, not left RUNNING.
                    if (matchTable.getMatchValue(match.getTeam1Id(), match.getTeam2Id(), match.getRoundId()).status == MatchTableStore.Status.RUNNING) {
                        matchTable.updateMatch(match, MatchTableStore.Status.CRASHED, workerId);
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    // Runs even when finishMatch has already released the locks, so this worker's
                    // locks are freed on every path, including exceptions.
                    releaseLockForMatch(match, workerId);
                } catch (SQLException e) {
                    System.out.println("Unable to release lock for match: " + match);
                    e.printStackTrace();
                }
            }
            
            try {
                // On failure the old set is kept, less the match just run, so the loop may try a
                // match that another worker has started since.
                matchesToRun = getMatchesToRun(roundId);
            } catch (SQLException e) {
                System.out.println("Couldn't get matches to run from database.");
                e.printStackTrace();
                matchesToRun.remove(match);
            }
        }
        
        System.out.println("Done running matches!");
    }

    /**
     * For example, name "x" gives "x1".
     */
    public static String getBot1Name(String name) {
        return name + BOT_1_SUFFIX;
    }
    
    public static String getBot2Name(String name) {
        return name + BOT_2_SUFFIX;
    }
    
    /**
     * Matches that are RUNNING, FINISHED or CRASHED drop out, so the loop in main sees only
     * matches still open to claim.
     */
    public static Set<Match> getMatchesToRun(int roundId) throws SQLException {
        return matchTable.getMatchesWithStatus(roundId, MatchTableStore.Status.NOT_STARTED);
    }

    /**
     * Asks for team 1's lock in seat 1 and team 2's lock in seat 2 in one call; the result decides
     * whether this worker may run the match.
     */
    public static boolean getLockForMatch(Match m, String worker_id) {
        return lockTable.grabLocksFor(m.getRoundId(), m.getTeam1Id(), 1 , m.getTeam2Id(), 2, worker_id);
    }

    /**
     * For teams "a" and "b" and bot "a" this gives "a_b_a.dump"; both bots of a match share the
     * prefix and differ only in the last part.
     */
    public static String getPlayerDumpFile(String team1Name, String team2Name, String botName) {
        return team1Name + "_" + team2Name + "_" + botName + ".dump";
    }

    /**
     * Returns null when a team name lookup fails or the hand log file can't be opened, which main
     * records as CRASHED.
     */
    public static Table getTableForMatch(Parameters parameters, Match match, String handLogPath, boolean anonymize) {
    	String team1name, team2name;
        try {
            team1name = teamTable.getTeamName(match.getTeam1Id());
            team2name = teamTable.getTeamName(match.getTeam2Id());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        
        // Player names, possibly anonymized, tag the bots and their Mongo stores, while real team
        // names pick the bot folders and dump files.
        parameters.player1Name = getBot1Name(getAnonymizedName(team1name, match.getRoundId(), anonymize));
    	parameters.player2Name = getBot2Name(getAnonymizedName(team2name, match.getRoundId(), anonymize));
        
        String player1DumpPath = getPlayerDumpFile(team1name, team2name, team1name);
        String player2DumpPath = getPlayerDumpFile(team1name, team2name, team2name);
        
        KeyValueStore player1store = getMongoStore(parameters.player1Name, parameters);
        KeyValueStore player2store = getMongoStore(parameters.player2Name, parameters);
        
        ClientFolderPlayer player1Client = new ClientFolderPlayer(parameters.player1Name, pathToBotFolders + "/" + team1name, null, player1DumpPath, false);
        ClientFolderPlayer player2Client = new ClientFolderPlayer(parameters.player2Name, pathToBotFolders + "/" + team2name, null, player2DumpPath, false);
        SocketPlayer player1 = new SocketPlayer(team1name, parameters.player1Name, parameters, player1Client, player1store);
        SocketPlayer player2 = new SocketPlayer(team2name, parameters.player2Name, parameters, player2Client, player2store);
        // Seeded from both team names and the round, so a rerun of the same pairing in the same
        // round gets the same seed.
        int randomSeed = getRandomSeed(team1name, team2name, match.getRoundId());

        List<Card[]> decks = getDecks(parameters.numHands, randomSeed);
        try {
            FileHandLogger logger = new FileHandLogger(handLogPath);
        	return new Table(decks, player1, player2, parameters, logger);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	return null;
        }
    }
    
    /**
     * Shuts down both players on the success and the error path alike, and returns the status that
     * main hands to finishMatch.
     */
    public static MatchTableStore.Status playTable(Table table, String errorFile) {
        try {
            System.out.println("Playing match....");
        	table.play();
            Thread.sleep(5000);
            table.getPlayer1().shutdown();
            table.getPlayer2().shutdown();
            System.out.println("Finished match....");
            return MatchTableStore.Status.FINISHED;
        } catch (Exception e) {
            try {
                // Creating the PrintWriter on the file truncates any existing file, so only this
                // run's error is kept.
                PrintWriter error = new PrintWriter(new File(errorFile));
                error.println("Error while playing match.");
                error.println(e.getMessage());
                e.printStackTrace(error);
                error.flush();
                error.close();
            } catch (FileNotFoundException e1) {
                System.out.println("Could write errors to error file");
                e.printStackTrace();
            }
            table.getPlayer1().shutdown();
            table.getPlayer2().shutdown();
            return MatchTableStore.Status.CRASHED;
        }
    }

    /**
     * For team ids 4 and 7 in round 2 this gives "4_7_2"; main's error file for the same match is
     * "error_4_7_2".
     */
    public static String getHandLogFileName(Match match) {
        return match.getTeam1Id() + "_" + match.getTeam2Id() + "_" + match.getRoundId();
    }

    /**
     * Builds one card array of Table.CARDS_PER_HAND cards per hand from a single Deck made with
     * the seed, calling shuffle(true) after each draw; numHands of zero gives an empty list.
     */
    public static List<Card[]> getDecks(int numHands, int seed) {
        List<Card[]> decks = Lists.newArrayList();
        Deck deck = new Deck(seed);
        for (int i = 0; i < numHands; i++) {
            decks.add(deck.drawCards(Table.CARDS_PER_HAND));
            deck.shuffle(true);
        }
        return decks;
    }
    
    /**
     * Each call makes a new store tagged with the given player name.
     */
    public static KeyValueStore getMongoStore(String tag, Parameters parameters) {
        return new MongoStore(tag, parameters.mongoHostname, parameters.mongoPort, parameters.mongoUsername, parameters.mongoPassword);
    }

    public static void releaseLockForMatch(Match m, String workerId) throws SQLException {
        // Only the locks this worker still holds are released; another worker may hold them now.
        if (workerId.equals(lockTable.getInstanceId(m.getRoundId(), m.getTeam1Id(), 1))) lockTable.releaseLocksFor(m.getRoundId(), m.getTeam1Id(), 1);
        if (workerId.equals(lockTable.getInstanceId(m.getRoundId(), m.getTeam2Id(), 2))) lockTable.releaseLocksFor(m.getRoundId(), m.getTeam2Id(), 2);
    }

    /**
     * Returns the absolute value of a string hash as decimal text; the anonymized branch hashes
     * team name and salt only, the other branch also mixes in the round id.
     */
    public static String getAnonymizedName(String teamName, int roundId, boolean anonymize) {
		if (anonymize) {
			return "" + Math.abs((teamName + SALT).hashCode());
		} else {
			return "" + Math.abs((teamName + roundId + SALT).hashCode());
		}
	}
    
	/**
	 * Puts the names in lexicographic order first, so ("b", "a", 3) and ("a", "b", 3) both hash
	 * "ab3" plus the salt and get the same seed.
	 */
	public static int getRandomSeed(String team1,String team2, int roundNumber) {
		if(team1.compareTo(team2) <= 0) {
			return (team1+team2+roundNumber + SALT).hashCode();
		}
		else {
			return (team2+team1+roundNumber + SALT).hashCode();
		}
	}
    
    /**
     * Files that don't exist are skipped.
     */
    public static void deleteFiles(String handLogFile, String errorFile, String player1DumpFile, String player2DumpFile) {
    	File handLog = new File(handLogFile), error = new File(errorFile), player1Dump = new File(player1DumpFile),
    			player2Dump = new File(player2DumpFile);
    	
    	if (handLog.exists()) handLog.delete();
    	if (error.exists()) error.delete();
    	if (player1Dump.exists()) player1Dump.delete();
    	if (player2Dump.exists()) player2Dump.delete();
    }
    
    /**
     * Uploads the match's files to S3, writes the result row with the returned keys, releases the
     * locks and only then deletes local files; if an upload or the update throws, the files stay
     * on disk and main's catch handles the match.
     */
    public static void finishMatch(Match match, int team1bankroll, int team2bankroll, MatchTableStore.Status status, String handLogFilePath, String errorFilePath, String worker_id) throws SQLException, IOException{
        String hand_log_key = null, error_log_key = null;
        
        // Names are looked up again because S3 keys and dump file names use team names, not ids.
        String team1name = teamTable.getTeamName(match.getTeam1Id());
        String team2name = teamTable.getTeamName(match.getTeam2Id());

        String team1dumpPath = getPlayerDumpFile(team1name, team2name, team1name);
        String team2dumpPath = getPlayerDumpFile(team1name, team2name, team2name);
        
        String dump1_key = null, dump2_key = null;
        
        if (handLogFilePath != null) {
        	hand_log_key = s3store.storeFileToS3(new File(handLogFilePath), team1name, team2name, match.getRoundId(), FileType.HAND_LOGS);
        }
        if (errorFilePath != null && (new File(errorFilePath).exists())) {
        	error_log_key = s3store.storeFileToS3(new File(errorFilePath), team1name, team2name, match.getRoundId(), FileType.ERRORS);	
        }

        if (team1dumpPath != null) {
        	File team1dumpFile = new File(team1dumpPath);
        	// An empty file is created when the bot left no dump, so both dump keys are always
        	// uploaded and stored.
        	if (!team1dumpFile.exists()) team1dumpFile.createNewFile();
        	dump1_key = s3store.storeDumpsToS3(new File(team1dumpPath), team1name, team2name, match.getRoundId(), team1name);
        }
        if (team2dumpPath != null) {
        	File team2dumpFile = new File(team2dumpPath);
        	if (!team2dumpFile.exists()) team2dumpFile.createNewFile();
        	dump2_key = s3store.storeDumpsToS3(new File(team2dumpPath), team1name, team2name, match.getRoundId(), team2name);
        }
        
        
        MatchTableValue value = new MatchTableValue();
        value.status = status;
        value.team1Bankroll = team1bankroll;
        value.team2Bankroll = team2bankroll;
        value.worker_id = worker_id;
        value.handlog = hand_log_key;
        value.errorlog = error_log_key;
        value.dumpTeam1 = dump1_key;
        value.dumpTeam2 = dump2_key;
        // Records the completion time as the moment the result row is built.
        value.completed = new Timestamp(System.currentTimeMillis());
        
        matchTable.updateMatch(match.getTeam1Id(), match.getTeam2Id(), match.getRoundId(), value);
        
		//unlock team locks
        releaseLockForMatch(match, worker_id);
        // Deletion comes last, after the database row is written and the locks released.
        deleteFiles(handLogFilePath, errorFilePath, team1dumpPath, team2dumpPath);
    }
}
