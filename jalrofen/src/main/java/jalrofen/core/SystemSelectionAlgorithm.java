package jalrofen.core;

/**
 * Interface for selection algorithms.
 * All algorithms should implement this interface.
 *
 */
public interface SystemSelectionAlgorithm {

	/**
	 * Selects the next problem for the student using their student model
	 * in the algorithm.
	 * @param sm - the student's model
	 * @return the next problem for the student
	 */
	public Problem getNextProblem(StudentModel sm);
	
}
