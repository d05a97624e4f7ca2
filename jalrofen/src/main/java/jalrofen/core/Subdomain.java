package jalrofen.core;

import java.util.SortedMap;
import java.util.TreeMap;

import jalrofen.exception.ProblemAlreadyExistsException;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.util.Logger;
import jalrofen.util.Settings;
import jalrofen.xml.parser.ProblemParser;

/**
 * 
 * Class to represent a Subdomain of a Domain.
 * 
 * Each Subdomain within a Domain defines the elements of that domain (that is
 * the collection of all Subdomains defines all the elements in the Domain.)
 * 
 *
 */
public class Subdomain implements Comparable<Subdomain> {

	private String name;
	private String description;
	private String domainName;
	/**
	 * Keyed by problem ID; the TreeMap keeps IDs in numeric order.
	 */
	private SortedMap<Integer, Problem> problems;

	public Subdomain(String name, String description, String domainName) {
		this.name = name;
		this.description = description;
		this.domainName = domainName;
		problems = new TreeMap<Integer, Problem>();
	}

	public String getName() {
		return new String(name);
	}

	public String getDescription() {
		return new String(description);
	}

	public SortedMap<Integer, Problem> getProblems() {
		return problems;
	}

	public Problem getProblem(int problemNumber) {
		return problems.get(problemNumber);
	}

	/**
	 * Requires a problem with this number to exist, since getProblem returns null otherwise.
	 */
	public Solution getSolution(int problemNumber) {
		return getProblem(problemNumber).getSolution();
	}

	/**
	 * Adds given problem to the current list of problems in this subdomain.
	 * 
	 * @param p
	 *            the problem to add.
	 * @return true if the problem was added, false if it was null or could not
	 *         be added.
	 * @throws ProblemAlreadyExistsException
	 *             if a problem with the same ID is already in the list.
	 */
	public boolean addProblem(Problem p) throws ProblemAlreadyExistsException {

		if (p == null)
			return false;
		else
			try {
				// Add the given problem to the problems object.
				if (problems.containsKey(p.getId())) {
					// A duplicate ID is rejected instead of overwriting the problem already
					// stored.
					String error = "Subdomain.addProblem:attempted to add a duplicate Problem to the List.";
					throw new ProblemAlreadyExistsException(error);
				} else
					problems.put(p.getId(), p);
			} catch (ProblemAlreadyExistsException e) {
				// Rethrown so callers see the duplicate. Any other failure is printed and reported
				// as false.
				throw e;
			} catch (Exception ex) {
				System.out.println(ex.toString());
				System.err.print("Subdomain.addProblem: Could not add problem to SortedMap in Subdomain.");
				return false;
			}
		return true;
	}

	/**
	 * Loads this subdomain's problems into memory.
	 */
	public void loadProblems() throws ProblemsNotFoundException {
		try {
			// The file is <root><domainName>/<name>-problems.xml, e.g. "loops-problems.xml" for
			// subdomain "loops".
			String path = Settings.getInstance().getRootPath() + domainName + "/" + name + "-" + "problems.xml";

			ProblemParser parser = new ProblemParser(path);
			// Replaces the whole map, so problems added earlier through addProblem are discarded.
			problems = parser.processTree();
		} catch (Exception e) {
			// Any failure, including a missing file, is logged and thrown, and problems keeps its
			// previous contents.
			Logger.addEntry("Could not find problems for subdomain: " + name);
			throw new ProblemsNotFoundException("Could not find problems for subdomain: " + name);
		}

	}

	/**
	 * Default implementation of <b>equals</b> between Subdomain Objects. This
	 * method uses the name of the instances to determine if the two instances
	 * represents the same subdomain.
	 */
	public boolean equals(Object object) {
		if (object instanceof Subdomain) {
			Subdomain other = (Subdomain) object;
			return this.getName().equals(other.getName());
		}
		return false;
	}

	/**
	 * Default implementation of <b>compareTo</b> for Subdomain Objects,
	 * ordering by name.
	 */
	public int compareTo(Subdomain object) throws ClassCastException {
		if (object instanceof Subdomain) {
			return this.getName().compareTo(object.getName());
		}
		throw new ClassCastException();
	}

	/**
	 * Hash and equality use only the name, so subdomains with equal names are interchangeable in
	 * sets and maps.
	 */
	public int hashCode() {
		return this.getName().hashCode();
	}

	public String toString() {
		return "Subdomain: " + name + ", " + description;
	}
}
