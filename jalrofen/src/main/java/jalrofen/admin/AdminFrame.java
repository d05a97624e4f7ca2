/*
 * Runs the administrator window, which lists students, shows per-domain details for the selected
 * student and lets the admin add or remove that student from a domain, create or delete students
 * and filter the list by domain. Every lookup and change goes through the shared GUIHelper, which
 * holds the current user and the current filter. The frame sets those on the helper first and then
 * rebuilds the list or table model from it. Selecting a student reloads the table, and selecting a
 * table row turns on either Add or Remove. After each change the affected model is replaced as a
 * whole rather than updated in place.
 */
package jalrofen.admin;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import jalrofen.exception.UserNotFoundException;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Class representing the main class for Admin JALROFEN
 *
 */
@SuppressWarnings({"serial","unchecked"})
public class AdminFrame extends JFrame {
	
	/**
	 * Text for the about dialog.
	 */
	private final static String about = "JALROFEN Admin 1.0\n" +
	"Created 2007 by:\n" + 
	"  Alex Carter\n" +
	"  Jamie Brooks\n" +
	"  Sam Rivera\n" +
	"  Kim Osei\n" +
	"  Pat Lindqvist\n" +
	"  Robin Hale\n";

	/**
	 * Class to provide database lookup, modification and conversion functions for the Admin frame.
	 */
	GUIHelper helper;

	private static final long serialVersionUID = 9092596771875227977L;
	
