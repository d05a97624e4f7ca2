/*
 * Keeps track of which domains are known and which are loaded. Each constructor sets the Settings
 * root path, then reads the all-domains file into the set of known names. loadDomain parses one
 * domain, reads its constraint rules and, if its name is new, writes it into that file. Lookups by
 * name then search only the loaded set.
 */
package jalrofen.core;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jess.JessException;

import jalrofen.exception.DomainNotFoundException;
import jalrofen.util.Settings;
import jalrofen.xml.parser.AllDomainsParser;
import jalrofen.xml.parser.DomainParser;
import jalrofen.xml.writer.AllDomainsWriter;

public class DomainManager
{
	/**
	 * Filled only by loadDomain; Domain equality is by name, so two objects with the same name
	 * count as one.
	 */
	private Set<Domain> loadedDomains;
	/**
	 * Names from the all-domains file plus those that loadDomain added; may hold names whose
	 * domains are not loaded.
	 */
	private Set<String> allDomainNames;

	public DomainManager() throws IOException
	{
		loadedDomains = new HashSet<Domain>();
		allDomainNames = new HashSet<String>();

		Settings s = Settings.getInstance();
		s.setRootPath("domains/");

		AllDomainsParser p = new AllDomainsParser();
		allDomainNames = p.processTree();
	}

	public DomainManager(String domainsFilePath) throws IOException
	{
		loadedDomains = new HashSet<Domain>();
		allDomainNames = new HashSet<String>();

		Settings s = Settings.getInstance();
		s.setRootPath(domainsFilePath);

		AllDomainsParser p = new AllDomainsParser();
		allDomainNames = p.processTree();
	}
	
	
	public void loadDomain(String domainName) throws DomainNotFoundException, JessException
	{
		DomainParser p = new DomainParser(domainName);
		Domain d = p.processTree();
		// HashSet.add keeps the object already there when an equal one is present, so loading a
		// name a second time leaves the earlier Domain in the set, although rules are read for the
		// new one.
		this.loadedDomains.add(d);
		d.readRules();
		// Only a name missing from the known set is written to the all-domains file, so reloading
		// a listed domain adds no second entry.
		if (!allDomainNames.contains(d.getName())) {
			AllDomainsWriter w = new AllDomainsWriter(d, 
						Settings.getInstance().getAllDomainsFileName());
			w.addDomain();
			allDomainNames.add(d.getName());
		}
	}

	public Domain getDomain(String domainName)
	{
		for (Domain d : loadedDomains)
		{
			if (d.getName().equals(domainName))
			{
				return d;
			}
		}
		// Null means the domain is not loaded, even if its name is known.
		return null;
	}

	public Set<String> getAllDomainNames()
	{
		return Collections.unmodifiableSet(allDomainNames);
	}

	/**
	 * Covers loaded domains only; a known but unloaded name has no entry.
	 */
	public Map<String, String> getAllLongDomainNames()
	{
		Map<String, String> names = new HashMap<String, String>();
		for (Domain d : loadedDomains)
		{
			names.put(d.getName(), d.getLongName());
		}
		return names;
	}

	public boolean domainExists(String domainName)
	{
		for (String name: allDomainNames)
		{
			if (name.equals(domainName))
			{
				return true;
			}
		}
		return false;
	}
}
