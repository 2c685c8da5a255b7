package melrirel.engine.player.socketplayer;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.BettingAction;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.player.Player;
import melrirel.testbots.ClientSocketPlayer;

/**
 * A bot in another thread or process, reached over TCP: this player opens a server socket on
 * this machine, the bot connects to it, and they talk one message per line. The bot's key values
 * live in the given store between matches.
 */
public class SocketPlayer extends Player {
  private final String realName;
  private final ClientSocketPlayer client;
  private final KeyValueStore store;
  private final ServerSocket serverSocket;
  private Socket socket;
  private BufferedReader in;
  private PrintWriter out;

  /**
   * Waits for a bot that the user starts by hand on the printed port.
   */
  public SocketPlayer(String playerName, Parameters parameters, KeyValueStore store) {
    this(playerName, playerName, parameters, null, store);
  }

  /**
   * Starts the given client on this player's port.
   */
  public SocketPlayer(String playerName, Parameters parameters, ClientSocketPlayer client, KeyValueStore store) {
    this(playerName, playerName, parameters, client, store);
  }

  /**
   * realName is the one the operator knows the bot by; playerName is the one the match uses.
   */
  public SocketPlayer(String realName, String playerName, Parameters parameters, ClientSocketPlayer client,
      KeyValueStore store) {
    super(playerName, parameters);
    this.realName = realName;
    this.client = client;
    this.store = store;
    try {
      // Port 0 lets the system pick a free port. A backlog of 1 holds one pending connection, and
      // loopback means the bot must run on this machine.
      serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    } catch (IOException e) {
      throw new RuntimeException("Could not open a port for " + realName, e);
    }
    System.out.println("Waiting for " + realName + " on port " + serverSocket.getLocalPort());
    // The client starts only once the socket is listening, so its connection finds the port open.
    if (client != null) client.start(serverSocket.getLocalPort());
  }

  private void connect() {
    // Connects only once; later games reuse the same socket.
    if (socket != null) return;
    try {
      // connectionTimeout is in seconds and setSoTimeout takes milliseconds.
      serverSocket.setSoTimeout(parameters.connectionTimeout * 1000);
      socket = serverSocket.accept();
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out = new PrintWriter(socket.getOutputStream(), true);
    } catch (IOException e) {
      // After a timeout, in and out stay null. send then does nothing and readLine gives null,
      // which getResponse turns into a check.
      System.out.println(realName + " did not connect within " + parameters.connectionTimeout + " seconds.");
    }
  }

  /**
   * Lines the bot sent beyond the first of its last answer are dropped, so they can't answer the
   * next message.
   */
  private void send(String message) {
    // With no connection, messages are dropped.
    if (out == null) return;
    // Drains lines already waiting, such as a second answer to an earlier GETACTION, before
    // writing the next message.
    try {
      while (in.ready()) in.readLine();
    } catch (IOException e) {
      // the read that follows meets the same trouble
    }
    out.println(message);
  }

