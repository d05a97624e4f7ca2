package jalrofen.exception;

/**
 * Thrown when a problem cannot be got for a student.
 */
public class InvalidProblemException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidProblemException(String message)
	{
		super(message);
	}
}
