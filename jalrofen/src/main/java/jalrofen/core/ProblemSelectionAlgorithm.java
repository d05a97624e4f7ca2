package jalrofen.core;

import java.util.SortedMap;

/** This interface is used to get the next problem for a student when s/he wants a new problem. */
public interface ProblemSelectionAlgorithm
{
  /** Gets the next problem. 
   * @param student The student.
   * @param domain The domain.
   * @param problems The problems to choose from.
   * @param subdomainName The name of the subdomain.
   * @return The new problem.
   */
  public Problem getNextProblem(Student student, Domain domain, 
                                       SortedMap<Integer, Problem> problems, String subdomainName);
  
}
