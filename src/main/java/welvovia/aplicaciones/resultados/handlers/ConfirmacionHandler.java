package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ConfirmacionActivity;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * View handler class for the Confirmacion SubAppBmovil.
 * This class is used to initialize the newImplementation based on Android Activities
 * architecture, serves as a bridge between the existing implemenation based on
 * BaseViewController and the Activities.
 */
public class ConfirmacionHandler {

    /**
     * The java refection implementation of the scrOverridePendingTransition.
     */
    private static Method methodOverridePendingTransition = null;
    /**
     * Delegate id value.
     */
    private Long delegateId;
    /**
     * Patrimonial.
     */
    private boolean patrimonial = false;
    /**
     * Reference to the central pivot communication object.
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
     * @param proxy                 the Iservice proxy.
     * @param parentViewsController the base views controller
     * @param rootViewController    the base view controller.
     */
    public ConfirmacionHandler(final IServiceProxy proxy,
                               final BaseViewsControllerCommons parentViewsController,
                               final BaseViewControllerCommons rootViewController) {
        this.proxy = proxy;
        this.parentViewsController = parentViewsController;
        this.rootViewController = rootViewController;

    }

    /**
     * Start an activity for result using an intent.
     *
     * @param listaTrackState listaTrackState
     * @param titleText       titleText
     * @param iconResource    iconResource
     */
    public final void invokeActivity(final ArrayList<String> listaTrackState, final Integer titleText, final Integer iconResource) {

        // The subtitle is resolved to text here, through the current view controller, so the
        // activity gets the string rather than a resource id. parentViewsController must have a
        // current controller at this point.
        final String confirmationSubtitulo = parentViewsController.getCurrentViewControllerApp().getString(R.string.confirmation_subtitulo);

        // Set on the shared singleton before launch, so getBaseViews() reflects this handler's
        // root controller when the activity runs. Requires SuiteAppCRApi.onCreate to have run.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ConfirmacionActivity.class);
        // Boxed values keep their object form in the intent, so a null delegate id, title or icon
        // is passed through.
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        // Unlike the other confirmation handlers, this launch adds the subtitle and adds no
        // CONF_AUTENT_STATUS_DESACTIVADO extra.
        intent.putExtra(ApiConstants.LISTA_DATOS_CONFIRM_SUBTITULO, confirmationSubtitulo);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        // Unboxes a Boolean that starts null. Call setActivityChanging before invokeActivity, or
        // this throws NullPointerException.
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

    /**
     * @param delegateId the delegateId to set.
     */
    public final void setDelegateId(final Long delegateId) {
        this.delegateId = delegateId;
    }


    /**
     * @return the isActivityChanging.
     */
    public final boolean isActivityChanging() {
        // Throws NullPointerException while the flag has never been set.
        return isActivityChanging;
    }


    /**
     * @param isActivityChanging the isActivityChanging to set.
     */
    public final void setActivityChanging(final boolean isActivityChanging) {
        this.isActivityChanging = isActivityChanging;
    }

    /**
     * @return the patrimonial.
     */
    public boolean isPatrimonial() {
        return patrimonial;
    }

    /**
     * @param patrimonial the patrimonial to set.
     */
    public void setPatrimonial(final boolean patrimonial) {
        this.patrimonial = patrimonial;
    }

}
