package melrirel.ec2.test;

import melrirel.ec2.SQLInfo;

public class BasicEC2Test {

	/**
	 * Shared database settings for every store test that extends this class, so all of them hit
	 * the same live database.
	 */
	public static final SQLInfo SQLINFO;
	static {
		SQLINFO = new SQLInfo();
		SQLINFO.SQL_DATABASE_HOST = "db-host.example";
		SQLINFO.SQL_DATABASE_PORT = 3306;
		SQLINFO.SQL_DATABASE_NAME = "melrirel";
		SQLINFO.SQL_DATABASE_USERNAME = "root";
		SQLINFO.SQL_DATABASE_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
	}
}
