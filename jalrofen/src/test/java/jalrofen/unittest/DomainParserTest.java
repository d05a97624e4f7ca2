package jalrofen.unittest;

import java.util.Iterator;
import java.util.Set;

import jalrofen.core.Domain;
import jalrofen.core.Subdomain;
import jalrofen.xml.parser.DomainParser;

import junit.framework.TestCase;

/**
 * Tests the XML Parser with a simple test XML file
 */
public class DomainParserTest extends TestCase {
	
	private DomainParser dp;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		// The assertions below depend on the contents of the domain named "german".
		this.dp = new DomainParser("german");
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		
		this.dp = null;
	}
	
	
	/**
	 * Tests the processTree method in the DomainParser class.
	 */
	public void testprocessTree() 
	{
		try {
			Domain d = dp.processTree();
			
			assertTrue(d.getDescription().equals("Something to teach you german"));
			assertTrue(d.getName().equals("german"));
			assertTrue(d.getType().equals("HTML"));
			assertTrue(d.userCreationAllowed());
			
			Set<Subdomain> subdomains = d.getSubdomains();
			
			Subdomain s;
			// A Set gives no fixed iteration order, so either subdomain may come first and both
			// orders are accepted.
			Iterator<Subdomain> i = subdomains.iterator();
			
			// If the Subdomain set contains what it should contain,
			// then the test should have passed.
			
			s = i.next();
			// Only the first two elements are checked. Fewer than two makes next() throw, which
			// the catch below turns into a failure.
			if (s.getName().equals("adjectives"))
			{
				assertTrue(s.getDescription().equals("adjective endings"));
				
				s = i.next();
				assertTrue(s.getName().equals("verbs"));
				assertTrue(s.getDescription().equals("verb endings"));
				
			}
			else if (s.getName().equals("verbs"))
			{
				assertTrue(s.getDescription().equals("verb endings"));
				
				s = i.next();
				assertTrue(s.getName().equals("adjectives"));
				assertTrue(s.getDescription().equals("adjective endings"));
			}
			else
			{
				// Something has gone horribly wrong.
				fail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail("caught an exception in testProcessTree");
		}
	}
	
}
