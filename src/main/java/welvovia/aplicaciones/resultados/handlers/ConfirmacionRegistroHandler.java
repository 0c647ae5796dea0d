package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ConfirmacionRegistroActivity;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * View handler class for the ConfirmacionRegistro SubAppBmovil
 */
public class ConfirmacionRegistroHandler {

    /**
     * The java refection implementation of the scrOverridePendingTransition
     */
    private static Method methodOverridePendingTransition = null;
    /**
     * Delegate id valor
     */
    private Long delegateId;
    /**
     * Reference to the central pivot communication object
     */
    private final IServiceProxy proxy;
    /**
     * Activity changing boolean variable
     */
    private Boolean isActivityChanging;
    /**
     * Reference to view handler's parent views controller
     */
    private final BaseViewsControllerCommons parentViewsController;
    /**
     * Reference to the hosting subapp's root view controller
     */
    private final BaseViewControllerCommons rootViewController;


    /**
     * @param proxy
     * @param parentViewsController
     * @param rootViewController
     */
    public ConfirmacionRegistroHandler(final IServiceProxy proxy,
                                       final BaseViewsControllerCommons parentViewsController,
                                       final BaseViewControllerCommons rootViewController) {
        this.proxy = proxy;
        this.parentViewsController = parentViewsController;
        this.rootViewController = rootViewController;

    }

    /**
     * Start an activity for result using an intent.
     */
    public final void invokeActivity(final ArrayList<String> listaTrackState, final Integer titleText, final Integer iconResource, final Boolean estatusDesactivadoIn) {

        // Published on the singleton before the activity starts, so getBaseViews() returns this
        // root controller. SuiteAppCRApi must already be created.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ConfirmacionRegistroActivity.class);
        // Boxed arguments are put as objects, so a null delegate id, title, icon or status is
        // passed on as a null extra.
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        // The activity-changing flag is unboxed here. setActivityChanging must be called first, or
        // a NullPointerException is thrown.
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);
        SuiteAppCRApi.getSubAppContext().startActivity(intent);

    }

    /**
     * @param delegateId the delegateId to set
     */
    public final void setDelegateId(final Long delegateId) {
        this.delegateId = delegateId;
    }


    /**
     * @return the isActivityChanging
     */
    public final boolean isActivityChanging() {
        // The Boolean field starts null, so this throws until setActivityChanging has been called.
        return isActivityChanging;
    }


    /**
     * @param isActivityChanging the isActivityChanging to set
     */
    public final void setActivityChanging(final boolean isActivityChanging) {
        this.isActivityChanging = isActivityChanging;
    }

}
