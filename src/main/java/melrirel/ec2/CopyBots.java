/*
 * Command-line tool that copies every team's bot entry from one round to another: args[0] is the
 * source round and args[1] the target. Each copy reuses the source S3 key with a fixed log text.
 * Setup or argument errors print a stack trace and end the run before anything is written.
 */
package melrirel.ec2;

import java.sql.SQLException;
import java.util.List;

public class CopyBots {
	
	private static BotTableStore botTable;
	
	public static void main(String [] args) throws SQLException {
		System.out.println("Starting copying bots.");
		
		int roundIdSource, roundIdTarget;
		try {
			SQLInfo sqlInfo = new SQLInfo("sql.conf");
			botTable = new BotTableStore(sqlInfo);
			
			roundIdSource = Integer.parseInt(args[0]);
			roundIdTarget = Integer.parseInt(args[1]);
			
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		List<Integer> teamIds = botTable.getTeamIds(roundIdSource);
		System.out.println("Copying " + teamIds.size() + " teams.");
		
		for (int teamId : teamIds) {
			String s3Key = botTable.getS3Key(teamId, roundIdSource);
			botTable.insertBot(roundIdTarget, teamId, s3Key, "Auto uploaded by tournament");
		}
	}
	
}
