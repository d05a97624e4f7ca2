package jalrofen.exception;

/**
 * Thrown when a student has no model in a domain.
 */
public class StudentModelNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StudentModelNotFoundException(String message)
	{
		super(message);
	}
}
