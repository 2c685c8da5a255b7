/*
 * Runs whole matches the way users start them, and then checks the logs, the per-bot key-value
 * stores and the dump files. Static helpers shared with other tests build a temp folder holding a
 * config.txt, launch a main class in a child JVM and return its output, prepare one deck per hand,
 * and write a logged RANDOM against CHECKFOLD match. The assertions show the bot in stubs/bot
 * adding one to a "hands" count in its store for each hand; storeHands seeds that count and
 * storedHands reads it back. The last two tests play one hand in this process against a
 * CheckFoldPlayer, to see how a SocketPlayer acts when its bot never connects or quits.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.Deck;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Show;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.CheckFoldPlayer;
import melrirel.engine.player.RandomPlayer;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.AdminTestBot;
import melrirel.testbots.ClientSocketPlayer;

/**
 * Matches with bots, run the way users run them: a program started in a folder holding its
 * config.txt, with the stand-in bot folder stubs/bot.
 */
public class BotMatchTest {
  /**
   * Absolute, so the path still holds inside child JVMs that run in another working directory.
   */
  public static final String BOT = new File("stubs/bot").getAbsolutePath();

  /** Runs a main class in a new JVM started in the folder, and returns what it printed. */
  public static String run(Path folder, String mainClass, String... args) throws Exception {
    // The child gets this JVM's classpath, so both main classes and test classes resolve.
    List<String> command = Lists.newArrayList("java", "-cp", System.getProperty("java.class.path"), mainClass);
    command.addAll(Arrays.asList(args));
    File output = File.createTempFile("output", ".txt");
    Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true)
        .redirectOutput(output).start();
    // Waits up to three minutes; the forced destroy then leaves no child running even after a
    // timeout, and the printed output becomes the failure message.
    boolean ended = process.waitFor(3, TimeUnit.MINUTES);
    process.destroyForcibly();
    String printed = Files.readString(output.toPath());
    assertTrue(printed, ended && process.exitValue() == 0);
    return printed;
  }

  public static Path folderWithConfig(String... lines) throws IOException {
    Path folder = Files.createTempDirectory("match");
    Files.write(folder.resolve("config.txt"), Arrays.asList(lines));
    return folder;
  }

  /** One fresh deck per hand. */
  public static List<Card[]> randomDecks(int numHands) {
    List<Card[]> decks = Lists.newArrayList();
    for (int i = 0; i < numHands; i++) {
      // Each deck holds exactly the Table.CARDS_PER_HAND cards one hand uses, drawn from a fresh
      // deck.
      decks.add(new Deck().drawCards(Table.CARDS_PER_HAND));
    }
    return decks;
  }

  /** Plays a logged match of a RANDOM player against a CHECKFOLD player into a new file. */
  public static File randomVsCheckFoldLog(String random, String checkFold, Parameters parameters) throws IOException {
    File log = File.createTempFile("match", ".txt");
    new Table(randomDecks(parameters.numHands), new RandomPlayer(random, parameters), new CheckFoldPlayer(checkFold, parameters),
        parameters, new FileHandLogger(log.getPath())).play();
    return log;
  }

  static String storedHands(Path folder, String name) {
    // The store file is named after the bot inside the folder, which is where a match run from
    // that folder keeps the bot's key values.
    SqliteStore store = new SqliteStore(folder.resolve(name).toString());
    store.connect();
    String hands = store.get("hands");
    store.disconnect();
    return hands;
  }

  static void storeHands(Path folder, String name, String hands) {
    SqliteStore store = new SqliteStore(folder.resolve(name).toString());
    store.connect();
    store.put("hands", hands);
    store.disconnect();
  }

  @Test
  public void folderBotPlaysAndKeepsItsKeyValues() throws Exception {
    Path folder = folderWithConfig("NUMBER_OF_HANDS=10", "PLAYER_1_NAME=bot", "PLAYER_1_TYPE=FOLDER",
        "PLAYER_1_PATH=" + BOT, "PLAYER_2_NAME=random", "PLAYER_2_TYPE=RANDOM", "HAND_LOG_FILENAME=log");
    // Seeded with 5; ten hands later the bot has counted up to 15.
    storeHands(folder, "bot", "5");
    run(folder, "melrirel.engine.Main", "-Q");
    assertEquals("15", storedHands(folder, "bot"));
    // The dump shows that the bot was sent the stored value as it started.
    assertTrue(Files.readString(folder.resolve("bot.dump")).contains("KEYVALUE hands 5"));
  }

  @Test
  public void resetKeysEmptiesTheStoreFirst() throws Exception {
    Path folder = folderWithConfig("NUMBER_OF_HANDS=10", "PLAYER_1_NAME=bot", "PLAYER_1_TYPE=FOLDER",
        "PLAYER_1_PATH=" + BOT, "PLAYER_1_RESET_KEYS=true", "PLAYER_2_NAME=checkfold");
    storeHands(folder, "bot", "5");
    run(folder, "melrirel.engine.Main", "-Q");
    // With the store emptied first, only this match's ten hands are counted.
    assertEquals("10", storedHands(folder, "bot"));
  }

  /** The duplicate match deals the same hands with the seats swapped, under the names with a 2. */
  @Test
  public void duplicateReplaysTheHandsWithSeatsSwapped() throws Exception {
    Path folder = folderWithConfig("NUMBER_OF_HANDS=5", "PLAYER_1_NAME=one", "PLAYER_1_TYPE=RANDOM",
        "PLAYER_2_NAME=two", "DUPLICATE=true", "HAND_LOG_FILENAME=log");
    run(folder, "melrirel.engine.Main", "-Q");
    // HAND_LOG_FILENAME=log gives log.txt for the match and log-2.txt for the duplicate.
    List<String> dealt = dealtCards(folder.resolve("log.txt"));
    List<String> duplicate = dealtCards(folder.resolve("log-2.txt"));
    // Five hands with two dealt lines each.
    assertEquals(10, dealt.size());
    // Dropping the first player name leaves only the cards, so the two lists match line for line
    // only if the same cards are dealt in the same order.
    assertEquals(dealt.stream().map(line -> line.replaceFirst("one|two", "")).collect(Collectors.toList()),
        duplicate.stream().map(line -> line.replaceFirst("one2|two2", "")).collect(Collectors.toList()));
    assertTrue(duplicate.get(0).startsWith("two2"));
  }

  private static List<String> dealtCards(Path log) throws IOException {
    return Files.readAllLines(log).stream().filter(line -> line.contains(" is dealt ")).collect(Collectors.toList());
  }

  @Test
  public void runBotsAgainstRandomPlaysEachBotFolder() throws Exception {
    Path folder = folderWithConfig("NUMBER_OF_HANDS=5", "PLAYER_1_NAME=a", "PLAYER_2_NAME=b");
    Files.createDirectory(folder.resolve("bots"));
    // Both entries link to the same bot folder, so only the folder name tells the players apart.
    Files.createSymbolicLink(folder.resolve("bots/alpha"), new File(BOT).toPath());
    Files.createSymbolicLink(folder.resolve("bots/beta"), new File(BOT).toPath());
    String output = run(folder, "melrirel.ec2.RunBotsAgainstRandom", "bots");
    assertTrue(output, output.contains("Running player... alpha") && output.contains("Running player... beta"));
    // Each store goes from empty to 5 after five hands, so each link got its own store.
    assertEquals("5", storedHands(folder, "alpha"));
    assertEquals("5", storedHands(folder, "beta"));
  }

  @Test
  public void adminTestBotsPlayAMatch() throws Exception {
    Parameters parameters = new Parameters();
    parameters.numHands = 3;
    // Runs in this process and writes handlogs.txt to the current working directory.
    melrirel.engine.Test.runMatch(new AdminTestBot("one"), new AdminTestBot("two"), parameters,
        randomDecks(parameters.numHands));
    // Checking or calling, every hand reaches a showdown.
    List<String> log = Files.readAllLines(new File("handlogs.txt").toPath());
    // Two shows per hand, so 6 for three hands.
    assertEquals(2 * parameters.numHands, log.stream().filter(line -> line.contains(" shows ")).count());
  }

  @Test
  public void botThatNeverConnectsFolds() {
    Parameters parameters = new Parameters();
    parameters.numHands = 1;
    // The shortest timeout, so the test does not wait long for a bot that never comes.
    parameters.connectionTimeout = 1;
    SocketPlayer ghost = new SocketPlayer("ghost", parameters, new SqliteStore("ghost"));
    List<Action> actions = play(parameters, ghost);
    ghost.shutdown();
    // Index 4 is where the test expects the ghost's first decision, and without a connection that
    // decision is a fold.
    assertEquals(new Fold(ghost), actions.get(4));
  }

  /** A bot gone after its first answer checks from then on, and the hand goes to a showdown. */
  @Test
  public void botThatClosesItsSocketChecksFromThenOn() {
    Parameters parameters = new Parameters();
    parameters.numHands = 1;
    SocketPlayer quitter = new SocketPlayer("quitter", parameters, new ClientSocketPlayer() {
      @Override
      public void start(int port) {
        new Thread(() -> {
          try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Skips every line before the first action request, answers CALL once, and then closes
            // the socket by leaving the try block.
            while (!in.readLine().startsWith("GETACTION")) {
            }
            socket.getOutputStream().write("CALL\n".getBytes());
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        }).start();
      }
    }, new SqliteStore("quitter"));
    List<Action> actions = play(parameters, quitter);
    quitter.shutdown();
    // The one answer the bot sent is recorded as its call.
    assertEquals(new Call(quitter), actions.get(4));
    assertTrue(actions.contains(new Show(quitter, null)));
  }

  private static List<Action> play(Parameters parameters, SocketPlayer player) {
    // One deck is enough because numHands is 1, and the TestHandLogger keeps the hand off disk.
    Table table = new Table(randomDecks(1), player,
        new CheckFoldPlayer("checkfold", parameters), parameters, new TestHandLogger());
    table.play();
    return table.viewActions();
  }
}
