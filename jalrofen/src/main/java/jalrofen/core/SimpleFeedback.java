/*
 * Collects feedback on one solution: messages keyed by their text, each with a map of extra data,
 * plus lists of violated and satisfied constraint names. Because the message text is the key,
 * adding the same message again replaces its data. The getters return the stored collections
 * themselves, so callers see later additions and their own changes reach this object.
 */
package jalrofen.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SimpleFeedback implements Feedback, Serializable
{
  private static final long serialVersionUID = -6865414267942946628L;
  private Map<String, Map<String, String>> messages;

  /*******************Add custom code after this comment************************/
  private Collection<String> violatedConstraints = new ArrayList<String>();
  /**
   * ArrayLists keep order and duplicates; getRelevantConstraints merges both lists.
   */
  private Collection<String> satisfiedConstraints = new ArrayList<String>();

  /* Add custom methods to the actual Feedback object if you need them, they 
   * don't belong here. */
  /*******************And please ends here************************/

  public SimpleFeedback()
  {
    messages = new HashMap<String, Map<String, String>>();
  }

  public void addMessage(String s)
  {
    // Replaces any data already stored for this message with an empty map.
    messages.put(s, new HashMap<String, String>());
  }

  public void addMessage(String s, Map<String, String> map)
  {
    // Stores the caller's map itself, so later addAdditionalData calls write into it; a null map
    // makes such a call throw NullPointerException.
    messages.put(s, map);
  }

  public void addAdditionalData(String s, String key, String value)
  {
    if (messages.containsKey(s))
    {
      Map<String, String> map = messages.get(s);
      map.put(key, value);
    }
    else
    {
      // An unknown message is created holding just this key and value.
      Map<String, String> newMap = new HashMap<String, String>();
      newMap.put(key, value);
      addMessage(s, newMap);
    }
  }

  public Set<String> getMessages()
  {
    return messages.keySet();
  }

  public Map<String, String> getAdditionalData(String message)
  {
    // Null for a message that was never added.
    return messages.get(message);
  }

  public Map<String, Map<String, String>> getErrors()
  {
    return messages;
  }

  /*******************Add custom code after this comment************************/
  public void addViolatedConstraint(String name)
  {
    violatedConstraints.add(name);
  }
  
  public Collection<String> getViolatedConstraints()
  {
    return violatedConstraints;
  }
  
  public Collection<String> getSatisfiedConstraints()
  {
    return satisfiedConstraints;
  }

  public void addSatisfiedConstraint(String name)
  {
    satisfiedConstraints.add(name);
  }
  
  public Set<String> getRelevantConstraints()
  {
    // A HashSet drops duplicates: violated [a, b] and satisfied [b] give {a, b}.
    Set<String> s = new HashSet<String>();
    s.addAll(violatedConstraints);
    s.addAll(satisfiedConstraints);
    return s;
  }
  
  /*******************And please ends here************************/
}
