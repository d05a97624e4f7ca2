package jalrofen.core;

import java.util.HashSet;
import java.util.Set;

import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.StudentModelsNotFoundException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.util.Settings;
import jalrofen.xml.parser.StudentModelParser;
import jalrofen.xml.writer.StudentModelWriter;

/**
 * Handles loading of student models for a domain into memory.
 *
 */
public class StudentModelManager {

	private Settings settings = Settings.getInstance();
	/**
	 * Full path of this domain's models file: root path + domain name + "/student-models.xml".
	 */
	private String studentModelsPath;
	private static String studentModelsFileName = "/student-models.xml";
	private Set<StudentModel> studentModels;
	private Domain domain;

	/**
	 * Constructs a new object for the given domain
	 * 
	 * @param d
	 *            the domain whose student models are to be managed.
	 */
	public StudentModelManager(Domain d) {
		studentModelsPath = settings.getRootPath() + d.getName() + studentModelsFileName;
		studentModels = new HashSet<StudentModel>();
		domain = d;
		// Models are loaded at construction. If the file is not found, the empty set created above
		// stays in place.
		loadStudentModels();
	}

	/**
	 * Adds a model to disk for the domain associated with the manager.
	 * @param sm the model to be added
	 * @throws StudentModelAlreadyExistsException if the student already exists
	 * @throws AddUserDeniedException if the domain does not allow the creation of new users
	 */
	public void addStudentModel(StudentModel sm) throws StudentModelAlreadyExistsException, AddUserDeniedException {
		// The permission check runs before the set is touched, so a denied add leaves memory and
		// disk unchanged.
		if (!domain.userCreationAllowed())
			throw new AddUserDeniedException("Tutor.addUser: You are not allowed to add users to this domain.");

		// Set.add returns false when a model with the same userName is already held, because
		// equality is by userName. Duplicates are therefore rejected before anything is written.
		if (!studentModels.add(sm))
			throw new StudentModelAlreadyExistsException("StudentModelManager.addStudentModel: Student Model already exists");
		StudentModelWriter smX = new StudentModelWriter(sm, studentModelsPath);
		smX.addStudentModel();
	}

	/**
	 * Adds a model for the domain associated with the manager.
	 * This method bypasses the system-mode security measures, and
	 * is provided for admin use.  Regular users should use the method
	 * addStudentModel().
	 * @param sm the model to be added
	 * @throws StudentModelAlreadyExistsException if the student already exists
	 */
	public void adminAddStudentModel(StudentModel sm) throws StudentModelAlreadyExistsException {
		// Same steps as addStudentModel, but without the userCreationAllowed check.
		if (!studentModels.add(sm))
			throw new StudentModelAlreadyExistsException("StudentModelManager.addStudentModel: Student Model already exists");
		StudentModelWriter smX = new StudentModelWriter(sm, studentModelsPath);
		smX.addStudentModel();
	}

	/**
	 * Remove the student model from disk only if was present in memory.
	 * 
	 * @param sm
	 * @throws UserNotFoundException  if the student is not found.
	 */
	public void removeStudentModel(StudentModel sm) throws UserNotFoundException {
		StudentModel toBeRemoved = null;
		for (StudentModel current : studentModels) {
			if (sm.equals(current)) {
				toBeRemoved = current;
				break;
			}
		}
		// A model not held in memory is ignored and nothing is written to disk.
		if (toBeRemoved == null)
			return;
		studentModels.remove(toBeRemoved);

		StudentModelWriter smX = new StudentModelWriter(sm, studentModelsPath);
		smX.removeStudentModel();
	}
	/**
	 * 
	 * @param userName the username for which to retrieve a model
	 * @return the student model for the given username, or null if none exists.
	 */
	public StudentModel getStudentModelByUserName(String userName) {
		for (StudentModel sm : studentModels) {
			if (sm.getUserName().equals(userName)) {
				return sm;
			}
		}
		return null;
	}

	public Set<String> getStudentNames() {
		Set<String> names = new HashSet<String>();
		for (StudentModel sm : studentModels)
			names.add(sm.getUserName());

		return names;
	}

	public void loadStudentModels() {
		try {
			StudentModelParser parser = new StudentModelParser(studentModelsPath, false,domain);
			// The in-memory set is replaced wholesale by what the parser returns.
			studentModels = parser.processTree();
		}
		catch (StudentModelsNotFoundException smnfe) {
			System.err.println(smnfe.getMessage());
		}
	}

	public Set<StudentModel> getStudentModels() {
		return studentModels;
	}

}
