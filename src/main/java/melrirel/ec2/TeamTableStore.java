/*
 * Maps team ids to team names and back through the teams table, using a prepared statement on the
 * inherited connection for each lookup.
 */
package melrirel.ec2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TeamTableStore extends SQLTableStore {
    
    public static final String TABLENAME = "teams";
    public static final String GET_BY_ID_STATEMENT = "SELECT name FROM " + TABLENAME + " WHERE id=?";
    public static final String GET_BY_NAME_STATEMENT = "SELECT id FROM " + TABLENAME + " WHERE name=?";

    public TeamTableStore(SQLInfo sqlInfo) throws SQLException {
        super(sqlInfo);
    }

    public int getTeamId(String name) throws SQLException {
        // Try-with-resources closes the statement, and with it its result set, once the value is
        // read.
        try (PreparedStatement stmt = connection.prepareStatement(GET_BY_NAME_STATEMENT)) {
            stmt.setString(1, name);
            
            ResultSet results = stmt.executeQuery();
            // If no team has this name the cursor is not on a row, and reading the column throws
            // SQLException.
            results.next();    
            return results.getInt("id");
        }
    }

    /**
     * The match runner uses this to turn match team ids into the names that pick bot folders, file
     * names and S3 keys.
     */
    public String getTeamName(int id) throws SQLException {
        try (PreparedStatement stmt = connection.prepareStatement(GET_BY_ID_STATEMENT)) {
            stmt.setInt(1, id);
            
            ResultSet results = stmt.executeQuery();
            // An id with no row leaves the cursor off any row, so reading "name" throws
            // SQLException.
            results.next();
            return results.getString("name");
        }
    }
}
