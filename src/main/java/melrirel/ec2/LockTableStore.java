/*
 * Keeps per-team, per-round lock ownership in the locks table, where columns bot1 and bot2 each
 * hold the id of the instance that owns that bot, or null when it is free. The constructor turns
 * off auto-commit and sets serializable isolation, so every public method ends its own transaction
 * with commit. insertTeam must create the row before grabLocksFor can record anything in it.
 * grabLocksFor reads both target columns and writes both only if both are null, all in one
 * transaction. releaseLocksFor nulls a single column, and clearAllLocks and deleteAllRows act on
 * every row.
 */
package melrirel.ec2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LockTableStore extends SQLTableStore{
	
	/**
	 * Joined with "1" or "2", this forms the column names bot1 and bot2, used both in the SQL and
	 * in the ResultSet lookups.
	 */
	private static final String VALUE_PREFIX = "bot";

	private static final String TABLENAME = "locks";

	/**
	 * IGNORE turns a duplicate-key insert into a no-op instead of an error, so registering a team
	 * twice for a round does not fail.
	 */
	public static final String INSERT_STATEMENT = "INSERT IGNORE INTO " + TABLENAME + "(team_id, round_id) VALUES (?, ?)";

	public static final String PUT_BOT1_STATEMENT = "UPDATE " + TABLENAME + " SET " + VALUE_PREFIX + "1" + "=?" 
			+ " WHERE team_id=? AND round_id=?";

	public static final String PUT_BOT2_STATEMENT = "UPDATE " + TABLENAME + " SET " + VALUE_PREFIX + "2" + "=?" 
			+ " WHERE team_id=? AND round_id=?";
	
	public static final String GET_BOT1_STATEMENT = "SELECT " + VALUE_PREFIX + "1" 
			+ " FROM " + TABLENAME + " WHERE team_id=? AND round_id=?";

	public static final String GET_BOT2_STATEMENT = "SELECT " + VALUE_PREFIX + "2" 
			+ " FROM " + TABLENAME + " WHERE team_id=? AND round_id=?";
	
	/**
	 * There is no WHERE clause, so this frees both bots of every team in every round.
	 */
	public static final String SET_ALL_STATEMENT = "UPDATE " + TABLENAME + " SET " + 
							VALUE_PREFIX + "1" + "=?" + ", " + VALUE_PREFIX + "2" + "=?";
	
	public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLENAME;

	public LockTableStore(SQLInfo sqlInfo) throws SQLException {
		super(sqlInfo);
		// The check-then-write in grabLocksFor relies on one serializable transaction, so two
		// instances cannot both read a free column and then both write it. With auto-commit off, a
		// method that skipped commit would leave its changes pending on this connection.
		this.connection.setAutoCommit(false);
		this.connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
	}
	
	public void insertTeam(int team_id, int round_id) throws SQLException {
		PreparedStatement putstm = this.connection.prepareStatement(INSERT_STATEMENT);
		putstm.setInt(1, team_id);
		putstm.setInt(2, round_id);
		putstm.executeUpdate();
		putstm.close();
		this.connection.commit();
	}
	
	/**
	 * Grabs locks on a pair of instances.  
	 * @param round_id
	 * @param team1Id 
	 * @param bot1 1 or 2
	 * @param team2Id
	 * @param bot2 1 or 2
	 * @param instanceId current instance grabbing the lock
	 * @return true if successful, false if lock is taken
	 */
	public boolean grabLocksFor(int round_id, int team1Id, int bot1, int team2Id, int bot2, String instanceId) {
		try {
			//Always sort the locks. If they're deadlocks, then an exception will be thrown and 
			//other bot will get the lock
			int l_team1_id = 0;
			int l_bot1 = 0;
			int l_team2_id = 0;
			int l_bot2 = 0;
			// Example: grabbing (team 7, bot 2) and (team 3, bot 1) gives l_team1_id=3, l_bot1=1,
			// l_team2_id=7, l_bot2=2. Any two callers asking for the same pair therefore touch the
			// rows in the same order.
			if (team1Id < team2Id) {
				l_team1_id = team1Id;
				l_bot1 = bot1;
				l_team2_id = team2Id;
				l_bot2 = bot2;
			} else if (team2Id < team1Id) {
				l_team1_id = team2Id;
				l_bot1 = bot2;
				l_team2_id = team1Id;
				l_bot2 = bot1;				
			} else {
				// Same team on both sides: the bots are ordered instead. For example, bots 2 and 1
				// become l_bot1=1 and l_bot2=2.
				l_team1_id = team1Id;
				l_team2_id = team2Id;
				l_bot1 = Math.min(bot1, bot2);
				l_bot2 = Math.max(bot1, bot2);
			}
			
			//Check to see if the locks are free
			boolean success = true;
			PreparedStatement getstm = this.connection.prepareStatement(getGetStatement(l_bot1));
			getstm.setInt(1, l_team1_id);
			getstm.setInt(2, round_id);
			ResultSet result = getstm.executeQuery();
			// A missing row counts as free. The UPDATE below only stores a lock if insertTeam
			// already created the row.
			if (result.next() && result.getString(VALUE_PREFIX + l_bot1) != null) {
				success = false;
			}
			
			PreparedStatement getstm2 = this.connection.prepareStatement(getGetStatement(l_bot2));
			getstm2.setInt(1, l_team2_id);
			getstm2.setInt(2, round_id);
			ResultSet result2 = getstm2.executeQuery();
			if (result2.next() && result2.getString(VALUE_PREFIX + l_bot2) != null) {
				success = false;
			}
			
			// Both columns are written only when both reads found null. Otherwise nothing changes,
			// and false is returned after the commit.
			if (success) {			
				//grab the locks
				PreparedStatement  stm = this.connection.prepareStatement(getPutStatement(l_bot1));
				stm.setString(1, instanceId);
				stm.setInt(2, l_team1_id);
				stm.setInt(3, round_id);
				stm.executeUpdate();
				
				PreparedStatement stm2 = this.connection.prepareStatement(getPutStatement(l_bot2));
				stm2.setString(1, instanceId);
				stm2.setInt(2, l_team2_id);
				stm2.setInt(3, round_id);
				stm2.executeUpdate();
				
				stm.close();
				stm2.close();
			}
			
			getstm.close();
			getstm2.close();

			this.connection.commit();
		
			return success;	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// This is reached only after an SQLException, such as a serialization failure or deadlock.
		// The transaction is rolled back and false is returned, so the caller sees the same result
		// as a taken lock.
		try {
			this.connection.rollback();
		} catch (SQLException e) {
		}
		
		
		return false;

	}
	
	/**
	 * Releases the lock on the given bot of a team
	 * @param round_id
	 * @param team_id
	 * @param bot 1 or 2
	 * @return always true
	 * @throws SQLException
	 */
	public boolean releaseLocksFor(int round_id, int team_id, int bot) throws SQLException {
		// Nulls the column without checking which instance holds it.
		PreparedStatement  stm = this.connection.prepareStatement(getPutStatement(bot));
		stm.setNull(1, Types.VARCHAR);
		stm.setInt(2,team_id);
		stm.setInt(3,round_id);
		stm.executeUpdate();
		stm.close();
		this.connection.commit();
		
		return true;
	}
	
	private String getPutStatement(int bot) {
		// Any value other than 1 selects the bot2 column; for example, 0 or 3 both map to bot2.
		if (bot == 1) {
			return PUT_BOT1_STATEMENT;
		} else {
			return PUT_BOT2_STATEMENT;
		}
	}
	
	private String getGetStatement(int bot) {
		if (bot == 1) {
			return GET_BOT1_STATEMENT;
		} else {
			return GET_BOT2_STATEMENT;
		}
	}

	public String getInstanceId(int round_id, int team_id, int bot) throws SQLException {
		try (PreparedStatement getstm = this.connection.prepareStatement(getGetStatement(bot))) {
			getstm.setInt(1, team_id);
			getstm.setInt(2, round_id);
			ResultSet result = getstm.executeQuery();
			// The result is null both when no row exists and when the column is free.
			if (!result.next()) {
				return null;
			}
			
			this.connection.commit();
			return result.getString(VALUE_PREFIX + bot);
		}
	}
	
	public void clearAllLocks() throws SQLException {
		PreparedStatement stm = connection.prepareStatement(SET_ALL_STATEMENT);
		stm.setNull(1, Types.VARCHAR);
		stm.setNull(2, Types.VARCHAR);
		stm.executeUpdate();
		stm.close();
		this.connection.commit();
	}
	
	public void deleteAllRows() throws SQLException {
		// After this, insertTeam must run again before any lock can be stored.
		PreparedStatement stm = this.connection.prepareStatement(DELETE_ALL_STATEMENT);
		stm.executeUpdate();
		stm.close();
		this.connection.commit();
	}

}
