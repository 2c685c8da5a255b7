/*
 * Stand-in for the Mongo server that keeps the bots' key values, which can't be had here: the
 * in-memory server of mongo-java-server, with the SCRAM-SHA-1 conversation (RFC 5802, Mongo's
 * password digest) added for the one user and password it is given. Until the connection has
 * authenticated, any command outside OPEN_COMMANDS (hello, isMaster, buildInfo, endSessions and
 * the SASL steps) is refused with error 13 Unauthorized. Start it with `java -cp engine.jar
 * standin.MongoStandIn db.conf`: it serves MONGO_HOSTNAME:MONGO_PORT for MONGO_USERNAME and
 * MONGO_PASSWORD.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

import melrirel.engine.Parameters;

public class MongoStandIn extends MemoryBackend {
  private static final int ITERATIONS = 10000;
  /** Commands a driver sends before it authenticates. */
  private static final List<String> OPEN_COMMANDS =
      Arrays.asList("hello", "ismaster", "isMaster", "buildInfo", "buildinfo", "saslStart", "saslContinue", "endSessions");

  private final String username;
  private final byte[] salt = new byte[16];
  private final byte[] storedKey, serverKey;
  private final Map<Channel, String[]> conversations = new ConcurrentHashMap<>();
  private final Set<Channel> authenticated = ConcurrentHashMap.newKeySet();

  public MongoStandIn(String username, String password) throws GeneralSecurityException {
    this.username = username;
    new SecureRandom().nextBytes(salt);
    // Mongo's SCRAM-SHA-1 password is the hex MD5 of "user:mongo:password".
    byte[] digest = MessageDigest.getInstance("MD5").digest((username + ":mongo:" + password).getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) hex.append(String.format("%02x", b));
    byte[] saltedPassword = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        .generateSecret(new PBEKeySpec(hex.toString().toCharArray(), salt, ITERATIONS, 160)).getEncoded();
    storedKey = MessageDigest.getInstance("SHA-1").digest(hmac(saltedPassword, "Client Key"));
    serverKey = hmac(saltedPassword, "Server Key");
  }

  /** Serves on the host and port until the returned server is shut down. */
  public static MongoServer start(String hostname, int port, String username, String password) throws GeneralSecurityException {
    MongoServer server = new MongoServer(new MongoStandIn(username, password));
    server.bind(hostname, port);
    return server;
  }

  public static void main(String[] args) throws Exception {
    Map<String, String> conf = Parameters.getMapFromFile(new File(args[0]));
    start(conf.get("MONGO_HOSTNAME"), Integer.parseInt(conf.get("MONGO_PORT")), conf.get("MONGO_USERNAME"),
        conf.get("MONGO_PASSWORD"));
    System.out.println("Mongo stand-in serving " + conf.get("MONGO_HOSTNAME") + ":" + conf.get("MONGO_PORT"));
  }

  @Override
  public Document handleCommand(Channel channel, String database, String command, Document query) {
    if (command.equals("saslStart")) return saslStart(channel, query);
    if (command.equals("saslContinue")) return saslContinue(channel, query);
    if (!authenticated.contains(channel) && !OPEN_COMMANDS.contains(command)) {
      throw new MongoServerError(13, "Unauthorized", "command " + command + " requires authentication");
    }
    return super.handleCommand(channel, database, command, query);
  }

  @Override
  public void handleClose(Channel channel) {
    conversations.remove(channel);
    authenticated.remove(channel);
    super.handleClose(channel);
  }

  /** client-first "n,,n=user,r=nonce"; answers "r=nonce+ours,s=salt,i=iterations". */
  private Document saslStart(Channel channel, Document query) {
    String clientFirst = payload(query);
    Map<String, String> fields = fields(clientFirst.substring(clientFirst.indexOf(",,") + 2));
    // Only SCRAM-SHA-1 is accepted, whereas a real MongoDB server also offers SCRAM-SHA-256. Any
    // other mechanism or user fails here with code 18.
    if (!"SCRAM-SHA-1".equals(query.get("mechanism")) || !username.equals(fields.get("n"))) throw failed();
    byte[] ours = new byte[18];
    new SecureRandom().nextBytes(ours);
    String serverFirst = "r=" + fields.get("r") + Base64.getEncoder().encodeToString(ours) + ",s="
        + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
    conversations.put(channel, new String[] {clientFirst.substring(clientFirst.indexOf(",,") + 2), serverFirst});
    return reply(false, serverFirst);
  }

  /** client-final "c=..,r=..,p=proof"; answers "v=signature", then ends on the empty step. */
  private Document saslContinue(Channel channel, Document query) {
    String clientFinal = payload(query);
    String[] conversation = conversations.remove(channel);
    if (clientFinal.isEmpty() && authenticated.contains(channel)) return reply(true, "");
    if (conversation == null) throw failed();
    Map<String, String> fields = fields(clientFinal);
    String authMessage = conversation[0] + "," + conversation[1] + "," + clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
    byte[] clientKey = hmac(storedKey, authMessage);
    byte[] proof = Base64.getDecoder().decode(fields.get("p"));
    for (int i = 0; i < clientKey.length; i++) clientKey[i] ^= proof[i];
    try {
      if (!fields.get("r").startsWith(fields(conversation[0]).get("r"))
          || !MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(clientKey))) throw failed();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    authenticated.add(channel);
    return reply(false, "v=" + Base64.getEncoder().encodeToString(hmac(serverKey, authMessage)));
  }

  private static MongoServerError failed() {
    return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
  }

  private static String payload(Document query) {
    return new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
  }

  private static Map<String, String> fields(String message) {
    Map<String, String> fields = new HashMap<>();
    for (String field : message.split(",")) {
      fields.put(field.substring(0, 1), field.substring(2));
    }
    return fields;
  }

  private static Document reply(boolean done, String payload) {
    Document reply = new Document("conversationId", 1);
    reply.put("done", done);
    reply.put("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8)));
    reply.put("ok", 1.0);
    return reply;
  }

  private static byte[] hmac(byte[] key, String message) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key, "HmacSHA1"));
      return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
