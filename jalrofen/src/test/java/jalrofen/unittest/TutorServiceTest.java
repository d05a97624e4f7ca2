/*
 * Each test works on its own copy of the test domains, made and removed by shell scripts. A Tutor
 * is built on ROOT, loads domains, logs a student in and selects a subdomain. It then hands out
 * problems and judges submitted Solutions into Feedback. A restart is modelled by building a new
 * Tutor on the same folder, so only what was written to disk carries over. Two nested classes are
 * given to the Tutor by class name as a domain's own problem selection and feedback.
 */
package jalrofen.unittest;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import jalrofen.core.Admin;
import jalrofen.core.Domain;
import jalrofen.core.Feedback;
import jalrofen.core.Problem;
import jalrofen.core.ProblemSelectionAlgorithm;
import jalrofen.core.SimpleFeedback;
import jalrofen.core.Solution;
import jalrofen.core.Student;
import jalrofen.core.StudentModel;
import jalrofen.core.Tutor;
import jalrofen.core.TutorInterface;
import jalrofen.exception.InvalidLoginException;
import jalrofen.exception.InvalidProblemException;
import jalrofen.exception.InvalidSolutionException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.xml.parser.AllDomainsParser;
import jalrofen.xml.parser.StudentModelParser;

import junit.framework.TestCase;

/**
 * The Tutor as a service: served over RMI, judging solutions by the german rules, and keeping its
 * students in the domains folder across restarts.
 */
public class TutorServiceTest extends TestCase {
	/**
	 * ROOT ends with a slash because file names are appended to it directly.
	 */
	static final String ROOT = "testfiles/testdomains/";
	/**
	 * PROBLEM_1 and PROBLEM_2 are the solution texts that the tests expect to satisfy every
	 * constraint of problems 1 and 2.
	 */
	static final String PROBLEM_1 = "((ANSWER \"g r a u e\")(ARTICLE \"D\")(CASE \"N\")(GENDER \"N\"))";
	static final String PROBLEM_2 = "((ANSWER \"g r o s s e r\")(ARTICLE \"I\")(CASE \"N\")(GENDER \"M\"))";

	protected void setUp() throws Exception {
		Runtime.getRuntime().exec("./testfiles/copy-out-testdomains.sh").waitFor();
	}

	protected void tearDown() throws Exception {
		Runtime.getRuntime().exec("./testfiles/delete-testdomains.sh").waitFor();
	}

	public void testServedOverRmi() throws Exception {
		int port;
		// Port 0 lets the system choose a free port; the socket is closed so that Tutor.main can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// This makes the remote references the registry hands out point at localhost.
		System.setProperty("java.rmi.server.hostname", "localhost");
		Tutor.main(new String[] { ROOT, String.valueOf(port) });
		System.gc(); // the served Tutor must outlive a collection
		// Tutor.main is expected to have bound the service under the name "Tutor" in a registry on
		// the given port.
		TutorInterface t = (TutorInterface) LocateRegistry.getRegistry("localhost", port).lookup("Tutor");
		t.loadDomain("german");
		t.addUser("anna", "secret", "german");
		t.login("anna", "secret", "german");
		t.selectSubdomain("anna", "verbs", "german");
		assertEquals(2, t.getNextProblem("anna", "german").getId());
		// Solution and Feedback cross the RMI boundary here, as an argument and a result, so both
		// must be serializable.
		Feedback f = t.submitSolution(new Solution(PROBLEM_2), "anna", "german");
		assertTrue(f.getViolatedConstraints().isEmpty());
		assertEquals("solved", t.getProblemStatus("anna", "german", 2));
	}

