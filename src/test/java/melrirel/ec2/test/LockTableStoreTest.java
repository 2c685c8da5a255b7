/*
 * Checks LockTableStore against the database named in sql.conf. A lock is keyed by round, team and
 * a second number, and grabLocksFor takes two such locks for one instance id. The tests cover
 * clearing, grabbing, refusing held locks and release. With 100 threads, they also check that only
 * one grab of a contested lock succeeds.
 */
package melrirel.ec2.test;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import melrirel.ec2.LockTableStore;

public class LockTableStoreTest extends BasicEC2Test {

	private LockTableStore lockTable;
	/**
	 * Every lock in these tests uses this one round.
	 */
	private int ROUND = 5000;

	@Before
	public void initialize() throws SQLException {
		lockTable = new LockTableStore(SQLINFO);
		// Each test starts from no locks and five teams registered for ROUND.
		lockTable.clearAllLocks();
		int[] teams = { 1111, 2222, 3333, 4444, 5555 };
		for (int i : teams) {
			lockTable.insertTeam(i, ROUND);
		}
	}

	@After
	public void cleanup() throws SQLException {
	}

	@Test
	public void testClear() throws SQLException {
		lockTable.clearAllLocks();

		boolean grabbed = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, "blah");
		assert grabbed;
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 1111, 1));

		lockTable.clearAllLocks();

		Assert.assertEquals(null, lockTable.getInstanceId(ROUND, 1111, 1));
		boolean regrabbed = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, "blah");
		assert regrabbed;
	}

	@Test
	public void simpleGrabAndRelease() throws SQLException {

		boolean grabbed = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, "instance1");
		assert grabbed;
		Assert.assertEquals("instance1", lockTable.getInstanceId(ROUND, 1111, 1));
		Assert.assertEquals("instance1", lockTable.getInstanceId(ROUND, 2222, 1));

		/* We don't own this lock */
		boolean grabbedDiff = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, "diff");
		assert !grabbedDiff;
		// this lock is already held
		boolean grabbedHeld = lockTable.grabLocksFor(ROUND, 1111, 1, 3333, 1, "blah");
		assert !grabbedHeld;
		// Different instance
		boolean grabbedMixed = lockTable.grabLocksFor(ROUND, 1111, 1, 4444, 2, "blah2");
		assert !grabbedMixed;
		// Different instance
		boolean grabbedMixed2 = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 1, "blah");
		assert !grabbedMixed2;
		boolean grabbedSecond = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 2, "blah");
		assert grabbedSecond;
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 1111, 2));
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 2222, 2));
		// We already own these locks
		boolean grabbedOwned = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 1, "blah");
		// Even the holder's own instance id cannot take a lock it already has, so grabbing is not
		// reentrant.
		assert !grabbedOwned;

		boolean released = lockTable.releaseLocksFor(ROUND, 1111, 2);
		// Release is keyed by one team. The next grab pairs the freed 1111 lock with 5555, which
		// no earlier grab touched.
		Assert.assertEquals(null, lockTable.getInstanceId(ROUND, 1111, 2));
		assert released;

		boolean grabbedAfterRelease = lockTable.grabLocksFor(ROUND, 1111, 2, 5555, 2, "instanceid");
		assert grabbedAfterRelease;

	}

	@Test
	public void testSerialization() throws InterruptedException {
		final AtomicInteger count = new AtomicInteger(0);
		List<Thread> threads = Lists.newArrayList();

		for (int i = 0; i < 100; i++) {
			threads.add(new Thread(new Runnable() {
				public void run() {
					LockTableStore lock;
					try {
						// Each thread opens its own store, so the race happens in the database
						// rather than in one shared object.
						lock = new LockTableStore(SQLINFO);
					} catch (SQLException e) {
						e.printStackTrace();
						Assert.fail();
						return;
					}
					// All threads contend for the same 1111 lock with a random partner team, so
					// exactly one success is expected whatever the partners are.
					if (lock.grabLocksFor(ROUND, 1111, 2,
							(int) (Math.random() * 10000), 2, "blah")) {
						count.incrementAndGet();
					}
				}
			}));
		}
		for (int i = 0; i < threads.size(); i++) {
			threads.get(i).start();
		}

		for (int i = 0; i < threads.size(); i++) {
			threads.get(i).join();
		}

		Assert.assertEquals(1, count.get());

	}
}
