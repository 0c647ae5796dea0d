/*
 * Inflates the deactivated soft-token layout into a LinearLayout hosted by the menu activity, and
 * sends both of its buttons through one click handler. The constructor makes the menu activity the
 * current activity of the softtoken views controller, then wires and scales the buttons. Continue
 * checks for an activation backup: if one exists it shows the activation screen, otherwise the
 * data-entry screen. The flip button does nothing.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.classes.common.GuiTools;

public class ContratacionSofttokenViewController extends LinearLayout implements View.OnClickListener {

    /**
     * Back button.
     */
    private Button mFlipBackButton;

    /**
     * Access button.
     */
    private Button mAccessButton;

    /**
     * Menu view controller.
     */
    private MenuSuiteViewController menuViewController;

    /** The parent views controller. */
    private SofttokenViewsController parentManager;

    private ContratacionSTDelegate delegate;
    /**
     * The menu activity serves both as this view's Context and as the inflater source.
     */
    public ContratacionSofttokenViewController(
			MenuSuiteViewController menuSuiteViewController, SofttokenViewsController sottokenViewsController) {

		super(menuSuiteViewController);

        parentManager = sottokenViewsController;
        menuViewController = menuSuiteViewController;
        parentManager.setCurrentActivityApp(menuViewController);

        final LayoutInflater inflater;
        LinearLayout layout;

        inflater = LayoutInflater.from(menuSuiteViewController);
        // With attachToRoot true, inflate adds the layout's children under this view and returns
        // this, so the params below apply to this view itself.
        layout =(LinearLayout)inflater.inflate(R.layout.layout_softtoken_deactivated, this, true);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // findViews has to follow inflation because it looks up the buttons among the inflated
        // children.
        findViews();
        scaleForCurrentScreen();
    }

    public void onBtnContinuarclick(View v) {
    	 boolean existsABackup = SofttokenActivationBackupManager.getCurrent().existsABackup();

         if (existsABackup) {
        	 SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST(true);
         } else {
        	 SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaIngresoDatos();
         }
        }
    public void onBtnFlipclick(View v) {

    }

	@Override
	public void onClick(View v) {
		// Clicks are matched against the two stored buttons; a click from any other view falls
		// through and does nothing.
		if(v.equals(mFlipBackButton)){
			onBtnFlipclick(v);
		}else if(v.equals(mAccessButton)){
			onBtnContinuarclick(v);
		}
	}

	/**
     * Find components views.
     */
    private void findViews(){
    	mFlipBackButton = (Button)findViewById(R.id.login_flip_button);
        mFlipBackButton.setOnClickListener(this);
        mAccessButton = (Button)findViewById(R.id.btnCotratar);
        mAccessButton.setOnClickListener(this);
    }

    /**
     * Scale view's components.
     */
    private void scaleForCurrentScreen() {
        GuiTools guiTools = GuiTools.getCurrent();

        guiTools.scale(findViewById(R.id.softtokenDeactivatedRootLayout));
        guiTools.scale(findViewById(R.id.softtokenDeactivatedTitleLayout));
        guiTools.scale(findViewById(R.id.softtokenDeactivatedTitle), true);
        guiTools.scale(mFlipBackButton);
        guiTools.scale(findViewById(R.id.lblSofttokenDesactivado), true);
        guiTools.scale(mAccessButton);
   }

	public void setDelegate(ContratacionSTDelegate baseDelegate){
       this.delegate = baseDelegate;
    }
}
