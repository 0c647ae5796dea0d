/*
 * Exposes the authentication results screen as a proxy that turns the wrapped delegate's state
 * into fresh ResultadosViewTo objects and routes menu actions back to it. The screen data, the
 * menu options and each menu action come from the delegate passed to the constructor. Navigation
 * is handled by editing the estados list of the shared BmovilViewsController singleton.
 * setParamStateParentManager and the SMS, email and frequent actions each pop entries from the top
 * of that list. Each getter builds a new view object per call, so nothing is cached between calls.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import java.util.List;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosAutenticacionDelegate;
import welvovia.aplicaciones.resultados.proxys.IResultadosAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class ResultadosAutenticacionServiceProxy implements  IResultadosAutenticacionServiceProxy {

    private static final long serialVersionUID = 3925667201345924488L;

    /**
     * Set once in the constructor. Every method casts it to ResultadosAutenticacionDelegate, so
     * passing any other BaseDelegateCommons subtype makes those casts throw ClassCastException.
     */
    private BaseDelegateCommons baseDelegateCommons;

    public ResultadosAutenticacionServiceProxy(BaseDelegateCommons baseDelegateCommons){
        this.baseDelegateCommons = baseDelegateCommons ;
    }

    /**
     * @return the baseDelegateCommons
     */
    public BaseDelegateCommons getDelegateApp() {
        return baseDelegateCommons;
    }

    /**
     * Only the table rows are filled, taken from the delegate's operation delegate; the other
     * fields of the returned view object keep their defaults.
     */
    public ResultadosViewTo getListaDatos(){
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");

        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();
        ResultadosAutenticacionDelegate resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();

        resultadosViewTo.setListaDatos(resultadosAutenticacionDelegate.getOperationDelegate().getDatosTablaResultados());

        return resultadosViewTo;
    }

    /**
     * Copies the delegate's title, body, help and special texts, title colour and button image
     * into a new view object. goBack mirrors whether the delegate reports a transfer still in
     * progress, and the menu button is enabled unconditionally.
     */
    @Override
	public ResultadosViewTo showFields() {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");

        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();
        ResultadosAutenticacionDelegate resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();

        resultadosViewTo.setTitulo(resultadosAutenticacionDelegate.getTextoTituloResultado());
        resultadosViewTo.setTexto(resultadosAutenticacionDelegate.getTextoPantallaResultados());
        resultadosViewTo.setInstrucciones(resultadosAutenticacionDelegate.getTextoAyudaResultados());
        resultadosViewTo.setTextoEspecial(resultadosAutenticacionDelegate.getTextoEspecialResultados());
        resultadosViewTo.setColorTituloResultado(resultadosAutenticacionDelegate.getColorTituloResultado());

        resultadosViewTo.setImagenBotonResultados(resultadosAutenticacionDelegate.getImagenBotonResultados());
        resultadosViewTo.setGoBack(resultadosAutenticacionDelegate.isOperacionTransferirEnCurso());
        resultadosViewTo.setIsMenuBtnEnable(true);

        return resultadosViewTo;
	}

    /**
     * Trims the shared navigation stack before the parent screen is managed. A top entry of
     * "opciones" is popped alone; otherwise, if the entry below the top is "sms", "correo" or
     * "alta frecuentes", both that entry and the top are popped. The list needs at least one
     * entry, and two unless the top is "opciones", or get is called with an index below zero.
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
            // Example with [menu, sms, resul]: removing index 1 gives [menu, resul], and the
            // recomputed size-1 then removes "resul", leaving [menu]. Reusing estadoSize here
            // would point past the shrunken list.
            parentViewsController.estados.remove(estadoSizeSU);
            parentViewsController.estados.remove(parentViewsController.estados.size()-1);
        }
    }

    /**
     * Passes the delegate's menu option value through unchanged, including null, on a new view
     * object.
     */
    @Override
	public ResultadosViewTo getOnPrepareOptionsMenu() {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getOnPrepareOptionsMenu >> delegate");

        ResultadosAutenticacionDelegate resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();
        ResultadosViewTo resultadosViewTo = new ResultadosViewTo();

        Integer opcionesMenu = resultadosAutenticacionDelegate.getOpcionesMenuResultados();
        resultadosViewTo.setOpcionesMenu(opcionesMenu);

        return resultadosViewTo;
	}

    /**
     * encabezado is resolved before the id is checked, so the delegate's header resource is looked
     * up for every id, including ones that match no branch. SMS, email and frequent run their
     * delegate action and then pop two stack entries when the top is "resul". PDF and quick delete
     * leave the stack alone.
     */
    @Override
	public Boolean onOptionsItemSelected(Integer pId) {
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy onOptionsItemSelected >> delegate");

        final ResultadosAutenticacionDelegate resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();
        BmovilViewsController parentViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        ResultadosAutenticacionDelegate delegate = resultadosAutenticacionDelegate;
        String encabezado =SuiteAppAdmonApi.getInstance().getString(delegate.consultaOperationDelegate().getTextoEncabezado());

        if(pId == R.id.save_menu_sms_button){
            resultadosAutenticacionDelegate.enviaSMS();
            // Example: [menu, opciones, resul] loses "resul" and then "opciones", leaving [menu],
            // so going back skips the results screen.
            int estadoSize = parentViewsController.estados.size()-1;
            if (parentViewsController.estados.get(estadoSize) == "resul") {
                parentViewsController.estados.remove(estadoSize);
                // Uses the size after the first removal, so this drops the entry that was just
                // below "resul".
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
            // Same stack handling as the SMS branch, run after the delegate sends the email.
            resultadosAutenticacionDelegate.enviaEmail();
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
            // Saving a PDF leaves the results screen on the stack, so the stack is not touched.
            resultadosAutenticacionDelegate.guardaPDF();
            return true;
        }
        else if (pId == R.id.save_menu_frecuente_button){ // Añadir a Frecuentes
            // Saves the operation as frequent, then pops "resul" and the entry beneath it, as in
            // the SMS branch.
            resultadosAutenticacionDelegate.guardaFrecuente();
            int estadoSize = parentViewsController.estados.size()-1;
            if (parentViewsController.estados.get(estadoSize) == "resul") {
                parentViewsController.estados.remove(estadoSize);
                parentViewsController.estados.remove(parentViewsController.estados.size()-1);
            }
            return true;
        }
        else if(pId == R.id.save_menu_borrar_button){ // Borrar operacion rapida
            resultadosAutenticacionDelegate.borraRapido();
            return true;
        }
        // False tells the caller that this proxy did not handle the id.
        return false;

	}

    /**
     * The delegate's button action runs first. The shared controller then handles the menu touch
     * and shows the main menu with true. The two header strings are read but not used afterwards.
     */
    @Override
	public void botonMenuClick(){
        if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy botonMenuClick >> delegate");

        ResultadosAutenticacionDelegate resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();
        resultadosAutenticacionDelegate.accionBotonResultados();
        String encabezadoAntes =SuiteAppAdmonApi.appContext.getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado());
        String encabezadoIniciarCambio = SuiteAppAdmonApi.appContext.getString(R.string.bmovil_cambio_telefono_title);

        BmovilViewsController parentViewsController =  SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        parentViewsController.touchMenu();
        parentViewsController.showMenuPrincipal(true);

    }

    /**
     * Ignores paramTo and always reports true.
     */
    @Override
    public Boolean doOperation(ParamTo paramTo) {
            return true;
    }
}
