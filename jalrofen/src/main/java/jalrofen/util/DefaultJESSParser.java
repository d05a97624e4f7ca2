package jalrofen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits input into tokens. For example, "a<=b, 'x y'" gives [a, <=, b, ",", x y]. Digits and any
 * character not listed below are dropped.
 */
public class DefaultJESSParser implements JESSParser
{
	public List<String> tokenise(String input)
	{
		// The four spaces of padding keep the four- and two-character lookaheads below inside the
		// string for any non-space character. They also stop the letter loop at the end of the
		// string; a quote left open ends there too.
		input = input + "    ";
		int I = 0;
		
		List<String> strings = new ArrayList<String>();
		
		while(I < input.length())
		{
			int start = I;
			
			if(input.charAt(I) == ' ')
			{
				I++;
			}
			// Quotes - indicate lisp symbols
			else if(input.charAt(I) == '\'')
			{
				I++;
				while(I < input.length() - 4 && input.charAt(I) != '\'')
				{
					I++;
				}
				// The token is the text between the quotes, without the quotes. An empty pair
				// gives an empty token.
				strings.add(input.substring(start + 1, I));
				
				I++;
			}
			// Letters - either variable or word
			else if(input.charAt(I) >= 'a' && input.charAt(I) <= 'z' || input.charAt(I) >= 'A' && input.charAt(I) <= 'Z')
			{
				while(input.charAt(I) >= 'a' && input.charAt(I) <= 'z' || input.charAt(I) >= 'A' && input.charAt(I) <= 'Z')
				{
					I++;
				}
				
				if(I != start)
				{
					strings.add(input.substring(start, I));
				}
			}
			// Symbols that can be used on there own
			else if(input.charAt(I) == ',')
			{
				strings.add(input.charAt(I++) + "");
			}
			else if(input.charAt(I) == '.')
			{
				strings.add(input.charAt(I++) + "");
			}
			else if(input.charAt(I) == ';')
			{
				strings.add(input.charAt(I++) + "");
			}
			else if(input.substring(I, I + 4).equals("(, )"))
			{
				strings.add(input.substring(I, I + 4));
				I += 4;
			}
			else if(input.substring(I, I + 4).equals("{, }"))
			{
				strings.add(input.substring(I, I + 4));
				I += 4;
			}
			// Symbols longer than one character
			else if(input.substring(I, I + 2).equals("<="))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			else if(input.substring(I, I + 2).equals(">="))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			else if(input.substring(I, I + 2).equals("!="))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			else if(input.substring(I, I + 2).equals("=="))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			else if(input.substring(I, I + 2).equals("&&"))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			else if(input.substring(I, I + 2).equals("||"))
			{
				strings.add(input.substring(I, I + 2));
				I += 2;
			}
			// Single character symbols
			else if(input.charAt(I) == '+' ||
					input.charAt(I) == '-' ||
					input.charAt(I) == '/' ||
					input.charAt(I) == '*' ||
					input.charAt(I) == '=' ||
					input.charAt(I) == '%' ||
					input.charAt(I) == '!' ||
					input.charAt(I) == '^' ||
					input.charAt(I) == '&' ||
					input.charAt(I) == '|')
			{
				strings.add(input.charAt(I++) + "");
			}
			// Unrecognised Character
			else if(I == start)
			{
				I++;
			}
		}
		
		return strings;
	}
}
