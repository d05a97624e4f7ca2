package jalrofen.exception;

/**
 * Thrown when the old password given to change a password is wrong.
 */
public class InvalidPasswordException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String message)
	{
		super(message);
	}
}
