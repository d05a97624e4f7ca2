package jalrofen.exception;

/**
 * Thrown when the problems file of a subdomain cannot be found.
 */
public class ProblemsNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ProblemsNotFoundException(String message)
	{
		super(message);
	}
}
