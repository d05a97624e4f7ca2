/*
 * Serves a tutoring system over RMI, holding the loaded domains through a DomainManager and the
 * set of known students, and passing each request through shared checks. Many operations first
 * resolve the domain with getDomain, which tells an unknown domain apart from one that exists but
 * is not loaded. They then check the user's login state for that domain and act on that user's
 * student model in the domain. Login creates the student model the first time a user enters a
 * domain. selectSubdomain has to run before the problem calls, because they read the model's
 * current working subdomain. main builds one instance and exports it through an RMI registry.
 */
package jalrofen.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

import jess.JessException;

import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.DomainNotLoadedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.InvalidLoginException;
import jalrofen.exception.InvalidPasswordException;
import jalrofen.exception.InvalidProblemException;
import jalrofen.exception.InvalidSolutionException;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.StudentModelNotFoundException;
import jalrofen.exception.SubdomainNotFoundException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.exception.UserNotLoggedInException;
import jalrofen.util.Encryptor;
import jalrofen.util.Logger;
import jalrofen.util.Settings;
import jalrofen.util.SolutionEvaluator;
import jalrofen.xml.writer.StudentModelWriter;

/**
 * An implementation of TutorInterface. Manages the domains through a DomainManager and keeps the set of
 * Students known to the system.
 */
public class Tutor implements TutorInterface
{

    /**
     * Manages the known domains.
     */
    private DomainManager domainManager;

    /**
     * The students which exist in the system.
     */
    private Set<Student> students = new HashSet<Student>();

    /**
     * Constructs a Tutor object with the default domain manager and loads all Students.
     * @throws IOException
     */
    public Tutor() throws IOException
    {
	// The student set loaded below replaces the empty HashSet from the field initialiser.
	domainManager = new DomainManager();
	try
	{
	    students = Student.loadAllStudents();
	}
	catch (FileNotFoundException e)
	{
	    // The missing file is printed and rethrown, so construction fails. Other IOExceptions
	    // propagate without being printed.
	    System.err.println(e);
	    throw e;
	}
    }

    /**
     * Constructs a Tutor object and loads all Students.
     * Uses the specified path as its set of domains.
     * @throws IOException
     */
    public Tutor(String domainsFilePath) throws IOException
    {
	domainManager = new DomainManager(domainsFilePath);
	try
	{
	    students = Student.loadAllStudents();
	}
	catch (FileNotFoundException e)
	{
	    System.err.println(e);
	    throw e;
	}
    }

    public void login(String userName, String password, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, InvalidLoginException, UserNotFoundException,
	       RemoteException
    {
	// The domain is checked before the credentials, so an unknown or unloaded domain is reported
	// ahead of a bad password.
	checkDomainIsLoaded(domainName);
	Student student = getStudentByName(userName);
	if (!student.login(domainName, password))
	{
	    throw new InvalidLoginException("Tutor.login: Invalid Login.");
	}
	Domain d = getDomain(domainName);
	// A missing model means this is the user's first login to the domain, so one is created for
	// them.
	if (d.getStudentModelManager().getStudentModelByUserName(userName) == null)
	{
	    StudentModel sm = new StudentModel(userName, d);
	    try
	    {
		d.getStudentModelManager().addStudentModel(sm);
	    }
	    catch (AddUserDeniedException e)
	    {
		// When the manager refuses the model, it is put straight into the manager's collection and
		// written to the domain's file. For example, root path "/data/" and domain "math" give
		// "/data/math/student-models.xml".
		String pathName = Settings.getInstance().getRootPath() + d.getName() + "/student-models.xml";
		d.getStudentModelManager().getStudentModels().add(sm);
		StudentModelWriter smX = new StudentModelWriter(sm, pathName);
		smX.addStudentModel();
	    }
	    catch (StudentModelAlreadyExistsException e)
	    { //Do nothing, this student model has already been added.
	    }
	}
    }

    /**
     * Throws an exception if the given domain has not been loaded.
     * 
     * @param domainName
     * @throws DomainNotFoundException
     * @throws DomainNotLoadedException
     */
    private void checkDomainIsLoaded(String domainName) throws DomainNotFoundException, DomainNotLoadedException
    {
	// Works only through getDomain's exceptions; the returned domain is discarded.
	getDomain(domainName);
    }

    /**
     * Returns the student of the given name from students.
     * 
     * @param userName
     * @throws UserNotFoundException
     */
    protected Student getStudentByName(String userName) throws UserNotFoundException
    {
	// Linear scan that returns the first student whose user name matches exactly, so lookups cost
	// time in proportion to the number of students.
	for (Student s : students)
	{
	    if (s.getUserName().equals(userName))
	    {
		return s;
	    }
	}
	throw new UserNotFoundException("Tutor.getStudentByName: user: " + userName + " does not exist!");
    }

    public void logout(String userName, String domainName) throws DomainNotFoundException, DomainNotLoadedException,
																																 UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	checkDomainIsLoaded(domainName);
	// Logging out is only allowed when the user is logged in to that domain; otherwise
	// UserNotLoggedInException is thrown.
	if (getLoginStatus(userName, domainName))
	{
	    getStudentByName(userName).logout(domainName);
	}
	else
	{
	    throw new UserNotLoggedInException("Tutor.logout: User not logged in.");
	}
    }

