/*
 * Holds the file layout as a lazily created singleton: a changeable root path plus file names,
 * from which the getters build paths by plain string concatenation. A root path set with
 * setRootPath changes every path built after it.
 */
package jalrofen.util;

public class Settings 
{
	static Settings settings = null;
	final static String allDomainsFileName = "domains.xml";
	/**
	 * Ends with a slash because every getter appends names right after it, so a path given to
	 * setRootPath needs the trailing slash too.
	 */
	private String rootPath = "domains/";
	private String studentFileName = "students.xml";
	private String problemSelectionAlgorithmFile = "CustomProblemSelectionAlgorithm.jar";
	private String feedbackObjectFile = "Feedback.jar";
	private String JESSParserFile = "SpecificJESSParser.jar";
	/**
	 * Starts with a slash, unlike the other names, because getStudentModelPath appends it directly
	 * after the domain name with no separator.
	 */
	private String studentModelsFileName = "/student-models.xml";
	
	private Settings()
	{
			
	}
	
	public static Settings getInstance()
	{
		if(settings == null)
		{
			settings = new Settings();
		}
		
		return settings;
	}
	
	public String getAllDomainsFileName()
	{
		return allDomainsFileName;
	}
	
	public void setRootPath(String newPath)
	{
		rootPath = newPath;
	}
	
	public String getRootPath()
	{
		return new String(rootPath);
	}
	
	public String getFullPathToAllDomains()
	{
		return (rootPath + allDomainsFileName);
	}
	
	public String getSemanticConstraintsPath(String nameOfDomain)
	{
		return (rootPath + nameOfDomain + "/semantic-constraints.clp");
	}
	
	public String getSyntaxConstraintsPath(String nameOfDomain)
	{
		return (rootPath + nameOfDomain + "/syntax-constraints.clp");
	}
	
	public String getSemanticConstraintsPath(String nameOfDomain, String subDomainName)
	{
		// For domain german and subdomain verbs with the default root, this gives
		// domains/german/verbs-semantic-constraints.clp.
		return (rootPath + nameOfDomain + "/" + subDomainName + "-" +  "semantic-constraints.clp");
	}
	
	public String getSyntaxConstraintsPath(String nameOfDomain, String subDomainName)
	{
		return (rootPath + nameOfDomain + "/" + subDomainName + "-" + "syntax-constraints.clp");
	}

	public String getStudentFileName() {
		return studentFileName;
	}

	public void setStudentFileName(String studentFileName) {
		this.studentFileName = studentFileName;
	}

	public String getStudentPath() {
		return rootPath + studentFileName;
	}

	public String getAlgorithmFileName(String nameOfDomain) {
		return rootPath + nameOfDomain + "/" + problemSelectionAlgorithmFile;
	}

	public String getFeedbackObjectFile(String nameOfDomain)
	{
		return rootPath + nameOfDomain + "/" + feedbackObjectFile;
	}
	
	public String getJESSParserFile(String nameOfDomain)
	{
		return rootPath + nameOfDomain + "/" + JESSParserFile;
	}

	public String getStudentModelsFileName() {
		return studentModelsFileName;
	}

	public String getStudentModelPath(String domainName) {
		return rootPath + domainName + studentModelsFileName;
	}
}
