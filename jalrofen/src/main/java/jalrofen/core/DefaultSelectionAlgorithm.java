package jalrofen.core;

import java.util.SortedMap;

/**
 * The selection algorithm used when a domain has none of its own: the student's next unsolved
 * problem after the current one, as StudentModel chooses it.
 */
public class DefaultSelectionAlgorithm implements SystemSelectionAlgorithm, ProblemSelectionAlgorithm
{
	public Problem getNextProblem(StudentModel sm)
	{
		return sm.getProblem();
	}

	public Problem getNextProblem(Student student, Domain domain, SortedMap<Integer, Problem> problems,
		String subdomainName)
	{
		StudentModel sm = domain.getStudentModelManager().getStudentModelByUserName(student.getUserName());
		return sm.getNextProblem(problems, subdomainName);
	}
}
