package jalrofen.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Class holding feedback given to the student by JALROFEN system.
 * <br/><b>Class Invariant:</b><br/>
 * Class holds feedback messages and information.
 *
 */
public interface Feedback
{
  /**
   * Adds an error message to the feedback class.
   * @param message The message to add.
   */
	void addMessage(String message);
  
  /**
   * Adds an error message to the feedback class.
   * @param message The message to add.
   * @param additionalData Additional data about the error.
   */
  void addMessage(String message, Map<String, String> additionalData);

  /**
   * Adds additional data to an error message.
   * @param message The name of the error message.
   * @param key The key for the data.
   * @param value The value to add.
   */
  void addAdditionalData(String message, String key, String value);
  
  /**
   * Gets the error messages.
   * @return Returns the error messages.
   */
  Set<String> getMessages();

  /**
   * Gets the additional data for an error message.
   * @param message The error to return.
   * @return The data for an error message.
   */
  Map<String, String> getAdditionalData(String message);

  /**
   * Gets all errors and their additional data.
   * @return All errors and their additional data.
   */
  Map<String, Map<String, String>> getErrors();

  /*******************Add custom code after this comment************************/ 

  /** 
   * Adds a constraint that is violated by the solution.
   * @param constraint Name of the violated constraint.
   */
  void addViolatedConstraint(String constraint);
  
  /**
   * Gets the violated constraints.
   * @return The violated constraints.
   */
  Collection<String> getViolatedConstraints();
  
  /** 
   * Gets the satisfied constraints.
   * @return The satisfied constraints.
   */
  Collection<String> getSatisfiedConstraints();

  /** 
   * Adds a constraint that is satisfied by the solution.
   * @param constraint Name of the satisfied constraint. 
   */
  void addSatisfiedConstraint(String constraint);
  
  /** 
   * Gets the template names for all relevant constraints as a set..
   * @return a set of all relevant constraints.
   */
  Set<String> getRelevantConstraints();
  /*******************And please ends here************************/ 
}
