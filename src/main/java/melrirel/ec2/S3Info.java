package melrirel.ec2;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import melrirel.engine.Parameters;

public class S3Info {
    public String ACCESS_KEY;
    public String SECRET_KEY;
    /**
     * Optional: an S3 endpoint other than Amazon's, reached with path-style access.
     */
    public String ENDPOINT;
    /**
     * Fixed placeholder credentials; S3Store built from an S3Info uses the keys read from the file
     * instead.
     */
    public static final AWSCredentials CREDENTIALS = new BasicAWSCredentials("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");

    /**
     * Reads ACCESS_KEY, SECRET_KEY and ENDPOINT from a key-value file; missing keys leave the fields null.
     */
    public S3Info(String fileName) throws FileNotFoundException {
        Map<String, String> map = Parameters.getMapFromFile(new File(fileName));
        this.ACCESS_KEY = map.get("ACCESS_KEY");
        this.SECRET_KEY = map.get("SECRET_KEY");
        this.ENDPOINT = map.get("ENDPOINT");
    }
}
