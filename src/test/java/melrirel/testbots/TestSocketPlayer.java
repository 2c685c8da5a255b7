package melrirel.testbots;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import melrirel.engine.actions.Action;
import melrirel.engine.actions.BettingAction;

/**
 * A scripted bot for tests: it answers each GETACTION with the next queued response (an empty
 * line when none is left) and each REQUESTKEYVALUES with the queued key-value commands, then
 * FINISH. It remembers the key values and byte budget the engine sent it.
 */
public class TestSocketPlayer extends ClientSocketPlayer {
  private final Queue<String> responses = new ConcurrentLinkedQueue<>();
  private final Queue<String> keyValueResponses = new ConcurrentLinkedQueue<>();
  private final Map<String, String> loadedKeyValues = Maps.newConcurrentMap();
  /**
   * -1 until the first REQUESTKEYVALUES arrives.
   */
  private volatile int databaseBytesLeft = -1;
  private volatile boolean respondWithFinish = true;

  /**
   * A bet or raise is sent with its amount, any other action by its kind; the player is the
   * engine's to fill in.
   */
  public void addActionResponses(List<Action> actions) {
    for (Action action : actions) {
      // A Raise whose amount is 4 is sent as "RAISE:4", and a Fold as "FOLD".
      String kind = action.getClass().getSimpleName().toUpperCase();
      addResponse(action instanceof BettingAction ? kind + ":" + ((BettingAction) action).getAmount() : kind);
    }
  }

  public void addActionResponses(Action... actions) {
    addActionResponses(Arrays.asList(actions));
  }

  public void addResponse(String response) {
    responses.add(response);
  }

  public void addKeyValueResponses(List<String> commands) {
    keyValueResponses.addAll(commands);
  }

  public void clearActions() {
    responses.clear();
  }

  public void setRespondWithFinish(boolean respondWithFinish) {
    this.respondWithFinish = respondWithFinish;
  }

  public int getDatabaseBytesLeft() {
    return databaseBytesLeft;
  }

  public Map<String, String> getLoadedKeyValues() {
    return loadedKeyValues;
  }

  @Override
  protected List<String> respond(String line) {
    // The limit of 3 keeps any spaces inside a key value's value: "KEYVALUE k a b" stores "a b".
    String[] words = line.split(" ", 3);
    List<String> answers = Lists.newArrayList();
    switch (words[0]) {
      case "NEWGAME":
        // Key values from an earlier game are dropped so only this game's are reported.
        loadedKeyValues.clear();
        break;
      case "KEYVALUE":
        loadedKeyValues.put(words[1], words[2]);
        break;
      case "GETACTION":
        String response = responses.poll();
        answers.add(response == null ? "" : response);
        break;
      case "REQUESTKEYVALUES":
        databaseBytesLeft = Integer.parseInt(words[1]);
        // Queued commands go out once; later requests send none unless more are added.
        answers.addAll(keyValueResponses);
        keyValueResponses.clear();
        // With this off, the engine gets the commands without the FINISH that closes the exchange.
        if (respondWithFinish) answers.add("FINISH");
        break;
      default:
        break;
    }
    return answers;
  }
}
