package jalrofen.xml.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jalrofen.core.Domain;
import jalrofen.core.StudentModel;
import jalrofen.exception.StudentModelsNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Parses the student-models file of a domain: one student-model element per student, holding its
 * username, rating, solved problems ("subdomain-id"), problem statuses and the constraints its
 * solutions satisfied and violated.
 */
public class StudentModelParser extends XMLParser
{
	private Document parsedDoc = null;
	private Domain domain;

	/**
	 * @param validating whether the file is validated against its DTD.
	 * @param domain the domain the models belong to.
	 * @throws StudentModelsNotFoundException if there is no file at pathName.
	 */
	public StudentModelParser(String pathName, boolean validating, Domain domain) throws StudentModelsNotFoundException
	{
		this.validating = validating;
		this.domain = domain;
		try
		{
			parsedDoc = super.loadXML(pathName);
		}
		catch (FileNotFoundException fnfe)
		{
			throw new StudentModelsNotFoundException("StudentModelParser.Constructor: Student models file not found at: " + pathName);
		}
		catch (SAXException | IOException e)
		{
			// parsedDoc stays null and processTree cannot use it.
			System.err.println(e.getMessage());
		}
	}

	@Override
	public Set<StudentModel> processTree()
	{
		Set<StudentModel> models = new HashSet<StudentModel>();
		for (Element entry : elements(parsedDoc.getDocumentElement(), "student-model"))
		{
			StudentModel sm = new StudentModel(childText(entry, "username"), domain);
			sm.setRating(Double.parseDouble(childText(entry, "rating")));
			sm.getSolvedProblems().addAll(childTexts(entry, "solved"));
			for (Element status : elements(entry, "status"))
			{
				sm.getAllProblemsStatus().put(status.getAttribute("problem"), status.getTextContent());
			}
			sm.addSatisfiedConstraints(childTexts(entry, "satisfied"));
			sm.addViolatedConstraints(childTexts(entry, "violated"));
			models.add(sm);
		}
		return models;
	}
}
