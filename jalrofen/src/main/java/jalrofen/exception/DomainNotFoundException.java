package jalrofen.exception;

/**
 * Thrown when no domain of the given name exists.
 */
public class DomainNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DomainNotFoundException(String message)
	{
		super(message);
	}
}
