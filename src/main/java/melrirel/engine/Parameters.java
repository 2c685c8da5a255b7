/*
 * Holds the settings for a match between two players and the optional Mongo database connection,
 * either as built-in defaults or as read from two key=value files. The file constructor reads the
 * main config into a map, applies it through setValues, expands placeholders in the hand log name,
 * applies the optional DB file, and finally validates everything with checkCorrectValues. Each
 * field is public and mutable, so code that changes fields after construction must call
 * updateHandLogName and checkCorrectValues itself to get the same guarantees.
 */
package melrirel.engine;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Scanner;

public class Parameters {
    public int numHands = 100;
    public int bb = 2;
    public int connectionTimeout = 10;
    /**
     * Computed once at field initialisation from the default bb of 2, giving 200; a config that
     * sets BIG_BLIND=10 without STARTING_STACK still leaves 200 here.
     */
    public int startingStack = 100 * bb;
    public boolean duplicate = false;
    public double timingRestriction = 20;
    public boolean enforceTimingRestriction = false;
    public boolean displayIllegalActions = false;

    public int maxDatabaseBytes = 2000;
    public boolean useMongo = false;
    public String mongoHostname = null;
    /**
     * -1 marks the port as unset, and checkCorrectValues treats it that way when useMongo is true.
     */
    public int mongoPort = -1;
    public String mongoUsername = null;
    public String mongoPassword = null;

    public PlayerType player1Type = PlayerType.CHECKFOLD; // FOLDER, SOCKET, RANDOM, or CHECKFOLD
    public String player1Path = null; // Required if FOLDER type
    public String player1Name = null;
    public String[] player1SconsArgs = null;
    public boolean player1ResetKeys = false;

    public PlayerType player2Type = PlayerType.CHECKFOLD; // FOLDER, SOCKET, RANDOM, or CHECKFOLD
    public String player2Path = null; // Required if FOLDER type
    public String player2Name = null;
    public String[] player2SconsArgs = null;
    public boolean player2ResetKeys = false;

    public String handLogFileName = null;
    public boolean anonymizedNames = false;
    public String realNamePlayer1 = null;
    public String realNamePlayer2 = null;

    public Parameters() {
        // The name fields start as null, and checkCorrectValues rejects null or equal names, so
        // defaults are assigned before validating.
        player1Name = "one";
        player2Name = "two";
        checkCorrectValues();
    }

    // Reads from the config.txt file and store into the global parameters
    public Parameters(String configPath, String dbConfigPath) throws FileNotFoundException {
        File configFile = new File(configPath);
        File dbConfigFile = new File(dbConfigPath);
        // Only the main config is required; a missing DB file is tolerated below and leaves
        // useMongo false.
        if (!configFile.exists()) {
            throw new FileNotFoundException("Could not find config.txt. Please make sure config.txt is " +
                    "in the same directory as your engine.jar file.");
        }

        Map<String, String> parameters = getMapFromFile(configFile);
        setValues(parameters);
        // Runs after setValues so the placeholders expand to values from the file rather than to
        // defaults, and before the DB file is read because no placeholder refers to DB settings.
        updateHandLogName();

        // DB configuration is optional
        if(dbConfigFile.exists()) {
            Map<String, String> dbParameters = getMapFromFile(dbConfigFile);
            setDBValues(dbParameters);
        }

        // Validation comes last so it sees the combined result of defaults, the main file and the
        // DB file.
        checkCorrectValues();
    }

