/*
 * Checks that two SqliteStore instances with different names keep separate values under the same
 * key: a put or delete through one does not show through the other, and get returns null where a
 * store has no such key. Both stores are reset after connecting, so earlier runs leave no data.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import melrirel.engine.db.SqliteStore;

public class SqliteNamespaceTest {

    private static final String TESTKEY = "TESTKEY";

    @Test
    public void testConflictingKeys() {
        SqliteStore pbStore = new SqliteStore("test-pb");
        pbStore.connect();
        pbStore.reset();
        SqliteStore otherStore = new SqliteStore("test-other");
        otherStore.connect();
        otherStore.reset();

        pbStore.put(TESTKEY, "hello");
        assertEquals("hello", pbStore.get(TESTKEY));
        assertEquals(null, otherStore.get(TESTKEY));

        otherStore.put(TESTKEY, "bye");
        assertEquals("hello", pbStore.get(TESTKEY));
        assertEquals("bye", otherStore.get(TESTKEY));

        // Deleting from pbStore leaves otherStore's value in place.
        pbStore.delete(TESTKEY);
        assertEquals(null, pbStore.get(TESTKEY));
        assertEquals("bye", otherStore.get(TESTKEY));

        otherStore.put(TESTKEY, "newbye");
        assertEquals(null, pbStore.get(TESTKEY));
        assertEquals("newbye", otherStore.get(TESTKEY));

        pbStore.disconnect();
        otherStore.disconnect();
    }
}
