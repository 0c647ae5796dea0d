/*
 * Callbacks reporting that a flow step finished and whether to continue.
 */
package veltemex.interfaces;

public interface VelteMexBuild {
    
    public void finishStep(boolean continueFlow);
    
    public void finishStepAllowed(boolean continueFlow);
    
}
