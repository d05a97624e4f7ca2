package jalrofen.unittest;

import java.io.File;

import jalrofen.core.Domain;
import jalrofen.core.StudentModel;
import jalrofen.exception.UserNotFoundException;
import jalrofen.xml.writer.StudentModelWriter;

import junit.framework.TestCase;

/**
 * tests the StudentModelWriter class.
 */
public class StudentModelWriterTest extends TestCase {
	StudentModel sm;
	Domain domain;
	String studentModelLocation;
	File studentModels;
	public StudentModelWriterTest() {
		super();
		
		// This file lives inside the test domains that setUp copies out, so writes never touch the
		// source copies.
		this.studentModelLocation = "testfiles/testdomains/anotherdomain/student-models.xml";
	}

	protected void setUp() throws Exception {
		super.setUp();
		Process p = Runtime.getRuntime().exec("./testfiles/copy-out-testdomains.sh");
		p.waitFor();
		domain = new Domain("testDomain","the test domain","this is a test domain",true, "type" , "subdomainTerm", null);
		sm = new StudentModel("Louis");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		Process p = Runtime.getRuntime().exec("./testfiles/delete-testdomains.sh");
		p.waitFor();		
	}
	
	public void testStudentModelWriter(){
		StudentModelWriter smw = new StudentModelWriter(sm,this.studentModelLocation);
		smw.addStudentModel();
		
		//should be able to remove a student model that has just been added
		try {
			// Removing succeeds only because the model was added just above.
			smw.removeStudentModel();
			
		} catch (UserNotFoundException e) {
			e.printStackTrace();
			fail();

		}
		
		//should not be able to persist the student model if it doesn't exist in the latest version of the file.
		try {
			// After the removal, persisting must throw UserNotFoundException; reaching fail()
			// means the writer persisted a model that is no longer there.
			smw.persistStudentModel();
			fail();
		} catch (UserNotFoundException e) {
			//this is the expected result. the test has passed.
		}
		
		//should be able to write an xml file containing the student model if it exists
		smw.addStudentModel();
		try {
			smw.persistStudentModel();
		} catch (UserNotFoundException e) {
			fail();
			
		}
		
	}

}
