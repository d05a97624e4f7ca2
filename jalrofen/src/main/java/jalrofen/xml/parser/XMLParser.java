package jalrofen.xml.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base of the classes that read (and write) the XML files of the tutor: loading a file into a DOM
 * document, writing a document back, and reading the text of child elements.
 */
public abstract class XMLParser
{
	/**
	 * Whether loadXML validates the documents against their DTD.
	 */
	protected boolean validating = false;

	/**
	 * @return the parsed document; an empty file gives an empty document, without a root.
	 * @throws FileNotFoundException if there is no file at pathName.
	 * @throws SAXException if the file is not well-formed XML.
	 */
	public Document loadXML(String pathName) throws SAXException, IOException
	{
		File file = new File(pathName);
		if (!file.isFile())
		{
			throw new FileNotFoundException("XMLParser.loadXML: no file at " + pathName);
		}
		if (isFileEmpty(pathName))
		{
			return newDocument();
		}
		return newBuilder().parse(file);
	}

	public boolean isFileEmpty(String pathName)
	{
		return new File(pathName).length() == 0;
	}

	/**
	 * Writes the document to the file, indented, replacing what the file held.
	 */
	public void writeToXML(Document doc, String pathName)
	{
		try
		{
			// Blank text nodes left by an earlier indentation are dropped, so that indenting again
			// does not add blank lines. Adjacent text nodes are merged first, as the XPath view of
			// the document would otherwise miss some of them.
			doc.normalizeDocument();
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++)
			{
				blanks.item(i).getParentNode().removeChild(blanks.item(i));
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(new File(pathName)));
		}
		catch (TransformerException | XPathExpressionException e)
		{
			System.err.println("XMLParser.writeToXML: could not write " + pathName + ": " + e.getMessage());
		}
	}

	/**
	 * Reads the file into the objects it describes.
	 */
	public abstract Object processTree() throws Exception;

	protected Document newDocument()
	{
		return newBuilder().newDocument();
	}

	/**
	 * @return the elements named tag directly below parent, in document order; none when parent is
	 *         null, as the root of an empty document is.
	 */
	protected static List<Element> elements(Element parent, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals(tag))
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * @return the texts of the elements named tag directly below parent, in document order.
	 */
	protected static List<String> childTexts(Element parent, String tag)
	{
		List<String> texts = new ArrayList<String>();
		for (Element e : elements(parent, tag))
		{
			texts.add(e.getTextContent());
		}
		return texts;
	}

	/**
	 * @return the text of the first element named tag directly below parent, or null if there is
	 *         none.
	 */
	protected static String childText(Element parent, String tag)
	{
		List<String> texts = childTexts(parent, tag);
		return texts.isEmpty() ? null : texts.get(0);
	}

	private DocumentBuilder newBuilder()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
