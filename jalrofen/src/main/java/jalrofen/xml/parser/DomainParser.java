package jalrofen.xml.parser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jalrofen.core.Domain;
import jalrofen.core.StudentModelManager;
import jalrofen.core.Subdomain;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.util.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses the main XML file associated with a domain.
 * 
 */
public class DomainParser extends XMLParser{
	
	/************** Instance variables ***********************/
	
	//parsedDoc contains the DOM document of the entire XML parsed by the parser
	private Document parsedDoc = null;
	private Settings settings;
	private String domainName = "";
	//***************************************************************
	

	/**
	 * Loads the main XML file of the domain, located at rootPath/domainName/domainName.xml.
	 * 
	 * @param domainName Name of the domain.
	 * 
	 * @throws DomainNotFoundException
	 */
	public DomainParser(String domainName) throws DomainNotFoundException{
		this.settings = Settings.getInstance();
		this.domainName = domainName;
		try
		{
			// rootPath is joined without a separator, so it must already end with one.
			parsedDoc = super.loadXML(settings.getRootPath() + domainName+"/"+domainName+".xml");
		}
		catch(SAXException se)
		{
			throw new DomainNotFoundException("DomainParser.Constructor: Domain file is not well-formed XML: " + se.getMessage());
		}
		catch (IOException ioe)
		{
			System.err.println("FILE NOT FOUND");
			throw new DomainNotFoundException("DomainParser.Constructor: Domains file not found at: " + domainName);
		}
	}
	
	
	/**
	 * In this method, we parse the XML and create the domain.
	 * 
	 * @return Domain
	 * @throws DomainNotFoundException 
	 */
	@Override
	public Domain processTree() throws DomainNotFoundException{
		String name="", longName="", description="", type="", subdomainTerm="";
		boolean userCreationAllowed = false;
		Set<Subdomain> subdomains = new HashSet<Subdomain>();
		Domain domain;
		
		// An empty file gets a bare domain root written back, and null is returned.
		if(super.isFileEmpty(settings.getRootPath() + domainName+"/"+domainName+".xml")){	
			Element domainElement = parsedDoc.createElement("domain");
			parsedDoc.appendChild(domainElement);
			super.writeToXML(parsedDoc, settings.getRootPath() + domainName+"/"+domainName+".xml");
			return null;
		}else {
			
			NodeList domainTag = parsedDoc.getElementsByTagName("domain");
			// Only the first domain element is read. If there is none, the loop below throws a
			// NullPointerException.
			Node domainNode = domainTag.item(0);
			
			// Iterate over the child elements
			for(Node child = domainNode.getFirstChild(); child != null; child = child.getNextSibling()){
				
				if(child.getNodeName().equals("name")){
					name = child.getTextContent();
				}
				else if(child.getNodeName().equals("long-name")){
					longName = child.getTextContent();
				}
				else if(child.getNodeName().equals("description")){
					description = child.getTextContent();
				}
				else if(child.getNodeName().equals("user-creation-allowed")){
					// The whole text content must be exactly "yes". Surrounding whitespace makes
					// this false.
					userCreationAllowed = (child.getTextContent().equals("yes"));
				}
				else if(child.getNodeName().equals("type")){
					type = child.getTextContent();
				}
				else if(child.getNodeName().equals("subdomain-term")){
					subdomainTerm = child.getTextContent();
				}
				else if(child.getNodeName().equals("subdomains")){					
					// Searches this subdomains element only, so subdomain elements elsewhere in
					// the file are not collected.
					NodeList subdomainTags = ((Element) child).getElementsByTagName("subdomain");					
					for(int i = 0; i < subdomainTags.getLength(); i++){
						String nameOfSubdomain = "";
						String descriptionOfSubdomain = "";
						Node subdomain = subdomainTags.item(i);
						
						// Iterate over the child elements
						for(Node subdomainChild = subdomain.getFirstChild(); subdomainChild != null; subdomainChild = subdomainChild.getNextSibling()){
							if(subdomainChild.getNodeName().equals("name")){
								nameOfSubdomain = subdomainChild.getTextContent();
							}
							else if(subdomainChild.getNodeName().equals("description")){
								descriptionOfSubdomain = subdomainChild.getTextContent();
							}
						}
						//the name of the domain being parsed is passed as the name of the parent domain
						Subdomain sd = new Subdomain(nameOfSubdomain, descriptionOfSubdomain, domainName);
						
						subdomains.add(sd);
					}
				}
			
			}
			domain = new Domain(name, longName, description, userCreationAllowed, type, subdomainTerm, subdomains);		
			domain.setStudentModelManager(new StudentModelManager(domain));
			return domain;
		}
	}
}
