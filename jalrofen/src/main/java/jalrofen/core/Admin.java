package jalrofen.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import jess.JessException;

import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.DomainNotLoadedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.exception.UserNotLoggedInException;
import jalrofen.util.Encryptor;

/**
 * The tutor as the administrator sees it: every student and domain, whether or not the students
 * are logged in. The admin takes the admin paths of Student and StudentModelManager, so it may add
 * students to domains that do not allow user creation. A domain is loaded when first needed.
 */
public class Admin extends Tutor
{
	public Admin(String rootPath) throws IOException
	{
		super(rootPath);
	}

	/**
	 * Reads the students anew from the students file.
	 */
	public void refreshStudentList() throws FileNotFoundException
	{
		Set<Student> students = Student.loadAllStudents();
		getStudentSet().clear();
		getStudentSet().addAll(students);
	}

	public Set<String> getAllStudentUsernameStrings()
	{
		Set<String> names = new TreeSet<String>();
		for (Student s : getStudentSet())
		{
			names.add(s.getUserName());
		}
		return names;
	}

	/**
	 * @return the names of the students allowed in the domain.
	 */
	public Set<String> getStudentUsernameStrings(String domainFilter)
	{
		Set<String> names = new TreeSet<String>();
		for (Student s : getStudentSet())
		{
			if (s.isAllowedInDomain(domainFilter))
			{
				names.add(s.getUserName());
			}
		}
		return names;
	}

	/**
	 * @return a new sorted set of the names of all domains, loaded or not.
	 */
	public SortedSet<String> getAllDomainNames()
	{
		return new TreeSet<String>(getDomainManager().getAllDomainNames());
	}

	public boolean studentHasAccountInDomain(String userName, String domainName) throws UserNotFoundException
	{
		return getStudentByName(userName).isAllowedInDomain(domainName);
	}

	public boolean userCreationAllowed(String domainName) throws DomainNotFoundException, DomainNotLoadedException
	{
		return loadedDomain(domainName).userCreationAllowed();
	}

	/**
	 * Creates the student in each of the domains.
	 */
	public void addUser(String userName, String password, Set<String> domainNames) throws AddUserDeniedException,
		DomainNotFoundException, DomainNotLoadedException, IllegalUserNameException,
		StudentModelAlreadyExistsException
	{
		Student student = new Student(userName, Encryptor.getEncryptor().encrypt(password), new HashSet<String>());
		for (String domainName : new TreeSet<String>(domainNames))
		{
			// The first domain writes the student's entry; the others are added to it.
			if (student.getAllowedDomains().isEmpty())
			{
				Student.adminPersistStudent(student, loadedDomain(domainName));
				getStudentSet().add(student);
			}
			else
			{
				student.adminAddAllowedDomain(loadedDomain(domainName));
			}
		}
	}

	public void addAllowedDomain(String userName, String domainName) throws DomainNotFoundException,
		DomainNotLoadedException, StudentModelAlreadyExistsException, UserNotFoundException
	{
		getStudentByName(userName).adminAddAllowedDomain(loadedDomain(domainName));
	}

	/**
	 * Removes the student from the domain, whether or not the student is logged in.
	 */
	public void removeUser(String userName, String domainName) throws DomainNotFoundException,
		DomainNotLoadedException, UserNotFoundException
	{
		Student.removeUser(getStudentByName(userName), loadedDomain(domainName));
	}

	/**
	 * Loads the student's domains, then deletes the student as Tutor does.
	 */
	public void deleteUser(String userName) throws DomainNotFoundException, DomainNotLoadedException,
		UserNotFoundException, UserNotLoggedInException, RemoteException
	{
		for (String domainName : new TreeSet<String>(getStudentByName(userName).getAllowedDomains()))
		{
			loadedDomain(domainName);
		}
		super.deleteUser(userName);
	}

	/**
	 * @return the domain, loaded first if it is not loaded yet.
	 * @throws DomainNotLoadedException if the domain's rules cannot be read.
	 */
	private Domain loadedDomain(String domainName) throws DomainNotFoundException, DomainNotLoadedException
	{
		try
		{
			if (getDomainManager().getDomain(domainName) == null)
			{
				getDomainManager().loadDomain(domainName);
			}
		}
		catch (JessException e)
		{
			throw new DomainNotLoadedException("Admin: the rules of domain " + domainName + " cannot be read: "
				+ e.getMessage());
		}
		return getDomainManager().getDomain(domainName);
	}
}
