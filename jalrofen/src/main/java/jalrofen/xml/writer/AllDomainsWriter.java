package jalrofen.xml.writer;

import jalrofen.core.Domain;
import jalrofen.util.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds domains to the all-domains file, the file AllDomainsParser reads.
 */
public class AllDomainsWriter extends XMLWriter
{
	private Domain domain;

	/**
	 * @param fileName the bare name of the all-domains file, which lies under the root path of
	 *            Settings.
	 */
	public AllDomainsWriter(Domain domain, String fileName)
	{
		super(Settings.getInstance().getRootPath() + fileName, "domains");
		this.domain = domain;
	}

	public void addDomain()
	{
		Document doc = processTree();
		Element entry = append(doc.getDocumentElement(), "domain", null);
		append(entry, "name", domain.getName());
		writeToXML(doc, pathName);
	}
}
