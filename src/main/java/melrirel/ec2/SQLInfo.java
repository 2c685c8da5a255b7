/*
 * Holds MySQL connection settings read from a key-value file by the HOST, PORT, DATABASE_NAME,
 * USERNAME and PASSWORD keys.
 */
package melrirel.ec2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import melrirel.engine.Parameters;

public class SQLInfo {
    public String SQL_DATABASE_HOST;
    public int SQL_DATABASE_PORT;
    public String SQL_DATABASE_NAME;
    public String SQL_DATABASE_USERNAME;
    public String SQL_DATABASE_PASSWORD;

    /**
     * Leaves every field at its default (null, or 0 for the port) for the caller to fill.
     */
    public SQLInfo() {}

    public SQLInfo(String fileName) throws FileNotFoundException {
        Map<String, String> map = Parameters.getMapFromFile(new File(fileName));
        this.SQL_DATABASE_HOST = map.get("HOST");
        // A missing or non-numeric PORT entry makes parseInt throw NumberFormatException.
        this.SQL_DATABASE_PORT = Integer.parseInt(map.get("PORT"));
        this.SQL_DATABASE_NAME = map.get("DATABASE_NAME");
        this.SQL_DATABASE_USERNAME = map.get("USERNAME");
        this.SQL_DATABASE_PASSWORD = map.get("PASSWORD");
    }
}
