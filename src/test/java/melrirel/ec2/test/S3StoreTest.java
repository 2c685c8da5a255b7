/*
 * Round-trips a one-line file through S3. It writes s3test, uploads it under the key S3Store
 * returns, and downloads that key to downloadedFile. It then checks the content and deletes both
 * local files and the remote object. S3 settings come from s3.conf in the working directory.
 */
package melrirel.ec2.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Scanner;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import melrirel.ec2.RunMatches;
import melrirel.ec2.S3Info;
import melrirel.ec2.S3Store;

public class S3StoreTest {

	S3Info s3Info;
	S3Store s3store;

	@Before
	public void initialize() throws FileNotFoundException {
		s3Info = new S3Info("s3.conf");
		s3store = new S3Store(s3Info);

	}

	@Test
	public void testUploadAndDownload() throws FileNotFoundException {
		File file = new File("s3test");
		PrintWriter writer = new PrintWriter(file);
		writer.println("test");
		writer.flush();
		writer.close();
		String key = s3store.storeFileToS3(file, "one", "two", 0,
				RunMatches.FileType.HAND_LOGS);
		System.out.println(key);
		s3store.downloadFromS3(key, "downloadedFile");

		File d = new File("downloadedFile");
		try (Scanner scan = new Scanner(d)) {
			Assert.assertEquals("test", scan.nextLine());
			Assert.assertFalse(scan.hasNextLine());
		}
		file.delete();
		d.delete();
		s3store.deleteFileFromS3(key);

	}
}
