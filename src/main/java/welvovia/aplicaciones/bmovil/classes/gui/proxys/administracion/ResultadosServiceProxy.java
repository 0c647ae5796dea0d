/*
 * Serves the general results screen: fresh ResultadosViewTo objects are filled from the wrapped
 * ResultadosDelegate, and menu choices are sent back to it. Navigation changes go through the
 * estados list of the singleton BmovilViewsController. The stack trimming and the SMS, email,
 * frequent, PDF and delete handling match the authentication results proxy. Compared with that
 * proxy, the view also carries a special text title and a frequent-operation flag. The menu button
 * skips the delegate and clears two registered delegates before showing the main menu.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import java.util.List;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosDelegate;
import welvovia.aplicaciones.resultados.proxys.IResultadosServiceProxy;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class ResultadosServiceProxy implements  IResultadosServiceProxy {

    private static final long serialVersionUID = 3925667201345924488L;

    /**
     * Stored as given and cast to ResultadosDelegate on each use, so a different delegate type
     * fails with ClassCastException at the first call.
     */
    private BaseDelegateCommons baseDelegateCommons;

    public ResultadosServiceProxy(BaseDelegateCommons baseDelegateCommons){
        this.baseDelegateCommons = baseDelegateCommons ;
    }

    /**
     * @return the baseDelegateCommons
     */
    public BaseDelegateCommons getDelegateApp() {
        return baseDelegateCommons;
    }

    /**
     * Returns a new view object whose only populated field is the result table taken from the
     * operation delegate.
     */
    public ResultadosViewTo getListaDatos(){
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");

        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();
        ResultadosDelegate resultadosDelegate = (ResultadosDelegate)getDelegateApp();

        resultadosViewTo.setListaDatos(resultadosDelegate.getOperationDelegate().getDatosTablaResultados());

        return resultadosViewTo;
    }

    /**
     * Fills the title, body, help text, special text and its title, and title colour. Unlike the
     * authentication variant, it sets no button image, go-back flag or menu-button state.
     */
    @Override
	public ResultadosViewTo showFields() {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");

        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();
        ResultadosDelegate resultadosDelegate = (ResultadosDelegate)getDelegateApp();

        resultadosViewTo.setTitulo(resultadosDelegate.getTextoTituloResultado());
        resultadosViewTo.setTexto(resultadosDelegate.getTextoPantallaResultados());
        resultadosViewTo.setInstrucciones(resultadosDelegate.getTextoAyudaResultados());
        resultadosViewTo.setTituloTextoEspecial(resultadosDelegate.getTituloTextoEspecialResultados());
        resultadosViewTo.setTextoEspecial(resultadosDelegate.getTextoEspecialResultados());
        resultadosViewTo.setColorTituloResultado(resultadosDelegate.getColorTituloResultado());

        return resultadosViewTo;
	}

    /**
     * If the top of estados is "opciones", only that entry is popped. Otherwise, when the
     * second-from-top is "sms", "correo" or "alta frecuentes", that entry is removed first and the
     * new last entry is removed next. Example: [menu, correo, resul] becomes [menu]. This needs
     * two entries unless the top is "opciones".
     */
    @Override
    public void setParamStateParentManager() {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy setParamStateParentManager >> delegate");
        BmovilViewsController parentViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        int estadoSize = parentViewsController.estados.size()-1;
        int estadoSizeSU = parentViewsController.estados.size()-2;
        if (parentViewsController.estados.get(estadoSize) == "opciones") {
            parentViewsController.estados.remove(estadoSize);
        }
        else if ( (parentViewsController.estados.get(estadoSizeSU) == "sms") || (parentViewsController.estados.get(estadoSizeSU) == "correo")
                || (parentViewsController.estados.get(estadoSizeSU) == "alta frecuentes")){
            parentViewsController.estados.remove(estadoSizeSU);
            parentViewsController.estados.remove(parentViewsController.estados.size()-1);
        }
    }

    /**
     * Adds the delegate's frequent-operation flag next to the menu options so the menu can be
     * built from both values.
     */
    @Override
	public ResultadosViewTo getOnPrepareOptionsMenu() {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getOnPrepareOptionsMenu >> delegate");

        ResultadosDelegate resultadosDelegate = (ResultadosDelegate)getDelegateApp();
        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();

        Integer opcionesMenu = resultadosDelegate.getOpcionesMenuResultados();
        resultadosViewTo.setOpcionesMenu(opcionesMenu);
        resultadosViewTo.setFrecOpOk(resultadosDelegate.getFrecOpOK());

        return resultadosViewTo;
	}

    /**
     * Header text is resolved up front for every id. Each matched id returns true after its
     * delegate action, and any other id returns false.
     */
    @Override
	public Boolean onOptionsItemSelected(Integer pId) {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy onOptionsItemSelected >> delegate");

        ResultadosDelegate resultadosDelegate = (ResultadosDelegate)getDelegateApp();
        BmovilViewsController parentViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        ResultadosDelegate delegate = resultadosDelegate;
        String encabezado =SuiteAppAdmonApi.getInstance().getString(delegate.consultaOperationDelegate().getTextoEncabezado());

        if(pId == R.id.save_menu_sms_button){
            resultadosDelegate.enviaSMS();
            // When the top is "resul", that entry and the one below it are popped. Example: [menu,
            // opciones, resul] ends as [menu]. The second removal reads the size again after the
            // first.
            int estadoSize = parentViewsController.estados.size()-1;
            if (parentViewsController.estados.get(estadoSize) == "resul") {
                parentViewsController.estados.remove(estadoSize);
                parentViewsController.estados.remove(parentViewsController.estados.size()-1);
            }
            if ( (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_miscuentas))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_otrascuentasbbva))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_cuentaexpress))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_otrosbancos))) {
                SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_dineromovil);
            }
            return true;
        }
        else if (pId == R.id.save_menu_email_button){ // Envio por email
            resultadosDelegate.enviaEmail();
            // Same two-entry pop as the SMS branch, after the email is sent.
            int estadoSize = parentViewsController.estados.size()-1;
            if (parentViewsController.estados.get(estadoSize) == "resul") {
                parentViewsController.estados.remove(estadoSize);
                parentViewsController.estados.remove(parentViewsController.estados.size()-1);
            }
            if ( (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_miscuentas))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_otrascuentasbbva))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_cuentaexpress))
                    && (encabezado != SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_otrosbancos))) {
                SuiteAppAdmonApi.getInstance().getString(R.string.opcionesTransfer_menu_dineromovil);
            }
            return true;
        }
        else if (pId == R.id.save_menu_pdf_button){ // Genera PDF
            resultadosDelegate.guardaPDF();
            return true;
        }
        else if (pId == R.id.save_menu_frecuente_button){ // Añadir a Frecuentes
            // After saving as frequent, pops the results entry and its predecessor in the same
            // way.
            resultadosDelegate.guardaFrecuente();
            int estadoSize = parentViewsController.estados.size()-1;
            if (parentViewsController.estados.get(estadoSize) == "resul") {
                parentViewsController.estados.remove(estadoSize);
                parentViewsController.estados.remove(parentViewsController.estados.size()-1);
            }
            return true;
        }
        else if(pId == R.id.save_menu_borrar_button){ // Borrar operacion rapida
            // Quick delete changes no navigation state.
            resultadosDelegate.borraRapido();
            return true;
        }
        return false;

	}

    /**
     * Unlike the authentication proxy, no delegate action runs here. The controller handles the
     * touch, then drops two delegates by their hard-coded ids before the main menu is shown.
     * Keeping this order means those delegates are gone by the time the menu appears.
     */
    @Override
	public void botonMenuClick(){
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy botonMenuClick >> delegate");


        BmovilViewsController parentViewsController =  SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        parentViewsController.touchMenu();
        parentViewsController.removeDelegateFromHashMap(2230676847176291007L);
        parentViewsController.removeDelegateFromHashMap(2230676847176255935L);
        parentViewsController.showMenuPrincipal();
    }

    /**
     * paramTo is unused, and the result is always true.
     */
    @Override
    public Boolean doOperation(ParamTo paramTo) {
            return true;
    }
}
