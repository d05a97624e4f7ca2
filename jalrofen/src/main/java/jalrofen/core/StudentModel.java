package jalrofen.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import jalrofen.exception.UserNotFoundException;
import jalrofen.util.Settings;
import jalrofen.xml.writer.StudentModelWriter;

/**
 * This class handles the accessing of the student model
 *
 */
public class StudentModel {

	private String userName;
	private int currentProblemID = 0;
	/**
	 * The subdomain the student works in; its problems are the ones getProblem chooses from.
	 */
	private Subdomain currentWorkingSubdomain;
	/**
	 * Keys have the form "<subdomain>-<problemID>", e.g. "loops-3". The TreeMap keeps them in
	 * string order, so "loops-10" sorts before "loops-2".
	 */
	private SortedMap<String, String> problemsStatus;

	/**
	 * The rating for a student. It is initially set to 0.5
	 */
	private double rating;
	private Collection<String> satisfiedConstraints;
	private Collection<String> violatedConstraints;
	/**
	 * Uses the same "<subdomain>-<problemID>" keys as problemsStatus. Because it is a set, marking
	 * a problem solved twice keeps one entry.
	 */
	private Set<String> solvedProblems;

	/////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	/////////////////////////////////////////////////////////////////////
	public StudentModel(String userName) {
		this.userName = userName;
		solvedProblems = new HashSet<String>();
		problemsStatus = new TreeMap<String, String>();
		this.rating = 0.5;
		this.satisfiedConstraints = new HashSet<String>();
		this.violatedConstraints = new HashSet<String>();
	}

	/**
	 * A new, empty model of the student in the domain.
	 */
	public StudentModel(String userName, Domain domain) {
		this(userName);
	}

	/**
	 * Stores the given set and map themselves, not copies, so later changes through either
	 * reference are seen by both.
	 */
	public StudentModel(String userName, Set<String> solvedProblems, SortedMap<String, String> problemsStatus) {
		this.userName = userName;
		this.rating = 0.5;
		this.solvedProblems = solvedProblems;
		this.problemsStatus = problemsStatus;
		this.satisfiedConstraints = new HashSet<String>();
		this.violatedConstraints = new HashSet<String>();
	}

	/////////////////////////////////////////////////////////////////////
	// PROCCESS
	/////////////////////////////////////////////////////////////////////

	public String getUserName() {
		return new String(this.userName);
	}

	public int getCurrentProblemID() {
		return currentProblemID;
	}

	/**
	 * @pre Must have at least one problem.
	 * @param problems
	 *            the problems of the subdomain, keyed by ID
	 * @param subdomainName
	 *            the subdomain the problems belong to
	 * @return the next unsolved problem, or null if all problems are solved
	 */
	public Problem getNextProblem(SortedMap<Integer, Problem> problems, String subdomainName) {
		boolean wrapped = false; // indicates if we've wrapped around the list,
									// in case the domain expert entered problems
									// int different order from chronological
		if (this.currentProblemID == 0) {
			setCurrentProblem(1);
			return problems.get(1);
		}
		// The search starts just after the current problem. For example, with current problem 3 in
		// "loops", "loops-4" is checked first.
		int i = this.currentProblemID + 1;
		String key = subdomainName + "-" + i;

		while (i > problems.size() || solvedProblems.contains(key)) {
			i++;
			// Passing the last problem restarts the scan at problem 1 once. If a second pass still
			// finds only solved keys, null is returned.
			if (i > problems.size()) { // this handles the case where we
											// get to the end of the list and
											// all following
				// problems are solved: here we start to the beginning and work
				// our way forward.
				if (!wrapped) {
					i = 1;
					wrapped = true;
				} else {
					return null; // we've wrapped around the list already, all
									// problems must be solved.
				}
			}
			key = subdomainName + "-" + i;
		}
		// The loop stops at the first key not in solvedProblems. currentProblemID only moves if
		// that ID maps to a problem; otherwise null is returned and the current ID stays.
		Problem p = problems.get(i);
		if (p != null)
			this.currentProblemID = p.getId();

		return p;
	}

	/**
	 * The current problem is set even when problemNumber has no entry, in which case null is
	 * returned.
	 */
	public Problem getNextProblem(SortedMap<Integer, Problem> problems, int problemNumber) {
		this.setCurrentProblem(problemNumber);
		return problems.get(problemNumber);
	}

	/**
	 * @return the next problem of the current subdomain, or null if all problems are solved.
	 */
	public Problem getProblem() {
		return getNextProblem(currentWorkingSubdomain.getProblems(), currentWorkingSubdomain.getName());
	}

	/**
	 * Makes the given problem of the current subdomain the current one.
	 * 
	 * @return the problem, or null if the subdomain has no problem with that ID.
	 */
	public Problem getProblem(int problemNumber) {
		return getNextProblem(currentWorkingSubdomain.getProblems(), problemNumber);
	}

	public Subdomain getCurrentWorkingSubdomain() {
		return currentWorkingSubdomain;
	}

	public void setCurrentWorkingSubdomain(Subdomain subdomain) {
		this.currentWorkingSubdomain = subdomain;
	}

	/**
	 * @return the problem of the current subdomain with the current problem ID.
	 */
	public Problem getCurrentProblem() {
		return currentWorkingSubdomain.getProblem(currentProblemID);
	}

