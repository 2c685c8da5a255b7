package melrirel.engine.test;

import org.junit.After;
import org.junit.Before;

import melrirel.engine.db.MongoStore;

/**
 * Runs the shared store tests against the Mongo store the tests' db.conf names, reset before and after each test.
 */
public class MongoStoreTest extends StoreTest {

    @Before
    public void setUp() {
        store = new MongoStore("melrirel-test", TestMongo.DB.mongoHostname, TestMongo.DB.mongoPort, TestMongo.DB.mongoUsername, TestMongo.DB.mongoPassword);
        store.connect();
        store.reset();
    }

    @After
    public void tearDown() {
        store.reset();
        store.disconnect();
    }
}
