/*
 * Cuts a finished round down to a set number of teams and enters the survivors into another round;
 * args give the source round, target round and team limit. Bankrolls are summed per team over the
 * round's matches, the lowest team is dropped with all its matches, and the sums are recomputed
 * from what is left until at most teamLimit teams remain. The survivors' S3 keys are then copied
 * to the target round.
 */
package melrirel.ec2;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class InstantBankrollRunoff {
	
	private static MatchTableStore matchTable;
	private static BotTableStore botTable;
	private static TeamTableStore teamTable;
	
	public static void main(String [] args) throws SQLException {
		System.out.println("Starting instant bankroll runoff!");
		
		int roundIdSource, roundIdTarget, teamLimit;
		try {
			SQLInfo sqlInfo = new SQLInfo("sql.conf");
			matchTable = new MatchTableStore(sqlInfo);
			teamTable = new TeamTableStore(sqlInfo);
			botTable = new BotTableStore(sqlInfo);
			
			roundIdSource = Integer.parseInt(args[0]);
			roundIdTarget = Integer.parseInt(args[1]);
			teamLimit = Integer.parseInt(args[2]);
			
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		Map<Match, MatchTableValue> matches = matchTable.getMatchesByRound(roundIdSource);
		// Printed once from all matches, before any elimination; later sums differ because removed
		// matches stop counting for the opponents too.
		Map<Integer, Integer> bankrolls = getCumulativeBankrolls(matches);
		
		for (int teamId : bankrolls.keySet()) {
			System.out.println(teamId + ": " + bankrolls.get(teamId));
		}
		
		eliminateUntil(teamLimit, matches);
		addToBotTable(getTeamIds(matches.keySet()), roundIdSource, roundIdTarget);
	}
	
	public static void addToBotTable(Set<Integer> teamIds, int roundIdSource, int roundIdTarget) throws SQLException {
		for (int teamId : teamIds) {
			String s3Key = botTable.getS3Key(teamId, roundIdSource);
			botTable.insertBot(roundIdTarget, teamId, s3Key, "Auto uploaded by tournament");
		}
	}
	
	public static Set<Integer> getTeamIds(Set<Match> matches) {
		Set<Integer> teamIds = Sets.newHashSet();
		for (Match match : matches) {
			teamIds.add(match.getTeam1Id());
			teamIds.add(match.getTeam2Id());
		}
		return teamIds;
	}
	
	public static void eliminateUntil(int teamLimit, Map<Match, MatchTableValue> matches) throws SQLException {
		// Team count comes from the remaining matches, so a team disappears once its last match is
		// removed; e.g. bankrolls 1:50, 2:-20, 3:-30 with a limit of 2 drop team 3, leaving only
		// the matches between teams 1 and 2.
		while (getTeamIds(matches.keySet()).size() > teamLimit) {
			int worstTeam = getWorstTeamId(getCumulativeBankrolls(matches));
			System.out.println("Eliminated team " + worstTeam + ": " + teamTable.getTeamName(worstTeam));
			eliminateMatchesByTeamId(matches, worstTeam);
		}
	}
	
	/**
	 * Each match adds team1Bankroll to its first team and team2Bankroll to its second.
	 */
	public static Map<Integer, Integer> getCumulativeBankrolls(Map<Match, MatchTableValue> matches) {
		Map<Integer, Integer> bankrolls = Maps.newHashMap();
		for (Match match : matches.keySet()) {
			MatchTableValue val = matches.get(match);
			addToMap(bankrolls, match.getTeam1Id(), val.team1Bankroll);
			addToMap(bankrolls, match.getTeam2Id(), val.team2Bankroll);
		}
		return bankrolls;
	}
	
	private static void addToMap(Map<Integer, Integer> bankrolls, int teamId, int bankroll) {
		if (bankrolls.containsKey(teamId)) {
			bankrolls.put(teamId, bankrolls.get(teamId) + bankroll);
		} else {
			bankrolls.put(teamId, bankroll);
		}
	}
	
	/**
	 * Because of <=, a tie goes to the last tied team in the map's iteration order; an empty map
	 * returns -1.
	 */
	public static int getWorstTeamId(Map<Integer, Integer> bankrolls) {
		int worstBankroll = Integer.MAX_VALUE;
		int worstTeamId = -1;
		for (int teamId : bankrolls.keySet()) {
			if (bankrolls.get(teamId) <= worstBankroll) {
				worstBankroll = bankrolls.get(teamId);
				worstTeamId = teamId;
			}
		}
		return worstTeamId;
	}
	
	public static void eliminateMatchesByTeamId(Map<Match, MatchTableValue> matches, int id) {
		// Iterates over a copy of the keys so removing entries from matches does not disturb the
		// loop.
		for (Match match : Sets.newHashSet(matches.keySet())) {
			if (match.getTeam1Id() == id || match.getTeam2Id() == id) {
				matches.remove(match);
			}
		}
	}
	
}