    // After setting all fields, update the hand log name
    public void updateHandLogName() {
        // If log name is not specified, do not output a log
        if (handLogFileName == null) {
            return;
        }
        // Each placeholder is replaced literally everywhere it occurs; with names a and b,
        // "$PLAYER_1_NAME-vs-$PLAYER_2_NAME.txt" becomes "a-vs-b.txt", types print as enum names
        // such as CHECKFOLD, and timingRestriction prints as a double such as 20.0.
        handLogFileName = handLogFileName.replace("$PLAYER_1_NAME", player1Name + "");
        handLogFileName = handLogFileName.replace("$PLAYER_2_NAME", player2Name + "");
        handLogFileName = handLogFileName.replace("$PLAYER_1_TYPE", player1Type + "");
        handLogFileName = handLogFileName.replace("$PLAYER_2_TYPE", player2Type + "");
        handLogFileName = handLogFileName.replace("$STARTING_STACK", startingStack + "");
        handLogFileName = handLogFileName.replace("$TIME_RESTRICTION_PER_GAME", timingRestriction + "");
        handLogFileName = handLogFileName.replace("$ENFORCE_TIMING_RESTRICTION", enforceTimingRestriction + "");
        handLogFileName = handLogFileName.replace("$DUPLICATE", duplicate + "");
        handLogFileName = handLogFileName.replace("$DISPLAY_ILLEGAL_ACTIONS", displayIllegalActions + "");
        handLogFileName = handLogFileName.replace("$CONNECTION_TIMEOUT", connectionTimeout + "");
        handLogFileName = handLogFileName.replace("$BIG_BLIND", bb + "");
        handLogFileName = handLogFileName.replace("$NUMBER_OF_HANDS", numHands + "");
    }

    // Reads a key=value config file and stores all the parameters in a map
    public static Map<String, String> getMapFromFile(File file) throws FileNotFoundException {
        Scanner s = new Scanner(file);
        Map<String, String> result = Maps.newHashMap();

        while (s.hasNextLine()) {
            // Lines are trimmed first, so indented comments and blank lines with spaces are
            // skipped too.
            String line = s.nextLine().trim();

            if(line.isEmpty() || line.indexOf("#") == 0)
                continue;

            if(!line.contains("=")) {
                s.close();
                throw new IllegalArgumentException("Unexpected line in config file: " + line);
            }

            // The limit of 2 splits only at the first '=', so "HAND_LOG_FILENAME=a=b" gives value
            // "a=b", and "KEY=" gives an empty value.
            String[] splitted = line.split("=", 2);

            if(splitted[0].trim().isEmpty()) {
                s.close();
                throw new IllegalArgumentException("Unexpected line in config file: " + line);
            }

            // A repeated key overwrites the earlier one, so the last occurrence in the file wins.
            result.put(splitted[0].trim(), splitted[1].trim());
        }
        s.close();

        return result;
    }

    // Checks the correctness of the global parameters
    public void checkCorrectValues() {
        // Equal values pass, so a bb of 200 with a starting stack of 200 is accepted.
        if (bb > startingStack) {
            throw new IllegalArgumentException("Big blind should be less than starting stack.");
        }
        if (player1Type == null || player2Type == null) {
            throw new IllegalArgumentException("Must set both player types");
        }
        if (player1Type == PlayerType.FOLDER && player1Path == null) {
            throw new IllegalArgumentException("Expected path for player 1");
        }
        if (player2Type == PlayerType.FOLDER && player2Path == null) {
            throw new IllegalArgumentException("Expected path for player 2");
        }
        if (player1Name == null || player2Name == null) {
            throw new IllegalArgumentException("Player names must be non-null.");
        }
        // Names are compared case-sensitively, so "One" and "one" count as different.
        if (player1Name != null && player1Name.equals(player2Name)) {
            throw new IllegalArgumentException("Players must have different names.");
        }
        if(player1Name.contains(" ") || player2Name.contains(" ")) {
            throw new IllegalArgumentException("Player names cannot contain spaces.");
        }
        // Any even value passes, including 0.
        if (this.bb % 2 != 0) {
            throw new IllegalArgumentException("Expected big blind to be a multiple of 2.");
        }
        if (useMongo && (mongoHostname == null || mongoPort == -1 || mongoUsername == null ||
                         mongoPassword == null)) {
            throw new IllegalArgumentException("Must set all mongo values to use mongo!");
        }

        // Make sure that there is a handlog file name given if we are generating logs
        if (this.handLogFileName != null && this.handLogFileName.length() == 0) {
            throw new IllegalArgumentException("Either include a valid handlog file name, or do not specify one at all.");
        }
    }

