package jalrofen.xml.parser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jalrofen.util.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses the XML file which holds details of all domains currently supported by the Tutor
 * and returns a list of all domain names. It uses the XMLParser class to handle details related to loading and writing to XML.
 * 
 */
public class AllDomainsParser extends XMLParser{
	
	/************** Instance variables ***********************/
	
	//parsedDoc contains the DOM document of the entire parsed XML
	private Document parsedDoc = null;
	//pathName is the file parsedDoc was loaded from
	private String pathName;
	//***************************************************************
	



	/**
	 * Constructor for AllDomainsParser
	 * 
	 * Parses the file listing all participating domains; consults with Settings singleton and
	 * loads the location of the file from there
	 * 
	 * @throws IOException also if the file is not well-formed XML
	 */
	public AllDomainsParser() throws IOException{
		pathName = Settings.getInstance().getFullPathToAllDomains();
		try
		{
			parsedDoc = super.loadXML(pathName);
		}
		catch(SAXException se)
		{
			throw new IOException(se.getMessage(), se);
		}
	}
	
	/**
	 * processTree checks and rewrites the file at pathName.
	 */
	public AllDomainsParser(String pathName) throws IOException{
		this.pathName = pathName;
		try
		{
			parsedDoc = super.loadXML(pathName);
		}
		catch(SAXException se)
		{
			throw new IOException(se.getMessage(), se);
		}
	}

	
	/**
	 * 
	 * Initiates the parsing of the XML. The file lists all
	 * domains participating in this tutoring system. If the file is empty, an empty root element is written and null is returned.
	 * 
	 * @return A Set with the names of all domains
	 */
	@Override
	public Set<String> processTree(){
		Set<String> domainList = new HashSet<String>();
		
		Node n, child;
		String name = "";
		
		// An empty file gets a bare domains root written back, and null, not an empty set, is
		// returned.
		if(super.isFileEmpty(pathName)){	
			Element domains = parsedDoc.createElement("domains");
			parsedDoc.appendChild(domains);
			super.writeToXML(parsedDoc, pathName);
			return null;
		}			
		
		NodeList list = parsedDoc.getElementsByTagName("domain");
		for(int i = 0;i < list.getLength();i++){
			n = list.item(i);
			
			// Iterate over the child elements
			for (child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Find the name of the domain
				if(child.getNodeName().equals("name")){
						// An empty name element has no first child and throws here.
						name = child.getFirstChild().getNodeValue();
						// A domain without a name element adds nothing, and the set keeps one copy of
						// each name.
						domainList.add(name);
						break;
				}
			}
		}
		return domainList;
	}
}
