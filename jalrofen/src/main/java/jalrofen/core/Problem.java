/*
 * Holds one problem: its id, difficulty, short name, statement text, stored solution and optional
 * extra key/value data. Identity rests only on the id, since equals, hashCode and compareTo all
 * read it alone, so two problems with the same id are equal and sort together whatever their text.
 */
package jalrofen.core;

import java.io.Serializable;
import java.util.Map;

public class Problem implements Comparable<Problem>, Serializable
{
	private static final long serialVersionUID = 6656488745393963687L;
	private String problemStatement; // text used to display the problem
	/**
	 * Left at 0 until setId is called, so new problems all compare equal until given ids.
	 */
	private int id = 0; // identification number of the problem
	private int difficulty = 0; // difficulty of this problem
	private Solution solution;
  private String shortName; 
  /**
   * Stays null until setAdditionalData is called; the constructor does not create it.
   */
  private Map<String, String> additionalData; 
  
	public Problem()
	{
		problemStatement = "";
		solution = new Solution();
    shortName = "";
	}

	public void setId(int aId)
	{
		id = aId;
	}

	public void setDifficulty(int aDifficulty)
	{
		difficulty = aDifficulty;
	}

	public void setProblemStatement(String aProblemStatement)
	{
		problemStatement = aProblemStatement;
	}

	public void setSolution(Solution aSolution)
	{
		solution = aSolution;
	}

	public void setSolution(String s)
	{
		// Wraps raw text; Solution.getContent later drops its first and last character.
		solution = new Solution(s);
	}

	public int getId()
	{
		return id;
	}

	public int getDifficulty()
	{
		return difficulty;
	}

	public String getProblemStatement()
	{
		return new String(problemStatement);
	}

	public Solution getSolution()
	{
		return solution;
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("<problem>");
		result.append("<id>" + id + "</id>");
		result.append("<difficulty>" + difficulty + "</difficulty>");
    result.append("<shortName>" + shortName + "</shortName>");
		result.append("<problemStatement>" + problemStatement + "</problemStatement>");
		result.append("<solution>" + solution + "</solution>");
		result.append("</problem>");
		return result.toString();
	}

	/**
	 * Two problem objects are considered equal if their IDs are equal.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof Problem)
		{
			Problem other = (Problem) object;
			if (this.getId() == other.getId())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public int compareTo(Problem object) throws ClassCastException
	{
		// Also false for null, so compareTo(null) throws ClassCastException rather than
		// NullPointerException.
		if (object instanceof Problem)
		{
			// Negative, zero or positive as this id is lower, equal or higher: ids 2 and 5 give
			// -3.
			return id - object.getId();
		}
		else
		{
			throw new ClassCastException();
		}
	}

	public int hashCode()
	{
		// Depends only on id, matching equals; id 3 gives 3*32-4 = 92.
		return id * 32 - 4;
	}

  public String getShortName()
  {
    return shortName;
  }

  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }

  public Map<String, String> getAdditionalData()
  {
    return additionalData;
  }

  public void setAdditionalData(Map<String, String> additionalData)
  {
    this.additionalData = additionalData;
  }



}