  /**
   * The bot's next line, or null when none comes within the given milliseconds or the
   * connection is gone.
   */
  private String readLine(long millis) {
    // A deadline that has already passed gives null without waiting.
    if (in == null || millis <= 0) return null;
    try {
      // A read that times out throws SocketTimeoutException, an IOException, so it gives null
      // below.
      socket.setSoTimeout((int) millis);
      return in.readLine();
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public void handleNewGame(Player opponent, int startingStack, int bb, int numHands) {
    connect();
    // Fields are separated by spaces, so player names must not contain spaces.
    send("NEWGAME " + getPlayerName() + " " + opponent.getPlayerName() + " " + startingStack + " " + bb + " "
        + numHands + " " + getTimeLeft());
  }

  @Override
  public void loadKeyValues() {
    // The store opens here and closes at the end of getAndStoreKeyValues, so this must be called
    // first.
    store.connect();
    for (Map.Entry<String, String> pair : store.getAll().entrySet()) {
      // The key is the second word and the value is the rest of the line, so a value may contain
      // spaces.
      send("KEYVALUE " + pair.getKey() + " " + pair.getValue());
    }
  }

  @Override
  public void handleNewHand(int handId, boolean button, HoleCards holecards, int opponentBankroll) {
    // The player's own bankroll comes before the opponent's, and the time left always comes last.
    send("NEWHAND " + handId + " " + button + " " + Joiner.on(' ').join(holecards.getCards()) + " "
        + getBankroll() + " " + opponentBankroll + " " + getTimeLeft());
  }

  @Override
  public Action getResponse(Board board, List<Action> lastActions, int pot, List<Action> legalActions) {
    List<String> legalWords = Lists.newArrayList();
    for (Action legal : legalActions) {
      legalWords.add(legalWord(legal));
    }
    // For example: "GETACTION 30 3 Ah Kd 2c 1 DEAL:FLOP 2 CHECK BET:2:200 9.5".
    send("GETACTION " + pot + " " + cardsAndActions(board, lastActions) + " " + words(legalWords) + " "
        + getTimeLeft());
    // Waits connectionTimeout seconds for the answer. No answer gives a check.
    return parseAction(readLine(parameters.connectionTimeout * 1000L));
  }

  @Override
  public void handleHandOver(Board board, List<Action> lastActions, int opponentBankroll) {
    send("HANDOVER " + getBankroll() + " " + opponentBankroll + " " + cardsAndActions(board, lastActions) + " "
        + getTimeLeft());
  }

  /**
   * Asks the bot for its changes to the store and applies them in order until FINISH, waiting at
   * most CONNECTION_TIMEOUT seconds; a PUT that would take the store past maxDatabaseBytes is
   * ignored, as is any line that is not a well-formed command.
   */
  @Override
  public void getAndStoreKeyValues() {
    Map<String, String> current = store.getAll();
    // Tells the bot how much room is left. A limit of 1000 with 700 used sends 300.
    send("REQUESTKEYVALUES " + (parameters.maxDatabaseBytes - bytes(current)));
    // One deadline covers the whole exchange, not each line.
    long deadline = System.currentTimeMillis() + parameters.connectionTimeout * 1000L;
    String line;
    // Stops at FINISH, at a timeout or when the connection closes. Changes applied so far are
    // kept.
    while ((line = readLine(deadline - System.currentTimeMillis())) != null && !line.equals("FINISH")) {
      // A limit of 3 keeps spaces inside the value, so "PUT k a b" stores "a b" under k.
      String[] words = line.split(" ", 3);
      if (words[0].equals("PUT") && words.length == 3) {
        // Measures the store as it would be after the put, so a replaced value is counted only
        // once.
        Map<String, String> changed = Maps.newHashMap(current);
        changed.put(words[1], words[2]);
        if (bytes(changed) <= parameters.maxDatabaseBytes) {
          store.put(words[1], words[2]);
          current = changed;
        }
      } else if (words[0].equals("DELETE") && words.length == 2) {
        store.delete(words[1]);
        current.remove(words[1]);
      } else if (line.equals("RESET")) {
        store.reset();
        current.clear();
      }
    }
    // Disconnects even after a timeout. The next loadKeyValues connects again.
    store.disconnect();
  }

  @Override
  public void shutdown() {
    try {
      // socket is null when the bot never connected.
      if (socket != null) socket.close();
      serverSocket.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (client != null) client.shutdown();
  }

  private static int bytes(Map<String, String> pairs) {
    int bytes = 0;
    for (Map.Entry<String, String> pair : pairs.entrySet()) {
      // Counts characters of keys and values. Key "ab" with value "xyz" counts 5.
      bytes += pair.getKey().length() + pair.getValue().length();
    }
    return bytes;
  }

  /**
   * "numBoardCards [boardCards] numLastActions [lastActions]".
   */
  private static String cardsAndActions(Board board, List<Action> lastActions) {
    List<String> actionWords = Lists.newArrayList();
    for (Action action : lastActions) {
      actionWords.add(actionWord(action));
    }
    return words(board.getCards()) + " " + words(actionWords);
  }

  /**
   * The count, then the items, all separated by spaces.
   */
  private static String words(List<?> items) {
    // [Ah, Kd] gives "2 Ah Kd", and an empty list gives "0".
    return Joiner.on(' ').join(Lists.asList(items.size(), items.toArray()));
  }

  private static String kind(Action action) {
    // Check becomes CHECK, so renaming an action class changes what the bot receives.
    return action.getClass().getSimpleName().toUpperCase();
  }

  private static String actionWord(Action action) {
    // Deals carry only their round. Their player is null, so they return before getPlayer is
    // called.
    if (action instanceof Deal) return "DEAL:" + ((Deal) action).getRound();
    String actor = ":" + action.getPlayer().getPlayerName();
    if (action instanceof Show) return "SHOW:" + Joiner.on(':').join(((Show) action).getCards().getCards()) + actor;
    // A raise to 40 by A gives "RAISE:40:A".
    if (action instanceof BettingAction) return kind(action) + ":" + ((BettingAction) action).getAmount() + actor;
    if (action instanceof Win) return kind(action) + ":" + ((Win) action).getAmount() + actor;
    if (action instanceof Tie) return kind(action) + ":" + ((Tie) action).getAmount() + actor;
    if (action instanceof Refund) return kind(action) + ":" + ((Refund) action).getAmount() + actor;
    return kind(action) + actor;
  }

  private static String legalWord(Action legal) {
    if (legal instanceof LegalBet) return "BET:" + ((LegalBet) legal).getMinBet() + ":" + ((LegalBet) legal).getMaxBet();
    if (legal instanceof LegalRaise) {
      return "RAISE:" + ((LegalRaise) legal).getMinRaise() + ":" + ((LegalRaise) legal).getMaxRaise();
    }
    // Other legal actions are sent as their class name, such as CALL, CHECK or FOLD.
    return kind(legal);
  }

  /**
   * Anything but CHECK, CALL, FOLD, BET:amount or RAISE:amount is no action, which is answered
   * with a check: Table makes it a fold where checking is not legal.
   */
  private Action parseAction(String line) {
    if (line != null) {
      // A limit of -1 keeps trailing empty pieces, so "BET:" has two parts and then fails to
      // parse.
      String[] parts = line.split(":", -1);
      try {
        // CHECK needs no case of its own, because it falls through to the check below.
        if (line.equals("CALL")) return new Call(this);
        if (line.equals("FOLD")) return new Fold(this);
        // Any amount that parses is accepted here. Bounds are left to isLegal.
        if (parts.length == 2 && parts[0].equals("BET")) return new Bet(this, Integer.parseInt(parts[1]));
        if (parts.length == 2 && parts[0].equals("RAISE")) return new Raise(this, Integer.parseInt(parts[1]));
      } catch (NumberFormatException e) {
        // no action
      }
    }
    return new Check(this);
  }
}
