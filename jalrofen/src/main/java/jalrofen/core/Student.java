package jalrofen.core;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.InvalidPasswordException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.util.Encryptor;
import jalrofen.util.Logger;
import jalrofen.util.Settings;
import jalrofen.xml.parser.StudentParser;
import jalrofen.xml.writer.StudentWriter;

/**
 * This class holds a set of attributes (such as getUserName(), getPassword()) relating to a Student.
 * This class is also responsible for Student authentication logic and adding and removing a user
 * to a specific domain.
 * 
 * @see Settings
 * 
 */
public class Student {
	private String userName;
	private String password;
	private Encryptor encryptor = null;
	private Set<String> allowedDomains;
	private Set<String> liveDomains = new HashSet<String>();

	/**
	 * Constructor. Will throw an exception if the user name is not valid.
	 * 
	 * @param userName
	 *            The username of the Student.
	 * @param password
	 *            The password of the Student.
	 * @param allowedDomains
	 *            The domains allowed for this Student.
	 * @throws IllegalUserNameException
	 *             Thrown if the user name contains characters other than letters, digits and underscores,
	 *             or is shorter than 3 characters.
	 */
	public Student(String userName, String password, Set<String> allowedDomains) throws IllegalUserNameException {

		// The pattern uses "*", so it also matches the empty string. Emptiness and short names are
		// caught by the length check below. "a-b" fails here, "ab" passes here but fails below,
		// and "a_1" passes both.
		Pattern p = Pattern.compile("[a-zA-Z_0-9]*");
		Matcher m = p.matcher(userName);
		if (m.matches() == false)
			throw new IllegalUserNameException("Student.constructor: The following characters are not allowed in a username: " + userName
					+ " has illegal characters, Only alphabet characters, " + "numbers and underscores allowed");
		// The character check runs first, so "a!" is reported as having illegal characters rather
		// than being too short.
		if (userName.length() < 3)
			throw new IllegalUserNameException("Student.constructor: This is an invalid username: \"" + userName
					+ "\" is too short, usernames must contain at least 2 characters");
		// The password is stored exactly as given. Since login compares encrypt(input) with this
		// value, it must already be in the form encrypt() produces.
		encryptor = Encryptor.getEncryptor();
		this.userName = userName;
		this.password = password;
		this.allowedDomains = allowedDomains;
	}

