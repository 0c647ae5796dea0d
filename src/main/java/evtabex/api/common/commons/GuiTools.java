package evtabex.api.common.commons;

/**
 * The screen scaling of dorvara.classes.common.GuiTools under the name the API modules use.
 */
public class GuiTools extends dorvara.classes.common.GuiTools {

	private static final GuiTools current = new GuiTools();

	public static GuiTools getCurrent() {
		return current;
	}
}
