/*
 * Declares the contract for splitting an input string into token strings.
 */
package jalrofen.util;

import java.util.List;

public interface JESSParser
{
	public List<String> tokenise(String input);
}
