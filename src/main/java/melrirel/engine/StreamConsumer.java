package melrirel.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a process's output into a file until the stream ends, so the process never blocks on a
 * full pipe.
 */
public class StreamConsumer extends Thread {
  private final InputStream input;
  private final File file;

  public StreamConsumer(InputStream input, File file) {
    this.input = input;
    this.file = file;
    // A daemon thread, so a reader still blocked on the stream does not keep the JVM alive.
    setDaemon(true);
  }

  @Override
  public void run() {
    try (OutputStream output = new FileOutputStream(file)) {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = input.read(buffer)) != -1) {
        output.write(buffer, 0, read);
        // Flushing each chunk keeps the file current while the process still runs.
        output.flush();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
