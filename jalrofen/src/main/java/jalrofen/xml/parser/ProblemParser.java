/*
 * Loads a problems XML file into a DOM when constructed, and processTree turns each problem
 * element into a Problem stored under its id in a sorted map. While parsing, it records the
 * highest difficulty it sees, so getMaxDifficulty is only meaningful after processTree has run.
 * When isFileEmpty reports the file empty, processTree writes an empty problems root back to the
 * same path and returns null instead of a map.
 */
package jalrofen.xml.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import jalrofen.core.Problem;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.util.MapFromString;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProblemParser extends XMLParser{

	private Document parsedDoc = null;
	private String pathName = "";
	
	/** 
	 * The highest difficulty level among the parsed problems
	 */
	private int maxDifficulty = -1;

	/**
	 * @pre pathName contains the path to the problems file for a domain
	 * @throws ProblemsNotFoundException
	 * Initializes the instance variables
	 */
	public ProblemParser(String pathName) throws ProblemsNotFoundException{
		this.pathName = pathName;
		try {
			parsedDoc = super.loadXML(pathName);
		} catch (SAXException se) {
			throw new ProblemsNotFoundException("ProblemParser.Constructor: Problem file is not well-formed XML: " + se.getMessage());
		} catch (FileNotFoundException fnfe) {
			// FileNotFoundException must be caught before its supertype IOException.
			throw new ProblemsNotFoundException("ProblemParser.Constructor: Problem file not found");
		} catch (IOException ioe) {
			throw new ProblemsNotFoundException("ProblemParser.Constructor: Problem file cannot be read: " + ioe);
		}
	}

	@Override
	public SortedMap<Integer,Problem> processTree() throws ProblemsNotFoundException,NumberFormatException,DOMException{
		// A TreeMap keeps the problems ordered by ascending id.
		SortedMap<Integer,Problem> problemMap = new TreeMap<Integer,Problem>();
		Node n, child;
		Problem p;

		if(super.isFileEmpty(pathName)){
			Element problems = parsedDoc.createElement("problems");
			parsedDoc.appendChild(problems);
			super.writeToXML(parsedDoc, pathName);
			return null;
		}
		NodeList list = parsedDoc.getElementsByTagName("problem");
		for(int i = 0; i < list.getLength(); i++){
			p = new Problem();
			n = list.item(i);
			// Iterate over the child elements
			for (child = n.getFirstChild(); child != null; child = child.getNextSibling()) {

				if(child.getNodeName().equals("id")){
					// The first child is the element's text node; text that is not an integer
					// throws NumberFormatException out of processTree.
					p.setId((Integer.parseInt(child.getFirstChild().getNodeValue())));
				}
				else if(child.getNodeName().equals("difficulty")){
					int difficultyLevel = Integer.parseInt(child.getFirstChild().getNodeValue());
					p.setDifficulty(difficultyLevel);
					// For difficulties 2, 5 and 3, maxDifficulty ends at 5; it is never reset, so
					// a second processTree call keeps the earlier maximum.
					if(difficultyLevel > maxDifficulty){
						maxDifficulty = difficultyLevel;
					}
				}
				else if(child.getNodeName().equals("shortName")){
					p.setShortName((child.getFirstChild().getNodeValue()));
				}
				else if(child.getNodeName().equals("problemStatement")){
					p.setProblemStatement((child.getFirstChild().getNodeValue()));
				}
				else if(child.getNodeName().equals("solution")){
					p.setSolution((child.getFirstChild().getNodeValue()));
				}
				else if(child.getNodeName().equals("additionalData")){
					p.setAdditionalData(MapFromString.convertStringToMap(child.getFirstChild().getNodeValue()));
				}
			}
			// If two problems share an id, the later one replaces the earlier in the map, though
			// the earlier one's difficulty still counts toward maxDifficulty.
			problemMap.put(p.getId(), p);
		}
		return problemMap;
	}
	
	/**
	 * Stays -1 until processTree has read at least one difficulty element.
	 */
	public int getMaxDifficulty(){
		return this.maxDifficulty;
	}

}
