package melrirel.engine.test;

import org.junit.After;
import org.junit.Before;

import melrirel.engine.db.MongoStore;

/**
 * Runs the shared store tests against a remote Mongo store, reset before and after each test.
 */
public class MongoStoreTest extends StoreTest {

    @Before
    public void setUp() {
        store = new MongoStore("melrirel-test", "linus.mongohq.com", 10021, "melrirel", "PASSWORD_PLACEHOLDER");
        store.connect();
        store.reset();
    }

    @After
    public void tearDown() {
        store.reset();
        store.disconnect();
    }
}
