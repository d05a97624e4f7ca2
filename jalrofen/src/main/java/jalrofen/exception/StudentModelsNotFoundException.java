package jalrofen.exception;

/**
 * Thrown when the student-models file of a domain cannot be found.
 */
public class StudentModelsNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StudentModelsNotFoundException(String message)
	{
		super(message);
	}
}
