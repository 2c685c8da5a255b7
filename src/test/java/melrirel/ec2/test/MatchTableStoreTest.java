/*
 * Checks MatchTableStore against the database named in sql.conf. A match row is keyed by two team
 * numbers and a round, and holds a MatchTableValue. A row can be read back singly, through a map
 * of a round, or as the set of keys in a round with a given status. Every test starts and ends
 * with the table cleared, and the assertions rely on MatchTableValue and Match comparing by
 * content.
 */
package melrirel.ec2.test;

import com.google.common.collect.Sets;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import melrirel.ec2.Match;
import melrirel.ec2.MatchTableStore;
import melrirel.ec2.MatchTableValue;

public class MatchTableStoreTest extends BasicEC2Test {

	private MatchTableStore matchTable;
	/**
	 * A fixed timestamp, so stored and expected values compare equal.
	 */
	private Timestamp DATE = new Timestamp(5000000);

	@Before
	public void initialize() throws SQLException {
		matchTable = new MatchTableStore(SQLINFO);
		matchTable.clearAllMatches();
	}

	@After
	public void cleanup() throws SQLException {
		matchTable.clearAllMatches();
	}

	@Test
	public void testClear() throws SQLException {
		matchTable.clearAllMatches();
		MatchTableValue value = new MatchTableValue(5, -5,
				MatchTableStore.Status.FINISHED, "url", "errorurl", "dump1",
				"dump2", DATE, "id1");
		matchTable.insertMatch(1111, 2222, 1, value);
		Assert.assertEquals(value, matchTable.getMatchValue(1111, 2222, 1));
		matchTable.clearAllMatches();
		// A missing row reads back as null rather than throwing.
		Assert.assertEquals(null, matchTable.getMatchValue(1111, 2222, 1));
	}

	@Test
	public void insertMatches() throws SQLException {
		MatchTableValue value = new MatchTableValue(5, -5,
				MatchTableStore.Status.FINISHED, "url", "errorurl", "dump1",
				"dump2", DATE, "id1");
		
		MatchTableValue value1 = new MatchTableValue(2, -2,
				MatchTableStore.Status.NOT_STARTED, "url", "errorurl", "dump1",
				"dump2", DATE, "id2");
		MatchTableValue value2 = new MatchTableValue(-3, 3,
				MatchTableStore.Status.FINISHED, "url2", "errorurl", "dump1",
				"dump2", DATE, "id3");
		MatchTableValue value3 = new MatchTableValue(2, -2,
				MatchTableStore.Status.FINISHED, "url5", "errorurl", "dump1",
				"dump2", DATE, "id4");

		matchTable.insertMatch(1111, 2222, 1, value);
		matchTable.insertMatch(2222, 3333, 1, value1);
		matchTable.insertMatch(1111, 3333, 1, value2);
		matchTable.insertMatch(4444, 3333, 2, value3);
		Assert.assertEquals(value, matchTable.getMatchValue(1111, 2222, 1));
		Assert.assertEquals(value1, matchTable.getMatchValue(2222, 3333, 1));
		Assert.assertEquals(value2, matchTable.getMatchValue(1111, 3333, 1));
		Assert.assertEquals(value3, matchTable.getMatchValue(4444, 3333, 2));

		// Only round 1 rows with FINISHED count: 2222-3333 is NOT_STARTED, and 4444-3333 is in
		// round 2.
		Assert.assertEquals(
				Sets.newHashSet(new Match(1111, 2222, 1), new Match(1111, 3333,
						1)),
				matchTable.getMatchesWithStatus(1, MatchTableStore.Status.FINISHED));
	}


	@Test
	public void updateMatches() throws SQLException {
		MatchTableValue value = new MatchTableValue(7, -7,
				MatchTableStore.Status.FINISHED, "url2", "errorurl2", "dump1",
				"dump2", DATE, "id1");
		MatchTableValue value1 = new MatchTableValue(7, -7,
				MatchTableStore.Status.FINISHED, "url2", "errorurl2", "dump1",
				"dump2", DATE, "id2");
		MatchTableValue value2 = new MatchTableValue(10, -10,
				MatchTableStore.Status.FINISHED, "url3", "errorurl", "dump1",
				"dump2", DATE, "id3");
		MatchTableValue value3 = new MatchTableValue(6, -6,
				MatchTableStore.Status.FINISHED, "url4", "errorurl", "dump1",
				"dump2", DATE, "id2");

		matchTable.insertMatch(1111, 2222, 1, value);
		// updateMatch replaces the stored value of an existing key, so the read below returns
		// value1, not value.
		matchTable.updateMatch(1111, 2222, 1, value1);
		
		matchTable.insertMatch(1111, 2222, 2, value2);
		matchTable.insertMatch(1111, 3333, 2, value3);
		Assert.assertEquals(value1, matchTable.getMatchValue(1111, 2222, 1));
		Assert.assertEquals(value2, matchTable.getMatchValue(1111, 2222, 2));
		Assert.assertEquals(value3, matchTable.getMatchValue(1111, 3333, 2));

		// Both round 2 rows are FINISHED too, but fall outside round 1.
		Assert.assertEquals(Sets.newHashSet(new Match(1111, 2222, 1)), matchTable
				.getMatchesWithStatus(1, MatchTableStore.Status.FINISHED));

	}
	
	@Test
	public void aRowWithKeysOnlyHasNoStatus() throws SQLException {
		// The three-argument insert stores the keys alone. Reading it back gives a value object,
		// not null, whose status is null, both directly and through the round map.
		matchTable.insertMatch(1111, 2222, 1);
		Assert.assertNull(matchTable.getMatchValue(1111, 2222, 1).status);
		Assert.assertNull(matchTable.getMatchesByRound(1).get(new Match(1111, 2222, 1)).status);
	}

	@Test
	public void updateStatus() throws SQLException {
		
		MatchTableValue value = new MatchTableValue(7, -7,
				MatchTableStore.Status.FINISHED, "url2", "errorurl2", "dump1",
				"dump2", DATE, "id1");
		matchTable.insertMatch(1111, 2222, 1, value);
		// This overload changes the status and the id string. The key then leaves the FINISHED set
		// and joins the NOT_STARTED set for round 1.
		matchTable.updateMatch(1111, 2222, 1, MatchTableStore.Status.NOT_STARTED, "id4");
		Assert.assertEquals(MatchTableStore.Status.NOT_STARTED,
				matchTable.getMatchValue(1111, 2222, 1).status);
		Assert.assertEquals(Sets.newHashSet(new Match(1111, 2222, 1)), matchTable
				.getMatchesWithStatus(1, MatchTableStore.Status.NOT_STARTED));
		// An empty set, not null, comes back when no row matches.
		Assert.assertEquals(Sets.newHashSet(), matchTable
				.getMatchesWithStatus(1, MatchTableStore.Status.FINISHED));

	}
}
