package melrirel.testbots;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * A plain bot that checks where it may, else calls, and stores nothing.
 */
public class AdminTestBot extends ClientSocketPlayer {
  private final String name;

  public AdminTestBot(String name) {
    this.name = name;
  }

  @Override
  protected List<String> respond(String line) {
    // Only the first word selects the reply, and any other message gets no answer.
    List<String> words = Arrays.asList(line.split(" "));
    if (words.get(0).equals("GETACTION")) {
      // Legal actions are the only bare CHECK words; past actions carry their actor.
      return Lists.newArrayList(words.contains("CHECK") ? "CHECK" : "CALL");
    } else if (words.get(0).equals("REQUESTKEYVALUES")) {
      // Every key-value request is answered with FINISH at once, so the bot keeps nothing between
      // matches.
      return Lists.newArrayList("FINISH");
    }
    return Lists.newArrayList();
  }

  @Override
  public String toString() {
    return name;
  }
}
