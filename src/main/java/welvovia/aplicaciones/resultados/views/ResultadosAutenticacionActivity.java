/*
 * Shows the result screen of an authentication operation and hands its decisions to a presenter
 * built from the launching intent. onCreate finds and scales the views, then asks the presenter
 * for the data list and visible fields; the presenter answers through setListaDatos,
 * setResultadosViewTo, configuraPantalla and setOpcionesMenu. The ResultadosViewTo kept in
 * resultadosViewTo is read by back handling, screen setup and the menu button, so it must be set
 * before they run. Menu entries are filtered by bit flags, and SuiteApp's static profile-change
 * flags drive a success message on resume and are settled in onSuccess.
 */
package welvovia.aplicaciones.resultados.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.presenters.ResultadosAutenticacionPresenter;
import welvovia.aplicaciones.resultados.presenters.ResultadosAutenticacionPresenterImpl;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;
import welvovia.classes.gui.views.ListaDatosViewControllerCR;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.GuiTools;

public class ResultadosAutenticacionActivity extends ApiBaseActivity implements ResultadosAutenticacionView, View.OnClickListener {
    private static final String VIEW = "resul";
    /**
     * Filled from the "trackstate.param" extra; it is null when the launching intent lacks that
     * extra.
     */
    private ArrayList<String> paramState;
    private TextView tituloResultados;
    private TextView textoResultados;
    private TextView instruccionesResultados;
    private TextView textoEspecialResultados;
    /**
     * Bit mask of menu entries set by setOpcionesMenu: 2 SMS, 4 email, 8 PDF, 16 frecuente, 64
     * borrar; read in onPrepareOptionsMenu.
     */
    private int opcionesMenu;
    private ResultadosAutenticacionPresenter presenter;
    private ResultadosViewTo resultadosViewTo;
    /**
     * Boton que muestra el menu resultados.
     */
    private ImageButton menuButton;
    /**
     * Has no click listener here; configuraPantalla hides it when the instructions view ends up
     * with no text.
     */
    private ImageButton compartirButton;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle icicle) {
        // The base class receives the layout, and findViews looks up its ids, so this call has to
        // come first.
        super.onCreate(icicle, 6, R.layout.layout_bmovil_resultados);
        // Defaults to false when the extra is absent; onClick ignores menu taps while this flag is
        // set.
        setActivityChanging(getIntent().getBooleanExtra("ActivityChanging", false));
        // Static shared context; onResume sets it again because any other activity can overwrite
        // it meanwhile.
        SuiteApp.appContext = this;
        paramState = getIntent().getStringArrayListExtra("trackstate.param");
        // The presenter has to exist before getListaDatos and getShowFields, which call back into
        // this view.
        presenter = new ResultadosAutenticacionPresenterImpl(this, getIntent());
        // Views are looked up before scaling and before the listener is attached, since both use
        // these fields.
        findViews();
        scaleToScreenSize();
        menuButton.setOnClickListener(this);
        setTitle(getIntent());
        presenter.getListaDatos();
        presenter.getShowFields();
        moverScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SuiteApp.appContext = this;
        setActivityChanging(false);

        // After a successful profile change the menu is hidden and a message is shown with this
        // activity as delegate; onSuccess clears the flag so the message is not repeated.
        if (SuiteApp.cambioPerfilExitoso) {
            menuButton.setVisibility(View.GONE);
            mostrarMensajeDeExito("Felicidades!", "Ahora ya puedes operar con Token M\u00f3vil, para hacerlo por favor inicia sesi\u00f3n nuevamente.", "OK", null, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void goBack() {
        if (ServerCommons.ALLOW_LOG) Log.d("ConfRes-ResAutActiv", " getGoBack() no debe hacer nada");
        // The request is passed on only when the transfer object allows going back; otherwise it
        // is dropped silently.
        if (resultadosViewTo.getGoBack()) {
            if (ServerCommons.ALLOW_LOG) Log.d("ConfRes-ResAutActiv", " Okey getGoBack() ");
            super.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (ServerCommons.ALLOW_LOG) Log.d("ConfRes-ResAutActiv", " onBackPressed() no debe hacer nada");

        // Same gate as goBack: without permission from the transfer object the back press is
        // ignored.
        if (resultadosViewTo.getGoBack()) {
            if (ServerCommons.ALLOW_LOG) Log.d("ConfRes-ResAutActiv", " Okey onBackPressed() ");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the hardware back key here, before the default handling; all
        // other keys go to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Establecer el titulo de la pantalla en curso.
     *
     * @param intent el intent que contiene el titulo y el icono
     */
    private void setTitle(final Intent intent) {
        // Both extras default to 0 when absent and are passed unchanged to the base setTitle(int,
        // int).
        final int titleText = intent.getIntExtra("titleText", 0);
        final int iconResource = intent.getIntExtra("iconResource", 0);

        setTitle(titleText, iconResource);
    }

    /**
     * Encontrar las vistas del layout.
     */
    private void findViews() {
        tituloResultados = (TextView) findViewById(R.id.resultado_titulo);
        textoResultados = (TextView) findViewById(R.id.resultado_texto);
        instruccionesResultados = (TextView) findViewById(R.id.resultado_instrucciones);
        textoEspecialResultados = (TextView) findViewById(R.id.resultado_texto_especial);
        menuButton = (ImageButton) findViewById(R.id.resultados_menu_button);
        compartirButton = (ImageButton) findViewById(R.id.resultados_compartir);
    }

    /**
     * Escalar las vistas al tamano de la pantalla.
     */
    private void scaleToScreenSize() {

        final GuiTools guiTools = GuiTools.getCurrent();
        // The tools are initialised with the window manager before any view is scaled; text views
        // use the overload with the extra true flag.
        guiTools.init(getWindowManager());

        guiTools.scale(tituloResultados, true);
        guiTools.scale(textoResultados, true);
        guiTools.scale(instruccionesResultados, true);
        guiTools.scale(textoEspecialResultados, true);
        guiTools.scale(menuButton);
    }

    @Override
    public void setListaDatos(final ArrayList<Object> lista) {
        // Builds a two-column list with one row per element, e.g. 3 elements give 3 rows of 2
        // cells; each call appends another list to the container.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final ListaDatosViewControllerCR listaDatos = new ListaDatosViewControllerCR(this, params,false);
        listaDatos.setNumeroCeldas(2);
        listaDatos.setLista(lista);
        listaDatos.setNumeroFilas(lista.size());
        listaDatos.showLista();
        ((LinearLayout) findViewById(R.id.resultados_lista_datos)).addView(listaDatos);
    }

    @Override
    public void configuraPantalla() {
        final String tituloPantalla = resultadosViewTo.getTitulo();
        final String textoPantalla = resultadosViewTo.getTexto();
        final String instruccionesPantalla = resultadosViewTo.getInstrucciones();
        final String txtEspecial = resultadosViewTo.getTextoEspecial();

        // Only an exact empty string hides a view; the comparison does not throw when the value is
        // null.
        if ("".equals(tituloPantalla)) {
            tituloResultados.setVisibility(View.GONE);
        } else {
            tituloResultados.setText(tituloPantalla);
            // The colour comes from a resource id supplied by the transfer object.
            tituloResultados.setTextColor(getResources().getColor(resultadosViewTo.getColorTituloResultado()));
        }
        if ("".equals(textoPantalla)) {
            textoResultados.setVisibility(View.GONE);
        } else {
            textoResultados.setText(textoPantalla);
        }

        if ("".equals(instruccionesPantalla)) {
            instruccionesResultados.setVisibility(View.GONE);
        } else {
            instruccionesResultados.setText(instruccionesPantalla);
        }

        if ("".equals(txtEspecial)) {
            textoEspecialResultados.setVisibility(View.GONE);
        } else {
            textoEspecialResultados.setText(txtEspecial);
        }

        // Checks the text the view actually holds, not the string from the transfer object;
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (instruccionesResultados.getText().length() == 0) {
            compartirButton.setVisibility(View.INVISIBLE);
        }

        // The menu button's background is a drawable id chosen by the transfer object.
        menuButton.setBackgroundResource(resultadosViewTo.getImagenBotonResultados());
    }

    public BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Maps the SMS send result to a message; a code matching no branch leaves the
                // message empty, yet the indicator is still hidden and the toast shown.
                final int resultCode = getResultCode();
                String mensaje = "";
                if (resultCode == Activity.RESULT_OK) {
                    mensaje = getString(R.string.sms_success);
                } else if (resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
                    mensaje = getString(R.string.sms_error_noService);
                } else if (resultCode == SmsManager.RESULT_ERROR_NULL_PDU) {
                    mensaje = getString(R.string.sms_error_nullPdu);
                } else if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
                    mensaje = getString(R.string.sms_error_radioOff);
                } else if (resultCode == SmsManager.RESULT_ERROR_GENERIC_FAILURE) {//1
                    mensaje = getString(R.string.sms_error);
                }

                ocultaIndicadorActividad();
                Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only taps on the menu button count, and only while no activity change is in progress.
        if (view.equals(menuButton))
            if (!isActivityChanging())
                botonMenuClick();
    }

    public void botonMenuClick() {
        // When the static flag is set it is cleared first, then every activity in this task's
        // affinity is closed along with this one; otherwise the presenter handles the tap.
        if(SuiteAppCRApi.oppOrigen) {
            SuiteAppCRApi.oppOrigen=false;
            ActivityCompat.finishAffinity(this);
            finish();
        } else {
            // The button's enabled state is taken from the transfer object before the presenter
            // acts.
            menuButton.setEnabled(resultadosViewTo.getIsMenuBtnEnable());
            presenter.botonMenuClick();
        }
    }

    // #region @Delegate.
    @Override
    public void onSuccess() {
        // The success flag becomes cambioDePerfil and is then always cleared, so onResume will not
        // show the message again.
        if (SuiteApp.cambioPerfilExitoso) {
            SuiteApp.cambioDePerfil = true;
        }
        SuiteApp.cambioPerfilExitoso = false;
        finish();
    }

    // #endregion

    @Override
    public void setOpcionesMenu(ResultadosViewTo resultadosViewTo) {
        // Only the mask is stored; the visible entries change on the next onPrepareOptionsMenu.
        opcionesMenu = resultadosViewTo.getOpcionesMenu();
    }

    // #region Opciones de menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bmovil_resultados, menu);
        // The presenter is told after the menu resource is inflated.
        presenter.setParamStateParentManager();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The presenter is consulted before the mask is read.
        presenter.getOnPrepareOptionsMenu();
        boolean prepare = false;
        // validacion para mostrar opcion SMS
        if ((opcionesMenu & 2) == 2) {
            prepare = true;
        } else {
            menu.removeItem(R.id.save_menu_sms_button);
        }

        if ((opcionesMenu & 4) == 4) {
            prepare = true;
        } else {
            menu.removeItem(R.id.save_menu_email_button);
        }

        // validacion para mostrar opcion PDF
        if ((opcionesMenu & 8) == 8) {
            menu.removeItem(R.id.save_menu_pdf_button);
        } else {
            menu.removeItem(R.id.save_menu_pdf_button);
        }

        if ((opcionesMenu & 16) == 16) {
            prepare = true;
        } else {
            menu.removeItem(R.id.save_menu_frecuente_button);
        }

        if ((opcionesMenu & 64) == 64) {
            prepare = true;
        } else {
            menu.removeItem(R.id.save_menu_borrar_button);
        }

        return prepare;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The presenter decides what the item does, and its boolean tells the framework whether
        // the selection was handled.
        return presenter.optionsItemSelected(itemId);
    }
    // #endregion

    /**
     * @return the resultadosViewTo
     */
    @Override
    public final ResultadosViewTo getResultadosViewTo() {
        return resultadosViewTo;
    }

    /**
     * @param resultadosViewTo the resultadosViewTo to set
     */
    @Override
    public final void setResultadosViewTo(final ResultadosViewTo resultadosViewTo) {
        this.resultadosViewTo = resultadosViewTo;
    }

    private void mostrarMensajeDeExito() {}
}
