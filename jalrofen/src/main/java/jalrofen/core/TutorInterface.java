/*
 * Declares the services a tutor offers its clients over RMI. Because the interface extends Remote,
 * every method declares RemoteException, as Java RMI requires of a remote interface. Problem,
 * Solution and Feedback values cross the network as arguments or results. The methods that declare
 * UserNotLoggedInException expect the student to have logged in to that domain first.
 */
package jalrofen.core;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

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

/**
 * The services of the tutor to its clients, served over RMI: registering and logging in students,
 * choosing a subdomain, getting problems and submitting solutions.
 */
public interface TutorInterface extends Remote
{
	/**
	 * InvalidLoginException reports that the student cannot log in to this domain with the given
	 * password.
	 */
	public void login(String userName, String password, String domainName)
		throws DomainNotFoundException, DomainNotLoadedException, InvalidLoginException, UserNotFoundException,
		RemoteException;

	/**
	 * Fails with UserNotLoggedInException when the student has no login in that domain.
	 */
	public void logout(String userName, String domainName) throws DomainNotFoundException, DomainNotLoadedException,
		UserNotFoundException, UserNotLoggedInException, RemoteException;

	public boolean getLoginStatus(String userName, String domainName) throws UserNotFoundException, RemoteException;

	/**
	 * Registers the student in a single domain. AddUserDeniedException means that domain does not
	 * allow new users. StudentModelAlreadyExistsException means the student already has a model
	 * there.
	 */
	public void addUser(String userName, String password, String domainName) throws AddUserDeniedException,
		DomainNotFoundException, DomainNotLoadedException, IllegalUserNameException,
		StudentModelAlreadyExistsException, RemoteException;

	/**
	 * Takes the student out of the named domain only, unlike deleteUser.
	 */
	public void removeUser(String userName, String domainName) throws DomainNotFoundException,
		DomainNotLoadedException, UserNotFoundException, UserNotLoggedInException, RemoteException;

	/**
	 * Admin.deleteUser loads each of the student's allowed domains before calling the Tutor
	 * version of this method.
	 */
	public void deleteUser(String userName) throws DomainNotFoundException, DomainNotLoadedException,
		UserNotFoundException, UserNotLoggedInException, RemoteException;

	/**
	 * Gives an existing student one more domain; the same denial and duplicate-model exceptions as
	 * addUser apply.
	 */
	public void addAllowedDomain(String userName, String domainName) throws AddUserDeniedException,
		DomainNotFoundException, DomainNotLoadedException, StudentModelAlreadyExistsException,
		UserNotFoundException, RemoteException;

	/**
	 * InvalidPasswordException means oldPassword does not match the stored password.
	 */
	public void changePassword(String userName, String oldPassword, String newPassword)
		throws InvalidPasswordException, UserNotFoundException, RemoteException;

	public Set<String> getAllDomainNames() throws RemoteException;

	public Map<String, String> getAllLongDomainNames() throws RemoteException;

	/**
	 * DomainNotLoadedException means the domain exists but has not been loaded yet.
	 */
	public Set<String> getSubdomains(String domainName) throws DomainNotFoundException, DomainNotLoadedException,
		RemoteException;

	/**
	 * Unlike the other calls, this passes a failure to read the rules on as JessException, not as
	 * DomainNotLoadedException.
	 */
	public void loadDomain(String domainName) throws DomainNotFoundException, JessException, RemoteException;

	/**
	 * ProblemsNotFoundException means the problems file of the chosen subdomain cannot be found.
	 */
	public void selectSubdomain(String userName, String subdomainName, String domainName)
		throws DomainNotFoundException, DomainNotLoadedException, ProblemsNotFoundException,
		SubdomainNotFoundException, UserNotFoundException, UserNotLoggedInException, RemoteException;

	public Problem getNextProblem(int problemNumber, String userName, String domainName)
		throws DomainNotFoundException, DomainNotLoadedException, InvalidProblemException, UserNotFoundException,
		UserNotLoggedInException, RemoteException;

	/**
	 * Leaves the choice of problem to the tutor, unlike the overload that takes a problem number.
	 */
	public Problem getNextProblem(String userName, String domainName) throws DomainNotFoundException,
		DomainNotLoadedException, InvalidProblemException, UserNotFoundException, UserNotLoggedInException,
		RemoteException;

	public Problem getProblem(String userName, String domainName) throws DomainNotFoundException,
		DomainNotLoadedException, InstantiationException, IllegalAccessException, RemoteException;

	public SortedMap<Integer, Problem> getAllProblems(String userName, String domainName)
		throws DomainNotFoundException, DomainNotLoadedException, UserNotFoundException, UserNotLoggedInException,
		RemoteException;

	public String getProblemStatus(String userName, String domainName, int problemID) throws UserNotFoundException,
		UserNotLoggedInException, RemoteException, DomainNotFoundException, DomainNotLoadedException;

	/**
	 * InvalidSolutionException means the solution cannot be read into the rule engine.
	 * StudentModelNotFoundException means the student has no model in this domain.
	 */
	public Feedback submitSolution(Solution studentSolution, String userName, String domainName)
		throws DomainNotFoundException, DomainNotLoadedException, InvalidSolutionException,
		StudentModelNotFoundException, UserNotFoundException, UserNotLoggedInException, JessException,
		RemoteException;

	/**
	 * Loads the named class as the domain's problem selection algorithm.
	 */
	public void setCustomProblemSelectionAlgorithm(String domainName, String className)
		throws DomainNotFoundException, DomainNotLoadedException, RemoteException;

	/**
	 * Loads the named class as the domain's feedback object.
	 */
	public void setCustomFeedback(String domainName, String className) throws DomainNotFoundException,
		DomainNotLoadedException, RemoteException;
}
