/*
 * A Swing window that collects a username, a password and a set of domains for a new student, and
 * passes them to the shared helper object. The helper holds the domain-selection state and the
 * validity flags, and the frame mirrors that state. After each add, remove or clear it rebuilds
 * both list models from the helper. Document listeners on the two text fields send each insert or
 * remove edit to the helper's checks, then refresh the matching message label. After every such
 * edit or domain action, the create button's enabled state is recomputed from
 * helper.allInputValid(). On create, the helper adds the student, the parent frame is told the new
 * name, and this window is disposed.
 */
package jalrofen.admin;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The frame through which a new student is created
 * 
 */
public class NewStudentFrame extends JFrame {

	/**
	 * The common helper object of this frame
	 */
	GUIHelper helper;

	/**
	 * The instantiating frame.
	 */
	AdminFrame parent;

	/**
	 * Serialization version of this frame.
	 */
	private static final long serialVersionUID = -5750824946773287722L;

	
	/** These all refer to GUI elements. */
	private JButton addDomainButton;
	private JButton clearDomainButton;
	/**
	 * Left-hand list of domains not yet given to the student. It starts with every domain name and
	 * is later rebuilt from the helper's unselected domains.
	 */
	private JList domainList;
	private JLabel enterPasswordLabel;
	private JLabel enterUsernameLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel allDomainsLabel;
	private JLabel studentDomainsLabel;
	private JScrollPane domainScrollPane;
	private JScrollPane studentDomainScrollPane;
	private JLabel passwordErrorLabel;
	private JTextField passwordTextField;
	private JButton removeDomainButton;
	/**
	 * Right-hand list of the domains chosen for the student. It starts empty and is rebuilt from
	 * the helper's selected domains after each add or remove.
	 */
	private JList studentDomainList;
	private JLabel usernameErrorLabel;
	private JTextField usernameTextField;

	/**
	 * Creates the New Student frame and resets the helper's domain lists.
	 * @param helper - The common helper object.
	 */
	public NewStudentFrame(AdminFrame parent, GUIHelper helper){
		// The helper's domain lists are reset before initComponents runs. initComponents fills the
		// left list with all domains and the right list with nothing, so the helper's state must
		// match that picture before the listeners below first call allInputValid().
		this.parent = parent;
		this.helper = helper;
		this.helper.resetNewStudentDomainLists();
		initComponents();
	}


	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		this.enterUsernameLabel = new JLabel();
		this.usernameTextField = new JTextField();
		this.usernameErrorLabel = new JLabel();
		this.enterPasswordLabel = new JLabel();
		this.passwordTextField = new JTextField();
		this.passwordErrorLabel = new JLabel();
		this.domainScrollPane = new JScrollPane();
		this.domainList = new JList();
		this.studentDomainScrollPane = new JScrollPane();
		this.studentDomainList = new JList();
		this.addDomainButton = new JButton();
		this.removeDomainButton = new JButton();
		this.clearDomainButton = new JButton();
		this.allDomainsLabel = new JLabel();
		this.studentDomainsLabel = new JLabel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();

		// Closing with the window button disposes only this frame; the parent AdminFrame stays
		// open.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Create New Student");

		this.enterUsernameLabel.setText("Enter new Username:");

		this.usernameErrorLabel.setFont(new Font("Bitstream Vera Serif", Font.BOLD | Font.ITALIC, 12)); // NOI18N
		this.usernameErrorLabel.setForeground(Color.RED);
		// This text never reaches the screen as-is, because the first setUsernameError call during
		// setup replaces it with the helper's message.
		this.usernameErrorLabel.setText("jLabel2");

		this.enterPasswordLabel.setText("Enter Password:");

		this.passwordErrorLabel.setFont(new Font("Bitstream Vera Serif", Font.BOLD | Font.ITALIC, 12)); // NOI18N
		this.passwordErrorLabel.setForeground(Color.RED);
		// This text is replaced in the same way by the first setPasswordError call during setup.
		this.passwordErrorLabel.setText("jLabel2");

		// The anonymous model copies the helper's array once, when it is created. To show later
		// changes, the handlers below install a fresh model with setModel instead of changing this
		// one.
		this.domainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 8836583042008654628L;
			String[] strings = helper.getAllDomainNameStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		this.domainScrollPane.setViewportView(this.domainList);

