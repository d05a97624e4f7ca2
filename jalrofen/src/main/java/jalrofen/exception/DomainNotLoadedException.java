package jalrofen.exception;

/**
 * Thrown when a domain exists but has not been loaded.
 */
public class DomainNotLoadedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DomainNotLoadedException(String message)
	{
		super(message);
	}
}
