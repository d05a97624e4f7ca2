package jalrofen.exception;

/**
 * Thrown when a domain does not allow new users to be added to it.
 */
public class AddUserDeniedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AddUserDeniedException(String message)
	{
		super(message);
	}
}
