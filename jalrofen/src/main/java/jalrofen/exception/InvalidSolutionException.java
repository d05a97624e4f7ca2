package jalrofen.exception;

/**
 * Thrown when a solution cannot be read into the rule engine.
 */
public class InvalidSolutionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidSolutionException(String message)
	{
		super(message);
	}
}
