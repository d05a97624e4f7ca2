package jalrofen.admin;

import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jalrofen.core.Admin;

/**
 * Behind the scenes class for creating the table model data for the JTables in the GUI
 *
 */
public class TableModelCreator {
	SortedSet<String> allDomainNames;
	String student;
	
	Object[] columns = {"Domain", "Type", "Has Account"};
	Object[][] tableData;
	
	Admin admin;
	
	public TableModelCreator(Admin admin){
		this.admin = admin;
	}
	
	/**
	 * Each call rebuilds tableData, and getDomainNameFromRow reads from that copy.
	 */
	public  TableModel getModel(String student){
		
		this.student = student;
		
		
		try{
			//make sure student is good
			if(this.student==null){
				// A null student goes to the catch below and gets an empty table with headers
				// only.
				throw new Exception("the code in exception is the same for in here :)"); 
			}
			
			//get set of all domain names
			allDomainNames = new TreeSet<String>(admin.getAllDomainNames());
			
			//initialize the tableData array
			this.tableData = new Object[allDomainNames.size()][this.columns.length];
			
			
			//for each domain fill in the data
			Iterator<String> iterator = allDomainNames.iterator();
			
			int domainCount = allDomainNames.size();
			// A failing domain lowers the bound and keeps the same row. For example, with 5
			// domains and one failure, rows 0 to 3 are filled and row 4 is cut off below.
			for(int i= 0; i < domainCount && iterator.hasNext(); i++){
				//get the name of this domain
				String currentDomain = iterator.next();
				try{
					//fill in the name of this domain
					tableData[i][0] = currentDomain;
					
					//determine its type of domain
					if(admin.userCreationAllowed(currentDomain)){
						tableData[i][1] = "Unrestricted";
					}else{
						tableData[i][1] = "Restricted";
					}
					
					//determine if user has an account in this domain
					if(admin.studentHasAccountInDomain(student, currentDomain)){
						tableData[i][2] = "Yes";
					}else{
						tableData[i][2] = "No account";
					}
				}catch(Exception ex){
					//skip this domain and reuse its row for the next one
					domainCount--;
					i--;
				}
				
			}
			tableData = Arrays.copyOf(tableData, domainCount);
			
			//create a defaultTableModel and return it
			DefaultTableModel tm = new DefaultTableModel(tableData, columns){
				private static final long serialVersionUID = 5391414263050646844L;

				//disallow editing of cells
				public boolean isCellEditable(int row, int column) { 
					return false; 
				} 
				
				@SuppressWarnings("unchecked")
				public Class<? extends Object> getColumnClass(int c) {
			        // The column type is taken from row 0. Every filled cell holds a String.
			        return getValueAt(0, c).getClass();
			    }
			};
			
			return tm;
		//catch all exceptions and return the standard table model
		}catch(Exception e) {
			// Fallback model with no rows, so callers always get a model with the three columns.
			DefaultTableModel tm = new DefaultTableModel(){
				
				private static final long serialVersionUID = -1068509825989477968L;

				//disable editing of the table 
				public boolean isCellEditable(int row, int column) { 
					return false; 
				} 
				
				//return the class
				@SuppressWarnings("unchecked")
				public Class<? extends Object> getColumnClass(int c) {
			        return getValueAt(0, c).getClass();
			    }
			};
			
			//set column names
			tm.setColumnIdentifiers(columns);
			
			return tm;
		}
		
	}

	/**
	 * The row must be within the last built table, and tableData is null until getModel has got
	 * past the null-student check.
	 */
	public String getDomainNameFromRow(int row) {
		return (String)tableData[row][0];
	}
	
}
