/*
 * Reads and writes rows of the bots table, which ties a team in a round to an S3 key and a log
 * text. Statements are prepared on the connection inherited from SQLTableStore.
 */
package melrirel.ec2;

import com.google.common.collect.Lists;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class BotTableStore extends SQLTableStore {

	public final static String TABLENAME = "bots";
	public final static String GET_TEAM_ID_STATEMENT = "SELECT team_id FROM " + TABLENAME + " WHERE round_id=?";
	public final static String GET_S3_KEY_STATEMENT = "SELECT s3_key FROM " + TABLENAME + " WHERE round_id=? AND team_id=?";
	/**
	 * Placeholders bind in column order: round, team, key, log.
	 */
	public final static String PUT_STATEMENT = 
			"INSERT INTO " + TABLENAME + " (round_id, team_id, s3_key, log) VALUES (?,?,?,?)";
	
	/** Constructor */
	
	public BotTableStore(SQLInfo sqlInfo) throws SQLException {
		super(sqlInfo);
	}

	/** Setters */
	
	public void insertBot(int roundId, int teamId, String s3Key, String log) throws SQLException {
		try (PreparedStatement p = connection.prepareStatement(PUT_STATEMENT)) {
			p.setInt(1, roundId);
			p.setInt(2, teamId);
			p.setString(3, s3Key);
			p.setString(4, log);
			p.executeUpdate();
		}
	}
	
	/** Getters */
	
	public List<Integer> getTeamIds(int roundId) throws SQLException {
		// Returns each team id listed for the round in result order, or an empty list when none
		// match.
		PreparedStatement p = connection.prepareStatement(GET_TEAM_ID_STATEMENT);
		p.setInt(1, roundId);
		ResultSet rs = p.executeQuery();
		List<Integer> teamIds = Lists.newArrayList();
		while (rs.next()) {
			teamIds.add(rs.getInt("team_id"));
		}
		p.close();
		return teamIds;
	}
	
	/**
	 * Arguments come team first, but the query binds roundId to the first placeholder and teamId
	 * to the second.
	 */
	public String getS3Key(int teamId, int roundId) throws SQLException {
		try (PreparedStatement p = connection.prepareStatement(GET_S3_KEY_STATEMENT)) {
			p.setInt(1, roundId);
			p.setInt(2, teamId);
			ResultSet rs = p.executeQuery();
			// Only the first matching row is read and its s3_key returned.
			rs.next();
			return rs.getString("s3_key");
		}
	}
	
}
