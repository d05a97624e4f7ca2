package jalrofen.xml.writer;

import java.io.FileNotFoundException;
import java.io.IOException;

import jalrofen.exception.UserNotFoundException;
import jalrofen.xml.parser.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base of the writers. Each change reads the file anew, edits its tree and writes it back, so a
 * writer always works on the latest version of the file.
 */
abstract class XMLWriter extends XMLParser
{
	protected String pathName;

	/**
	 * The name of the root element, made when the file is missing or empty.
	 */
	private String rootName;

	XMLWriter(String pathName, String rootName)
	{
		this.pathName = pathName;
		this.rootName = rootName;
	}

	/**
	 * @return the document of the file; a missing or empty file gives a document holding a bare
	 *         root.
	 */
	@Override
	public Document processTree()
	{
		Document doc;
		try
		{
			doc = loadXML(pathName);
		}
		catch (FileNotFoundException fnfe)
		{
			doc = newDocument();
		}
		catch (SAXException | IOException e)
		{
			throw new IllegalStateException("XMLWriter: cannot read " + pathName, e);
		}
		if (doc.getDocumentElement() == null)
		{
			doc.appendChild(doc.createElement(rootName));
		}
		return doc;
	}

	/**
	 * @return the entry named tag below the root whose username is userName, or null if there is
	 *         none.
	 */
	protected static Element findEntry(Document doc, String tag, String userName)
	{
		for (Element entry : elements(doc.getDocumentElement(), tag))
		{
			if (userName.equals(childText(entry, "username")))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Like findEntry, for the changes that need the entry.
	 * 
	 * @throws UserNotFoundException if the file has no such entry.
	 */
	protected Element getEntry(Document doc, String tag, String userName) throws UserNotFoundException
	{
		Element entry = findEntry(doc, tag, userName);
		if (entry == null)
		{
			throw new UserNotFoundException("XMLWriter: user " + userName + " is not in " + pathName);
		}
		return entry;
	}

	/**
	 * Appends a new element named tag to parent.
	 * 
	 * @return the new element.
	 */
	protected static Element append(Element parent, String tag, String text)
	{
		Element e = parent.getOwnerDocument().createElement(tag);
		e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}
}
