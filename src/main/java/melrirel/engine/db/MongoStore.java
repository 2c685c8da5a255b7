/*
 * Keeps each key as the _id of its own document in one collection, with the value under a single
 * field. connect must run first: it builds the client for one host and port, with the credential
 * for the named database, and every other method works on the collection it sets. disconnect
 * closes that client. Writes replace whole documents, so a key never holds more than one value.
 */
package melrirel.engine.db;

import static com.mongodb.client.model.Filters.eq;

import com.google.common.collect.Maps;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.ReplaceOptions;

import java.util.Collections;
import java.util.Map;

import org.bson.Document;

/**
 * A key-value store in the collection "keyvalues" of a Mongo database, one document per key. The
 * user authenticates against that database.
 */
public class MongoStore implements KeyValueStore {
  private static final String VALUE = "value";

  private final String database, hostname, username, password;
  private final int port;
  private MongoClient client;
  private MongoCollection<Document> collection;

  public MongoStore(String database, String hostname, int port, String username, String password) {
    this.database = database;
    this.hostname = hostname;
    this.port = port;
    this.username = username;
    this.password = password;
  }

  @Override
  public void connect() {
    client = MongoClients.create(MongoClientSettings.builder()
        .applyToClusterSettings(cluster -> cluster.hosts(Collections.singletonList(new ServerAddress(hostname, port))))
        .credential(MongoCredential.createCredential(username, database, password.toCharArray()))
        .build());
    collection = client.getDatabase(database).getCollection("keyvalues");
  }

  @Override
  public void disconnect() {
    client.close();
  }

  @Override
  public void reset() {
    // An empty filter matches every document, so this clears the collection.
    collection.deleteMany(new Document());
  }

  @Override
  public String get(String key) {
    Document document = collection.find(eq("_id", key)).first();
    // An absent key finds no document, so the result is null, as KeyValueStore asks.
    return document == null ? null : document.getString(VALUE);
  }

  @Override
  public void put(String key, String value) {
    // Upsert inserts when no document has this _id and replaces the whole document otherwise, so
    // put both adds and overwrites.
    collection.replaceOne(eq("_id", key), new Document("_id", key).append(VALUE, value),
        new ReplaceOptions().upsert(true));
  }

  @Override
  public void delete(String key) {
    collection.deleteOne(eq("_id", key));
  }

  @Override
  public Map<String, String> getAll() {
    Map<String, String> all = Maps.newHashMap();
    for (Document document : collection.find()) {
      all.put(document.getString("_id"), document.getString(VALUE));
    }
    return all;
  }
}
