package jalrofen.exception;

/**
 * Thrown when a problem with the same id is already in a subdomain.
 */
public class ProblemAlreadyExistsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ProblemAlreadyExistsException(String message)
	{
		super(message);
	}
}
