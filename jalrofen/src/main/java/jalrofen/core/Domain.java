package jalrofen.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;

import jess.Batch;
import jess.JessException;
import jess.Rete;

import jalrofen.exception.DomainNotFoundException;
import jalrofen.exception.ProblemsNotFoundException;
import jalrofen.exception.SubdomainNotFoundException;
import jalrofen.util.Settings;
import jalrofen.util.SolutionEvaluator;
import jalrofen.xml.parser.AllDomainsParser;
import jalrofen.xml.parser.DomainParser;
import jalrofen.xml.writer.AllDomainsWriter;

/**
 * This class represents a domain. <br/>
 * <b>Domain Ontology:</b><br/>
 * Domain is a learning domain that contains subdomains which in turn contain problems and their
 * solutions with some common subject matter. A domain also specifies constraints that must be
 * met by all solutions in the domain. <br/>
 * <b>Constraints:</b><br/>
 * Publicly accessible constructor and methods.
 */
public class Domain
{

  /** 
   * The short unique name that identifies the domain.
   */
  private String name;

  /** 
   * The human readable name of the domain. 
   */
  private String longName;

  /** 
   * The description of the domain.
   */
  private String description;

  /** 
   * The type of the domain's solutions.
   */
  private String type;

  /** 
   * The term used to describe the domain's subdomains.
   */
  private String subdomainTerm;

  /** 
   * If true, students are allowed to create their own subdomains. If false, student must
   * always choose from one of the subdomains that are available in the domain.
   */
  private boolean userCreationAllowed = true;

  /** 
   * The subdomains in the domain.
   */
  Set<Subdomain> subdomains;

  /**
   * The domain constraints.
   */
  private Rete rules; // rules for this domain

  /**
   * The custom problem selection algorithm, or null if none is loaded.
   */
  private ProblemSelectionAlgorithm problemSelectionAlgorithm;
  
  /**
   * The custom feedback object for the domain. 
   */
  private Feedback customFeedback;

  /**
   * Manages the models of the domain's students.
   */
  private StudentModelManager studentModelManager;

  /**
   * Keeps the given subdomain set itself rather than a copy, so it and the caller's set change
   * together. The name must not be null, because getName, equals and hashCode all read it.
   */
  public Domain(String aName, String aLongName, String aDescription, boolean isUserCreation,
                String aType, String aSubdomainTerm, Set<Subdomain> aSubdomains)
  {
    name = aName;
    longName = aLongName;
    description = aDescription;
    userCreationAllowed = isUserCreation;
    type = aType;
    subdomainTerm = aSubdomainTerm;
    subdomains = aSubdomains;
  }

  public void addSubdomain(String aName, String aDescription)
  {
    // The new subdomain records this domain's name as its parent.
    Subdomain s = new Subdomain(aName, aDescription, this.name);
    subdomains.add(s);
  }
  
  /**
   * Gets a description of the domain.
   *
   * @return Description of domain.
   */
  public String getDescription()
  {
    return new String(description);
  }

  /**
   * Returns the name of the domain.
   *
   * @return name of the domain.
   */
  public String getName()
  {
    return new String(name);
  }

  /**
   * Returns a set of subdomains for the particular domain.
   *
   * @return a set of subdomains for the particular domain.
   */
  public Set<Subdomain> getSubdomains()
  {
    // This is a read-only view, not a copy, so later addSubdomain calls show through it.
    return Collections.unmodifiableSet(subdomains);
  }
  
  /** 
   * Returns one particular Subdomain object by its name. 
   * @param name
   * @return
   * @throws SubdomainNotFoundException
   */
  public Subdomain getSubdomain(String name) throws SubdomainNotFoundException
  {
    // Linear scan where the first name match wins. No match throws instead of returning null.
    for (Subdomain s : subdomains)
    {
      if (s.getName().equals(name))
      {
        return s;
      }
    }
    throw new SubdomainNotFoundException("Domain.getSubdomain: Can't find the subdomain " +
                                         "named: " + name);
  }

  /**
   * Returns the subdomain term used in this domain.
   *
   * @return The subdomain term.
   */
  public String getSubdomainTerm()
  {
    return new String(subdomainTerm);
  }