	public void testRulesJudgeEachPart() throws Exception {
		Tutor t = new Tutor(ROOT);
		t.loadDomain("german");
		t.login("david", "password", "german");
		t.selectSubdomain("david", "verbs", "german");
		// This overload chooses the problem by its id, here problem 1.
		t.getNextProblem(1, "david", "german");
		Feedback right = t.submitSolution(new Solution(PROBLEM_1), "david", "german");
		assertEquals(0, right.getMessages().size());
		assertEquals(Set.of("answer-right", "article-right", "case-right", "gender-right"), right.getRelevantConstraints());
		// The letters are right, but not spelt one by one; the case is missing; the gender is wrong.
		Feedback wrong = t.submitSolution(new Solution("((ANSWER \"graue\")(ARTICLE \"D\")(GENDER \"M\"))"), "david", "german");
		// Each violated constraint adds one message, so three violations give three messages. The
		// unspaced "graue" breaks answer-spelt, the missing CASE slot breaks case-given, and
		// GENDER "M" breaks gender-right.
		assertEquals(Set.of("answer-spelt", "case-given", "gender-right"), Set.copyOf(wrong.getViolatedConstraints()));
		assertEquals(Set.of("answer-right", "article-right"), Set.copyOf(wrong.getSatisfiedConstraints()));
		assertEquals(3, wrong.getMessages().size());
		try {
			t.submitSolution(new Solution("((ANSWER))"), "david", "german");
			fail("A slot without values is not a solution");
		} catch (InvalidSolutionException expected) {
		}
		// An empty solution, and one with a quote left open, are judged like any other.
		assertEquals(4, t.submitSolution(new Solution(), "david", "german").getViolatedConstraints().size());
		Feedback quote = t.submitSolution(new Solution("((ANSWER \"g r a u ' e\")(ARTICLE \"D\")(CASE \"N\")(GENDER \"N\"))"), "david", "german");
		// A stray quote inside the answer breaks both answer constraints, while the other slots
		// are still judged right.
		assertEquals(Set.of("answer-right", "answer-spelt"), Set.copyOf(quote.getViolatedConstraints()));
	}

	public void testAllDomainsFileRead() throws Exception {
		// The default Tutor reads the all-domains file of domains/, even after a Tutor of another folder.
		new Tutor(ROOT);
		// Building a Tutor on ROOT first checks that the default Tutor does not keep reading that
		// folder.
		assertEquals(Set.of("german", "kermit"), new Tutor().getAllDomainNames());
		// A parser given a path checks, and fills if empty, the file at that path.
		File empty = new File(ROOT + "empty-domains.xml");
		empty.createNewFile();
		// The null on the first read and the empty set on the second show that the first read
		// wrote the empty structure into the file.
		assertNull(new AllDomainsParser(empty.getPath()).processTree());
		assertEquals(Set.of(), new AllDomainsParser(empty.getPath()).processTree());
	}

	public void testStudentsSurviveRestart() throws Exception {
		Tutor t = new Tutor(ROOT);
		t.loadDomain("german");
		t.loadDomain("anotherdomain");
		t.addUser("anna", "secret", "german");
		t.addAllowedDomain("anna", "anotherdomain");
		// After this, only the new password is valid.
		t.changePassword("anna", "secret", "geheim");
		t.login("anna", "geheim", "german");
		t.selectSubdomain("anna", "verbs", "german");
		t.getNextProblem(1, "anna", "german");
		t.submitSolution(new Solution(PROBLEM_1), "anna", "german");

		// The second login to anotherdomain, after the restart, proves that both the added domain
		// and the changed password were saved.
		t = new Tutor(ROOT);
		t.loadDomain("german");
		t.loadDomain("anotherdomain");
		t.login("anna", "geheim", "anotherdomain");
		t.login("anna", "geheim", "german");
		t.selectSubdomain("anna", "verbs", "german");
		assertEquals("solved", t.getProblemStatus("anna", "german", 1));
		StudentModel sm = null;
		// The stored student models are read straight from the domain's file. If the student is
		// missing, sm stays null and the next assertion fails with a NullPointerException.
		for (StudentModel m : new StudentModelParser(ROOT + "german/student-models.xml", false, null).processTree())
			if (m.getUserName().equals("anna"))
				sm = m;
		assertEquals(Set.of("verbs-1"), sm.getSolvedProblems());
		assertEquals(0.6, sm.getRating(), 1e-9);
		// removeUser takes the student out of one domain only. The login there then fails with
		// InvalidLoginException, while after deleteUser the login fails with
		// UserNotFoundException.
		t.removeUser("anna", "anotherdomain");

		t = new Tutor(ROOT);
		t.loadDomain("anotherdomain");
		try {
			t.login("anna", "geheim", "anotherdomain");
			fail("anna was removed from anotherdomain");
		} catch (InvalidLoginException expected) {
		}
		t.loadDomain("german");
		t.deleteUser("anna");

		t = new Tutor(ROOT);
		t.loadDomain("german");
		try {
			t.login("anna", "geheim", "german");
			fail("anna was deleted");
		} catch (UserNotFoundException expected) {
		}
	}

