/*
 * Runs shell scripts that copy out test domains before each test and delete them afterwards, so
 * Admin works on testfiles/testdomains/ and changes from addUser do not carry into the next test.
 */
package jalrofen.unittest;

import java.util.HashSet;
import java.util.Set;

import jalrofen.core.Admin;

import junit.framework.TestCase;

public class AdminTest extends TestCase {
	Admin admin;

	protected void setUp() throws Exception {
		super.setUp();
		Process p = Runtime.getRuntime().exec("./testfiles/copy-out-testdomains.sh");
		// Waiting lets the copy script finish before Admin is built from that directory.
		p.waitFor();
		admin = new Admin("testfiles/testdomains/");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		Process p = Runtime.getRuntime().exec("./testfiles/delete-testdomains.sh");
		p.waitFor();
	}

	public final void testAddUser(){
		try {
			Set<String> domains = new HashSet<String>();
			domains.add("german");
			domains.add("kermit");
			admin.addUser("testUser", "testPassword", domains);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}
}
