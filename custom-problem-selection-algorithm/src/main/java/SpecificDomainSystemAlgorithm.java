import jalrofen.core.Problem;
import jalrofen.core.StudentModel;
import jalrofen.core.SystemSelectionAlgorithm;

//Please implement this interface with your specific domain knowledge
//JALROFEN will use this interface to retrieve problems during the learning process.
public class SpecificDomainSystemAlgorithm implements SystemSelectionAlgorithm {
    @Override
    public Problem getNextProblem(StudentModel studentModel) {
        System.out.println("I am an algorithm, please use me!!!!");
        return null;
    }
}