    public boolean getLoginStatus(String userName, String domainName) throws UserNotFoundException, RemoteException
    {
	// Login status is kept per domain inside the Student, so a user can be logged in to one domain
	// and not another.
	return getStudentByName(userName).getLoginStatus(domainName);
    }

    /**
     * Throws an exception if the user is not logged in to the given domain.
     * 
     * @param userName
     * @param domainName
     * @param methodName
     * @throws UserNotFoundException
     * @throws UserNotLoggedInException
     */
    private void checkLoggedIn(String userName, String domainName, String methodName)
	throws UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	if (!getLoginStatus(userName, domainName))
	{
	    // methodName prefixes the message so the caller can tell which operation was refused.
	    throw new UserNotLoggedInException(methodName + " You must be logged in to do that!");
	}
    }

    public void addUser(String userName, String password, String domainName) throws AddUserDeniedException,
												 DomainNotFoundException,
												 DomainNotLoadedException,
												 IllegalUserNameException,
												 StudentModelAlreadyExistsException,
												 RemoteException
    {
	// Adding a user needs the domain to be loaded.
	Domain domain = getDomain(domainName);
	Set<String> allowedDomains = new HashSet<String>();
	allowedDomains.add(domainName);
	// A candidate student is built with the encrypted password and this one domain as its only
	// allowed domain.
	Student student = new Student(userName, Encryptor.getEncryptor().encrypt(password), allowedDomains);
	// If an equal student already exists, that student only gains the domain. The candidate, with
	// its new password, is dropped and nothing is persisted here.
	for (Student s : students)
	{
	    if (s.equals(student))
	    {
		s.addAllowedDomain(domain);
		return;
	    }
	}
	// Persisting comes before adding to memory, so if persisting throws, the in-memory set is
	// unchanged.
	Student.persistStudent(student, domain);
	students.add(student);
    }

    public void removeUser(String userName, String domainName) throws DomainNotFoundException, DomainNotLoadedException,
																																			UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	Domain domain = getDomain(domainName);
	// The user must be logged in to the domain to be removed from it. logout then repeats the
	// domain and login checks before the removal.
	checkLoggedIn(userName, domainName, "Tutor.removeUser");
	logout(userName, domainName);
	Student.removeUser(getStudentByName(userName), domain);
    }

    /**
     * Logs a user out of all live domains, then removes them from all allowed domains and deletes their file.
     * 
     * @param userName
     * @throws DomainNotFoundException
     * @throws DomainNotLoadedException
     * @throws UserNotFoundException
     * @throws UserNotLoggedInException
     */
    public void deleteUser(String userName) throws DomainNotFoundException, DomainNotLoadedException,
																						 UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	Student student = getStudentByName(userName);
	// The live domains are copied into a TreeSet, so the loop does not walk a collection that
	// logout may change. The copy also visits the domains in alphabetical order.
	Set<String> set = new TreeSet<String>();
	for (String s : student.getLiveDomains())
	    set.add(s);
	for (String dn : set)
	{
	    if (getLoginStatus(student.getUserName(), dn))
	    {
		logout(student.getUserName(), dn);
	    }
	}
	// Allowed domains are copied the same way. Any allowed domain that is not loaded makes
	// getDomain throw, which leaves earlier removals done and the file not deleted.
	set = new TreeSet<String>();
	for (String dn : student.getAllowedDomains())
	    set.add(dn);
	for (String s : set)
	{
	    Domain domain = getDomain(s);
	    Student.removeUser(student, domain);
	}
	// The user's file is deleted and the student dropped from memory only after every domain
	// removal has succeeded.
	Student.deleteUser(student);
	students.remove(student);
    }

    public void addAllowedDomain(String userName, String domainName) throws AddUserDeniedException,
												 DomainNotFoundException,
												 DomainNotLoadedException,
												 StudentModelAlreadyExistsException,
												 UserNotFoundException, RemoteException
    {
	Student student = getStudentByName(userName);
	// No login is needed here, but the domain must be loaded.
	student.addAllowedDomain(getDomain(domainName));
    }

    public void changePassword(String userName, String oldPassword, String newPassword)
	throws InvalidPasswordException, UserNotFoundException, RemoteException
    {
	Student student = getStudentByName(userName);
	// Checking the old password is left to Student, which throws InvalidPasswordException on a
	// mismatch.
	student.changePassword(oldPassword, newPassword);
    }

    public Set<String> getAllDomainNames() throws RemoteException
    {
	return domainManager.getAllDomainNames();
    }

    public Map<String, String> getAllLongDomainNames() throws RemoteException
    {
	return domainManager.getAllLongDomainNames();
    }

    public Set<String> getSubdomains(String domainName) throws DomainNotFoundException, DomainNotLoadedException,
										RemoteException
    {
	Domain d = getDomain(domainName);
	// Each call builds a new set of names, so callers get subdomain names rather than Subdomain
	// objects.
	Set<String> s = new HashSet<String>();
	for (Subdomain sd : d.getSubdomains())
	{
	    s.add(sd.getName());
	}
	return s;
    }

    public void loadDomain(String domainName) throws DomainNotFoundException, JessException, RemoteException
    {
	// Until a domain is loaded here, every call that resolves it through getDomain throws
	// DomainNotLoadedException.
	domainManager.loadDomain(domainName);
    }

    private Domain getDomain(String domainName) throws DomainNotFoundException, DomainNotLoadedException
    {
	// A null from the manager means the domain is not loaded; domainExists then picks which
	// exception to throw.
	Domain d = domainManager.getDomain(domainName);
	if (d == null)
	{
	    if (domainManager.domainExists(domainName))
	    {
		throw new DomainNotLoadedException("Domain \"" + domainName + "\" exists, but has not been loaded");
	    }
	    else
	    {
		throw new DomainNotFoundException("Domain \"" + domainName + "\" does not exist.");
	    }
	}
	return d;
    }

    public void selectSubdomain(String userName, String subdomainName, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, ProblemsNotFoundException,
	       SubdomainNotFoundException, UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	Domain d = getDomain(domainName);
	checkLoggedIn(userName, domainName, "Tutor.selectSubdomain");
	StudentModelManager smm = d.getStudentModelManager();
	Subdomain sd = d.getSubdomain(subdomainName);
	// Problems are loaded when the subdomain is selected. The current problem becomes the entry
	// with key 1 in the problem map, or null if there is no key 1.
	sd.loadProblems();
	smm.getStudentModelByUserName(userName).setCurrentWorkingSubdomain(sd);
	smm.getStudentModelByUserName(userName).setCurrentProblem(sd.getProblems().get(1));
    }

    public Problem getNextProblem(int problemNumber, String userName, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, InvalidProblemException,
	       UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	// A given number looks that problem up in the student model and leaves the current problem
	// unchanged.
	return getNextProblemHelper(problemNumber, userName, domainName);
    }

    public Problem getNextProblem(String userName, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, InvalidProblemException,
	       UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	// Passing -1 makes the helper let the domain choose the problem.
	return getNextProblemHelper(-1, userName, domainName);
    }

    private Problem getNextProblemHelper(int problemNumber, String userName, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, InvalidProblemException,
	       UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	Domain domain = getDomain(domainName);
	checkLoggedIn(userName, domainName, "Tutor.getNextProblemHelper");
	StudentModel sm = domain.getStudentModelManager().getStudentModelByUserName(userName);
	Problem p;
	// For example, getNextProblem(3, ...) returns sm.getProblem(3), while any negative number
	// leads to the domain's choice within the current working subdomain.
	if (problemNumber < 0)
	{
	    // The domain's selection algorithm chooses, and its choice becomes the current problem.
	    Subdomain sd = sm.getCurrentWorkingSubdomain();
	    p = domain.getNextProblem(getStudentByName(userName), domain, sd.getProblems(), sd.getName());
	    // Only a non-null choice replaces the current problem; a null choice falls through to the
	    // exception below.
	    if (p != null)
		sm.setCurrentProblem(p);
	}
	else
	    p = sm.getProblem(problemNumber);
	// Both paths end here, so either a failed choice or an unknown number gives
	// InvalidProblemException.
	if (p == null)
	{
	    throw new InvalidProblemException("Tutor.getNextProblemHelper: Cannot get problem");
	}
	return p;
    }

    /**
     * Gets a problem from the domain's specific selection algorithm, falling back to the default one.
     */
    public Problem getProblem(String userName, String domainName) throws DomainNotFoundException,
								 DomainNotLoadedException,
								 InstantiationException,
								 IllegalAccessException,
								 RemoteException
    {
	Problem p = null;
	// Unlike the other problem calls, this one does not check the login.
	Domain domain = getDomain(domainName);
	StudentModel student = domain.getStudentModelManager().getStudentModelByUserName(userName);
	// Any exception from creating or running the domain's algorithm is caught, including a failed
	// cast or a null class. In that case the choice is logged and made by
	// DefaultSelectionAlgorithm instead.
	Class cl = domain.loadSpecificAlgorithm();
	try
	{
	    p = ((SystemSelectionAlgorithm) cl.newInstance()).getNextProblem(student);
	}
	catch (Exception e)
	{
	    Logger.addEntry("Using defult system selection algorithm.");
	    DefaultSelectionAlgorithm dsa = new DefaultSelectionAlgorithm();
	    p = dsa.getNextProblem(student);
	}

	return p;
    }

    public SortedMap<Integer, Problem> getAllProblems(String userName, String domainName)
										  throws DomainNotFoundException, DomainNotLoadedException,
										  UserNotFoundException, UserNotLoggedInException, RemoteException
    {
	Domain domain = getDomain(domainName);
	checkLoggedIn(userName, domainName, "Tutor.getAllProblems");
	StudentModel sm = domain.getStudentModelManager().getStudentModelByUserName(userName);
	// Needs a prior selectSubdomain; the subdomain's problem map is returned as obtained.
	return sm.getCurrentWorkingSubdomain().getProblems();
    }

    public String getProblemStatus(String userName, String domainName, int problemID)
	throws UserNotFoundException, UserNotLoggedInException, RemoteException, DomainNotFoundException,
	       DomainNotLoadedException
    {
	// The login is checked before the domain here. getLoginStatus does not need the domain to be
	// loaded.
	checkLoggedIn(userName, domainName, "Tutor.getProblemStatus");
	Domain domain = getDomain(domainName);
	StudentModel sm = domain.getStudentModelManager().getStudentModelByUserName(userName);
	// Status is looked up by the current subdomain's name together with the problem ID.
	return sm.getProblemStatus(sm.getCurrentWorkingSubdomain().getName(), problemID);
    }

    public Feedback submitSolution(Solution studentSolution, String userName, String domainName)
	throws DomainNotFoundException, DomainNotLoadedException, InvalidSolutionException,
	       StudentModelNotFoundException, UserNotFoundException, UserNotLoggedInException, JessException,
	       RemoteException
    {
	checkLoggedIn(userName, domainName, "Tutor.submitSolution");
	Domain domain = getDomain(domainName);
	// Evaluation is left to SolutionEvaluator, which is passed the loaded domain and the user
	// name.
	return SolutionEvaluator.evaluateSolution(studentSolution, domain, userName, true);
    }

    public void setCustomProblemSelectionAlgorithm(String domainName, String className)
	throws DomainNotFoundException, DomainNotLoadedException, RemoteException
    {
	// No login is required to change a domain's algorithm; only the domain must be loaded.
	getDomain(domainName).loadSpecificAlgorithm(className);
    }

    public void setCustomFeedback(String domainName, String className)
	throws DomainNotFoundException, DomainNotLoadedException, RemoteException
    {
	// As with the algorithm, the class name is handed to the loaded domain without a login check.
	getDomain(domainName).loadSpecificFeedback(className);
    }

    protected DomainManager getDomainManager()
    {
	return domainManager;
    }

    /**
     * Returns the live student set itself, so a subclass changing it changes the Tutor's own
     * state.
     */
    protected Set<Student> getStudentSet()
    {
	return students;
    }

    private static Tutor served;

    /**
     * Serves a Tutor over RMI: builds it over the domains folder given as the first argument (by
     * default the one of the no-argument constructor), exports it and binds it as "Tutor" in an RMI
     * registry made on the port given as the second argument (by default 1099).
     */
    public static void main(String[] args) throws Exception
    {
	// RMI holds an exported object only weakly while no other machine holds it, so the served
	// Tutor is kept here; otherwise the garbage collector may take it from the registry.
	served = args.length > 0 ? new Tutor(args[0]) : new Tutor();
	// For example, arguments "domains/ 2000" give port 2000. A non-numeric second argument throws
	// NumberFormatException before any registry is made.
	int port = args.length > 1 ? Integer.parseInt(args[1]) : Registry.REGISTRY_PORT;
	Registry registry = LocateRegistry.createRegistry(port);
	// Port 0 lets RMI pick an anonymous port for the object. rebind replaces any existing binding
	// named "Tutor" in the registry created in this JVM.
	registry.rebind("Tutor", UnicastRemoteObject.exportObject(served, 0));
	System.out.println("Tutor bound as \"Tutor\" in the RMI registry on port " + port);
    }
}
