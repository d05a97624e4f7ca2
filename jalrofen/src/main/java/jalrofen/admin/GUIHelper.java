package jalrofen.admin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.table.TableModel;

import jess.JessException;

import jalrofen.core.Admin;
import jalrofen.core.Student;
import jalrofen.exception.AddUserDeniedException;
import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.DomainNotLoadedException;
import jalrofen.exception.IllegalUserNameException;
import jalrofen.exception.StudentModelAlreadyExistsException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.exception.UserNotLoggedInException;
import jalrofen.util.Settings;

/**
 * Holds the admin GUI's state: the selected student, the list filter, the domain picks for a new
 * student and the results of the last username and password checks.
 */
public class GUIHelper {
	String currentFilter = null;
	
	String current = null;
	
	TableModelCreator creator;
	
	Admin admin;
	
	Set<String> unselectedDomainsForNewStudent;
	Set<String> selectedDomains;
	
	boolean usernameEntryStatus =false;
	boolean passwordEntryStatus =false;
	
	public GUIHelper() throws IOException{
		admin = new Admin(Settings.getInstance().getRootPath());
		
		creator = new TableModelCreator(admin);
	}
	
	/**
	 * Get the array of strings containing usernames of students
	 * @return list of students
	 * @throws FileNotFoundException if there is an error reading the list of students from a file
	 */
	public String[] getStudentUsernameStrings() throws FileNotFoundException{
		// Reloads the student list first, so the names reflect the current store and not an
		// earlier read.
		admin.refreshStudentList();
		
		Set<String> usernames = new TreeSet<String>();
		
		// A null filter lists every student; any other value is passed on to the admin as a
		// filter.
		if(this.currentFilter==null){
			usernames = admin.getAllStudentUsernameStrings();
		}else{
			usernames = admin.getStudentUsernameStrings(this.currentFilter);
		}
		
		return usernames.toArray(new String[0]);
	}
	
	public void setCurrentUser(String username){
		this.current = username;
	}
	
	public void removeDomain(int row) throws DomainNotFoundException, DomainNotLoadedException, UserNotFoundException, UserNotLoggedInException, RemoteException, JessException{
		// The row refers to the table built by the last getStudentTableModel call, so the table
		// must be rebuilt whenever the current student or the domains change.
		admin.removeUser(this.current, creator.getDomainNameFromRow(row));
	}
	
	public void addDomain(int row) throws DomainNotFoundException, DomainNotLoadedException, StudentModelAlreadyExistsException, UserNotFoundException, RemoteException, JessException, AddUserDeniedException {
		admin.addAllowedDomain(this.current, creator.getDomainNameFromRow(row));
	}

	public SortedSet<String> getAllDomainNames() {
		return(admin.getAllDomainNames());
	}
	
	public String[] getAllDomainNameStrings() {
		return(admin.getAllDomainNames().toArray(new String[0]));
	}

	public TableModel getStudentTableModel() {
		return(creator.getModel(current));
	}

	public boolean isAllowedInDomain(int row) throws UserNotFoundException {
		return(admin.studentHasAccountInDomain(current, creator.getDomainNameFromRow(row)));
	}
	
	public void setFilter(String filter){
		currentFilter = filter;
	}
	
	/**
	 * Must run before the selected and unselected getters, allInputValid or the add and remove
	 * methods, which all fail while these sets are null.
	 */
	public void resetNewStudentDomainLists(){
		unselectedDomainsForNewStudent = admin.getAllDomainNames();
		selectedDomains = new TreeSet<String>();
	}
	
	public String[] getUnselectedDomainStrings(){
		return unselectedDomainsForNewStudent.toArray(new String[0]);
	}
	public String[] getSelectedDomainStrings(){
		return selectedDomains.toArray(new String[0]);
	}

	/**
	 * Checks a new username to make sure its valid against all the existing usernames and restrictions
	 * @param username the username string entered by the administrator
	 * @return a string holding the outome of the check for use in the GUI
	 */
	public String checkUsername(String username){
		//first check that users does not already exist
		for(String user: admin.getAllStudentUsernameStrings()){
			// The duplicate check runs before the format check, so an existing name always reports
			// as a duplicate.
			if(username.equals(user)){
				this.usernameEntryStatus = false;
				return("Invalid Username: User already exists");
			}
		}
		
		//Then call static method to check if its basically valid
		int status = Student.checkUsername(username);
		
		// Status codes from Student.checkUsername: 0 is valid, 1 is disallowed characters and 2 is
		// too short. Any other code leaves the flag at its previous value.
		switch(status){
		//valid
		case 0: this.usernameEntryStatus = true; return("Valid Username");
		
		//disallowed characters
		case 1: this.usernameEntryStatus = false; return("Invalid Username: Disallowed characters have been used.");
		
		//too short
		case 2: this.usernameEntryStatus = false; return("Invalid Username: Must be at least 3 characters");
		}
		
		//this should never happen but just to be safe
		return("This highly unexpected");
	}
	
	

	
	/**
	 * Checks a new password to make sure it meets the password restrictions
	 * @param password the password string entered by the administrator
	 * @return a string holding the outome of the check for use in the GUI
	 */
	public String checkPassword(String password){
		
		//call static method to check if its basically valid
		int status = Student.checkPassword(password);
		
		// Only codes 0 and 2 are mapped here.
		switch(status){
		//valid
		case 0: this.passwordEntryStatus = true; return("Valid Password");
		
		//too short
		case 2: this.passwordEntryStatus = false; return("Invalid Password: Must be at least 3 characters");
		}
		
		//this should never happen but just to be safe
		return("This highly unexpected");
	}
	
	

	
	

	/**
	 * Checks that a new username and password are valid and that their is at least one domain type selected to belong to
	 * @return true if valid false if invalid
	 */
	public boolean allInputValid() {
		// The flags keep the result of the last checkUsername and checkPassword calls, so the
		// fields must be checked again after they are edited.
		if(this.usernameEntryStatus && this.passwordEntryStatus && selectedDomains.size()>0){
			return true;
		}else{
			return false; 
		}
	}

	/**
	 * Adds a new student to the Admins domain model list
	 */
	public void addNewStudent(String username, String password) throws AddUserDeniedException, DomainNotFoundException, DomainNotLoadedException, IllegalUserNameException, StudentModelAlreadyExistsException, RemoteException, JessException {
		admin.addUser(username, password, selectedDomains);
	}

	/**
	 * Moves a Domain from unselected to selected
	 */
	public void addDomainToSelectedDomains(String domain) {
		// Moving a name removes it from one set and adds it to the other, so the two sets never
		// share a name.
		this.unselectedDomainsForNewStudent.remove(domain);
		this.selectedDomains.add(domain);
	}
	
	/**
	 * Moves a Domain from selected to unselected 
	 */
	public void removeDomainFromSelectedDomains(String domain){
		this.selectedDomains.remove(domain);
		this.unselectedDomainsForNewStudent.add(domain);
	}

	public boolean getUsernameEntryStatus() {
		return this.usernameEntryStatus;
	}
	
	public boolean getPasswordEntryStatus(){
		return this.passwordEntryStatus;
	}

	public void deleteUser(String username) throws DomainNotFoundException, DomainNotLoadedException, UserNotFoundException, UserNotLoggedInException, RemoteException, JessException {
		admin.deleteUser(username);
	}

}
