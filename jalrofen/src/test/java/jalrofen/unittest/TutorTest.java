/*
 * Exercises the tutor through TutorInterface, mostly in the "german" domain with its "verbs"
 * subdomain. setUp gives each test a fresh Tutor, and tearDown deletes the lpa24 account that
 * several tests create. Most tests call loadDomain, then login, then selectSubdomain, before any
 * problem, solution or status call, and logout afterwards. Many tests pass by catching an expected
 * exception, with fail() placed right after the call that should throw. Because fail() throws an
 * Error rather than an Exception, the catch (Exception) blocks do not swallow it.
 */
package jalrofen.unittest;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import jalrofen.core.Feedback;
import jalrofen.core.Problem;
import jalrofen.core.Solution;
import jalrofen.core.Tutor;
import jalrofen.core.TutorInterface;
import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.DomainNotLoadedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.InvalidLoginException;
import jalrofen.exception.InvalidProblemException;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.SubdomainNotFoundException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.exception.UserNotLoggedInException;
import jalrofen.util.Logger;

import junit.framework.TestCase;

public class TutorTest extends TestCase {

	/**
	 * Replaced in every setUp and cleared in tearDown, so tests do not share Tutor state through
	 * this field, though accounts they add or remove may persist.
	 */
	TutorInterface t;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		t = new Tutor();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		// Cleanup for tests that add lpa24. When the account is already gone,
		// UserNotFoundException is swallowed. Any other exception escapes tearDown and marks the
		// test as an error.
		try {
			t.loadDomain("german");
			t.deleteUser("lpa24");
		} catch (UserNotFoundException e) {
		}
		t = null;
	}

	/*
	 * This tests everything other than encryption of the passwords.
	 */
	public void testEverything() {
		// Every catch branch below ends in fail(), so any exception thrown anywhere in this
		// sequence fails the test.
		try {
			assertNotNull(t.getAllDomainNames());
			t.loadDomain("german");
			String d = "german";
			t.login("david", "password", d);
			assertTrue(t.getLoginStatus("david", d));
			t.logout("david", d);
			t.login("david", "password", d);
			assertTrue(t.getLoginStatus("david", d));
			// Login status is kept per domain: the same account that is logged into german reports
			// false for "kermit".
			assertFalse(t.getLoginStatus("david",
					"kermit"));
			t.logout("david", d);
			// newUser is never removed, so on later runs addUser throws
			// StudentModelAlreadyExistsException. The catch block still logs in so the steps that
			// follow can run.
			try {
				t.addUser("newUser", "password", d);
				t.login("newUser", "password", d);
				assertTrue(t.getLoginStatus("newUser", d));
			} catch (StudentModelAlreadyExistsException e) {
				System.out.println("Exception is: " + e);
				t.login("newUser", "password", d);
			}
			t.selectSubdomain("newUser", "verbs", d);
			// Calling getNextProblem without a problem number lets the tutor choose the problem,
			// which it can only do after selectSubdomain.
			assertNotNull(t.getNextProblem("newUser", d));
			t.logout("newUser", d);
		} catch (InvalidLoginException e) {
			System.err.println(e.getMessage());
			fail();
		} catch (UserNotFoundException e) {
			System.err.println(e.getMessage());
			fail();
		} catch (UserNotLoggedInException e) {
			System.err.println(e.getMessage());
			fail();
		} catch (DomainNotFoundException e) {
			System.err.println(e.getMessage());
			fail();
		} catch (AddUserDeniedException e) {
			System.err.println(e.getMessage());
			fail();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			fail();
		}
	}

	public void testTutor() {
		assertNotNull(t);
	}

	/**
	 * Exceptions propagate here, so any failed step errors the test. removeUser runs while the
	 * account is still logged in.
	 */
	public void testAddUser2() throws Exception {
		t.loadDomain("german");
		t.addUser("abc", "bcd", "german");
		t.login("abc", "bcd", "german");
		t.removeUser("abc", "german");
	}

	/**
	 * Adding an account that already exists must throw something other than
	 * DomainNotFoundException or AddUserDeniedException. Any such exception only gets printed,
	 * which counts as a pass.
	 */
	public void testAddUser() {
		try {
			t.loadDomain("german");
			String d = "german";
			t.addUser("david", "password", d);
			fail();
		} catch (DomainNotFoundException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testAddUser: Domain not found");
		} catch (AddUserDeniedException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testAddUser: Add User Denied");
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		// A name containing '^' must be rejected with IllegalUserNameException, the only catch
		// that passes silently.
		try {
			t.loadDomain("german");
			String d = "german";
			t.addUser("david^", "password", d);
			fail("TutorTest.testAddUser: Legal username");
		} catch (DomainNotFoundException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testAddUser: Domain not found");
		} catch (AddUserDeniedException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testAddUser: Add User Denied");
		} catch (IllegalUserNameException e) {
		} catch (Exception e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testAddUser: Exception");
		}
	}

	/**
	 * The "kermit" domain refuses new accounts. Only AddUserDeniedException returns early. Any
	 * other exception is printed and falls through to the fail() at the end.
	 */
	public void testAddUserFails() {
		try {
			t.loadDomain("kermit");
			String d = "kermit";
			t.addUser("newUser", "password", d);
			fail();
		} catch (AddUserDeniedException e) {
			return;
		} catch (Exception e) {
			System.err.println(e);
		}
		fail("TutorTest.testAddUser: Expected an AddUserDeniedException");
	}

	/**
	 * Loading the same domain twice must not throw.
	 */
	public void testLoadDomain() {
		// Loading the same domain a second time must not throw. Either load throwing ends the test
		// through fail().
		try {
			t.loadDomain("german");
			String d = "german";
			assertNotNull(d);
			t.loadDomain("german");
			String d2 = "german";
			assertEquals(d, d2);
		} catch (DomainNotFoundException e) {
			fail(e.getMessage());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public void testDomainNonexistent() {
		try {
			// An unknown domain name must throw DomainNotFoundException. Returning from that catch
			// is the only way to pass.
			t.loadDomain("terminator");
		} catch (DomainNotFoundException e) {
			return;
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		fail("No DomainNotFoundException thrown as expected.");
	}

	public void testGetDomains() {
		try {
			Set<String> s = t.getAllDomainNames();
			Iterator<String> itr = s.iterator();
			// Passes only if the set holds "kermit"; which name a HashSet yields first is up to the
			// JVM. Exceptions are printed and do not fail the test.
			assertTrue(s.contains("kermit"));
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	public void testSelectDomain() {
		// This login succeeds only if newUser already exists in german. testEverything creates
		// that account, and no test removes it.
		try {
			t.loadDomain("german");
			t.login("newUser", "password", "german");
		} catch (DomainNotFoundException ex) {
			fail("testSelectDomain: Could not select the domain");
		} catch (InvalidLoginException e) {
			fail("Invalid login exception");
		} catch (UserNotFoundException e) {
			fail("user not found exception");
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public void testGetLoginStatus() throws DomainNotFoundException,
			UserNotFoundException, InvalidLoginException,
			UserNotLoggedInException, Exception {
		// No catch here, so the declared exceptions error the test directly.
		t.loadDomain("german");
		String d = "german";
		t.login("david", "password", d);
		assertTrue(t.getLoginStatus("david", d));
		assertFalse(t.getLoginStatus("david",
				"kermit"));
		t.logout("david", d);
	}

	/**
	 * After removeUser, logging in with the same credentials must throw InvalidLoginException,
	 * which is the passing path.
	 */
	public void testRemoveUser() {
		try {
			t.loadDomain("german");
			String d = "german";
			t.addUser("robert", "robert", d);
			t.login("robert", "robert", d);
			t.removeUser("robert", d);
			t.login("robert", "robert", d);
			fail("TutorTest.testRemoveUser: remove was unsucessful");
		} catch (DomainNotFoundException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testRemoveUser: Domain not found");
		} catch (AddUserDeniedException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testRemoveUser: Add User Denied");
		} catch (InvalidLoginException e) {
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	/**
	 * Unlike the removeUser-only test above, after deleteUser the login is expected to throw
	 * UserNotFoundException. This shows the account record itself is gone.
	 */
	public void testDeleteUser() {
		try {
			t.loadDomain("german");
			String d = "german";
			t.addUser("robert", "robert", d);
			t.login("robert", "robert", d);
			t.removeUser("robert", d);
			t.deleteUser("robert");
			t.login("robert", "robert", d);
			fail("TutorTest.testRemoveUser: remove was unsucessful");
		} catch (DomainNotFoundException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testRemoveUser: Domain not found");
		} catch (AddUserDeniedException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testRemoveUser: Add User Denied");
		} catch (UserNotFoundException e) {
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public void testGetNextProblemUser() throws DomainNotFoundException,
			UserNotFoundException, SubdomainNotFoundException,
			UserNotLoggedInException, InvalidLoginException,
			ProblemsNotFoundException, InvalidProblemException, Exception {
		t.loadDomain("german");
		String d = "german";
		t.login("david", "password", d);
		t.selectSubdomain("david", "verbs", d);
		// The map is keyed by problem number. Asking for number 36 directly must give a problem
		// whose toString matches the map's entry 36.
		SortedMap<Integer, Problem> pl = t.getAllProblems(
				"david", "german");
		// If the map has no key 36, p is null and the comparison below throws
		// NullPointerException, which errors the test.
		Problem p = pl.get(36);
		Problem problem = t.getNextProblem(36, "david", d);
		assertTrue(p.toString().equals(problem.toString()));
		t.logout("david", d);
		// User isn't logged in to select a new problem
		try {
			// After logout, even a numbered request must throw UserNotLoggedInException.
			t.getNextProblem(37, "david", d);
			fail("TutorTest.testGetNextProblemUser: User not logged in");
		} catch (UserNotLoggedInException e) {
		}
	}


	/*
	 * This test is to test that a user is created in one domain but NOT logged
	 * in and NOT available to other domains unless explicity added to those.
	 */
	public void testAddAllowedDomain() throws DomainNotFoundException, Exception {
		t.loadDomain("german");
		t.login("david", "password", "german");
		t.logout("david", "german");
		t.addUser("lpa24", "def", "german");
		t.login("lpa24", "def", "german");
		t.logout("lpa24", "german");
		// "kermit" was never loaded by this Tutor instance, and the test expects
		// DomainNotLoadedException rather than a login error.
		try {
			t.login("lpa24", "def", "kermit");
			fail();
		} catch (DomainNotLoadedException e) {
		}
		try {
			// An unknown domain name given to addAllowedDomain must throw DomainNotFoundException.
			t.addAllowedDomain("lpa24", "some rubbish domain name");
			fail();
		} catch (DomainNotFoundException e) {
		}
		// Passwords are case-sensitive: "Def" must be rejected when the stored password is "def".
		// The finally block runs even after the return in the catch, so it always logs in with the
		// correct password and removes the account.
		try {
			t.login("lpa24", "Def", "german");
			fail("TutorTest.testEncryption: Wrong password");
		} catch (InvalidLoginException e) {
			return;
		} finally {
			t.login("lpa24", "def", "german");
			t.removeUser("lpa24", "german");

		}
	}

	public void testGetNextProblemLexical() throws DomainNotFoundException,
			UserNotFoundException, SubdomainNotFoundException,
			UserNotLoggedInException, InvalidLoginException,
			ProblemsNotFoundException, InvalidProblemException, Exception {
		t.loadDomain("german");
		String d = "german";
		t.login("david", "password", d);
		t.selectSubdomain("david", "verbs", d);
		SortedMap<Integer, Problem> pl = t.getAllProblems(
				"david", "german");
		Problem p = pl.get(3);
		// With no explicit number, the first problem served after selecting "verbs" must equal map
		// entry 3. The tutor's own selection decides this, not the lowest key.
		Problem problem = t.getNextProblem("david", d);
		assertTrue(p.toString().equals(problem.toString()));
		t.logout("david", d);
		// User isn't logged in to select a new problem
		try {
			t.getNextProblem("david", d);
			fail("TutorTest.testGetNextProblemLexical: User not logged in");
		} catch (UserNotLoggedInException e) {
		}
	}

	public void testGetAllProblems() throws DomainNotFoundException,
			UserNotFoundException, SubdomainNotFoundException,
			UserNotLoggedInException, InvalidLoginException,
			ProblemsNotFoundException, InvalidProblemException, Exception {
		t.loadDomain("german");
		String d = "german";
		t.login("david", "password", d);
		t.selectSubdomain("david", "verbs", d);
		SortedMap<Integer, Problem> pl = t.getAllProblems(
				"david", "german");
		SortedMap<Integer, Problem> pl2 = t.getAllProblems(
				"david", d);
		// The loop assumes keys 1 to size with no gaps. For example, a size of 40 checks keys 1
		// through 40. A missing key returns null and throws NullPointerException.
		for (int i = 0; i < pl.size(); i++) {
			assertTrue(pl2.get(i + 1).toString().equals(
					pl.get(i + 1).toString()));
		}
		t.logout("david", d);
		// User isn't logged in
		try {
			// Listing problems is also refused after logout.
			t.getAllProblems("david", d);
			fail("TutorTest.testGetNextProblemLexical: User not logged in");
		} catch (UserNotLoggedInException e) {
		}
	}


	public void testEncryption() throws DomainNotFoundException, Exception {
		t.loadDomain("german");
		t.login("david", "password", "german");
		t.logout("david", "german");

		t.addUser("lpa24", "def", "german");
		t.login("lpa24", "def", "german");
		t.logout("lpa24", "german");
		// Same wrong-case check as in testAddAllowedDomain. The finally block restores a logged-in
		// state so removeUser can succeed, and the account is still deleted in tearDown.
		try {
			t.login("lpa24", "Def", "german");
			fail("TutorTest.testEncryption: Wrong password");
		} catch (InvalidLoginException e) {
			return;
		} finally {
			t.login("lpa24", "def", "german");
			t.removeUser("lpa24", "german");
		}
	}

	public void testChangePassword() throws DomainNotFoundException, Exception {
		t.loadDomain("german");
		t.addUser("lpa24", "def", "german");
		t.login("lpa24", "def", "german");
		// changePassword takes the old and new password but no domain, and it is called while the
		// account is logged in.
		t.changePassword("lpa24", "def", "password");
		t.logout("lpa24", "german");
		// After the change, the old password must be refused and the new one accepted.
		try {
			t.login("lpa24", "def", "german");
			fail("TutorTest.testChangePassword: Password has been changed");
		} catch (InvalidLoginException e) {
		}

		try {
			t.login("lpa24", "password", "german");
		} catch (InvalidLoginException e) {
			System.err.println(e.getMessage());
			fail("TutorTest.testChangePassword: Invalid login");
		}
		// The password is set back to "def" before removal, in case the account survives a later
		// failure.
		t.changePassword("lpa24", "password", "def");
		t.removeUser("lpa24", "german");
	}
	
        public void testSubmitSolution() {
            try {
                t.loadDomain("german");
                t.login("david", "password", "german");
                t.selectSubdomain("david", "verbs", "german");
                t.getNextProblem(1, "david", "german");
                // A Solution is built from a parenthesised list of (FIELD "value") pairs. The
                // expected message counts of 3, 0 and 5 depend on the german domain's data for
                // problems 1 and 2. Changing that data means updating these sizes.
                Feedback fb = t.submitSolution(new Solution("((ANSWER \"graue\")(ARTICLE \"C\")(CASE \"N\")(GENDER \"Y\"))"), 
                        "david", "german");
                assertTrue(fb.getMessages().size() == 3);
                Feedback fb1 = t.submitSolution(new Solution("((ANSWER \"g r a u e\")(ARTICLE \"D\")(CASE \"N\")(GENDER \"N\"))"), 
                        "david", "german");
                assertTrue(fb1.getMessages().size() == 0);
                // Switching to problem 2 before the third submission means its feedback is judged
                // against problem 2.
                t.getNextProblem(2, "david", "german");
                Feedback fb2 = t.submitSolution(new Solution("((ARTICLE \"D\")(ANSWER \"graue\"))"), 
                        "david", "german");
                assertTrue(fb2.getMessages().size() == 5);
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println(e);
                fail();
            }
        }
        
        public void testLogger() {
            // Logger is used statically with no Tutor. The test passes as long as neither call
            // throws.
            Logger.addEntry("Something has gone terribly, terribly wrong");
            Logger.clearLog();
        }
        
        public void testGetAllLongDomainNames() {
            try {
                // Both domains are loaded first, then their short names are looked up in a map of
                // short name to display title.
                t.loadDomain("german");
                t.loadDomain("kermit");
                Map<String, String> m = t.getAllLongDomainNames();
                assertEquals("The German Tutor", m.get("german"));
                assertEquals("The Database Design Tutor", m.get("kermit"));
            } catch (Exception e) {
                fail(e.getMessage());
            }
        }
        
        public void testGetProblemStatus() {
            try {
                t.loadDomain("german");
                t.login("david", "password", "german");
                t.selectSubdomain("david", "verbs", "german");
                t.getNextProblem(1, "david", "german");
                t.submitSolution(new Solution("((CASE \"D A\")(ANSWER \"graue\"))"), 
                        "david", "german");
                // A submission marks problem 1 as "attempted". Problem 3 is only fetched, and
                // fetching alone leaves it "not attempted".
                assertTrue(t.getProblemStatus("david", "german", 1).equals("attempted"));
                t.getNextProblem(3, "david", "german");
                assertTrue(t.getProblemStatus("david", "german", 3).equals("not attempted"));
            } catch (Exception e) {
                fail(e.getMessage());
            }
        }
        
        public void testRandomStuff() {
            // Mixes numbered and unnumbered problem requests with one submission in between.
            // Exceptions here are only printed, so this block never fails the test itself.
            try {
                t.loadDomain("german");
                t.addUser("lpa24", "password", "german");
                t.login("lpa24", "password", "german");
                t.selectSubdomain("lpa24", "verbs", "german");
                t.getNextProblem(1, "lpa24", "german");
                t.getNextProblem("lpa24", "german");
                t.getNextProblem("lpa24", "german");
                t.getNextProblem(2, "lpa24", "german");
                t.submitSolution(new Solution("((CASE \"N\")(GENDER \"M\")(ARTICLE \"I\")(ANSWER \"g r o s s e r\"))"), 
                        "lpa24", "german");
                t.getNextProblem(1, "lpa24", "german");
                t.getNextProblem("lpa24", "german");
                t.removeUser("lpa24", "german");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The test's verdict comes from here: lpa24 must no longer log in. If the first block
            // stopped before removeUser, this login can succeed and hit fail().
            try {
                t.login("lpa24", "password", "german");
                fail();
            } catch (InvalidLoginException e) {
                // ok
            } catch (Exception e) {
                fail();
            }
        }
        
        public void testCustomConstraints() {
            // Two accounts submit the same solution to problem 1. The test passes if neither
            // submission throws, and tearDown removes lpa24 afterwards.
            try {
                t.loadDomain("german");
                t.login("david", "password", "german");
                t.selectSubdomain("david", "verbs", "german");
                t.getNextProblem(1, "david", "german");
                t.submitSolution(new Solution("((ARTICLE \"D\")(ANSWER \"graue\"))"), 
                        "david", "german");
                t.addUser("lpa24", "password", "german");
                t.login("lpa24", "password", "german");
                t.selectSubdomain("lpa24", "verbs", "german");
                t.getNextProblem(1, "lpa24", "german");
                t.submitSolution(new Solution("((ARTICLE \"D\")(ANSWER \"graue\"))"), 
                        "lpa24", "german");
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
        
        public void testStudentModelParser() {
            try {
                t.loadDomain("german");
                t.login("david", "password", "german");
                t.selectSubdomain("david", "verbs", "german");
                // The solution is submitted without first calling getNextProblem. The test passes
                // only if submitSolution accepts that without throwing.
                t.submitSolution(new Solution("((CASE \"Y\")(GENDER \"N\"))"), 
                        "david", "german");
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
        
        public void testSystemProblemSelection() {
            try {
                t.loadDomain("german");
                t.login("david", "password", "german");
                t.selectSubdomain("david", "verbs", "german");
                // The selection algorithm and feedback type are given as fully qualified class
                // name strings for the german domain, before getProblem is called.
                t.setCustomProblemSelectionAlgorithm("german", "jalrofen.core.DefaultSelectionAlgorithm");
                t.setCustomFeedback("german", "jalrofen.core.SimpleFeedback");
                Problem pro = t.getProblem("david", "german");
                System.out.println(pro.toString());
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
        
}
