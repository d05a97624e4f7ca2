package jalrofen.core;

import java.io.Serializable;

public class Solution implements Serializable
{
	private static final long serialVersionUID = 4451651798243441293L;
	private String solutionContent;

	public Solution()
	{
		solutionContent = "";
	}

	public Solution(String content)
	{
		solutionContent = content;
	}

	public String getContent()
	{
		// Drops the first and last character, so "[ab]" gives "ab". Content of fewer than two
		// characters, such as the empty content of a new Solution, gives "".
		if (solutionContent.length() < 2)
			return "";
		return solutionContent.substring(1, solutionContent.length()-1);
	}

	public void setSolution(String content)
	{
		solutionContent = content;
	}
}
