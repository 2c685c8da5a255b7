package melrirel.testbots;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import com.google.common.collect.Lists;

/**
 * The bot side of a SocketPlayer. By default the bot runs in a thread of this process: it
 * connects to the port, answers each line from the engine with the lines respond gives, and ends
 * when the engine closes the connection.
 */
public abstract class ClientSocketPlayer {

  /**
   * Starts the bot, which connects to the given port on this machine.
   */
  public void start(final int port) {
    Thread thread = new Thread(() -> play(port));
    // Daemon, so a bot whose connection never closes does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }

  private void play(int port) {
    // Connects on the loopback address only. Socket, reader and writer close in reverse order when
    // the loop ends.
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
      String line;
      while ((line = in.readLine()) != null) {
        // The writer autoflushes on println, so each answer leaves at once instead of waiting in a
        // buffer while the bot blocks on the next line.
        for (String answer : respond(line)) {
          out.println(answer);
        }
      }
    } catch (IOException e) {
      // the engine closed the connection
    }
  }

  /**
   * The lines to send back for one line from the engine.
   */
  protected List<String> respond(String line) {
    return Lists.newArrayList();
  }

  /**
   * Stops the bot once the engine is done with it; nothing to do for a bot in a thread.
   */
  public void shutdown() {
  }

  /**
   * Builds a bot folder by running scons in it.
   */
  public static void compileWithScons(String path, String[] sconsArgs) throws IOException, InterruptedException {
    List<String> command = Lists.newArrayList("scons");
    // With null arguments plain scons is run.
    if (sconsArgs != null) command.addAll(Lists.newArrayList(sconsArgs));
    Process process = new ProcessBuilder(command).directory(new File(path)).inheritIO().start();
    // Blocks until scons ends, with its output on this process's console. A non-zero exit becomes
    // an IOException.
    if (process.waitFor() != 0) {
      throw new IOException("scons failed in " + path);
    }
  }
}
