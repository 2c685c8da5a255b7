package melrirel.engine.db;

import java.util.Map;

/**
 * A player's string keys and values, kept across connections and processes; stores with
 * different names are separate.
 */
public interface KeyValueStore {
  /**
   * Must come before any other call. Disconnect ends that use.
   */
  void connect();

  void disconnect();

  /** Deletes every pair. */
  void reset();

  /** The value, or null when the key is absent. */
  String get(String key);

  /**
   * Replaces the value when the key already exists.
   */
  void put(String key, String value);

  void delete(String key);

  /** Every pair; empty, never null. */
  Map<String, String> getAll();
}