	public void testNextProblemGoesRound() throws Exception {
		Tutor t = new Tutor(ROOT);
		t.loadDomain("german");
		t.loadDomain("anotherdomain");
		t.addUser("anna", "secret", "german");
		t.addAllowedDomain("anna", "anotherdomain");
		t.login("anna", "secret", "german");
		t.selectSubdomain("anna", "verbs", "german");
		// Worked path: problem 54 is taken and solved, then 53 is taken by id. The next problem
		// after 53 skips the solved 54 and gives 55. After 55 the order wraps round to 1.
		t.getNextProblem(54, "anna", "german");
		t.submitSolution(new Solution("((ANSWER \"b l a u e n\")(ARTICLE \"I\")(CASE \"A\")(GENDER \"M\"))"), "anna", "german");
		t.getNextProblem(53, "anna", "german");
		assertEquals(55, t.getNextProblem("anna", "german").getId());
		assertEquals(1, t.getNextProblem("anna", "german").getId());
		// set1 has one problem: once it is solved, there is no next problem.
		t.login("anna", "secret", "anotherdomain");
		t.selectSubdomain("anna", "set1", "anotherdomain");
		assertEquals(1, t.getNextProblem("anna", "anotherdomain").getId());
		// set1 holds one problem, so once it is solved getNextProblem throws
		// InvalidProblemException.
		t.submitSolution(new Solution("((ANSWER \"a\"))"), "anna", "anotherdomain");
		try {
			t.getNextProblem("anna", "anotherdomain");
			fail("Every problem of set1 is solved");
		} catch (InvalidProblemException expected) {
		}
	}

	public void testKermitStudentGetsProblems() throws Exception {
		// Admin writes the new domain access to disk before the Tutor is built, so the Tutor sees
		// it when it loads.
		new Admin(ROOT).addAllowedDomain("david", "kermit");
		Tutor t = new Tutor(ROOT);
		t.loadDomain("kermit");
		t.login("david", "password", "kermit");
		t.selectSubdomain("david", "set1", "kermit");
		assertEquals(2, t.getNextProblem("david", "kermit").getId());
	}

	/**
	 * Always picks the problem with the highest id. SortedMap.lastKey throws
	 * NoSuchElementException when the map is empty.
	 */
	public static class LastFirst implements ProblemSelectionAlgorithm {
		public Problem getNextProblem(Student student, Domain domain, SortedMap<Integer, Problem> problems, String subdomainName) {
			return problems.get(problems.lastKey());
		}
	}

	/**
	 * Prefixes every message so the test can tell that the domain's own feedback class produced
	 * it.
	 */
	public static class ShoutFeedback extends SimpleFeedback {
		public void addMessage(String message) {
			super.addMessage("!! " + message);
		}
	}

	public void testDomainOwnAlgorithmAndFeedback() throws Exception {
		Tutor t = new Tutor(ROOT);
		t.loadDomain("german");
		t.login("david", "password", "german");
		t.selectSubdomain("david", "verbs", "german");
		// Both classes are public, static and have implicit no-argument constructors, so they can
		// be created from their names alone.
		t.setCustomProblemSelectionAlgorithm("german", LastFirst.class.getName());
		t.setCustomFeedback("german", ShoutFeedback.class.getName());
		// 55 is the highest id in verbs, which is what LastFirst returns.
		assertEquals(55, t.getNextProblem("david", "german").getId());
		Feedback wrong = t.submitSolution(new Solution("((ANSWER \"k a l t\")(ARTICLE \"I\")(CASE \"A\")(GENDER \"F\"))"), "david", "german");
		assertTrue(wrong instanceof ShoutFeedback);
		// Only the answer is wrong ("k a l t" lacks the final "e"), so answer-right is the single
		// violation.
		assertEquals(List.of("answer-right"), List.copyOf(wrong.getViolatedConstraints()));
		assertFalse(wrong.getMessages().isEmpty());
		for (String message : wrong.getMessages())
			assertTrue(message.startsWith("!! "));
		Feedback right = t.submitSolution(new Solution("((ANSWER \"k a l t e\")(ARTICLE \"I\")(CASE \"A\")(GENDER \"F\"))"), "david", "german");
		assertEquals(0, right.getViolatedConstraints().size() + right.getMessages().size());
		assertEquals("solved", t.getProblemStatus("david", "german", 55));
	}
}