	public void setCurrentProblem(Problem problem) {
		setCurrentProblem(problem.getId());
	}

	public void addSolvedProblem(Problem problem, Subdomain subdomain) {
		addSolvedProblem(problem.getId(), subdomain.getName());
	}

	public void addSolvedProblem(int problemID, String subdomainName) {
		this.solvedProblems.add(subdomainName + "-" + problemID);
	}

	public Set<String> getSolvedProblems() {
		return solvedProblems;
	}

	public Set<Integer> getSolvedProblems(String subdomainName) {
		Set<Integer> set = new HashSet<Integer>();
		for (String s : solvedProblems) {
			// Empty entries are skipped. The rest are split at the first '-': the prefix is
			// compared with subdomainName and the suffix is parsed as the ID, so "loops-12" gives
			// 12 for "loops".
			if (s.length() > 0 && s.substring(0, s.indexOf('-')).equals(subdomainName))
				set.add(Integer.parseInt(s.substring(s.indexOf('-') + 1)));
		}
		return set;
	}

	public static StudentModel emptyModelFactory(String username) {
		return new StudentModel(username, new HashSet<String>(), new TreeMap<String, String>());
	}

	/**
	 * 
	 * @param subdomain
	 * @param problemID
	 * @param status
	 *            can be "solved", "attempted", or "not attempted"
	 */
	public void setProblemStatus(String subdomain, int problemID, String status) {
		String key = subdomain + "-" + problemID;
		// Only these three values are stored; any other value throws before the map is touched.
		if (!status.equals("solved") && !status.equals("attempted") && !status.equals("not attempted")) {
			throw new IllegalArgumentException("Status must be \"solved\", \"attempted\" or \"not attempted\"");
		}
		this.problemsStatus.put(key, status);
	}

	/**
	 * 
	 * @param subdomain
	 * @param problemID
	 * @return the status of the given problem ID in the given subdomain.
	 */
	public String getProblemStatus(String subdomain, int problemID) {
		String r = this.problemsStatus.get(subdomain + "-" + problemID);
		// A problem with no recorded status reads as "not attempted", the same as an explicit
		// entry.
		if (r == null) {
			r = "not attempted";
		}
		return r;
	}

	public SortedMap<String, String> getAllProblemsStatus() {
		return this.problemsStatus;
	}

	/**
	 * The subdomain argument is not used; switching subdomain only resets the current problem to
	 * 1.
	 */
	public void changedSubdomain(String currentSubdomain) {
		this.setCurrentProblem(1);
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public void setCurrentProblem(int currentProblemID) {
		this.currentProblemID = currentProblemID;
	}

	public Collection<String> getViolatedConstraints() {
		return violatedConstraints;
	}

	public Collection<String> getSatisfiedConstraints() {
		return satisfiedConstraints;
	}

	public void setViolatedConstraints(Collection<String> violatedConstraints) {
		this.violatedConstraints = violatedConstraints;
	}

	public void addViolatedConstraints(Collection<String> violatedConstraints) {
		this.violatedConstraints.addAll(violatedConstraints);
	}

	public void addSatisfiedConstraints(Collection<String> satisfiedConstraints) {
		this.satisfiedConstraints.addAll(satisfiedConstraints);
	}

	public void setSatisfiedConstraints(Collection<String> satisfiedConstraints) {
		this.satisfiedConstraints = satisfiedConstraints;
	}

	/**
	 * Default implementation of <b>equals</b> between StudentModel Objects.
	 * This method uses the userName of the instances to determine if the two
	 * instances represents the same student.
	 */
	public boolean equals(Object object) {
		if (object instanceof StudentModel) {
			StudentModel other = (StudentModel) object;
			return this.getUserName().equals(other.getUserName());
		}
		return false;
	}

	/**
	 * Default implementation of <b>compareTo</b> for StudentModel Objects,
	 * ordering by userName.
	 */
	public int compareTo(Object object) throws ClassCastException {
		if (object instanceof StudentModel) {
			StudentModel other = (StudentModel) object;
			return this.getUserName().compareTo(other.getUserName());
		}
		throw new ClassCastException();
	}

	public int hashCode() {
		return this.getUserName().hashCode();
	}

	public void incrementRating(double increment) {
		this.setRating(this.getRating() + increment);
	}

	/**
	 * Sets the status of the problem currently being attempted by this student.
	 * 
	 * @param subdomainName
	 *            [in] the subdomain currently being attempted
	 * @param status
	 *            [in] the status of this problem--can be "attempted", "solved",
	 *            etc.
	 */
	public void setCurrentProblemStatus(String subdomainName, String status) {
		// Unlike setProblemStatus, this method does not check the status value.
		String key = subdomainName + "-" + this.currentProblemID;
		this.problemsStatus.put(key, status);
	}

	/**
	 * Saves this model to its XML file on disk.
	 * 
	 */
	public void save(String domainName) {
		// The existing entry is persisted first. UserNotFoundException means the file has no entry
		// for this user yet, so the model is appended instead.
		String path = Settings.getInstance().getStudentModelPath(domainName);
		StudentModelWriter smw = new StudentModelWriter(this, path);
		try {
			smw.persistStudentModel();
		} catch (UserNotFoundException e) {
			System.err.println("WARNING when trying to save model: " + e.getMessage() + " adding new model");
			smw.addStudentModel();
		}

	}

}
