package jalrofen.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import jess.Batch;
import jess.JessException;
import jess.Rete;
import jess.Value;
import jess.ValueVector;

import jalrofen.core.Domain;
import jalrofen.core.Feedback;
import jalrofen.core.SimpleFeedback;
import jalrofen.core.Solution;
import jalrofen.core.StudentModel;
import jalrofen.exception.InvalidSolutionException;
import jalrofen.exception.StudentModelNotFoundException;
import jalrofen.exception.UserNotFoundException;
import jalrofen.xml.writer.StudentModelWriter;

/**
 * The evaluator of solutions. It checks a given solution against the appropriate rule base to see if it satisfies all constraints.
 * Stores violated constraints and attempted problems in the student model corresponding to the user.
 */
public class SolutionEvaluator {
	
	/**
	 * Assigned on every evaluateSolution call and read by assertSolution to pick the domain's
	 * parser. It is one shared static value, so it must be set before any solution is asserted.
	 */
	static String domainName;
	
	/**
	 * 
	 * Asserts student's solution and ideal solution in Rules structure and optionally updates student model
	 * 
	 * @param studentSolution Student's solution
	 * @param domain Domain
	 * @param userName User name
	 * 
	 * @param external Boolean value specifying whether this solution is an external submission. If this is set to true, submission will count against student model.
	 * 
	 * @return Returns the Feedback object containing all violated constraints
	 * 
	 * @throws StudentModelNotFoundException
	 * @throws JessException
	 * @throws InvalidSolutionException
	 * @throws UserNotFoundException
	 */
	public static Feedback evaluateSolution(Solution studentSolution, Domain domain, String userName, boolean external) throws StudentModelNotFoundException, JessException, InvalidSolutionException, UserNotFoundException {
		domainName = domain.getName();
		StudentModel sm = domain.getStudentModelManager().getStudentModelByUserName(userName);
		
		// A fresh feedback object is loaded on every call. It is created before the student model
		// is checked, so the rules of this run record only into this object.
		Feedback feedback = domain.getFeedbackObject();
		if (sm==null) {
			throw new StudentModelNotFoundException("Tutor.submitSolution: Student model not found");
		}	
		
		// Read before the status may be changed to "attempted" below. The rating checks further
		// down therefore see the status from before this submission.
		String status = sm.getProblemStatus(sm.getCurrentWorkingSubdomain().getName(),sm.getCurrentProblem().getId());

		//evaluate as attempted if submission takes place through tutor client
		if(external) sm.setProblemStatus(sm.getCurrentWorkingSubdomain().getName(), sm.getCurrentProblem().getId(), "attempted");

		domain.readRules();
		Rete rules = domain.getRules();
		// Reset drops the facts asserted by the previous evaluation before the constraints for the
		// current subdomain are loaded.
		rules.reset();
		
		String subDomainName = sm.getCurrentWorkingSubdomain().getName();
		String semanticConstraintsPath = Settings.getInstance().getSemanticConstraintsPath(domain.getName(), subDomainName);
		try{
			Batch.batch(semanticConstraintsPath, rules);
		}catch(JessException e){
			//There may be no semantic constraints - it's OK
		}
		
		String syntaxConstraintsPath = Settings.getInstance().getSyntaxConstraintsPath(domain.getName(), subDomainName);
		try{
			Batch.batch(syntaxConstraintsPath, rules);
		}catch(JessException e){
			//There may be no syntax constraints - it's OK
		}
			
		//asserts student solution and ideal solution to JESS engine
		Solution idealSolution = sm.getCurrentProblem().getSolution();
		assertSolution(rules, "SS", studentSolution);
		assertSolution(rules, "IS", idealSolution);
		
		// Stored under FEEDBACK so the rules can reach the object that collects violated and
		// satisfied constraints during run().
		rules.store("FEEDBACK",feedback);
		rules.run();
		
		// A problem is marked solved only when the submission is external and has no violations.
		// An internal submission always takes the else branch, even with no violations.
		if (feedback.getViolatedConstraints().size() == 0 && external){
			
			// The rating rises by 0.1 only on a first, clean external try. A first failing
			// external try lowers it by 0.02.
			if(status.equals("not attempted")) sm.setRating(sm.getRating()+0.1);
			sm.setProblemStatus(sm.getCurrentWorkingSubdomain().getName(), sm.getCurrentProblem().getId(), "solved");
			sm.addSolvedProblem(sm.getCurrentProblem(), sm.getCurrentWorkingSubdomain());
			
		}else{
			if(status.equals("not attempted") && external) sm.setRating(sm.getRating()-0.02);
			sm.addViolatedConstraints(feedback.getViolatedConstraints());
		}
		
		sm.addSatisfiedConstraints(feedback.getSatisfiedConstraints());
		
		//store student model
		String pathName = Settings.getInstance().getRootPath() + domain.getName()+"/student-models.xml";
		StudentModelWriter studentModelWriter = new StudentModelWriter(sm, pathName);
		studentModelWriter.persistStudentModel();
		
		
		// Removes FEEDBACK so the next run's rules cannot reach this call's object.
		rules.clearStorage();
		return feedback;	
	}
	