	/**
	 * Logs in the user relating to this object.
	 * 
	 * @param domainName
	 *            The domain to log into.
	 * @param password
	 *            The password for this domain.
	 * @return <code>true</code> If the user has properly logged in else <code>false</code>.
	 */
	public boolean login(String domainName, String password) {
		String encryptedPassword = encryptor.encrypt(password);
		// Both conditions must hold before the domain becomes live. Logging in again to a live
		// domain changes nothing, because liveDomains is a set.
		if ((isAllowedInDomain(domainName) && encryptedPassword.equals(this.getPassword()))) {
			this.liveDomains.add(domainName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs out from a specified domain.
	 * 
	 * @param domainName
	 *            The domain to log out from.
	 * @return <code>true</code> if the user logged out correctly else <code>false</code>
	 */
	public boolean logout(String domainName) {
		// Logging out of a domain that is not live leaves the set unchanged and returns false.
		if (this.liveDomains.contains(domainName)) {
			this.liveDomains.remove(domainName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a boolean value indicating whether this user is logged onto a specified domain.
	 * 
	 * @param domainName
	 *            The domain to get the login status of
	 * @return true if the user is logged on to the specified domain else <code>false</code>
	 */
	public boolean getLoginStatus(String domainName) {
		return this.liveDomains.contains(domainName);
	}

	/**
	 * Returns a copy of the userName of this Student.
	 * 
	 * @return The username of this Student.
	 */
	public String getUserName() {
		return new String(this.userName);
	}

	/**
	 * Returns a copy of the password of this Student.
	 * 
	 * @return The password of this Student.
	 */
	public String getPassword() {
		return new String(this.password);
	}
	
	/**
	 * Method checks for valid username.
	 * 
	 *@return 	<code>1</code> indicating invalid characters.
	 *@return 	<code>2</code> indicating string too short.
	 * @return	<code>0</code> indicating valid.
	 */
	public static int checkUsername(String username) {
		// Same rules and same order as the constructor, so an input that is both illegal and
		// short, such as "a!", gives 1, not 2.
		Pattern p = Pattern.compile("[a-zA-Z_0-9]*");
		Matcher m = p.matcher(username);
		if (m.matches() == false)
			return 1;
		if (username.length() < 3)
			return 2;
		return 0;
	}

	/**
	 * Method checks for valid password.
	 * 
	 *@return	<code>2</code> indicating string too short.
	 *@return	<code>0</code> indicating valid.
	 */
	public static int checkPassword(String password) {
	
		// Only the length is checked, so this never returns 1.
		if (password.length() < 3)
			return 2;
		return 0;
	}
	
	

	/**
	 * This method changes the password of this Student.
	 * 
	 * @param oldPassword
	 *            The old password of this Student.
	 * @param newPassword
	 *            The new password.
	 * @throws InvalidPasswordException
	 *             This is thrown when the old password is incorrect.
	 */
	public void changePassword(String oldPassword, String newPassword) throws InvalidPasswordException {
		String encryptedPassword = encryptor.encrypt(oldPassword);
		// The old password is verified before anything changes. A wrong old password leaves both
		// the field and the student file untouched.
		if (!encryptedPassword.equals(this.getPassword()))
			throw new InvalidPasswordException("You must supply the old password!");
		// The field is set before the writer is created, and the writer is handed this Student
		// with an empty domain name.
		this.password = encryptor.encrypt(newPassword);
		String pathName = Settings.getInstance().getStudentPath();
		StudentWriter studentWriter = new StudentWriter(this, pathName, "");
		studentWriter.changePassword();

	}

	/**
	 * The equals method, compares Student's using their username only.
	 * 
	 * @param object
	 *            The object to compare.
	 * @return <code>true</code> if equal else <code>false</code>.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		Student other = (Student) object;
		// Only userName takes part in equality, so two Students with different passwords or
		// domains are equal. hashCode uses the same field.
		if (this.userName == null) {
			if (other.userName != null)
				return false;
		} else if (!this.userName.equals(other.userName))
			return false;
		return true;
	}

	/**
	 * Method compares the current object with another Student object by user name.
	 * 
	 * @param object
	 *            object to compare this to.
	 * @return int 0 if they are equal, a negative value if this object is less than the comparative object, a positive value if this object is greater than the comparative object.
	 * @throws ClassCastException
	 *             if the object provided is not a Student.
	 */
	public int compareTo(Object object) throws ClassCastException {
		// A null argument fails instanceof and so throws ClassCastException rather than
		// NullPointerException.
		if (object instanceof Student) {
			Student other = (Student) object;
			return this.getUserName().compareTo(other.getUserName());
		}
		throw new ClassCastException();
	}

	/**
	 * Method returns a hash code for this student, based on the user name.
	 * 
	 * @return int a hash code for this student.
	 */
	public int hashCode() {
		return this.userName.hashCode();
	}

	/**
	 * Method tells whether this student is allowed in a particular domain.
	 * 
	 * @param domainName
	 *            the domain name.
	 * @return boolean true if the student is allowed to log into the domain.
	 */
	public boolean isAllowedInDomain(String domainName) {
		if (this.allowedDomains.contains(domainName))
			return true;
		return false;
	}

	/**
	 * Method returns the domain names for this student.
	 * 
	 * @return an unmodifiable set of domain names for this student.
	 */
	public Set<String> getAllowedDomains() {
		// This is a read-only view, not a copy, so domains added later through this object show up
		// in it.
		return Collections.unmodifiableSet(allowedDomains);
	}

	/**
	 * Method adds a domain for the student.
	 * 
	 * @param domain
	 *            the domain to add for this student.
	 * 
	 * @throws AddUserDeniedException
	 * @throws StudentModelAlreadyExistsException
	 */
	public void addAllowedDomain(Domain domain) throws AddUserDeniedException, StudentModelAlreadyExistsException {
		String domainName = domain.getName();
		// The student model is added first. If that call throws, the student file and
		// allowedDomains are left unchanged.
		StudentModel sm = new StudentModel(this.userName,domain);
		domain.getStudentModelManager().addStudentModel(sm);
		addDomainToGlobalStudentInfo(domainName);
		this.allowedDomains.add(domainName);
		
	}
	
	/**
	 * Method adds a domain for a student from the admin user.
	 * 
	 * @param domain
	 *            the domain to add for this student.
	 * 
	 * @throws StudentModelAlreadyExistsException
	 */
	public void adminAddAllowedDomain(Domain domain) throws StudentModelAlreadyExistsException {
		String domainName = domain.getName();
		StudentModel sm = new StudentModel(this.userName,domain);
		// This differs from addAllowedDomain only in using adminAddStudentModel, which does not
		// declare AddUserDeniedException.
		domain.getStudentModelManager().adminAddStudentModel(sm);
		addDomainToGlobalStudentInfo(domainName);
		this.allowedDomains.add(domainName);
		
	}

	/**
	 * This method adds the domainName to the student's global information, appending the domain
	 * to the current student's entry in the global student file.
	 * 
	 * @param domainName
	 *            the domain to add to the student.
	 */
	private void addDomainToGlobalStudentInfo(String domainName) {
		StudentWriter studWriter = new StudentWriter(this, Settings.getInstance().getStudentPath(), domainName);
		studWriter.addAllowedDomain();
	}

	/**
	 * Removes the allowed domain <i>domainName</i> from this student.
	 * @param domainName the name of the domain to remove.
	 */
	public void removeAllowedDomain(String domainName) {
		// The domain is dropped in memory before the student file is rewritten.
		this.allowedDomains.remove(domainName);
		StudentWriter writer = new StudentWriter(this, Settings.getInstance().getStudentPath(), domainName);
		writer.removeDomain(domainName);
	}

	/**
	 * Method gets the live domains.
	 * 
	 * @return the names of the domains this student is logged into.
	 */
	public Set<String> getLiveDomains() {
		// This returns the live set itself, so changes made by the caller alter this student's
		// login status.
		return liveDomains;
	}

	/**
	 * A static method is provided in order for the user to return all students loaded from the global student file.
	 * 
	 * @return <code>Set</code> of all students
	 */
	public static Set<Student> loadAllStudents() throws FileNotFoundException {
		String pathname = Settings.getInstance().getStudentPath();
		StudentParser parser = new StudentParser(pathname, false, System.out);
		return parser.processTree();
	}

	/**
	 * This static method can be called to persist a particular student.
	 * 
	 * @param student
	 *            the student to persist.
	 * @param domain
	 *            the domain to add the student to.
	 * @throws AddUserDeniedException
	 *             if the domain does not allow user creation.
	 */
	public static void persistStudent(Student student, Domain domain) throws AddUserDeniedException, StudentModelAlreadyExistsException {
		// This is checked before any write, so a denied domain leaves the student file untouched.
		if (!domain.userCreationAllowed())
			throw new AddUserDeniedException("You cannot add users to this domain");
		String pathname = Settings.getInstance().getStudentPath();
		StudentWriter writer = new StudentWriter(student, pathname, domain.getName());
		// The global entry is written before the domain is added. If addAllowedDomain then throws,
		// the entry written here remains.
		writer.addStudent();
		student.addAllowedDomain(domain);
	}
	
	/**
	 * This static method can be called from the admin user of the domain, it
	 * creates a new student in the global student file and it creates
	 * a new student model for <i>student</i>.
	 * 
	 * @param student
	 *            the student to persist.
	 * @param domain
	 *            the domain to add the student to.
	 * @throws AddUserDeniedException
	 */
	public static void adminPersistStudent(Student student, Domain domain) throws AddUserDeniedException, StudentModelAlreadyExistsException {
		// Unlike persistStudent, this does not check userCreationAllowed and does not call
		// addDomainToGlobalStudentInfo.
		String pathname = Settings.getInstance().getStudentPath();
		StudentWriter writer = new StudentWriter(student, pathname, domain.getName());
		writer.addStudent();
		// The domain is added in memory before the model. If adminAddStudentModel throws, the set
		// still holds the domain.
		student.allowedDomains.add(domain.getName());
		domain.getStudentModelManager().adminAddStudentModel(new StudentModel(student.userName, domain));
	}

	/**
	 * This static method will remove a student from the domain's list of students, its StudentModel and from the global allowedDomains list. The
	 * student will still exist but will no longer have the associated permissions for the domain.
	 * 
	 * @param student
	 *            the student to remove.
	 * @param domain
	 *            the domain to remove from this student.
	 * @throws UserNotFoundException
	 */
	public static void removeUser(Student student, Domain domain) throws UserNotFoundException {
		String domainName = domain.getName();
		// A student without this domain is only logged. The model removal and file update below
		// still run in both cases.
		if (student.getAllowedDomains().contains(domainName)) {
			student.removeAllowedDomain(domainName);
		} else
			Logger.addEntry("Tried to remove a user that didn't exist");
		StudentModelManager smm = domain.getStudentModelManager();
		smm.removeStudentModel(smm.getStudentModelByUserName(student.getUserName()));
		Settings settings = Settings.getInstance();
		StudentWriter globalStudentInfo = new StudentWriter(student, settings.getStudentPath(), domainName);
		globalStudentInfo.removeDomain(domainName);
	}
	
	/**
	 * This static method will remove a student from the global student file.
	 * 
	 * @param student
	 *            the student to remove.
	 * @throws UserNotFoundException
	 */
	public static void deleteUser(Student student) throws UserNotFoundException {
		String pathname = Settings.getInstance().getStudentPath();
		// No domain name is given, since the whole entry is removed rather than one domain.
		StudentWriter writer = new StudentWriter(student, pathname, null);
		writer.removeStudent();
	}

}
