/*
 * Each test drives GUIHelper against a fresh copy of the test domains, made by a shell script
 * before the test and deleted after it. setUp also points Settings at that copy, so every
 * GUIHelper reads and writes there. testAdminJobs filters the student list, changes one student's
 * domain access, and adds and deletes students. It then builds a new GUIHelper to check that these
 * changes were stored.
 */
package jalrofen.unittest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import jalrofen.admin.GUIHelper;
import jalrofen.util.Settings;

import junit.framework.TestCase;

/**
 * The Admin program's jobs through GUIHelper, the part of it behind the window.
 */
public class AdminProgramTest extends TestCase {

	protected void setUp() throws Exception {
		// waitFor makes the copy finish before the root path is set and any helper reads it;
		// without it the helper could find the folder half copied.
		Runtime.getRuntime().exec("./testfiles/copy-out-testdomains.sh").waitFor();
		Settings.getInstance().setRootPath("testfiles/testdomains/");
	}

	protected void tearDown() throws Exception {
		Runtime.getRuntime().exec("./testfiles/delete-testdomains.sh").waitFor();
	}

	/**
	 * Collects the first three columns of one table row, so a whole row can be checked in a single
	 * assertEquals.
	 */
	private static List<Object> row(TableModel model, int row) {
		return Arrays.asList(model.getValueAt(row, 0), model.getValueAt(row, 1), model.getValueAt(row, 2));
	}

	public void testAdminJobs() throws Exception {
		GUIHelper helper = new GUIHelper();
		// Other test classes may have added students to the shipped data that the test domains copy.
		assertTrue(List.of(helper.getStudentUsernameStrings()).containsAll(List.of("david", "newUser")));
		helper.setFilter("kermit");
		assertEquals(0, helper.getStudentUsernameStrings().length);

		helper.setCurrentUser("david");
		TableModel model = helper.getStudentTableModel();
		// The current user's table has one row per domain: name, restriction and account columns.
		// Row 0 is not checked here.
		assertEquals(3, model.getRowCount());
		assertEquals(List.of("german", "Unrestricted", "Yes"), row(model, 1));
		assertEquals(List.of("kermit", "Restricted", "No account"), row(model, 2));
		// addDomain takes a table row index; row 2 is the domain that showed "No account" above.
		helper.addDomain(2);
		assertEquals("Yes", helper.getStudentTableModel().getValueAt(2, 2));
		assertEquals(List.of("david"), List.of(helper.getStudentUsernameStrings()));
		// Row 1 is the german domain; the check after the reload expects it to read "No account".
		helper.removeDomain(1);

		// The new-student inputs are cleared first. checkUsername returns an error text for an
		// existing name. allInputValid relies on the results of the username, password and domain
		// checks before it.
		helper.resetNewStudentDomainLists();
		assertEquals("Invalid Username: User already exists", helper.checkUsername("david"));
		helper.checkUsername("maria");
		helper.checkPassword("abcd");
		helper.addDomainToSelectedDomains("kermit");
		assertTrue(helper.allInputValid());
		helper.addNewStudent("maria", "abcd");
		helper.deleteUser("newUser");

		// A new helper rereads the stored data, so the checks below prove that the add, delete and
		// domain changes were saved.
		helper = new GUIHelper();
		List<String> names = List.of(helper.getStudentUsernameStrings());
		assertTrue(names.containsAll(List.of("david", "maria")) && !names.contains("newUser"));
		helper.setCurrentUser("david");
		assertEquals(List.of("No account", "Yes"), List.of(helper.getStudentTableModel().getValueAt(1, 2),
				helper.getStudentTableModel().getValueAt(2, 2)));
		helper.setCurrentUser("maria");
		assertEquals("Yes", helper.getStudentTableModel().getValueAt(2, 2));
	}

	public void testDomainThatFailsHasNoRow() throws Exception {
		// Without its XML file this domain fails to load, so only two rows remain, and the german
		// row stays at index 1.
		new File("testfiles/testdomains/kermit/kermit.xml").delete();
		GUIHelper helper = new GUIHelper();
		helper.setCurrentUser("david");
		TableModel model = helper.getStudentTableModel();
		assertEquals(2, model.getRowCount());
		assertEquals(List.of("german", "Unrestricted", "Yes"), row(model, 1));
	}
}
