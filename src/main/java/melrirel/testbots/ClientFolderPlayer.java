package melrirel.testbots;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A contestant's bot folder: its pokerbot.sh is started with the port, after the folder is built
 * with scons when asked; all the bot prints goes to the dump file.
 */
public class ClientFolderPlayer extends ClientSocketPlayer {
  private final String name, path, dumpFile;
  private final String[] sconsArgs;
  private final boolean compile;
  private Process process;

  public ClientFolderPlayer(String name, String path, String[] sconsArgs, String dumpFile, boolean compile) {
    this.name = name;
    this.path = path;
    this.sconsArgs = sconsArgs;
    this.dumpFile = dumpFile;
    this.compile = compile;
  }

  @Override
  public void start(int port) {
    try {
      // A failed build throws and skips the launch. The error is only printed, so process stays
      // null and shutdown does nothing.
      if (compile) compileWithScons(path, sconsArgs);
      // The script runs in its own folder with the port as its only argument. Its errors are
      // merged into the dump file, which is overwritten.
      process = new ProcessBuilder(new File(path, "pokerbot.sh").getAbsolutePath(), "" + port)
          .directory(new File(path)).redirectErrorStream(true).redirectOutput(new File(dumpFile)).start();
    } catch (IOException | InterruptedException e) {
      System.err.println("Could not start bot " + name + " in " + path + ": " + e.getMessage());
    }
  }

  /**
   * The bot is given a moment to end by itself once the engine has closed its connection.
   */
  @Override
  public void shutdown() {
    if (process == null) return;
    try {
      process.waitFor(2, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // stopped below all the same
    }
    // Runs whether or not the bot ended within the two seconds.
    process.destroy();
  }
}