  /**
   * Returns the type of the domain.
   *
   * @return Return the type of the domain.
   */
  public String getType()
  {
    return new String(type);
  }

  /**
   * Returns the Rete engine initialized with this domains' rules.
   *
   * @return A Rete engine initialized with the domains' rules.
   */
  public Rete getRules()
  {
    return rules;
  }

  public void setRules(Rete r)
  {
    rules = r;
  }

  /**
   * Loads a specific algorithm that is used for selecting the next problem for a student.
   * @param className The name of the algorithm class.
   */
  public void loadSpecificAlgorithm(String className)
  {
    // Each call loads the class from the domain's algorithm file through a fresh class loader, so
    // every call yields a new instance.
    String fileName = Settings.getInstance().getAlgorithmFileName(name);
    Class<ProblemSelectionAlgorithm> cl = null;
    try
    {
      URL url = new File(fileName).toURL();
      URLClassLoader loader = new URLClassLoader(new URL[] { url });
      // The cast is unchecked. A class that does not implement the interface fails at the field
      // assignment below, and the catch handles that too.
      cl = (Class<ProblemSelectionAlgorithm>) loader.loadClass(className);
      problemSelectionAlgorithm = cl.newInstance();
    }
    catch (Exception e)
    {
      System.err.println("WARNING: When trying to load custom problem algorithm, " +
                         "got exception: " + e.toString());
      e.printStackTrace();
      // Any failure leaves no custom algorithm, so getSelectionAlgorithm falls back to the default
      // one.
      problemSelectionAlgorithm = null;
    }
  }
  
