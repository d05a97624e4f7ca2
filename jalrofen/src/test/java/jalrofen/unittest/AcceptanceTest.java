/*
 * Acceptance tests that drive a TutorInterface through its account, domain, subdomain and problem
 * calls and check each result or expected exception. Before every test, setUp runs a shell script
 * that copies a fresh set of domain files into testfiles/testdomains, builds a Tutor on that
 * directory, loads the german domain, and registers and logs in one user. tearDown deletes the
 * copied files, so changes made by one test do not reach the next. Each test chains calls on that
 * shared state in order, so later blocks in a method depend on what earlier blocks left behind.
 * Expected-failure blocks call fail() after the call under test and catch only the named
 * exception; any other exception fails the test with its message.
 */
package jalrofen.unittest;

import java.util.SortedMap;

import jalrofen.core.Problem;
import jalrofen.core.Tutor;
import jalrofen.core.TutorInterface;
import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.DomainNotLoadedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.InvalidLoginException;
import jalrofen.exception.InvalidPasswordException;
import jalrofen.exception.InvalidProblemException;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.SubdomainNotFoundException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.exception.UserNotLoggedInException;

import junit.framework.TestCase;

public class AcceptanceTest extends TestCase {
	/**
	 * Typed as the interface, so the tests use only its calls. setUp replaces it before every
	 * test, and testTutor reassigns it to a tutor built with the no-argument constructor.
	 */
	TutorInterface tutor;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The script runs as a child process with a relative path. The path is resolved against
		// the working directory, so the tests must start from the directory that holds testfiles.
		Process p = Runtime.getRuntime().exec(
				"./testfiles/copy-out-testdomains.sh");
		// Waiting is needed because the Tutor built next reads testdomains. Building it before the
		// copy finishes would see a partial or missing directory.
		p.waitFor();
		this.tutor = new Tutor("testfiles/testdomains/");
		// Only german is loaded here, and the other test domains stay unloaded. This is what lets
		// tests expect DomainNotLoadedException for those domains until they call loadDomain
		// themselves.
		this.tutor.loadDomain("german");
		this.tutor.addUser("SherlockHolmes", "detective", "german");
		// After this call every test starts with one registered, logged-in student in german.
		this.tutor.login("SherlockHolmes", "detective", "german");
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		this.tutor = null;
		// Discarding the copied directory after each test means anything a test changed there is
		// replaced by the next test's fresh copy. This lets every test reuse the same user names.
		Process p = Runtime.getRuntime().exec("./testfiles/delete-testdomains.sh");
		p.waitFor();
	}

	public final void testTutor() {
		try {
			// Overwrites the fixture tutor; the default constructor is expected to build a tutor
			// without the directory argument.
			this.tutor = new Tutor();
			assertNotNull(this.tutor);

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public final void testTutorString() {
		assertNotNull(this.tutor);
	}

	public final void testLogin() {
		try {
			// The second user is registered but not logged in, which gives the negative cases
			// below a known user who is logged out.
			this.tutor.addUser("JohnWatson", "biographer", "german");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			// Logging in again while already logged in is expected to succeed and leave the status
			// true.
			this.tutor.login("SherlockHolmes", "detective", "german");
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));

		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertFalse(this.tutor.getLoginStatus("JohnWatson", "german"));
			// The user exists and the password is right but the domain name is unknown, so the
			// test expects the domain error.
			this.tutor.login("JohnWatson", "biographer", "british");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			// fail() throws an AssertionFailedError, which is an Error rather than an Exception.
			// It therefore escapes the catch (Exception e) clause below instead of being
			// swallowed, and the test fails when the expected exception never comes.
			fail();
		} catch (DomainNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertFalse(this.tutor.getLoginStatus("JohnWatson", "german"));
			// This domain exists in the copied files but setUp never loaded it, which separates
			// DomainNotLoadedException from DomainNotFoundException.
			this.tutor.login("JohnWatson", "biographer", "kermit");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertFalse(this.tutor.getLoginStatus("JohnWatson", "german"));
			// A wrong password for an existing user in a loaded domain is expected to give
			// InvalidLoginException.
			this.tutor.login("JohnWatson", "friend", "german");
			System.err.println("Expected InvalidLoginException to be thrown!");
			fail();
		} catch (InvalidLoginException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// This name is never added, so no user record exists for it.
			this.tutor.login("ConanDoyle", "author", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException e) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public final void testLogout() {
		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
			// The second user is logged in so that the status assertions before each failing
			// logout below start at true.
			this.tutor.login("JohnWatson", "biographer", "german");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			this.tutor.logout("SherlockHolmes", "german");
			assertFalse(this.tutor.getLoginStatus("SherlockHolmes", "german"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("JohnWatson", "german"));
			this.tutor.logout("JohnWatson", "british");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// This assertion runs after the rejected logout above, so it confirms that a failed
			// logout leaves the user logged in.
			assertTrue(this.tutor.getLoginStatus("JohnWatson", "german"));
			this.tutor.logout("JohnWatson", "kermit");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.logout("ConanDoyle", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertFalse(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			// The setup user was logged out earlier in this method, so a second logout is expected
			// to raise UserNotLoggedInException rather than succeed.
			this.tutor.logout("SherlockHolmes", "german");
			System.err.println("Expected UserNotLoggedInException to be thrown!");
			fail();
		} catch (UserNotLoggedInException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public final void testGetLoginStatus() {
		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			// A registered user who never logged in reports false rather than throwing.
			assertFalse(this.tutor.getLoginStatus("JohnWatson", "german"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// An unknown user makes the status query throw instead of returning false.
			this.tutor.getLoginStatus("ConanDoyle", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

	}

	public final void testAddUser() {
		try {
			// Loading this domain first means the later addUser there reaches the domain's own
			// refusal instead of DomainNotLoadedException.
			this.tutor.loadDomain("kermit");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("ConanDoyle", "author", "german");
			this.tutor.login("ConanDoyle", "author", "german");
			assertTrue(this.tutor.getLoginStatus("ConanDoyle", "german"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// Even a loaded domain can refuse new users; this one is expected to reject the add
			// with AddUserDeniedException.
			this.tutor.addUser("JohnWatson", "biographer", "kermit");
			System.err.println("Expected AddUserDeniedException to be thrown!");
			fail();
		} catch (AddUserDeniedException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("JohnWatson", "biographer", "british");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// anotherdomain is not loaded in this test, so DomainNotLoadedException is expected.
			this.tutor.addUser("JohnWatson", "biographer", "anotherdomain");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// Names containing '-' or '>' are expected to be rejected with
			// IllegalUserNameException. No record is created, so the plain name can still be added
			// in the last block.
			this.tutor.addUser("John-Watson", "biographer", "german");
			System.err.println("Expected IllegalUserNameException to be thrown!");
			fail();
		} catch (IllegalUserNameException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("John>Watson", "biographer", "german");
			System.err.println("Expected IllegalUserNameException to be thrown!");
			fail();
		} catch (IllegalUserNameException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
			// The first add succeeds because every earlier attempt with this name threw. The
			// repeat in the same domain is expected to raise StudentModelAlreadyExistsException.
			this.tutor.addUser("JohnWatson", "biographer", "german");
			System.err.println("Expected StudentModelAlreadyExistsException to be thrown!");
			fail();
		} catch (StudentModelAlreadyExistsException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

	}

	public final void testRemoveUser() {
		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			// Removing a logged-in user from a domain is expected to end the login too, as the
			// next status check shows.
			this.tutor.removeUser("SherlockHolmes", "german");
			assertFalse(this.tutor.getLoginStatus("SherlockHolmes", "german"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// After removal, login is expected to fail with InvalidLoginException. deleteUser
			// below leads to UserNotFoundException instead.
			this.tutor.login("SherlockHolmes", "detective", "german");
			System.err.println("Expected InvalidLoginException to be thrown!");
			fail();
		} catch (InvalidLoginException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.removeUser("JohnWatson", "british");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.removeUser("JohnWatson", "anotherdomain");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.removeUser("ConanDoyle", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertFalse(this.tutor.getLoginStatus("JohnWatson", "german"));
			// Removal requires the user to be logged in. The second user is registered but logged
			// out, so UserNotLoggedInException is expected.
			this.tutor.removeUser("JohnWatson", "german");
			System.err.println("Expected UserNotLoggedInException to be thrown!");
			fail();
		} catch (UserNotLoggedInException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public final void testDeleteUser() {

		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			assertTrue(this.tutor.getLoginStatus("SherlockHolmes", "german"));
			// deleteUser takes no domain and is expected to remove the user outright. Catching
			// UserNotFoundException lets the status check either return false or report the user
			// as gone.
			this.tutor.deleteUser("SherlockHolmes");
			assertFalse(this.tutor.getLoginStatus("SherlockHolmes", "german"));
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			// Unlike after removeUser, a login attempt now expects UserNotFoundException.
			this.tutor.login("SherlockHolmes", "detective", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.deleteUser("ConanDoyle");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public final void testAddAllowedDomain() {
		try {
			this.tutor.addUser("RichardHammond", "teethwhitener", "german");
			this.tutor.loadDomain("anotherdomain");
			// A user registered in german is granted access to a second, loaded domain.
			this.tutor.addAllowedDomain("RichardHammond", "anotherdomain");
		} catch (Exception e) {
			System.out.println(e);
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("JamesMay", "teethwhitener", "german");
			// The user added in this block stays registered for the rest of the method even though
			// the grant fails.
			this.tutor.addAllowedDomain("JamesMay", "kermit");
			fail();
		} catch (DomainNotLoadedException ignore) {
			// Exception expected
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.loadDomain("kermit");
			// With this domain loaded, the grant is refused with AddUserDeniedException, the same
			// refusal addUser got for it.
			this.tutor.addAllowedDomain("RichardHammond", "kermit");
			fail();
		} catch (AddUserDeniedException ignore) {
			// Exception expected
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.addUser("JeremyClarkson", "teethwhitener", "german");
			this.tutor.addAllowedDomain("JeremyClarkson", "rubbish");
			fail();
		} catch (DomainNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			// Repeating the grant that succeeded in the first block is expected to raise
			// StudentModelAlreadyExistsException.
			this.tutor.addAllowedDomain("RichardHammond", "anotherdomain");
			fail();
		} catch (StudentModelAlreadyExistsException ignore) {
			// Exception expected
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			// Granting a domain to a name that was never added is expected to raise
			// UserNotFoundException.
			this.tutor.addAllowedDomain("Noddy", "anotherdomain");
			fail();
		} catch (UserNotFoundException ignore) {
			// Exception expected
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public final void testChangePassword() {
		try {
			// german was already loaded by setUp, so loading it again is expected not to throw.
			this.tutor.loadDomain("german");
			this.tutor.loadDomain("anotherdomain");
			this.tutor.addUser("RichardHammond", "teethwhitener", "german");
			this.tutor.login("RichardHammond", "teethwhitener", "german");
			// changePassword needs the current password. The logout and the login with the new
			// password that follow confirm the change.
			this.tutor.changePassword("RichardHammond", "teethwhitener", "mini");
			this.tutor.logout("RichardHammond", "german");
			assertFalse(this.tutor.getLoginStatus("RichardHammond", "german"));
			this.tutor.login("RichardHammond", "mini", "german");
			this.tutor.addAllowedDomain("RichardHammond", "anotherdomain");
			// The domain granted afterwards accepts the new password, so one password serves every
			// domain the user belongs to.
			this.tutor.login("RichardHammond", "mini", "anotherdomain");
		} catch (Exception e) {
			System.out.println(e);
			fail(e.getMessage());
		}

		try {
			// No fail() follows this call, so the block passes whether the symbol-only password is
			// rejected with InvalidPasswordException or accepted.
			this.tutor.changePassword("RichardHammond", "mini", "@##$$^");
		} catch (InvalidPasswordException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.changePassword("DavidAttenborough", "xxx", "yyy");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

	}

	public final void testGetAllDomainNames() {
		try {
			// Only checks that listing domain names does not throw; the returned names are not
			// inspected.
			this.tutor.getAllDomainNames();
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public final void testGetSubDomains() {
		try {
			// The loaded german domain is expected to list its subdomains without error; the
			// result is not checked.
			this.tutor.getSubdomains("german");
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.getSubdomains("bundy");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			// This domain is on disk but not loaded in this test, so DomainNotLoadedException is
			// expected.
			this.tutor.getSubdomains("kermit");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public final void testLoadDomain() {
		try {
			// Loading an existing but unloaded domain succeeds. The unknown name below fails with
			// DomainNotFoundException instead.
			this.tutor.loadDomain("kermit");
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.loadDomain("bundy");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public final void testSelectSubdomain() {
		try {
			this.tutor.addUser("JohnWatson", "biographer", "german");
			this.tutor.addUser("RichardHammond", "whiteteeth", "german");
			this.tutor.login("RichardHammond", "whiteteeth", "german");
			// Only a logged-in user is expected to select a subdomain; the later tests also select
			// verbs before asking for problems.
			this.tutor.selectSubdomain("RichardHammond", "verbs", "german");
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.selectSubdomain("RichardHammond", "verbs", "bundy");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}

		try {
			this.tutor.selectSubdomain("RichardHammond", "set1", "kermit");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.loadDomain("anotherdomain");
			this.tutor.addAllowedDomain("RichardHammond", "anotherdomain");
			this.tutor.login("RichardHammond", "whiteteeth", "anotherdomain");
			// Login status is kept per domain, so the user must be granted and logged into the
			// second domain before selecting there. ProblemsNotFoundException is tolerated, so the
			// block passes whether set1 has problems or not.
			this.tutor.selectSubdomain("RichardHammond", "set1", "anotherdomain");
		} catch (ProblemsNotFoundException ignore) {
		} catch (Exception e) {
			System.out.println(e);
			fail(e.getMessage());
		}

		try {
			// An unknown subdomain name in a loaded domain is expected to raise
			// SubdomainNotFoundException.
			this.tutor.selectSubdomain("RichardHammond", "beerdrinking", "german");
			System.err.println("Expected SubdomainNotFoundException to be thrown!");
			fail();
		} catch (SubdomainNotFoundException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.selectSubdomain("RobbieWilliams", "verbs", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			// This user was added but never logged in, so selection is expected to fail with
			// UserNotLoggedInException.
			this.tutor.selectSubdomain("JohnWatson", "verbs", "german");
			System.err.println("Expected UserNotLoggedInException to be thrown!");
			fail();
		} catch (UserNotLoggedInException ignore) {
		} catch (Exception e) {
			fail(e.getMessage());
		}

	}

	public final void testGetNextProblem() {
		try {
			this.tutor.addUser("RichardHammond", "whiteteeth", "german");
			this.tutor.login("RichardHammond", "whiteteeth", "german");
			this.tutor.selectSubdomain("RichardHammond", "verbs", "german");
			// With verbs selected, the first problem handed out is expected to have id 2, a value
			// fixed by the copied test data.
			Problem p = this.tutor.getNextProblem("RichardHammond", "german");
			assertTrue (p.getId() == 2);
			
			// The overload with a leading int is expected to return the problem with that id, so 3
			// gives a problem whose id is 3.
			p = this.tutor.getNextProblem(3,"RichardHammond", "german");
			assertTrue (p.getId() == 3);
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.getNextProblem("RichardHammond", "bundy");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			// No problem in the selected subdomain has id 12345, so InvalidProblemException is
			// expected.
			this.tutor.getNextProblem(12345,"RichardHammond", "german");
			System.err.println("Expected InvalidProblemException to be thrown!");
			fail();
		} catch (InvalidProblemException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			// Both the user and the id are invalid here, and UserNotFoundException is the expected
			// exception, so the user check comes before the id check.
			this.tutor.getNextProblem(12345, "Ringo Starr", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			this.tutor.logout("RichardHammond","german");
			// After logout, the same invalid id yields UserNotLoggedInException, so the login
			// check is expected before the id check.
			this.tutor.getNextProblem(12345, "RichardHammond", "german");
			System.err.println("Expected UserNotLoggedInException to be thrown!");
			fail();
		} catch (UserNotLoggedInException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
	}

	public final void testGetAllProblems() {
		try {
			this.tutor.addUser("RichardHammond", "whiteteeth", "german");
			this.tutor.login("RichardHammond", "whiteteeth", "german");
			this.tutor.selectSubdomain("RichardHammond", "verbs", "german");
			// Every problem of the selected subdomain comes back in a map sorted by integer key;
			// verbs in the test data holds 55.
			SortedMap<Integer,Problem> probs = this.tutor.getAllProblems("RichardHammond", "german");
			assertTrue (probs.size() == 55);
		} catch (Exception e) {
			fail(e.getMessage());
		}

		try {
			this.tutor.getAllProblems("RichardHammond", "bundy");
			System.err.println("Expected DomainNotFoundException to be thrown!");
			fail();
		} catch (DomainNotFoundException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			// Asking for problems in a domain that is not loaded is expected to raise
			// DomainNotLoadedException.
			this.tutor.getAllProblems("RichardHammond", "kermit");
			System.err.println("Expected DomainNotLoadedException to be thrown!");
			fail();
		} catch (DomainNotLoadedException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			this.tutor.getAllProblems("Tony Blair", "german");
			System.err.println("Expected UserNotFoundException to be thrown!");
			fail();
		} catch (UserNotFoundException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
		
		try {
			// Logging out first turns the same call that succeeded above into
			// UserNotLoggedInException.
			this.tutor.logout("RichardHammond","german");
			this.tutor.getAllProblems("RichardHammond", "german");
			System.err.println("Expected UserNotLoggedInException to be thrown!");
			fail();
		} catch (UserNotLoggedInException ignore) {}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}

}
