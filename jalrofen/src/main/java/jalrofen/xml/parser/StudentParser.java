package jalrofen.xml.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import jalrofen.core.Student;
import jalrofen.exception.IllegalUserNameException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Parses the global students file: one student element per student, holding its username, its
 * encrypted password and a domain element for each domain it is allowed in.
 */
public class StudentParser extends XMLParser
{
	private Document parsedDoc = null;

	/**
	 * Where problems with the file and its entries are reported.
	 */
	private PrintStream out;

	/**
	 * @param validating whether the file is validated against its DTD.
	 * @param out where problems with the file and its entries are reported.
	 * @throws FileNotFoundException if there is no students file at pathName.
	 */
	public StudentParser(String pathName, boolean validating, PrintStream out) throws FileNotFoundException
	{
		this.validating = validating;
		this.out = out;
		try
		{
			parsedDoc = super.loadXML(pathName);
		}
		catch (FileNotFoundException fnfe)
		{
			throw fnfe;
		}
		catch (SAXException | IOException e)
		{
			// parsedDoc stays null and processTree cannot use it.
			out.println(e.getMessage());
		}
	}

	/**
	 * @return the students of the file; an entry whose user name is not allowed is reported and
	 *         left out.
	 */
	@Override
	public Set<Student> processTree()
	{
		Set<Student> students = new HashSet<Student>();
		for (Element entry : elements(parsedDoc.getDocumentElement(), "student"))
		{
			Set<String> domains = new HashSet<String>(childTexts(entry, "domain"));
			try
			{
				students.add(new Student(childText(entry, "username"), childText(entry, "password"), domains));
			}
			catch (IllegalUserNameException e)
			{
				out.println(e.getMessage());
			}
		}
		return students;
	}
}