	/**
	 * Loads a class named CustomFeedback from the configured file. Any failure, such as a missing
	 * file, a wrong type or no usable constructor, falls back to SimpleFeedback.
	 */
	public static Feedback loadSpecificFeedback(String domainName) {
	    String fileName = Settings.getInstance().getFeedbackObjectFile(domainName);
	    
	    Class cl = null;
	    try {
		URL url = new File(fileName).toURL();		
		URLClassLoader loader = new URLClassLoader(new URL[] {url});	
		cl = loader.loadClass("CustomFeedback");
		return (Feedback)cl.newInstance();
	    }
	    catch (Exception e) {
		return new SimpleFeedback();
	    }
	}
	
	/**
	 * Asserts a bare (type) fact, then one (type (name v1 v2 ...)) fact per slot. Any failure
	 * surfaces as InvalidSolutionException carrying the whole content.
	 */
	private static void assertSolution(Rete rules, String type, Solution s) throws InvalidSolutionException, JessException{
		String currentSlot;
		String slotName;
		int index = 0;
		int offset = 0;
		
		try{
			rules.eval("(assert ("+type+"))");
			String content = s.getContent();
			// Slots must abut with nothing between them. For "(a x)(b y z)" the offset goes 0, 5,
			// 12 and the loop stops, but "(a x) (b y)" fails at the space. Content of length 0 or
			// 1 asserts only the bare fact.
			while(offset < content.length()-1){				
				index = 0;
				currentSlot = content.substring(offset);
				
				//Currently processed slot. For example: (context (item1 item2)). Syntax must always follow this pattern!!
				currentSlot = currentSlot.substring(0, currentSlot.indexOf(")")+1);
				//Move pointer
				offset = offset + currentSlot.indexOf(")") + 1;
				
				if(currentSlot.charAt(index) != '('){
					throw new InvalidSolutionException("Error asserting "+type+": " + s.getContent());
				}
				
				// A slot needs a space after its name. "(a)" has none, so substring throws and the
				// solution is rejected.
				slotName = currentSlot.substring(1, currentSlot.indexOf(" "));
				
				int start = currentSlot.indexOf(" ");
				// The slot ends at the first ')', so a value can never contain ')', even inside
				// quotes.
				int end = currentSlot.indexOf(")");
				
				List<String> strings = new ArrayList<String>();
				// The parser class is loaded and instantiated once per slot. A null class, or any
				// exception from the custom tokenise, falls back to the default parser.
				Class cl = loadSpecificJESSParser(domainName);
				try
				{
				    Object o = cl.newInstance();
				    strings = ((JESSParser)o).tokenise(currentSlot.substring(start, end));
				}
				catch (Exception e) //also catches the NullPointerException when no specific parser class was loaded
				{
				    Logger.addEntry("Using default JALROFEN JESSParser.");
				    DefaultJESSParser djp = new DefaultJESSParser();				    
				    strings = djp.tokenise(currentSlot.substring(start, end));
				}			    			
				
				ValueVector vv = new ValueVector();
				
				for(String str : strings){
					Value v = new Value(str,32768);
					vv.add(v);
				}			
				
				String slotText = slotName + " " + vv;
				// Rejects parentheses outside quotes and unclosed quotes, so the assembled assert
				// command yields exactly one fact per slot.
				if(containsListSyntax(slotText)){
					throw new InvalidSolutionException("Error asserting "+type+": " + s.getContent());
				}
				
				String evalString = "(assert (" + type + " (" + slotText + ")))";
				rules.eval(evalString);
			}
			return;
		}
		catch(Exception e){
			// Also wraps JessException from eval and the InvalidSolutionException thrown inside
			// the loop.
			throw new InvalidSolutionException("Error asserting "+type+": " + s.getContent());
		}
	}
	
	/**
	 * Checks whether the given slot text contains parentheses outside of string literals
	 * or an unterminated string literal, i.e. anything beyond plain slot values.
	 */
	private static boolean containsListSyntax(String text){
		boolean inString = false;
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if(inString){
				// The backslash skips the next character, so an escaped quote does not end the
				// string.
				if(c == '\\') i++;
				else if(c == '"') inString = false;
			}
			else if(c == '"') inString = true;
			else if(c == '(' || c == ')') return true;
		}
		// True when a quote is left open, e.g. for name "abc.
		return inString;
	}
	
	/**
	 * 
	 * @param domainName
	 * @return the class which parses the JESS answers required by the given domain, if it exists. Will return null otherwise.
	 */
	public static Class loadSpecificJESSParser(String domainName)
	{
		// Every failure path returns null, because cl is assigned only by the last call in the
		// try. A new loader is made on every call.
		String fileName = Settings.getInstance().getJESSParserFile(domainName);
	    
	    Class cl = null;
	    try 
	    {
	    	URL url = new File(fileName).toURL();		
	    	URLClassLoader loader = new URLClassLoader(new URL[] {url});	
	    	cl = loader.loadClass("SpecificJESSParser");
	    }
	    catch (MalformedURLException e)
	    {
	    	return null;
	    }
	    catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return cl;
	}

}
