package jalrofen.xml.writer;

import java.util.Set;
import java.util.TreeSet;

import jalrofen.core.Student;
import jalrofen.exception.UserNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a student's entry in the global students file, the file StudentParser reads.
 */
public class StudentWriter extends XMLWriter
{
	private Student student;

	/**
	 * The domain that addStudent and addAllowedDomain list for the student; empty or null where no
	 * domain is concerned.
	 */
	private String domainName;

	public StudentWriter(Student student, String pathName, String domainName)
	{
		super(pathName, "students");
		this.student = student;
		this.domainName = domainName;
	}

	/**
	 * Appends the student's entry, listing its allowed domains and the writer's domain.
	 */
	public void addStudent()
	{
		Document doc = processTree();
		Element entry = append(doc.getDocumentElement(), "student", null);
		append(entry, "username", student.getUserName());
		append(entry, "password", student.getPassword());
		Set<String> domains = new TreeSet<String>(student.getAllowedDomains());
		if (domainName != null && domainName.length() > 0)
		{
			domains.add(domainName);
		}
		for (String domain : domains)
		{
			append(entry, "domain", domain);
		}
		writeToXML(doc, pathName);
	}

	/**
	 * Lists the writer's domain in the student's entry, unless it is listed already.
	 */
	public void addAllowedDomain()
	{
		Document doc = processTree();
		Element entry = findEntry(doc, "student", student.getUserName());
		if (entry != null && !childTexts(entry, "domain").contains(domainName))
		{
			append(entry, "domain", domainName);
			writeToXML(doc, pathName);
		}
	}

	/**
	 * Takes the domain out of the student's entry; a domain that is not listed is left as it is.
	 */
	public void removeDomain(String name)
	{
		Document doc = processTree();
		Element entry = findEntry(doc, "student", student.getUserName());
		for (Element domain : elements(entry, "domain"))
		{
			if (domain.getTextContent().equals(name))
			{
				entry.removeChild(domain);
			}
		}
		writeToXML(doc, pathName);
	}

	/**
	 * Removes the student's whole entry.
	 * 
	 * @throws UserNotFoundException if the file has no entry for the student.
	 */
	public void removeStudent() throws UserNotFoundException
	{
		Document doc = processTree();
		doc.getDocumentElement().removeChild(getEntry(doc, "student", student.getUserName()));
		writeToXML(doc, pathName);
	}

	/**
	 * Writes the student's current (encrypted) password into its entry.
	 */
	public void changePassword()
	{
		Document doc = processTree();
		Element entry = findEntry(doc, "student", student.getUserName());
		if (entry != null)
		{
			elements(entry, "password").get(0).setTextContent(student.getPassword());
			writeToXML(doc, pathName);
		}
	}
}
