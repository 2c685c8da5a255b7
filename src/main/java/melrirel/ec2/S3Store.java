/*
 * Wraps an Amazon S3 client bound to one fixed bucket and gives the match runner upload, download
 * and delete operations on it. Uploads build a key from the round, a file type folder and the team
 * names, put the file there and return the key, which the caller stores in the match table. The
 * S3Info constructor can point the client at another endpoint with path-style access.
 */
package melrirel.ec2;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;

import java.io.File;

public class S3Store {
	private AmazonS3Client client;
    public static final String BUCKET_NAME = "melrirel2013";

    public S3Store(AWSCredentials credentials) {
        // Uses the client's default Amazon endpoint.
        client = new AmazonS3Client(credentials);
    }

    public S3Store(S3Info info) {
        client = new AmazonS3Client(new BasicAWSCredentials(info.ACCESS_KEY, info.SECRET_KEY));
        if (info.ENDPOINT != null) {
            client.setEndpoint(info.ENDPOINT);
            // Path-style access puts the bucket in the URL path rather than the host name, as
            // non-Amazon endpoints commonly need.
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }

    /**
     * Keys group under ROUND_<roundId>_LOGS. Uploading to an existing key replaces the object.
     */
    public String storeDumpsToS3(File file, String team1name, String team2name, int roundId, String botName) {
        // For round 3, teams "a" and "b" and bot "a" the key is
        // "ROUND_3_LOGS/PLAYER_DUMPS/a_vs_b_a".
        String key = String.format("ROUND_%d_LOGS/%s/%s_vs_%s_%s", roundId, RunMatches.FileType.PLAYER_DUMPS, team1name, team2name, botName);
        System.out.printf("Key (%s) for file: %s\n", key, file.getAbsolutePath());
        client.putObject(BUCKET_NAME, key, file);
        return key;
    }
    
    /**
     * For round 3, HAND_LOGS, teams "a" and "b" the key is "ROUND_3_LOGS/HAND_LOGS/a_vs_b"; hand
     * and error logs of one match differ only in the type folder.
     */
    public String storeFileToS3(File file, String team1name, String team2name, int roundId, RunMatches.FileType filetype) {
        String key = String.format("ROUND_%d_LOGS/%s/%s_vs_%s", roundId, filetype.toString(), team1name, team2name);
        System.out.printf("Key (%s) for file: %s\n", key, file.getAbsolutePath());
        client.putObject(BUCKET_NAME, key, file);
        return key;
    }

    public void downloadFromS3(String key, String filePath) {
        // Writes the object at key into the local file at filePath.
        client.getObject(new GetObjectRequest(BUCKET_NAME, key), new File(filePath));
    }

    public void deleteFileFromS3(String key) {
        client.deleteObject(BUCKET_NAME, key);
    }
}