  /**
   * Loads the domain's system selection algorithm, class SpecificDomainSystemAlgorithm, from the
   * domain's algorithm file.
   * @return The class, or null if the domain has none.
   */
  public Class loadSpecificAlgorithm()
  {
    String fileName = Settings.getInstance().getAlgorithmFileName(name);
    try
    {
      URL url = new File(fileName).toURL();
      URLClassLoader loader = new URLClassLoader(new URL[] { url });
      return loader.loadClass("SpecificDomainSystemAlgorithm");
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Gets the the problem selection algorithm for this domain.
   * If no specific algorithm found, returns the default algorithm.
   * @return The algorithm to use.
   */
  public ProblemSelectionAlgorithm getSelectionAlgorithm()
  {
    //If no custom algorithm found...
    if (problemSelectionAlgorithm == null)
    {
      //...Return the default algorithm.
      return new DefaultSelectionAlgorithm();
    } 
    //Return the loaded algorithm.
    return problemSelectionAlgorithm;
  }
  
  /** Loads the custom feedback object.
   * @param className The name of the custom class.
   */
  public void loadSpecificFeedback(String className){
    // Loads the same way as loadSpecificAlgorithm, but from the feedback object file. On failure,
    // getFeedbackObject returns the default one.
    String fileName = Settings.getInstance().getFeedbackObjectFile(getName());
    Class<Feedback> cl = null;
    try
    {
      URL url = new File(fileName).toURL();
      URLClassLoader loader = new URLClassLoader(new URL[] { url });
      cl = (Class<Feedback>) loader.loadClass(className);
      customFeedback = cl.newInstance();
    }
    catch (Exception e)
    {
      System.err.println("WARNING: When trying to load custom feedback object, " +
                         "got exception: " + e.toString());
      customFeedback = null;
    }
  }
  
  /** Gets the feedback object.
   * @return A new object of the custom feedback class if one is loaded, otherwise a default one:
   * CustomFeedback from the feedback object file, else a SimpleFeedback.
   */
  public Feedback getFeedbackObject(){
    // Each call returns a new, empty object, so messages added to one are not seen by the next call.
    if (customFeedback == null)
    {
      return SolutionEvaluator.loadSpecificFeedback(name);
    }
    try
    {
      return customFeedback.getClass().newInstance();
    }
    catch (Exception e)
    {
      return new SimpleFeedback();
    }
  }

  /**
   * Checks if user can create new subdomain objects.
   *
   * @return true if user can create new subdomain objects.
   */
  public boolean userCreationAllowed()
  {
    return userCreationAllowed;
  }

  /**
   * Reads the domain constraints from the file and creates a rete object for them.
   * First pushes the semantics rules into the engine and then syntax rules.
   *
   * @throws JessException
   */
  public void readRules() throws JessException
  {
    // The old engine is replaced before reading. If either batch throws, the domain keeps a partly
    // loaded engine rather than the previous one.
    rules = new Rete(); // create a Rete object

    String semanticConstraintsPath = Settings.getInstance().getSemanticConstraintsPath(name);
    Batch.batch(semanticConstraintsPath, rules); // read semantics rules

    String syntaxConstraintsPath = Settings.getInstance().getSyntaxConstraintsPath(name);
    // Syntax rules go into the same engine after the semantic ones.
    Batch.batch(syntaxConstraintsPath, rules); // read syntax rules
  }

  /**
   * Two domains are considered equal if their names are same.
   *
   * @param object the object we want to compare against
   */
  public boolean equals(Object object)
  {
    if (object instanceof Domain)
    {
      Domain other = (Domain) object;
      // Equality, hashCode and compareTo all rest on the name alone, so two domains with the same
      // name collapse into one entry of a hash set.
      return (getName().equals(other.getName()));
    }
    else
    {
      return false;
    }
  }


  public int compareTo(Object object) throws ClassCastException
  {
    if (object instanceof Domain)
    {
      Domain other = (Domain) object;
      return getName().compareTo(other.getName());
    }
    else
    {
      throw new ClassCastException();
    }
  }

  public int hashCode()
  {
    return getName().hashCode();
  }

  public StudentModelManager getStudentModelManager()
  {
    return studentModelManager;
  }

  public void setStudentModelManager(StudentModelManager aStudentModelManager)
  {
    studentModelManager = aStudentModelManager;
  }

  public String getLongName()
  {
    return this.longName;
  }

  public void setLongName(String aLongName)
  {
    this.longName = aLongName;
  }

  public Set<String> getSubdomainNames()
  {
    // Returns a new set, so changes to it do not touch the domain.
    Set<String> names = new HashSet<String>();
    for (Subdomain sd : subdomains)
    {
      names.add(sd.getName());
    }
    return names;
  }

  public void loadSubdomains() throws ProblemsNotFoundException
  {
    for (Subdomain sd : subdomains)
    {
      // Stops at the first subdomain whose problems cannot be found. Subdomains before it stay
      // loaded.
      sd.loadProblems();
    }
  }

  /**
   * Appends the domain to the shared all-domains file named by Settings.
   */
  public static void addDomain(Domain domain)
  {
    String path = Settings.getInstance().getAllDomainsFileName();
    AllDomainsWriter w = new AllDomainsWriter(domain, path);
    w.addDomain();
  }

  public static Set<String> getDomainNames() throws IOException
  {
    AllDomainsParser p = new AllDomainsParser();
    return p.processTree();
  }

  public static Domain loadDomain(String domainName) throws DomainNotFoundException
  {
    DomainParser p = new DomainParser(domainName);
    return p.processTree();
  }
  
  public SortedMap<Integer, Problem> getProblems(String subdomainName) throws SubdomainNotFoundException
  {
    Subdomain subdomain = this.getSubdomain(subdomainName); // fails if does not exist
    return subdomain.getProblems();
  }
  
  public Solution getSolution(String subdomainName, Integer problemID) throws SubdomainNotFoundException
  {
    Subdomain subdomain = this.getSubdomain(subdomainName); // fails if does not exist
    return subdomain.getSolution(problemID);
  }
  /**
   * Gets the next problem.
   * @param student The student.
   * @param domain The domain.
   * @param problems The problems to choose from.
   * @param subdomainName The name of the subdomain.
   * @return The new problem.
   */
  public Problem getNextProblem(Student student, Domain domain, 
                                       SortedMap<Integer, Problem> problems, String subdomainName){
    // Uses the custom algorithm if one is loaded, otherwise a fresh default algorithm on each
    // call.
    return getSelectionAlgorithm().getNextProblem(student, domain, problems, subdomainName);
  }

}