    // A helper function that takes the parameters from the config.txt file and sets the variables
    public void setValues(Map<String, String> map) {
        // HashMap iteration order is unspecified, but each key sets its own field, so order does
        // not change the result. Unknown keys throw, and a bad number throws NumberFormatException
        // from parseInt or parseDouble.
        for(String key : map.keySet()) {
            String value = map.get(key);
            if(key.equals("BIG_BLIND")) {
                this.bb = Integer.parseInt(value);
            } else if(key.equals("STARTING_STACK")) {
                this.startingStack = Integer.parseInt(value);
            } else if(key.equals("NUMBER_OF_HANDS")) {
                this.numHands = Integer.parseInt(value);
            } else if(key.equals("CONNECTION_TIMEOUT")) {
                this.connectionTimeout = Integer.parseInt(value);
            } else if(key.equals("TIME_RESTRICTION_PER_GAME")) {
                this.timingRestriction = Double.parseDouble(value);
            } else if(key.equals("ENFORCE_TIMING_RESTRICTION")) {
                this.enforceTimingRestriction = getBoolean(value);
            } else if(key.equals("DISPLAY_ILLEGAL_ACTIONS")) {
                this.displayIllegalActions  = getBoolean(value);
            } else if(key.equals("PLAYER_1_TYPE")) {
                this.player1Type = getPlayerType(value);
            } else if(key.equals("PLAYER_1_PATH")) {
                this.player1Path = value;
            } else if(key.equals("PLAYER_1_NAME")) {
                this.player1Name = value;
            } else if(key.equals("PLAYER_1_RESET_KEYS")) {
                this.player1ResetKeys = getBoolean(value);
            } else if(key.equals("PLAYER_1_SCONS_ARGS")) {
                // Splitting on a single space means consecutive spaces produce empty array
                // entries.
                this.player1SconsArgs = value.split(" ");
            } else if(key.equals("PLAYER_2_TYPE")) {
                this.player2Type = getPlayerType(value);
            } else if(key.equals("PLAYER_2_PATH")) {
                this.player2Path = value;
            } else if(key.equals("PLAYER_2_NAME")) {
                this.player2Name = value;
            } else if(key.equals("PLAYER_2_RESET_KEYS")) {
                this.player2ResetKeys = getBoolean(value);
            } else if(key.equals("PLAYER_2_SCONS_ARGS")) {
                this.player2SconsArgs = value.split(" ");
            } else if(key.equals("HAND_LOG_FILENAME")) {
                this.handLogFileName = value;
            } else if(key.equals("DUPLICATE")) {
                this.duplicate = getBoolean(value);
            } else {
                throw new IllegalArgumentException("Unexpected key: " + key);
            }
        }
    }

    // A helper method for setting the DB parameters from the DB config file
    private void setDBValues(Map<String, String> map) {
        // Same pattern as setValues, restricted to the Mongo keys, so main-config keys in the DB
        // file are rejected.
        for(String key : map.keySet()) {
            String value = map.get(key);
            if(key.equals("USE_MONGO")) {
                this.useMongo = this.getBoolean(value);
            } else if(key.equals("MONGO_HOSTNAME")) {
                this.mongoHostname = value;
            } else if(key.equals("MONGO_PORT")) {
                this.mongoPort = Integer.parseInt(value);
            } else if(key.equals("MONGO_USERNAME")) {
                this.mongoUsername = value;
            } else if(key.equals("MONGO_PASSWORD")) {
                this.mongoPassword = value;
            } else {
                throw new IllegalArgumentException("Unexpected key: " + key);
            }
        }
    }

    private PlayerType getPlayerType(String name) {
        try {
            // Upper-casing makes matching case-insensitive, so "socket" yields SOCKET; an unknown
            // name is rethrown with a message showing the original text.
            return PlayerType.valueOf(name.toUpperCase());
        } catch(IllegalArgumentException e) {
            throw new IllegalArgumentException("Unexpected player type: " + name);
        }
    }

    private boolean getBoolean(String string) {
        String lowerCase = string.toLowerCase();
        // Only "true" or "false" in any letter case are accepted; values such as "yes" or "1"
        // throw instead of silently becoming false as Boolean.parseBoolean alone would.
        if(!lowerCase.equals("false") && !lowerCase.equals("true")) {
            throw new IllegalArgumentException("Expected true or false but got " + string);
        }
        return Boolean.parseBoolean(lowerCase);
    }

    public enum PlayerType {
        FOLDER, SOCKET, RANDOM, CHECKFOLD
    }
}
