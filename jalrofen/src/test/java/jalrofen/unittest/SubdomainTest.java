/*
 * Builds a Subdomain holding problems with ids 1 and 2 before each test. The tests then check its
 * name and description, the key order that getProblems returns, and how addProblem treats null and
 * a duplicate. setUp fails the test if either addProblem call throws
 * ProblemAlreadyExistsException.
 */
package jalrofen.unittest;

import java.util.NoSuchElementException;
import java.util.SortedMap;

import jalrofen.core.Problem;
import jalrofen.core.Subdomain;
import jalrofen.exception.ProblemAlreadyExistsException;

import junit.framework.TestCase;

public class SubdomainTest extends TestCase {
	Subdomain sd;
	Problem prob, prob2;

	/*
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() {
            sd = new Subdomain("name", "description", "domain");
            prob = new Problem();
            prob.setId(1);
            try{
                sd.addProblem(prob);
                prob2 = new Problem();
                prob2.setId(2);
                sd.addProblem(prob2);
            }
            catch(ProblemAlreadyExistsException ex)
            {
                fail("failed during setup, caught a ProblemAlreadyExistsException ");
            }
	}
	
	/*(non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
	protected void tearDown() {
            prob = null;
            sd = null;
            prob2 = null;
            
	}
	
	 /** 
         * tests the getName method
         */
	public void testGetName() {
            assertTrue(sd.getName().equals("name"));
	}
	
	/** 
         * tests the getDescription method
         */
        public void testGetDescription() {
            assertTrue(sd.getDescription().equals("description"));    
	}
	
	 /** 
         * tests the  getProblems method  
         */
	public void testGetProblems() {
            // numAsserts records how far the checks got: a NoSuchElementException is tolerated
            // only after both key lookups have passed, and one raised earlier fails the test.
            int numAsserts = 0;
            try{  
            SortedMap<Integer, Problem> probMap = sd.getProblems();
            // firstKey and lastKey return the smallest and largest keys; with the two problems
            // from setUp, they are expected to map to ids 1 and 2.
            assertTrue(probMap.get(probMap.firstKey()).getId() == 1);
            numAsserts = 1;
            assertTrue(probMap.get(probMap.lastKey()).getId() == 2);
            numAsserts = 2;
            assertFalse(probMap.get(probMap.lastKey()).getId() == -1);
            }
            catch(NoSuchElementException ex)
            {
                //this may happen if nothing has been written to the problems data structure yet
                if(numAsserts < 2)
                 fail("SubdomainTest testGetProblems caught an unexpected exception\n" + ex.toString());
            }
            catch(Exception ex)
            {
                System.out.println(ex.toString());
                fail("caught exception in testGetProblems()");
            }
		
	}
	
	  /** 
         * tests the  addProblem method  
         */
	public void testAddProblem() {
            try
            {
                // addProblem is expected to return false for null rather than throw.
                assertFalse(sd.addProblem(null));
            }
            catch(ProblemAlreadyExistsException ex)
            {
                fail("Caught ProblemAlreadyExistsException in SubdomainTest: testAddProblem");
            }
            
            try
            {
                // prob2 was already added in setUp, so adding it again must throw
                // ProblemAlreadyExistsException; reaching the next line means no exception was
                // thrown.
                sd.addProblem(prob2);
                fail("expected an exception, and one wasn't thrown in testAddProblem");
            }
            catch(ProblemAlreadyExistsException ex)
            {
                // Only marks that the expected exception branch was reached.
                assertTrue(true);
            }
	}

}
