package jalrofen.exception;

/**
 * Thrown when a student already has a model in a domain.
 */
public class StudentModelAlreadyExistsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StudentModelAlreadyExistsException(String message)
	{
		super(message);
	}
}
