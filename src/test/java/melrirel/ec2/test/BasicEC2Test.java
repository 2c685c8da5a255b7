package melrirel.ec2.test;

import java.io.FileNotFoundException;

import melrirel.ec2.SQLInfo;

public class BasicEC2Test {

	/**
	 * Shared database settings for every store test that extends this class, so all of them hit
	 * the database sql.conf names.
	 */
	public static final SQLInfo SQLINFO;
	static {
		try {
			SQLINFO = new SQLInfo("sql.conf");
		} catch (FileNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
}
