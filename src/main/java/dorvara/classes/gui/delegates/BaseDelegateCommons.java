/*
 * Root delegate type: performAction is an empty hook for subclasses.
 */
package dorvara.classes.gui.delegates;

public class BaseDelegateCommons {

    public void performAction(Object obj){}

}
