/*
 * Runs the inherited StoreTest cases against a SqliteStore named melrirel-test, connected and
 * reset before each test, then reset and disconnected after it.
 */
package melrirel.engine.test;

import org.junit.After;
import org.junit.Before;

import melrirel.engine.db.SqliteStore;

public class SqliteStoreTest extends StoreTest {

    @Before
    public void setUp() {
        store = new SqliteStore("melrirel-test");
        store.connect();
        store.reset();
    }

    @After
    public void tearDown() {
        store.reset();
        store.disconnect();
    }
}
