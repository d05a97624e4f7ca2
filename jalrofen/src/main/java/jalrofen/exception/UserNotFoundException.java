package jalrofen.exception;

/**
 * Thrown when no user of the given name exists.
 */
public class UserNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String message)
	{
		super(message);
	}
}