	/**
	 * Creates the admin frame.
	 */
	public AdminFrame() {
		// The helper must exist before initComponents runs, because the student list model, the
		// table model and the filter entries are all read from it.
		try {
			helper = new GUIHelper();
		} catch (IOException ex) {
			String error = "Setup Failed! IOException occured. Likely cause is a problem with loading xml documents in JALROFEN";
			JOptionPane.showMessageDialog(this, error, "Data Loading Error", JOptionPane.ERROR_MESSAGE);
			//Dont ignore this exception, JALROFEN can't run properly if it fails
		}
		// Any exception raised while building the GUI is shown with its text appended, but the
		// constructor still returns normally, so the caller goes on to show the frame.
		try {
			initComponents();
		} catch (Exception ex) {
			String error = "A critical error occurred within JALROFEN. The error log MAY contain useful" +
			"information regarding JALROFEN failure.";
			JOptionPane.showMessageDialog(this, error + "\n" + ex, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Initialize the GUI for this frame.
	 */
	private void initComponents() throws java.io.FileNotFoundException {
		// Each anonymous list model copies the username array once, when it is created, so it
		// never sees later changes. That is why every refresh in this class installs a new model
		// instead of notifying the old one. The colour renderer is registered for String columns
		// of the domain table.
		studentScrollPane = new JScrollPane();studentList = new JList<String>() ;studentLabel = new JLabel();detailsLabel = new JLabel();usernameLabel = new JLabel();domainTableScrollPane = new JScrollPane();domainTable = new JTable();filterComboBox = new JComboBox<String>();filterLabel = new JLabel();removeButton = new JButton();addButton = new JButton();mainMenuBar = new JMenuBar();fileMenu = new JMenu();exitMenuItem = new JMenuItem();studentMenu = new JMenu();createStudentMenuItem = new JMenuItem();deleteStudentMenuItem = new JMenuItem();helpMenu = new JMenu();aboutMenuItem = new JMenuItem();domainTable.setDefaultRenderer(String.class, new ColourCellRenderer());setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);setTitle("Jalrofen Admin");studentList.setModel(new javax.swing.AbstractListModel() {
			private static final long serialVersionUID = 5996242878103481178L;
			String[] strings = helper.getStudentUsernameStrings();
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Add and Remove start disabled and are only turned on by a table row selection. The
        // selection listener is attached before setSelectedIndex(0), so selecting the first
        // student fires studentListValueChanged, which sets the helper's current user and loads
        // that student's table. With an empty list nothing is selected. The filter box starts with
        // the single "All Domains" entry, which filterComboBoxActionPerformed maps to a null
        // filter.
        studentList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);studentList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {public void valueChanged(javax.swing.event.ListSelectionEvent evt) { studentListValueChanged(evt); }});domainTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {public void valueChanged(javax.swing.event.ListSelectionEvent evt) { domainTableSelectionValueChanged(evt); }});exitMenuItem.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { exitMenuItemActionPerformed(evt); }});createStudentMenuItem.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { createStudentMenuItemActionPerformed(evt); }});deleteStudentMenuItem.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { deleteStudentMenuItemActionPerformed(evt); }});aboutMenuItem.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { aboutMenuItemActionPerformed(evt); }});removeButton.setText("Remove");removeButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { removeButtonActionPerformed(evt); }});addButton.setText("Add");addButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { addButtonActionPerformed(evt); }});addButton.setEnabled(false);removeButton.setEnabled(false);domainTable.setModel(helper.getStudentTableModel());usernameLabel.setText("Username:");if (studentList.getModel().getSize()>0) {studentList.setSelectedIndex(0);}studentScrollPane.setViewportView(studentList);studentLabel.setText("Students:");detailsLabel.setText("Details");domainTableScrollPane.setViewportView(domainTable);filterComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {"All Domains"}));filterComboBox.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent evt) { filterComboBoxActionPerformed(evt); }});
        
        // Domain names are appended after "All Domains", so index 0 of the filter box holds that
        // entry, which updateAfterNewStudent relies on when it resets the filter.
        String[] domains = helper.getAllDomainNameStrings();
        for (String domain : domains) {
        	filterComboBox.addItem(domain);
		}
        
        
        // The student list and filter share the left column at a preferred 146-pixel width, while
        // the table column stretches with the window. Add and Remove sit side by side under the
        // table at 90 pixels each.
        filterLabel.setText("Filter:");fileMenu.setText("File");exitMenuItem.setText("Exit");fileMenu.add(exitMenuItem);mainMenuBar.add(fileMenu);studentMenu.setText("Student");createStudentMenuItem.setText("Create New Student...");studentMenu.add(createStudentMenuItem);deleteStudentMenuItem.setText("Delete Student");studentMenu.add(deleteStudentMenuItem);mainMenuBar.add(studentMenu);helpMenu.setText("Help");aboutMenuItem.setText("About...");helpMenu.add(aboutMenuItem);mainMenuBar.add(helpMenu);setJMenuBar(mainMenuBar);GroupLayout layout = new GroupLayout(getContentPane());getContentPane().setLayout(layout);layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(studentScrollPane, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE).add(layout.createSequentialGroup().add(filterLabel).addPreferredGap(LayoutStyle.RELATED).add(filterComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).add(studentLabel)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, detailsLabel).add(GroupLayout.LEADING, usernameLabel).add(domainTableScrollPane, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE).add(layout.createSequentialGroup().add(addButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(removeButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))).addContainerGap()));layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(33, 33, 33).add(layout.createParallelGroup(GroupLayout.BASELINE).add(studentLabel).add(detailsLabel))).add(layout.createParallelGroup(GroupLayout.BASELINE).add(filterLabel).add(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(studentScrollPane, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE).add(GroupLayout.LEADING, layout.createSequentialGroup().add(usernameLabel).addPreferredGap(LayoutStyle.RELATED).add(domainTableScrollPane, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE).add(layout.createParallelGroup(GroupLayout.BASELINE).add(removeButton).add(addButton)))).addContainerGap()));
		// Sizes the window to the preferred sizes computed by the group layout.
		pack();
	}
	
    // Runs on every selection change of the list, including those caused by installing a new model
    // or calling setSelectedIndex, so it re-reads the selected value each time.
    private void studentListValueChanged(ListSelectionEvent evt) {
        String username = (String)studentList.getSelectedValue();
        // For an empty list the label shows no name rather than appending the null selection.
        if(studentList.getModel().getSize()==0)
        {
            usernameLabel.setText("Username: ");
        }
        else
        {
            usernameLabel.setText("Username: " + username);
        }
        // The table model is requested only after the helper's current user is updated, so that
        // the table shows the newly selected student.
        helper.setCurrentUser(username);
        domainTable.setModel(helper.getStudentTableModel());
    }

    private void domainTableSelectionValueChanged(ListSelectionEvent evt) {
        try {
        int selectedRow = domainTable.getSelectedRow();
        // getSelectedRow returns -1 when no row is selected, and then both buttons are disabled.
        // Otherwise exactly one is enabled. For example, if the student is allowed in the domain
        // of row 2, selecting it offers only Remove, and a row where they are not allowed offers
        // only Add.
        if(selectedRow>=0){
            boolean allowedInDomain = helper.isAllowedInDomain(selectedRow);
            if(allowedInDomain) {
                addButton.setEnabled(false);
                removeButton.setEnabled(true);
            } else {
                addButton.setEnabled(true);
                removeButton.setEnabled(false);
            }
        } else {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        } catch(UserNotFoundException ex) {
            // If the helper cannot find the current student, the buttons keep their previous state
            // and only this message is shown.
            String errorMessage = "Unexpectedly the student could not be found";
            JOptionPane.showMessageDialog(this,errorMessage,"Student Error",JOptionPane.ERROR_MESSAGE);
            
        }
    }

    private void exitMenuItemActionPerformed(ActionEvent evt) {
        // Ends the JVM with status 0, the same result as closing the window under EXIT_ON_CLOSE.
        System.exit(0);
    }

    private void createStudentMenuItemActionPerformed(ActionEvent evt) {
        // The new-student window receives this frame so it can call back into
        // updateAfterNewStudent and reenableControls.
        new NewStudentFrame(this,helper).setVisible(true);
    }

    private void deleteStudentMenuItemActionPerformed(ActionEvent evt) {
        // The selected username is shown in the confirmation text and title and is the name passed
        // to deleteUser.
        String username = (String)studentList.getSelectedValue();
        String areyousure = "Deleting a student will remove the student\n" +
        					"from all domains, and will also delete their\n" +
        					"username, meaning they will be totally\n" +
        					"removed from the system. Are you sure you\n" +
        					"wish to delete \"" + username + "\"?";
        int response = JOptionPane.showConfirmDialog(this, areyousure, "WARNING: Delete \"" + username + "\"?",JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes deletes anything. No, or closing the dialog, leaves the data and
        // the display unchanged.
        if (response == JOptionPane.YES_OPTION) {
        	try {
				helper.deleteUser(username); //If the call returns without throwing an
				//exception ensure the list display is updated
				try {
					// The old list model still holds the deleted name in its copied array, so a
					// fresh model is built. Selecting index 0 then reloads the table for the first
					// remaining student.
					studentList.setModel(new javax.swing.AbstractListModel() {
						private static final long serialVersionUID = -8985936389726414274L;
						String[] strings = helper.getStudentUsernameStrings();
						public int getSize() { return strings.length; }
						public Object getElementAt(int i) { return strings[i]; }
					});
					if (studentList.getModel().getSize()>0) {studentList.setSelectedIndex(0);}
				} catch (FileNotFoundException e) {
					String error = "A critical error occurred within JALROFEN. The error log MAY contain useful " +
					"information regarding JALROFEN failure.";
					JOptionPane.showMessageDialog(this, error, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
				}	
				// This runs even when the list refresh above failed, because that failure is
				// caught inside and does not undo the deletion that deleteUser already reported as
				// done.
				JOptionPane.showMessageDialog(this, "User \"" + username +
                				"\" deleted successfully", "User Deleted", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {//Anything else has gone wrong
				String error = "Something has gone wrong while deleting user: \"" + username + "\"" + e;
				JOptionPane.showMessageDialog(this, error, "Student Data Error", JOptionPane.ERROR_MESSAGE);
			}
        }
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, about,
        		"About JALROFEN Admin 1.0", JOptionPane.INFORMATION_MESSAGE);
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        try {
        String sure = "This will totally delete all the student model information for this domain.\n" +
						"Are you sure you want to do this?";
		// Removal asks for confirmation because it deletes the student model data for that domain,
		// whereas Add asks for none.
		int choice = JOptionPane.showConfirmDialog(this, sure, "WARNING: Delete Student Model?", JOptionPane.YES_NO_OPTION);
		if (choice ==JOptionPane.YES_OPTION) {
			// The row is read after the dialog closes. Its table index is what the helper
			// receives, so it refers to the row as shown for the current user.
			int selectedRow = domainTable.getSelectedRow();
			helper.removeDomain(selectedRow);
			// The table is rebuilt from the helper so that the changed allowed state shows at
			// once.
			domainTable.setModel(helper.getStudentTableModel());
		}
		} catch (Exception e) {
			String error = "A critical error occurred within JALROFEN. The error log MAY contain useful " +
			"information regarding JALROFEN failure.";
			JOptionPane.showMessageDialog(this, error, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
		}
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        try {
        // Add is only enabled when a selected row shows the student as not allowed in that domain,
        // so this row index normally refers to such a domain.
        int selectedRow = domainTable.getSelectedRow();
        helper.addDomain(selectedRow);
        domainTable.setModel(helper.getStudentTableModel());
        } catch (Exception e) {
        	String error = "A critical error occurred within JALROFEN. The error log MAY contain useful " +
        	"information regarding JALROFEN failure.";
			JOptionPane.showMessageDialog(this, error + "\n" + e, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
		}
    }
    
    private void filterComboBoxActionPerformed(ActionEvent evt) {
        String item = (String)filterComboBox.getSelectedItem();
        // "All Domains" clears the filter by passing null, and any other entry is passed unchanged
        // as a domain name.
        if(item.equals("All Domains")) {
            helper.setFilter(null);
        } else {
            helper.setFilter(item);
        }
        try {
			// The list is rebuilt under the new filter and the first match is selected, which in
			// turn reloads the table through studentListValueChanged.
			studentList.setModel(new javax.swing.AbstractListModel() {
				private static final long serialVersionUID = -5389031433772850778L;
				String[] strings = helper.getStudentUsernameStrings();
				public int getSize() { return strings.length; }
				public Object getElementAt(int i) { return strings[i]; }
			});
			if (studentList.getModel().getSize()>0) {studentList.setSelectedIndex(0);}
		} catch (FileNotFoundException e) {
			String error = "A critical error occurred within JALROFEN. The error log MAY contain useful" +
			"information regarding JALROFEN failure.";
			JOptionPane.showMessageDialog(this, error, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
		}
    }
    
    // Called after a student has been created. It re-applies the filter chosen in the box,
    // rebuilds the list and selects the new username. If that name is absent under the filter, it
    // resets the filter to "All Domains" and searches again.
    public void updateAfterNewStudent(String newuser){
    	//Refresh student list contents
    	String item = (String)filterComboBox.getSelectedItem();
        // Uses the same sentinel mapping as filterComboBoxActionPerformed, so the helper's filter
        // matches what the box shows before the list is rebuilt.
        if(item.equals("All Domains")) {
            helper.setFilter(null);
        } else {
            helper.setFilter(item);
        }
        try {
			studentList.setModel(new javax.swing.AbstractListModel() {
				private static final long serialVersionUID = -9023928699746321280L;
				String[] strings = helper.getStudentUsernameStrings();
				public int getSize() { return strings.length; }
				public Object getElementAt(int i) { return strings[i]; }
			});
			if (studentList.getModel().getSize()>0) {studentList.setSelectedIndex(0);}
		} catch (FileNotFoundException e) {
			String error = "A critical error occurred within JALROFEN. The error log MAY contain useful" +
			"information regarding JALROFEN failure.";
			JOptionPane.showMessageDialog(this, error, "JALROFEN System Error", JOptionPane.ERROR_MESSAGE);
		}
		
		//Now select last newly created user
		String currentuser = null;
		int i;
		// A linear scan compares names with equals. The first match is selected and the method
		// returns, so the filter is left untouched when the new student is visible.
		for (i=0;i<studentList.getModel().getSize();i++)
		{//Iterate over all users in the list and decide which one to select
			currentuser = (String) studentList.getModel().getElementAt(i); //Get current element
			if (currentuser.equals(newuser))
			{
				studentList.setSelectedIndex(i);
				return;
			}
		}
		//Chances are maybe the user is not in the currently filtered list, so we have
		//to set to the first option
		filterComboBox.setSelectedIndex(0);
		//Now try again
		for (i=0;i<studentList.getModel().getSize();i++)
		{//Iterate over all users in the list and decide which one to select
			// This second search runs over the list that filterComboBoxActionPerformed rebuilt,
			// because setSelectedIndex(0) on the combo box fires its action event with the null
			// filter. If the name is still absent, the first student selected by that rebuild
			// stays selected.
			currentuser = (String) studentList.getModel().getElementAt(i); //Get current element
			if (currentuser.equals(newuser))
			{
				studentList.setSelectedIndex(i);
				return;
			}
		}
    }
    
    // Turns the student list, table and filter box back on. It is public so that the new-student
    // window, which holds a reference to this frame, can restore them.
    public void reenableControls(){
    	studentList.setEnabled(true);
    	domainTable.setEnabled(true);
    	filterComboBox.setEnabled(true);
    }
    
    /**
     * Main entry point for when running as a stand alone app
     * @param args Command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new AdminFrame().setVisible(true);
            }
        });
    }

    // The components below are all created in initComponents and stay null until it runs.
    private JButton addButton;
    private JMenuItem aboutMenuItem;
    private JMenuItem createStudentMenuItem;
    private JMenuItem deleteStudentMenuItem;
    private JLabel detailsLabel;
    private JTable domainTable;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    // Declared with a raw type, so getSelectedItem returns Object and callers cast it to String.
    private JComboBox filterComboBox;
    private JLabel filterLabel;
    private JMenu helpMenu;
    private JScrollPane studentScrollPane;
    private JScrollPane domainTableScrollPane;
    private JMenuBar mainMenuBar;
    private JButton removeButton;
    private JLabel studentLabel;
    // Declared with a raw type, so getSelectedValue and getElementAt return Object and callers
    // cast them to String.
    private JList studentList;
    private JMenu studentMenu;
    private JLabel usernameLabel;
}
