/*
 * Builds the Intent that opens ConfirmacionAsignacionSpeiActivity, with title, icon, track-state
 * list, status flag, delegate id and activity-changing flag as extras. Before each launch it puts
 * its root view controller on the SuiteAppCRApi singleton. Callers set the delegate id and
 * activity-changing flag first, then call either invokeActivity overload; the second also copies
 * caller-named extras from two parallel arrays.
 */
package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ConfirmacionAsignacionSpeiActivity;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * View handler class for the ConfirmacionAsignacionSpei SubAppBmovil
 */
public class ConfirmacionAsignacionSpeiHandler{

    /**
     * The java refection implementation of the scrOverridePendingTransition
     */
    private static Method methodOverridePendingTransition =null;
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


    public ConfirmacionAsignacionSpeiHandler(final IServiceProxy proxy,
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

        // Overwrites the shared base views with this handler's root controller, so whichever
        // handler launches last wins. getInstance() is null until SuiteAppCRApi.onCreate has run.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ConfirmacionAsignacionSpeiActivity.class);
        // delegateId is a boxed Long, so Java picks putExtra's Serializable overload; it is stored
        // as null if setDelegateId was never called.
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        // isActivityChanging() unboxes the Boolean field, so setActivityChanging must be called
        // before launching or this line throws NullPointerException.
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

    /**
     * Start an activity for result using an intent.
     */
    public final void invokeActivity(String[] nombres, Object[]valores, final ArrayList<String> listaTrackState, final Integer titleText, final Integer iconResource, final Boolean estatusDesactivadoIn) {

        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ConfirmacionAsignacionSpeiActivity.class);
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);

        // Array extras are added only when both arrays are non-null and the same length; otherwise
        // none are added and the launch still goes ahead. They are written after the fixed keys,
        // so a name equal to one of the ApiConstants keys replaces that value.
        if (null != nombres && null != valores && valores.length == nombres.length) {
            for ( int i = 0, len = valores.length; i < len; i++) {
                final Object valor = valores[i];
                // Only String, Integer, Boolean and Long values are copied; any other type, or a
                // null value, is skipped. For nombres {"a","b"} and valores {"x", 3}, extra "a"
                // holds the String "x" and "b" the primitive int 3.
                if (valor instanceof String) {
                    intent.putExtra(nombres[i], (String)valor);
                } else if (valor instanceof Integer) {
                    // Unboxing here stores a primitive int, unlike titleText above, which goes in
                    // as a Serializable Integer.
                    intent.putExtra(nombres[i], ((Integer)valor).intValue());
                } else if (valor instanceof Boolean) {
                    intent.putExtra(nombres[i], ((Boolean)valor).booleanValue());
                } else if (valor instanceof Long){
                    intent.putExtra(nombres[i], ((Long)valor).longValue());
                }
            }
        }

        // Starts through the context saved by SuiteAppCRApi.onCreate, not through a
        // caller-supplied activity.
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

	/**
	 * @param delegateId the delegateId to set
	 */
	public void setDelegateId(Long delegateId) {
		this.delegateId = delegateId;
	}


    /**
     * @return the isActivityChanging
     */
    public final boolean isActivityChanging() {
        return isActivityChanging;
    }



    /**
     * @param isActivityChanging the isActivityChanging to set
     */
    public final void setActivityChanging(boolean isActivityChanging) {
        this.isActivityChanging = isActivityChanging;
    }

}