		// The right list starts empty, which matches the helper's selected list just after
		// resetNewStudentDomainLists().
		this.studentDomainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = -3505398707775180788L;
			String[] strings = {};
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		this.studentDomainScrollPane.setViewportView(this.studentDomainList);

		this.addDomainButton.setText("Add >");
		this.addDomainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addDomainButtonActionPerformed(evt);
			}
		});

		this.removeDomainButton.setText("< Remove");
		this.removeDomainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeDomainButtonActionPerformed(evt);
			}
		});

		this.clearDomainButton.setText("<< Clear All");
		this.clearDomainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearDomainButtonActionPerformed(evt);
			}
		});

		this.allDomainsLabel.setText("All Domains:");

		this.studentDomainsLabel.setText("Student's Domains:");

		this.okButton.setText("Create Student");
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		// The button starts disabled. Only the listener and domain-button paths turn it on, and
		// each does so only when allInputValid() returns true.
		this.okButton.setEnabled(false);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		//adding listener
		UsernameEntryListener usernameListener = new UsernameEntryListener();
		this.usernameTextField.getDocument().addDocumentListener(usernameListener);
		// Document events fire only on edits, so the empty field is checked once here. This fills
		// the message label and sets the button state before the user types anything.
		usernameListener.setUsernameError(this.helper.checkUsername(this.usernameTextField.getText()));

		//adding listener
		PasswordEntryListener passwordListener = new PasswordEntryListener();
		this.passwordTextField.getDocument().addDocumentListener(passwordListener);
		// Same first check for the password field, run after the username check so the button
		// state reflects both.
		passwordListener.setPasswordError(this.helper.checkPassword(this.passwordTextField.getText()));

		// GroupLayout from the org.jdesktop.layout library. Numeric arguments are fixed gaps or
		// min/preferred/max sizes in pixels, and Short.MAX_VALUE lets a component or gap stretch
		// when the window is resized.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(27, 27, 27)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(this.usernameErrorLabel)
								.add(this.passwordErrorLabel)
								.add(layout.createSequentialGroup()
										.add(layout.createParallelGroup(GroupLayout.TRAILING)
												.add(GroupLayout.LEADING, this.enterUsernameLabel)
												.add(GroupLayout.LEADING, this.enterPasswordLabel)
												.add(GroupLayout.LEADING, layout.createSequentialGroup()
														.add(5, 5, 5)
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																.add(this.allDomainsLabel)
																.add(this.domainScrollPane, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))))
																.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(layout.createSequentialGroup()
																				.add(20, 20, 20)
																				.add(layout.createParallelGroup(GroupLayout.LEADING)
																						.add(this.usernameTextField, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
																						.add(this.passwordTextField, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)))
																						.add(GroupLayout.TRAILING, layout.createSequentialGroup()
																								.addPreferredGap(LayoutStyle.RELATED)
																								.add(layout.createParallelGroup(GroupLayout.TRAILING)
																										.add(GroupLayout.LEADING, this.removeDomainButton, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
																										.add(this.addDomainButton, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
																										.add(GroupLayout.LEADING, this.clearDomainButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																										.addPreferredGap(LayoutStyle.RELATED)
																										.add(layout.createParallelGroup(GroupLayout.TRAILING)
																												.add(layout.createSequentialGroup()
																														.add(this.studentDomainsLabel)
																														.add(23, 23, 23))
																														.add(layout.createSequentialGroup()
																																.add(this.studentDomainScrollPane, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
																																.addPreferredGap(LayoutStyle.RELATED)))))))
																																.add(48, 48, 48))
																																.add(GroupLayout.TRAILING, layout.createSequentialGroup()
																																		.addContainerGap(227, Short.MAX_VALUE)
																																		.add(this.okButton)
																																		.addPreferredGap(LayoutStyle.RELATED)
																																		.add(this.cancelButton)
																																		.add(31, 31, 31))
								);
		// The vertical arrangement: the username row, its message, the password row and its
		// message, then the domain lists beside the add/remove/clear buttons, and finally the
		// create and cancel buttons.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(21, 21, 21)
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(this.enterUsernameLabel)
								.add(this.usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(this.usernameErrorLabel)
								.add(14, 14, 14)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
										.add(this.enterPasswordLabel)
										.add(this.passwordTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(layout.createParallelGroup(GroupLayout.TRAILING)
												.add(GroupLayout.LEADING, layout.createSequentialGroup()
														.add(this.passwordErrorLabel)
														.add(69, 69, 69)
														.add(this.allDomainsLabel)
														.addPreferredGap(LayoutStyle.RELATED)
														.add(layout.createParallelGroup(GroupLayout.TRAILING)
																.add(GroupLayout.LEADING, layout.createSequentialGroup()
																		.add(this.addDomainButton)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(this.removeDomainButton)
																		.addPreferredGap(LayoutStyle.RELATED, 64, Short.MAX_VALUE)
																		.add(this.clearDomainButton))
																		.add(GroupLayout.LEADING, this.domainScrollPane, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)))
																		.add(layout.createSequentialGroup()
																				.add(this.studentDomainsLabel)
																				.addPreferredGap(LayoutStyle.RELATED)
																				.add(this.studentDomainScrollPane, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)))
																				.add(30, 30, 30)
																				.add(layout.createParallelGroup(GroupLayout.BASELINE)
																						.add(this.okButton)
																						.add(this.cancelButton))
																						.addContainerGap())
								);

		// pack() sizes the window to the preferred sizes the layout computes from the groups
		// above.
		pack();
	}//end initComponents

	/**
	 * Called when the cancel button is clicked.
	 * @param evt
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		// Closing this way leaves the helper's domain selections as they are; the next
		// NewStudentFrame resets them in its constructor.
		this.dispose();
	}//end cancelButtonActionPerformed


	/**
	 * Commits the new student form and closes the frame, unless the input is invalid.
	 * @param evt
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		// The validity check is repeated here even though the button is only enabled when input is
		// valid, so the helper is never asked to add a student from an invalid form.
		if(this.helper.allInputValid()){
			try{
				// Each is taken as its listener checked it: the name trimmed, the password as typed.
				String newuser = this.usernameTextField.getText().trim();
				String newpassword = this.passwordTextField.getText();
				// Only the name and password are passed here. The chosen domains are not
				// arguments; they live in the helper's state, built by the add, remove and clear
				// handlers.
				this.helper.addNewStudent(newuser, newpassword);
				JOptionPane.showMessageDialog(this, "User \"" + newuser + "\" added successfully", 
						"User Added", JOptionPane.INFORMATION_MESSAGE);
				// showMessageDialog is modal, so the parent is updated only after the user
				// dismisses the success message.
				this.parent.updateAfterNewStudent(newuser);
				this.dispose();
			} catch(Exception e){
			String error = "Something has gone wrong while adding a user to the system.";
			JOptionPane.showMessageDialog(this,  error,  "Student Data Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}//end okButtonActionPerformed

	/**
	 * Called by the add button between the domain list fields. 
	 * Tells the helper to add the selected domains to the current student's domain list 
	 * and then updates the screen (from the helper lists).
	 * @param evt
	 */
	private void addDomainButtonActionPerformed(ActionEvent evt) {
		// All selected names are read from the current model before any model is replaced below,
		// so the indices stay valid for the whole loop. Example: with [A, B, C] and indices 0 and
		// 2 selected, A and C go to the helper, then the left list is rebuilt from the unselected
		// strings.
		int[] selections = this.domainList.getSelectedIndices();
		for(int selected : selections){
			this.helper.addDomainToSelectedDomains((String)this.domainList.getModel().getElementAt(selected));
		}
		//need to update lists...
		this.domainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = -2025425095466366057L;
			String[] strings = NewStudentFrame.this.helper.getUnselectedDomainStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		this.studentDomainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = -1814916745478088808L;
			String[] strings = NewStudentFrame.this.helper.getSelectedDomainStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		// Validity is recomputed after the domain change, in the same way the text listeners
		// recompute it after an edit.
		if(this.helper.allInputValid()){
			this.okButton.setEnabled(true);
		} else{
			this.okButton.setEnabled(false);
		}
	}//end addDomainButtonActionPerformed

	/**
	 * Same as the addDomainButtonActionPerformed, except it removes the elements in the 
	 * student's domain list.
	 * @param evt
	 */
	private void removeDomainButtonActionPerformed(ActionEvent evt) {
		// Indices are read from the right-hand list before it is replaced. Example: with [A, C]
		// and index 1 selected, C is removed in the helper and both lists are rebuilt from its
		// strings.
		int[] selections = this.studentDomainList.getSelectedIndices();
		for(int selected : selections){
			this.helper.removeDomainFromSelectedDomains((String)this.studentDomainList.getModel().getElementAt(selected));
		}
		//need to update lists...
		this.domainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = -7364426166539850541L;
			String[] strings = NewStudentFrame.this.helper.getUnselectedDomainStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		this.studentDomainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 2171052821719448110L;
			String[] strings = NewStudentFrame.this.helper.getSelectedDomainStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		if(this.helper.allInputValid()){
			this.okButton.setEnabled(true);
		} else{
			this.okButton.setEnabled(false);
		}
	}//end removeDomainButtonActionPerformed

	/**
	 * Resets both domain lists and updates them.
	 * @param evt
	 */
	private void clearDomainButtonActionPerformed(ActionEvent evt) {
		// Unlike add and remove, the lists are rebuilt from all domain names and from an empty
		// array, not from the helper's selected and unselected getters. This matches the helper's
		// state right after the reset.
		this.helper.resetNewStudentDomainLists();
		this.domainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 2161587571316462214L;
			String[] strings = NewStudentFrame.this.helper.getAllDomainNameStrings();
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		this.studentDomainList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 7318856915787727887L;
			String[] strings = {};
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		// The button state is recomputed because clearing the domains may change what
		// allInputValid() reports.
		if(this.helper.allInputValid()){
			this.okButton.setEnabled(true);
		} else{
			this.okButton.setEnabled(false);
		}
	}//end clearDomainButtonActionPerformed


	/**
	 * This class handles any username-entry events, whether text is inserted or 
	 * removed from the username entry field.
	 *
	 */
	class UsernameEntryListener implements DocumentListener {
		/**
		 * changedUpdate reports attribute changes, which do not alter the text, so there is
		 * nothing to recheck.
		 */
		public void changedUpdate(DocumentEvent e) {}

		public void insertUpdate(DocumentEvent e) {
			// The name is trimmed before checking, so leading or trailing spaces are ignored.
			// okButtonActionPerformed trims it the same way before adding the student.
			setUsernameError(helper.checkUsername(usernameTextField.getText().trim()));
		}

		public void removeUpdate(DocumentEvent e) {
			setUsernameError(helper.checkUsername(usernameTextField.getText().trim()));
		}

		/**
		 * The text argument is the helper's message for the latest check. The colour comes from
		 * getUsernameEntryStatus(), read after checkUsername has already run as the argument:
		 * green (0, 150, 0) when the status is true, red otherwise.
		 */
		public void setUsernameError(String text){
			if(helper.getUsernameEntryStatus()){
				usernameErrorLabel.setForeground(new Color(0, 150, 0));
			} else{
				usernameErrorLabel.setForeground(Color.RED);
			}

			usernameErrorLabel.setText(text);

			// Each username edit recomputes the create button from the whole form's validity, not
			// just the username.
			if(helper.allInputValid()){
				okButton.setEnabled(true);
			} else{
				okButton.setEnabled(false);
			}
		}
	}//end UsernameEntryListener

	/**
	 * This class handles any password-entry events, whether text is inserted or 
	 * removed from the password entry field.
	 *
	 */
	class PasswordEntryListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {}

		public void insertUpdate(DocumentEvent e) {
			// The password is not trimmed, so surrounding spaces are part of what is checked and
			// stored.
			setPasswordError(helper.checkPassword(passwordTextField.getText()));
		}

		public void removeUpdate(DocumentEvent e) {
			setPasswordError(helper.checkPassword(passwordTextField.getText()));
		}

		/**
		 * Same steps as setUsernameError, using getPasswordEntryStatus() for the colour and the
		 * password's message for the text.
		 */
		public void setPasswordError(String text){
			if(helper.getPasswordEntryStatus()){
				passwordErrorLabel.setForeground(new Color(0, 150, 0));
			} else{
				passwordErrorLabel.setForeground(Color.RED);
			}

			passwordErrorLabel.setText(text);

			// Each password edit likewise recomputes the create button from the whole form's
			// validity.
			if(helper.allInputValid()){
				okButton.setEnabled(true);
			} else{
				okButton.setEnabled(false);
			}
		}
	}//end PasswordEntryListener

}//end NewStudentFrame
