package jalrofen.xml.writer;

import java.util.Map;
import java.util.TreeSet;

import jalrofen.core.StudentModel;
import jalrofen.exception.UserNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a student's model in the student-models file of a domain, the file StudentModelParser
 * reads.
 */
public class StudentModelWriter extends XMLWriter
{
	private StudentModel sm;

	public StudentModelWriter(StudentModel sm, String pathName)
	{
		super(pathName, "student-models");
		this.sm = sm;
	}

	/**
	 * Appends the model, creating the file when it is missing or empty.
	 */
	public void addStudentModel()
	{
		Document doc = processTree();
		doc.getDocumentElement().appendChild(toElement(doc));
		writeToXML(doc, pathName);
	}

	/**
	 * @throws UserNotFoundException if the file has no model of the user.
	 */
	public void removeStudentModel() throws UserNotFoundException
	{
		Document doc = processTree();
		doc.getDocumentElement().removeChild(getEntry(doc, "student-model", sm.getUserName()));
		writeToXML(doc, pathName);
	}

	/**
	 * Replaces the user's model in the file with the current one.
	 * 
	 * @throws UserNotFoundException if the file has no model of the user.
	 */
	public void persistStudentModel() throws UserNotFoundException
	{
		Document doc = processTree();
		doc.getDocumentElement().replaceChild(toElement(doc), getEntry(doc, "student-model", sm.getUserName()));
		writeToXML(doc, pathName);
	}

	private Element toElement(Document doc)
	{
		Element entry = doc.createElement("student-model");
		append(entry, "username", sm.getUserName());
		append(entry, "rating", String.valueOf(sm.getRating()));
		for (String problem : new TreeSet<String>(sm.getSolvedProblems()))
		{
			append(entry, "solved", problem);
		}
		for (Map.Entry<String, String> status : sm.getAllProblemsStatus().entrySet())
		{
			append(entry, "status", status.getValue()).setAttribute("problem", status.getKey());
		}
		for (String constraint : new TreeSet<String>(sm.getSatisfiedConstraints()))
		{
			append(entry, "satisfied", constraint);
		}
		for (String constraint : new TreeSet<String>(sm.getViolatedConstraints()))
		{
			append(entry, "violated", constraint);
		}
		return entry;
	}
}
