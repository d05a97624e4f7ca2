/* Stand-in for the Jess rule engine, which is licensed and served by no registry: the checked exception for every engine failure. */
package jess;

/** Signals a failure while reading, parsing or running rules. */
public class JessException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** Makes an exception with the given message. */
	public JessException(String message)
	{
		super(message);
	}
}
