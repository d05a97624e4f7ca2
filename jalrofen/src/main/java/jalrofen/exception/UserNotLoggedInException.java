package jalrofen.exception;

/**
 * Thrown when a user who is not logged in to a domain asks for something there.
 */
public class UserNotLoggedInException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserNotLoggedInException(String message)
	{
		super(message);
	}
}
