/*
 * Sets up a round of matches from the command line: args give the round id, whether names are
 * anonymized and whether to wipe the bots' Mongo stores. Team ids come from the bots table for
 * that round and names from the team table; every ordered pair of teams becomes a match. Teams go
 * into the lock table with their locks released, matches are inserted and marked not started, and
 * the Mongo stores are reset last if asked.
 */
package melrirel.ec2;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import melrirel.engine.Parameters;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.MongoStore;

public class CreateMatches {

	public static void main(String [] args) throws FileNotFoundException, SQLException {
		System.out.println("Starting to create matches");
		int roundId = Integer.parseInt(args[0]);
		boolean anonymous = Boolean.parseBoolean(args[1]);
		boolean clearDatabase = Boolean.parseBoolean(args[2]);
		
		Parameters params = new Parameters("config.txt", "db.conf");
		SQLInfo sqlInfo = new SQLInfo("sql.conf");
		List<Integer> teamIds = getTeamIds(sqlInfo, roundId);
		List<String> teamNames = getTeamNames(sqlInfo, teamIds);
		System.out.println("Making matches for " + teamNames.size() + " teams.");
		
		for (String teamName : teamNames) {
			System.out.println("Team: " + teamName);
		}
		
		// A clash of anonymized names is only reported; the run continues and still writes
		// matches.
		if (!isAnonymizedNamesUnique(teamNames, roundId, anonymous)) {
			System.err.println("Anonymous names are not unique! Change the salt.");
		}

		List<Match> matches = getMatches(teamIds, roundId);
		
		writeTeamsToDatabase(sqlInfo, teamIds, roundId);
		writeMatchesToDatabase(sqlInfo, matches);
		// Runs after the SQL writes, so a Mongo failure here leaves the teams and matches already
		// stored.
		if (clearDatabase) clearMongoDB(teamNames, roundId, params, anonymous);
		System.out.println("Finished creating matches.");
	}
	
	public static List<String> getTeamNames(SQLInfo sqlInfo, List<Integer> teamIds) throws SQLException {
		List<String> teamNames = Lists.newArrayList();
		TeamTableStore teamStore = new TeamTableStore(sqlInfo);
		for (Integer teamId : teamIds) {
			teamNames.add(teamStore.getTeamName(teamId));
		}
		return teamNames;
	}
	
	public static List<Integer> getTeamIds(SQLInfo sqlInfo, int roundId) throws SQLException {
		BotTableStore bots = new BotTableStore(sqlInfo);
		return bots.getTeamIds(roundId);
	}
	
	/**
	 * Each team is inserted for the round and then has locks 1 and 2 released, in that order.
	 */
	public static void writeTeamsToDatabase(SQLInfo sqlInfo, List<Integer> teamIds, int roundId) throws SQLException {
		LockTableStore lockStore = new LockTableStore(sqlInfo);
		for (int teamId : teamIds) {
			lockStore.insertTeam(teamId, roundId);
			System.out.printf("Releasing lock for id (%d) and round (%d)\n", teamId, roundId);
			lockStore.releaseLocksFor(roundId, teamId, 1);
			lockStore.releaseLocksFor(roundId, teamId, 2);
		}
	}
	
	/**
	 * For each team, two bot names are derived from its anonymized name, and each name's Mongo
	 * store is connected, reset and disconnected in turn.
	 */
	public static void clearMongoDB(List<String> teamNames, int roundId, Parameters params, boolean anonymous) throws SQLException {
		for (String teamName : teamNames) {
			String anonName = RunMatches.getAnonymizedName(teamName, roundId, anonymous);
			System.out.println("Clearing db for " + anonName);
			for (String playerName : new String [] {RunMatches.getBot1Name(anonName), RunMatches.getBot2Name(anonName)}) {
				KeyValueStore db = new MongoStore(playerName, params.mongoHostname, params.mongoPort,
						params.mongoUsername, params.mongoPassword);
				db.connect();
				db.reset();
				db.disconnect();
			}
		}
	}
	
	/**
	 * Returns false at the first repeated anonymized name; an empty or one-name list counts as
	 * unique.
	 */
	public static boolean isAnonymizedNamesUnique(List<String> teamNames, int roundId, boolean anonymous) {
		Set<String> anonNames = Sets.newHashSet();
		for (String teamName : teamNames) {
			String anonName = RunMatches.getAnonymizedName(teamName, roundId, anonymous);
			if (anonNames.contains(anonName)) return false;
			anonNames.add(anonName);
		}
		return true;
	}
	
	/**
	 * File-based overload: one team name per line, skipping blank or whitespace-only lines while
	 * keeping the others untrimmed.
	 */
	public static List<String> getTeamNames(String file) throws FileNotFoundException {
		List<String> names = Lists.newArrayList();
		Scanner scan = new Scanner(new File(file));
		while (scan.hasNextLine()) {
			String name = scan.nextLine();
			if (name.trim().length() > 0) names.add(name);
		}
		scan.close();
		return names;
	}
	
	/**
	 * Both orders of each pair are added, so n teams give n(n-1) matches, e.g. ids [4, 7, 9] give
	 * 4-7, 7-4, 4-9, 9-4, 7-9, 9-7.
	 */
	public static List<Match> getMatches(List<Integer> teamIds, int roundId) {
		List<Match> matches = Lists.newArrayList();
		for (int i = 0; i < teamIds.size(); ++i) {
			for (int j = i + 1; j < teamIds.size(); ++j) {
				int team1Id = teamIds.get(i);
				int team2Id = teamIds.get(j);
				matches.add(new Match(team1Id, team2Id, roundId));
				matches.add(new Match(team2Id, team1Id, roundId));
			}
		}
		return matches;
	}
	
	/**
	 * Each match is inserted, then at once updated to NOT_STARTED with a null third argument.
	 */
	public static void writeMatchesToDatabase(SQLInfo sqlInfo, List<Match> matches) throws SQLException {
		MatchTableStore matchTable = new MatchTableStore(sqlInfo);
		for (Match match : matches) {
			matchTable.insertMatch(match);
			matchTable.updateMatch(match, MatchTableStore.Status.NOT_STARTED, null);
		}
	}
	
}
