package jalrofen.exception;

/**
 * Thrown when a user name has characters that are not allowed, or is too short.
 */
public class IllegalUserNameException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalUserNameException(String message)
	{
		super(message);
	}
}
