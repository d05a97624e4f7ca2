package jalrofen.exception;

/**
 * Thrown when a domain has no subdomain of the given name.
 */
public class SubdomainNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SubdomainNotFoundException(String message)
	{
		super(message);
	}
}
