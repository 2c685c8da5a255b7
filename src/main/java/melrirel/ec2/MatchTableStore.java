/*
 * Reads and writes rows of the matches table, each keyed by team1_id, team2_id and round_id. Each
 * row holds bankrolls, status, worker id, completion time, hand and error logs, and two dumps.
 * insertMatch stores only the key, and updateMatch fills the remaining columns later. Status is
 * written as the enum constant's name and parsed back with Status.valueOf. No method here calls
 * commit, so when writes become durable depends on the connection's auto-commit setting inherited
 * from SQLTableStore.
 */
package melrirel.ec2;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class MatchTableStore extends SQLTableStore {
    
    //If status is null, this is a new row
    public enum Status {NOT_STARTED, RUNNING, FINISHED, CRASHED};
    
    public static final String TABLENAME = "matches";
    
    public static final String INSERT_STATEMENT = "INSERT INTO " + TABLENAME + " (team1_id, team2_id, round_id) VALUES (?,?,?)";
    
    public static final String PUT_STATEMENT = "UPDATE " + TABLENAME + " SET team1bankroll=?, team2bankroll=?,"
            + " status=?, worker_id=?, completed=?, handlog=?, errorlog=?, dumpTeam1=?, dumpTeam2=? "
            + "WHERE team1_id=? AND team2_id=? AND round_id=?";
    
    
    /**
     * Lets a worker claim a match or change its state without touching the results columns.
     */
    public static final String PUT_STATUS_AND_WORKER_STATEMENT = "UPDATE " + TABLENAME + " SET status=?, worker_id=? "
            + "WHERE team1_id=? AND team2_id=? AND round_id=?";
    
    public static final String GET_STATEMENT = "SELECT team1bankroll, team2bankroll, status, handlog,"
            + " errorlog, dumpTeam1, dumpTeam2, worker_id, completed"
            + " FROM " + TABLENAME 
            + " WHERE team1_id=? AND team2_id=? AND round_id=?";
    
    public static final String GET_BY_ROUND_STATEMENT = "SELECT team1_id, team2_id, team1bankroll, team2bankroll, status, handlog,"
            + " errorlog, dumpTeam1, dumpTeam2, worker_id, completed"
            + " FROM " + TABLENAME 
            + " WHERE round_id=?";
    
    /**
     * Selects only the team ids; the round is taken from the argument.
     */
    public static final String GET_BY_STATUS_STATEMENT = "SELECT team1_id, team2_id FROM "
            + TABLENAME + " WHERE status=? AND round_id=?";
    
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLENAME;
    
    public MatchTableStore(SQLInfo sqlInfo) throws SQLException {
        super(sqlInfo);
    }
    
    /**
     * Gets the match information for all matches with a particular status   
     * @param round_id
     * @param status
     * @return A set of the matching matches
     * @throws SQLException 
     */
    public Set<Match> getMatchesWithStatus(int round_id, Status status) throws SQLException {
        //Find out which data we need from the db, just team1_id and team2_id
        Set<Match> matchSet = Sets.newHashSet();
        
        PreparedStatement ps = this.connection.prepareStatement(GET_BY_STATUS_STATEMENT);
        // status must not be null, since toString is called on it.
        ps.setString(1, status.toString());
        ps.setInt(2, round_id);
        ResultSet result = ps.executeQuery();
        //Pull all the matches from the result
        while (result.next()) {
            // Rows with the same three ids collapse into one Match in the set.
            matchSet.add(new Match(result.getInt("team1_id"),
                    result.getInt("team2_id"),
                    round_id));
        }
        ps.close();
        return matchSet;
    }
    
    public Map<Match, MatchTableValue> getMatchesByRound(int round_id) throws SQLException {
        Map<Match, MatchTableValue> values = Maps.newHashMap();
        
        PreparedStatement ps = this.connection.prepareStatement(GET_BY_ROUND_STATEMENT);
        ps.setInt(1, round_id);
        ResultSet result = ps.executeQuery();
        
        // Each row's key becomes a Match. A row never updated yields a value with null status, and
        // per JDBC, getInt returns 0 for its NULL bankrolls. Column labels are matched
        // case-insensitively, so "team1Bankroll" finds team1bankroll.
        while(result.next()) {
            values.put(new Match(result.getInt("team1_id"), 
                    result.getInt("team2_id"), 
                    round_id
            ), 
                new MatchTableValue(
                        result.getInt("team1Bankroll"),
                        result.getInt("team2Bankroll"),
                        result.getString("status") == null ? null : Status.valueOf(result.getString("status")),
                        result.getString("handlog"),
                        result.getString("errorlog"), 
                        result.getString("dumpTeam1"),
                        result.getString("dumpTeam2"),
                        result.getTimestamp("completed"),
                        result.getString("worker_id")
                ));
        }
        ps.close();
        
        return values;
    }
    
    public void insertMatch(Match match) throws SQLException {
    	insertMatch(match.getTeam1Id(), match.getTeam2Id(), match.getRoundId());
    }

    public void insertMatch(int team1_id, int team2_id, int round_id) throws SQLException {
        // Sets only the key columns, leaving status and results NULL until updateMatch runs.
        PreparedStatement putstm = this.connection.prepareStatement(INSERT_STATEMENT);
        putstm.setInt(1, team1_id);
        putstm.setInt(2, team2_id);
        putstm.setInt(3, round_id);
        putstm.executeUpdate();
        putstm.close();
    }

    public void insertMatch(int team1_id, int team2_id, int round_id, MatchTableValue matchValue) throws SQLException {
        // These are two separate statements: if the update throws, the key-only row inserted first
        // is left in place.
        insertMatch(team1_id, team2_id, round_id);
        updateMatch(team1_id, team2_id, round_id, matchValue);
    }

    public void clearAllMatches() throws SQLException {
        // Removes matches of every round, not just one.
        PreparedStatement stm = this.connection.prepareStatement(DELETE_ALL_STATEMENT);
        stm.executeUpdate();
        stm.close();
    }

    public void updateMatch(Match match, Status status, String worker_id) throws SQLException {
    	updateMatch(match.getTeam1Id(), match.getTeam2Id(), match.getRoundId(), status, worker_id);
    }
    
    /**
     * Updates all stored fields of the match from the given value
     * @param team1_id
     * @param team2_id
     * @param round_id
     * @param matchValue
     * @throws SQLException
     */
    public void updateMatch(int team1_id, int team2_id, int round_id, MatchTableValue matchValue)
              throws SQLException {
        //Update the database
        try (PreparedStatement putstm = this.connection.prepareStatement(PUT_STATEMENT)) {
            putstm.setInt(1, matchValue.team1Bankroll);
            putstm.setInt(2, matchValue.team2Bankroll);
            // matchValue.status must be non-null, or toString throws before anything is written.
            putstm.setString(3, matchValue.status.toString());
            putstm.setString(4, matchValue.worker_id);
            putstm.setTimestamp(5, matchValue.completed);
            putstm.setString(6, matchValue.handlog);
            putstm.setString(7, matchValue.errorlog);
            putstm.setString(8,  matchValue.dumpTeam1);
            putstm.setString(9,  matchValue.dumpTeam2);
            putstm.setInt(10, team1_id);
            putstm.setInt(11, team2_id);
            putstm.setInt(12, round_id);
            // If no row has this key, zero rows change and no exception is raised, so updateMatch
            // does not create rows.
            putstm.executeUpdate();    
        }
    }
    
    /**
     * Updates just the status and the worker_id of the match
     * @param team1_id
     * @param team2_id
     * @param round_id
     * @param status
     * @param worker_id
     * @throws SQLException
     */
    public void updateMatch(int team1_id, int team2_id, int round_id, Status status, String worker_id) throws SQLException {
        PreparedStatement putstm = this.connection.prepareStatement(PUT_STATUS_AND_WORKER_STATEMENT);
        // Same precondition: status must not be null.
        putstm.setString(1, status.toString());
        putstm.setString(2, worker_id);
        putstm.setInt(3, team1_id);
        putstm.setInt(4, team2_id);
        putstm.setInt(5, round_id);
        putstm.executeUpdate();
        putstm.close();
    }

    public MatchTableValue getMatchValue(int team1_id, int team2_id, int round_id) throws SQLException {
        //Query the database
        PreparedStatement pstm = this.connection.prepareStatement(GET_STATEMENT);
        pstm.setInt(1, team1_id);
        pstm.setInt(2, team2_id);
        pstm.setInt(3, round_id);
        ResultSet result = pstm.executeQuery();

        //Grab the results
        if (!result.next()) {
            // The statement is closed on this early return too. The result is null only when no
            // row exists; a key-only row still returns a value, with null status and 0 bankrolls.
            pstm.close();
            return null;
        }

        MatchTableValue matchValue = new MatchTableValue(
                result.getInt("team1Bankroll"),
                result.getInt("team2Bankroll"),
                result.getString("status") == null ? null : Status.valueOf(result.getString("status")),
                result.getString("handlog"),
                result.getString("errorlog"), 
                result.getString("dumpTeam1"),
                result.getString("dumpTeam2"),
                result.getTimestamp("completed"),
                result.getString("worker_id")
        );
        pstm.close();

        return matchValue;
    }
}
