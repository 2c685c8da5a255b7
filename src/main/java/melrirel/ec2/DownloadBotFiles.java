/*
 * Fetches, unpacks and builds each team's bot for a round: args[0] is the round id and args[1] the
 * output folder. For each team id in the bots table it downloads the S3 object to
 * outDir/teamName.zip, unzips it into outDir/teamName, marks pokerbot.sh executable and compiles
 * that folder with scons. The steps run in that order because each works on the previous one's
 * output.
 */
package melrirel.ec2;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import melrirel.engine.StreamConsumer;
import melrirel.testbots.ClientSocketPlayer;

public class DownloadBotFiles {

	public static void main(String [] args) throws SQLException, IOException, InterruptedException {
		int roundId = Integer.parseInt(args[0]);
		String outDir = args[1];
		
		SQLInfo sqlInfo = new SQLInfo("sql.conf");
		S3Info s3Info = new S3Info("s3.conf");

		// Get teamIds for the round
		BotTableStore bots = new BotTableStore(sqlInfo);
		TeamTableStore teamStore = new TeamTableStore(sqlInfo);
		List<Integer> teamIds = bots.getTeamIds(roundId);

		// Download resource from S3, according to roundId and teamId
		// Unzip it to "outDir/teamName"
		S3Store s3Store = new S3Store(s3Info);
		for (int teamId : teamIds) {
			String teamName = teamStore.getTeamName(teamId);
            String fileName = outDir + "/" + teamName + ".zip";
			// A team whose name would put the zip or its folder outside outDir is skipped, e.g.
			// ".." resolves above outDir, and an empty name makes the folder outDir itself, which
			// is rejected too.
			if (!isInsideDir(outDir, fileName) || !isInsideDir(outDir, outDir + "/" + teamName)) {
				System.err.println("Invalid team name for output path: " + teamName);
				continue;
			}
			System.out.println("Storing file for " + teamName + " in " + fileName + ".");
			s3Store.downloadFromS3(bots.getS3Key(teamId, roundId), fileName);
			unzip(outDir, fileName, teamName);
			setPermissions(outDir, teamName);
			compile(outDir + "/" + teamName);
		}
		System.out.println("Finished!");
	}

	/**
	 * Compares canonical paths, so "." and ".." parts are resolved first; the walk starts at the
	 * target's parent, so only paths strictly below outDir return true.
	 */
	private static boolean isInsideDir(String outDir, String path) throws IOException {
		File base = new File(outDir + "/").getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) return true;
		}
		return false;
	}

	/**
	 * Compile errors are printed and swallowed so the remaining teams still run.
	 */
	public static void compile(String teamPath) {
		try {
			ClientSocketPlayer.compileWithScons(teamPath, null);
		} catch(Exception e) {
			System.err.println("Could not compile bot: " + teamPath);
		}
	}

	public static void unzip(String outDir, String fileName, String teamName) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder("unzip", fileName, "-d", outDir + "/" + teamName);
		builder.redirectErrorStream(true);
		Process p = builder.start();

		// Standard output and error are merged and handed to a StreamConsumer with zips.txt,
		// started before waiting for the exit code.
		StreamConsumer out = new StreamConsumer(p.getInputStream(), new File("zips.txt"));
		out.start();

		boolean success = (p.waitFor() == 0);

		// A non-zero exit throws, which ends main and skips the remaining teams.
		if (!success) {
			throw new RuntimeException("Failed to unzip: " + teamName);
		}
	}

	public static void setPermissions(String outDir, String teamName) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder("chmod", "+x", outDir + "/" + teamName + "/pokerbot.sh");
		builder.redirectErrorStream(true);
		Process p = builder.start();

		StreamConsumer out = new StreamConsumer(p.getInputStream(), new File("permissions.txt"));
		out.start();

		boolean success = (p.waitFor() == 0);

		// Unlike unzip, a chmod failure is only printed and compiling still goes ahead.
		if (!success) {
			System.err.println("Failed to set permissions for: " + teamName);
		}
	}
}
