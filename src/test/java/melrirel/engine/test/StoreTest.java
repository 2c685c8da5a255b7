/*
 * Shared contract tests for any KeyValueStore: a concrete subclass supplies the store and inherits
 * checks for put/get, missing keys, delete, reset, getAll and reconnecting.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import melrirel.engine.db.KeyValueStore;

public abstract class StoreTest {
  private static final List<String> insertKeys = Lists.newArrayList("akey", "bkey", "ckey");
  /**
   * Same keys in another order, so lookups cannot pass just by matching insertion order.
   */
  private static final List<String> checkKeys = Lists.newArrayList("bkey", "ckey", "akey");

  /**
   * Set by the subclass; every test dereferences it, and testGetAll requires it to start empty
   * since it compares the total size with the three inserted keys.
   */
  protected KeyValueStore store;
  
  @Test
  public void testInsert() {
    for (String k : insertKeys) {
      store.put(k, "TEST " + k + "VALUE");
    }
    for (String k : checkKeys) {
      String v = store.get(k);
      Assert.assertEquals("TEST " + k + "VALUE", v);
    }
  }
  
  @Test
  public void testNonExistent() {
    // A missing key must come back as null rather than throw.
    Assert.assertEquals(null, store.get("doesnotexist"));
  }
  
  @Test
  public void testDelete() {
    for (String k : insertKeys) {
      store.put(k, "TEST " + k + " VALUE");
    }
    store.delete("bkey");
    for (String k : insertKeys) {
      String v = store.get(k);
      if ("bkey".equals(k)) {
        Assert.assertEquals(null, v);
      } else {
        Assert.assertEquals("TEST " + k + " VALUE", v);
      }
    }
  }
  
  @Test
  public void testReset() {
    store.put("helloA", "valueA");
    store.put("helloB", "valueB");
    store.put("helloC", "valueC");
    store.reset();
    Assert.assertEquals(null, store.get("helloA"));
    Assert.assertEquals(null, store.get("helloC"));
    Assert.assertEquals(null, store.get("helloB"));
  }
  
  @Test
  public void testGetAll() {
    for (String k : insertKeys) {
      store.put(k,  "AVALUE FOR KEY " + k);
    }
    Map<String, String> all = store.getAll();
    Assert.assertEquals(insertKeys.size(), all.size());
    for (String k : insertKeys) {
      assert(all.containsKey(k));
      String v = all.get(k);
      Assert.assertEquals("AVALUE FOR KEY " + k, v);
    }
    store.reset();
    Assert.assertEquals(0L, store.getAll().size());
  }
  
  @Test
  public void multipleConnect() {
    store.put("MYKEY", "MYVALUE");
    Assert.assertEquals("MYVALUE", store.get("MYKEY"));
    store.disconnect();
    // The value must survive a disconnect and reconnect, so a store that only holds data per
    // connection fails here.
    store.connect();
    Assert.assertEquals("MYVALUE", store.get("MYKEY"));
  }
}
