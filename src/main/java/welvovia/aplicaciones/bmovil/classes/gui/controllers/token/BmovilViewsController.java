package welvovia.aplicaciones.bmovil.classes.gui.controllers.token;

import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate;
import welvovia.classes.gui.controllers.token.BaseViewController;
import welvovia.classes.gui.controllers.token.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * Administrador de las vistas de la aplicacion Bmovil
 *
 */
public class BmovilViewsController extends BaseViewsController {

    /**
     * Constructor de la clase
     */
    public BmovilViewsController() {
    }
    /**
     * Muestra la pantalla de contratacion, versión EP11.
     * @param viewController view que ejecuta el proceso
     * @param consultaEstatus estatus
     * @param nombreImagen nombre de la imagen
     * @param isDeleteData borrar datos
     * @param mensajeSalida mensaje salida
     * @param tarjeta Tarjeta enviada desde el servicio de consulta de estatus.
     */
    public void showContratacionEP11(BaseViewController viewController, ConsultaEstatus consultaEstatus,
                                     String nombreImagen, boolean isDeleteData,
                                     String mensajeSalida, String tarjeta) {
        // A delegate of another type under this key is dropped, so the cast below cannot throw.
        if(getBaseDelegateForKey(7544933623028130717L)!=null&&!(getBaseDelegateForKey(7544933623028130717L) instanceof ContratacionDelegate)){
            removeDelegateFromHashMap(7544933623028130717L);
        }

        ContratacionDelegate contratacionDelegate=(ContratacionDelegate)getBaseDelegateForKey(7544933623028130717L);

        // An existing ContratacionDelegate is reused. Only the fields set below are replaced.
        if(contratacionDelegate==null) {
            contratacionDelegate=new ContratacionDelegate();
            addDelegateToHashMap(7544933623028130717L, contratacionDelegate);
        }

        contratacionDelegate.setEscenarioAlternativoEA11(false);
        contratacionDelegate.setConsultaEstatus(consultaEstatus);
        contratacionDelegate.setDeleteData(isDeleteData);
        contratacionDelegate.setEnrolStateRespuesta(mensajeSalida);
        contratacionDelegate.setTarjeta(tarjeta);

        // The current activity is set before the owner is assigned and the password screen is
        // shown.
        SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().setCurrentActivityApp(viewController);

        contratacionDelegate.setOwnerController(viewController);
        // The contratación data entry screen reads this delegate from its module's views
        // controller, starting that module on this context when it is not running.
        if (SuiteAppContratacion.getInstance() == null) new SuiteAppContratacion().onCreate(SuiteAppApi.appContext);
        SuiteAppContratacion.getInstance().getBmovilApplication().getBmovilViewsController().addDelegateToHashMap(7544933623028130717L, contratacionDelegate);
        showDefinirPassword();
    }

    public void showDefinirPassword(){
        ContratacionDelegate contratacionDelegate = (ContratacionDelegate)getBaseDelegateForKey(7544933623028130717L);

        // showDefinirPassword can also be called directly, so it creates the delegate when none is
        // registered.
        if(contratacionDelegate==null) {
            contratacionDelegate=new ContratacionDelegate();
            addDelegateToHashMap(7544933623028130717L, contratacionDelegate);
        }

        String numeroTarjeta;
        // Without a status the card extra is an empty string, while preloadTarjet is always
        // "true".
        if(contratacionDelegate.getConsultaEstatus() != null) {
            numeroTarjeta = contratacionDelegate.getConsultaEstatus().getNumTarjeta();
        } else
            numeroTarjeta = "";
        // Keys and values are matched by index, so both arrays must keep the same order and
        // length.
        String[] extrasKeys = new String[]{"preloadTarjet", "numberTarjet"};
        String[] extras = new String[]{"true", numeroTarjeta};
        showViewController(SuiteAppApi.getIntentToContratacion().getClass(), 0, false,extrasKeys, extras);
    }

}
