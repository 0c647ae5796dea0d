package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * View handler class for the ConfirmacionAutenticacion SubAppBmovil.
 * This class is used to initialize the newImplementation based on Android Activities
 * architecture, serves as a bridge between the existing implemenation based on
 * BaseViewController and the Activities.
 *
 *
 */
public class ConfirmacionAutenticacionHandler {

    /**
     * The java refection implementation of the scrOverridePendingTransition
     */
    private static Method methodOverridePendingTransition = null;
    /**
     * Delegate id valor.
     */
    private Long delegateId;
    /**
     * Reference to the central pivot communication object
     */
    private final IServiceProxy proxy;
    /**
     * Activity changing boolean variable.
     */
    private Boolean isActivityChanging;
    /**
     * Reference to view handler's parent views controller.
     */
    private final BaseViewsControllerCommons parentViewsController;
    /**
     * Reference to the hosting subapp's root view controller.
     */
    private final BaseViewControllerCommons rootViewController;

    /**
     * @param proxy
     * @param parentViewsController
     * @param rootViewController
     */
    public ConfirmacionAutenticacionHandler(final IServiceProxy proxy,
                              final BaseViewsControllerCommons parentViewsController,
                              final BaseViewControllerCommons rootViewController) {
        // Of the three references, only the root controller is read by invokeActivity.
        this.proxy = proxy;
        this.parentViewsController = parentViewsController;
        this.rootViewController = rootViewController;
    }

    /**
     * Start an activity for result using an intent.
     * @param listaTrackState a parameter to list track.
     * @param titleText the title of the view.
     * @param iconResource the icon of the view.
     * @param estatusDesactivadoIn the activity status.
     */
    public final void invokeActivity(final ArrayList<String> listaTrackState, final Integer titleText, final Integer iconResource, final Boolean estatusDesactivadoIn) {

        // Published on the singleton before the activity starts, so whatever reads getBaseViews()
        // sees this handler's root controller. Fails if SuiteAppCRApi has not been created.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ConfirmacionAutenticacionActivity.class);
        // Boxed arguments (delegate id, title, icon, status) are put as objects, so nulls reach
        // the activity as null extras.
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        // Unboxes the activity-changing flag. setActivityChanging must run before invokeActivity,
        // or this throws NullPointerException.
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

    /**
     * Sets the delegate identifier.
     * @param delegateId delegateId
     */
    public final void setDelegateId(final Long delegateId) {
        this.delegateId = delegateId;
    }

    /**
     * Determines if the activity is changing.
     * @return {@code true} if the activity is changing; {@code false} otherwise.
     */
    public final boolean isActivityChanging() {
        // The field is a Boolean that starts null, so calling this before setActivityChanging
        // throws NullPointerException.
        return isActivityChanging;
    }

    /**
     * Sets the indicator if the activity is changing.
     * @param isActivityChanging the isActivityChanging to set
     */
    public final void setActivityChanging(final boolean isActivityChanging) {
        this.isActivityChanging = isActivityChanging;
    }

}
