package jalrofen.exception;

/**
 * Thrown when a user cannot log in to a domain with the given password.
 */
public class InvalidLoginException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidLoginException(String message)
	{
		super(message);
	}
}
