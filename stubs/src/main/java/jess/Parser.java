/* Stand-in for the Jess rule engine, which is licensed and served by no registry: reads source text into s-expressions. */
package jess;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns source into forms: a form is a Value (an atom) or a List of forms. */
final class Parser
{
	private static final Pattern TOKEN = Pattern.compile(
		"\\s+|;[^\\n]*|[()]|\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\"|\"|[^\\s()\";]+", Pattern.DOTALL);

	private Parser()
	{
	}

	/** Parses every top-level form, failing on unbalanced parentheses or an unterminated string. */
	static List<Object> parse(String source) throws JessException
	{
		Deque<List<Object>> open = new ArrayDeque<>();
		open.push(new ArrayList<>());
		Matcher token = TOKEN.matcher(source);
		while (token.find())
		{
			String text = token.group();
			char first = text.charAt(0);
			if (first == '(')
			{
				open.push(new ArrayList<>());
			}
			else if (first == ')')
			{
				if (open.size() == 1)
				{
					throw new JessException("Unbalanced parentheses: unexpected ')' at offset " + token.start());
				}
				List<Object> done = List.copyOf(open.pop());
				open.peek().add(done);
			}
			else if (first == '"')
			{
				if (text.length() == 1)
				{
					throw new JessException("Unterminated string at offset " + token.start());
				}
				String body = text.substring(1, text.length() - 1).replaceAll("(?s)\\\\(.)", "$1");
				open.peek().add(new Value(body, Value.STRING));
			}
			else if (first != ';' && !Character.isWhitespace(first))
			{
				open.peek().add(new Value(text, Value.SYMBOL));
			}
		}
		if (open.size() > 1)
		{
			throw new JessException("Unbalanced parentheses: missing ')' at end of input");
		}
		return open.pop();
	}
}
