/*
 * Shows the outcome of an operation and offers follow-up actions through a menu button and an
 * options menu. onCreate calls the base onCreate with controller id 6 and the results layout. It
 * then reads the ActivityChanging and trackstate.param extras, builds the presenter from the
 * intent, looks up and scales the views, wires both buttons to onClick, sets the title from intent
 * extras, and asks the presenter for the data list and the fields to show. The screen is filled
 * through the ResultadosView methods: setListaDatos and setListaClave add list widgets,
 * setResultadosViewTo stores the texts that configuraPantalla applies, and setOpcionesMenu stores
 * the bitmask that onPrepareOptionsMenu turns into menu items. The back key is swallowed, so the
 * menu button is the way out.
 */
package welvovia.aplicaciones.resultados.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import welvovia.aplicaciones.resultados.presenters.ResultadosPresenter;
import welvovia.aplicaciones.resultados.presenters.ResultadosPresenterImpl;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;
import welvovia.classes.gui.views.ListaDatosViewControllerCR;
import welvovia.classes.gui.views.ListaSeleccionViewControllerCR;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.GuiTools;

public class ResultadosActivity extends ApiBaseActivity implements ResultadosView, View.OnClickListener {

    private TextView tituloResultados;

    private TextView textoResultados;

    private TextView instruccionesResultados;

    private TextView textoEspecialResultados;

    private TextView titulotextoEspecialResultados;

    private ImageButton menuButton;

    private ImageButton compartirButton;

    /**
     * Holds the texts and title colour. It is null until setResultadosViewTo is called, and
     * configuraPantalla reads it without a null check.
     */
    private ResultadosViewTo resultadosViewTo;

    private ResultadosPresenter presenter;

    private ArrayList<String> paramState;

    /**
     * Bitmask of menu options, read in onPrepareOptionsMenu. It stays 0 until setOpcionesMenu
     * runs, and with 0 every optional item is removed.
     */
    private int opcionesMenu;

    /**
     * When true, the frequent-operation item is removed even if its bit is set.
     */
    private boolean frecOpOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 6 identifica el controlador de la vista de resultados
        super.onCreate(savedInstanceState, 6, R.layout.layout_bmovil_resultados);
        // The extra defaults to false when absent. While the flag is true, menu-button clicks are
        // ignored, and onResume clears it.
        setActivityChanging(getIntent().getBooleanExtra("ActivityChanging", false));
        SuiteAppCRApi.getInstance().onCreate(getApplicationContext());
        SuiteApp.appContext = this;
        // getStringArrayListExtra returns null when the intent has no such extra.
        paramState = getIntent().getStringArrayListExtra("trackstate.param");

        presenter = new ResultadosPresenterImpl(this, this.getIntent());
        findViews();
        // Scaling uses the fields that findViews just filled, so this order is required.
        scaleToScreenSize();

        menuButton.setOnClickListener(this);

        compartirButton.setOnClickListener(this);

        // Missing titleText or iconResource extras arrive as 0.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open. Leaving goes through the
        // menu button.
        if (ServerCommons.ALLOW_LOG)
            Log.d("ConfRes-ResActiv", " onBackPressed() no debe hacer nada");
    }

    @Override
    public void goBack() {
        if (ServerCommons.ALLOW_LOG)
            Log.d("ConfRes-ResActiv", " goBack() no debe hacer nada");
    }



    /**
     * Returning true consumes the back key, so it never reaches the default handling. All other
     * keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // La tecla atras se ignora en esta pantalla
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void setTitle(Intent intent) {
        setTitle(intent.getIntExtra("titleText", 0), intent.getIntExtra("iconResource", 0));
    }

    private void findViews() {
        tituloResultados = (TextView) findViewById(R.id.resultado_titulo);
        textoResultados = (TextView) findViewById(R.id.resultado_texto);
        instruccionesResultados = (TextView) findViewById(R.id.resultado_instrucciones);
        textoEspecialResultados = (TextView) findViewById(R.id.resultado_texto_especial);
        titulotextoEspecialResultados = (TextView) findViewById(R.id.resultado_titulo_texto_especial);
        menuButton = (ImageButton) findViewById(R.id.resultados_menu_button);
        compartirButton = (ImageButton) findViewById(R.id.resultados_compartir);
    }

    private void scaleToScreenSize() {
        final GuiTools guiTools = GuiTools.getCurrent();

        guiTools.init(getWindowManager());

        guiTools.scale(tituloResultados, true);

        guiTools.scale(textoResultados, true);

        guiTools.scale(instruccionesResultados, true);

        guiTools.scale(textoEspecialResultados, true);

        guiTools.scale(titulotextoEspecialResultados, true);

        guiTools.scale(menuButton);
    }


    @Override
    public void setListaDatos(ArrayList<Object> listaDatos) {
        // Scales the container padding, then builds a table with two cells per row and one row per
        // entry, and appends it. Each call adds another table, so calling this twice shows the
        // list twice. An empty list gives zero rows, and a null list fails at size().
        final GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getWindowManager());
        guiTools.scalePaddings(findViewById(R.id.resultados_lista_datos));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final ListaDatosViewControllerCR listaDatosViewController = new ListaDatosViewControllerCR(this, params, false);
        listaDatosViewController.setNumeroCeldas(2);
        listaDatosViewController.setLista(listaDatos);
        listaDatosViewController.setNumeroFilas(listaDatos.size());
        listaDatosViewController.showLista();

        final LinearLayout parentTemp = (LinearLayout) findViewById(R.id.resultados_lista_datos);
        parentTemp.addView(listaDatosViewController);
    }

    /**
     * Builds a single-column, non-selectable, fixed-height table with no filter and one row per
     * entry, appends it to the key-list container, and then makes that container visible. As with
     * setListaDatos, repeated calls stack tables.
     */
    @Override
    public void setListaClave(ArrayList<Object> lista, Boolean isValidMenu) {
        final GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        gTools.scalePaddings(findViewById(R.id.resultados_lista_clave));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final ListaSeleccionViewControllerCR comp = new ListaSeleccionViewControllerCR(this, params,
                SuiteAppCRApi.getInstance().getBaseControllersViews(), isValidMenu);

        // Needs the presenter's interactor and its proxy to be non-null, because the delegate is
        // taken from that chain.
        comp.setDelegate(this.presenter.getInteractor().getProxy().getDelegateApp());

        comp.setFijarLista(true);
        comp.setNumeroColumnas(1);
        comp.setEncabezado(null);
        comp.setLista(lista);
        comp.setOpcionSeleccionada(-1);
        comp.setSeleccionable(false);
        comp.setAlturaFija(true);
        comp.setNumeroFilas(lista.size());
        comp.setExisteFiltro(false);
        comp.setPatrimonial(false);
        comp.cargarTabla();

        final LinearLayout parent = (LinearLayout) findViewById(R.id.resultados_lista_clave);
        parent.addView(comp);
        findViewById(R.id.resultados_lista_clave).setVisibility(View.VISIBLE);
    }

    @Override
    public void configuraPantalla() {
        // Each of the five texts hides its view only when it equals "" exactly. A null value is
        // not equal to "", so it takes the else branch and the view stays visible.
        final String titulo = resultadosViewTo.getTitulo();
        final String texto = resultadosViewTo.getTexto();
        final String instrucciones = resultadosViewTo.getInstrucciones();
        final String tituloTextoEspecial = resultadosViewTo.getTituloTextoEspecial();
        final String textoEspecial = resultadosViewTo.getTextoEspecial();

        if ("".equals(titulo)) {
            tituloResultados.setVisibility(View.GONE);
        } else {
            tituloResultados.setText(titulo);
            // getColorTituloResultado supplies a colour resource id, which is resolved here. The
            // colour is set only when a title is shown.
            this.tituloResultados.setTextColor(getResources().getColor(resultadosViewTo.getColorTituloResultado()));
        }

        if ("".equals(texto)) {
            textoResultados.setVisibility(View.GONE);
        } else {
            textoResultados.setText(texto);
        }

        if ("".equals(instrucciones)) {
            instruccionesResultados.setVisibility(View.GONE);
        } else {
            instruccionesResultados.setText(instrucciones);
        }

        if ("".equals(tituloTextoEspecial)) {
            titulotextoEspecialResultados.setVisibility(View.GONE);
        } else {
            titulotextoEspecialResultados.setText(tituloTextoEspecial);
        }

        if ("".equals(textoEspecial)) {
            textoEspecialResultados.setVisibility(View.GONE);
        } else {
            textoEspecialResultados.setText(textoEspecial);
        }

        // This checks the view's current text, not the string. When instrucciones is "", the view
        // was hidden without setText, so the result depends on the layout's text. INVISIBLE hides
        // the share button but keeps its space.
        if (instruccionesResultados.getText().length() == 0) {
            compartirButton.setVisibility(View.INVISIBLE);
        }

        if (titulo == getString(R.string.bmovil_consultar_dineromovil_detalles_datos_operacion_cancelada)) {
        } else {
            if (titulo == getString(R.string.transferir_detalle_operacion_exitosaTitle)) {
            }
        }

        // Restyles only when special text is present, its title is empty and instructions are
        // present. For example, texts "A" for special text, "" for its title and "B" for
        // instructions give "A" in rgb(77,77,77) at 14dip and "B" in rgb(176,176,176) at 12dip.
        if (!("".equals(textoEspecial))
                && "".equals(tituloTextoEspecial)
                && !"".equals(instrucciones)) {

            SpannableString contenidoSpan = new SpannableString(textoEspecial);
            // The span covers the whole string, from 0 to its length.
            contenidoSpan.setSpan(new ForegroundColorSpan(Color.rgb(77, 77, 77)), 0, textoEspecial.length(), 0);
            textoEspecialResultados.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textoEspecialResultados.setText(contenidoSpan);

            contenidoSpan = new SpannableString(instrucciones);
            contenidoSpan.setSpan(new ForegroundColorSpan(Color.rgb(176, 176, 176)), 0, instrucciones.length(), 0);
            instruccionesResultados.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            instruccionesResultados.setText(contenidoSpan);

            titulotextoEspecialResultados.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View sender) {
        if (sender.equals(menuButton)) {
            // Clicks are dropped while a screen change is in progress, as marked by the flag from
            // onCreate.
            if (!isActivityChanging()) {
                botonMenuClick();
            }
        } else if (sender.equals(compartirButton)) {
            // The share button opens the options menu, whose items depend on onPrepareOptionsMenu.
            openOptionsMenu();
        }

    }

    private void botonMenuClick() {
        // oppOrigen is a static flag. It is cleared before the task's activities are finished, so
        // a later results screen takes the presenter path.
        if (SuiteAppCRApi.oppOrigen) {
            SuiteAppCRApi.oppOrigen = false;
            ActivityCompat.finishAffinity(this);
            finish();
        } else {
            presenter.botonMenuClick();
        }
    }

    /**
     * Maps the result code of an SMS-send broadcast to a message: RESULT_OK gives the success
     * text, three SmsManager errors get their own text, and any other code gets the generic error.
     * The activity indicator is hidden before the toast appears.
     */
    public BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result;
                final int code = getResultCode();

                if (code == RESULT_OK) {
                    result = getString(R.string.sms_success);
                } else {
                    if (code == SmsManager.RESULT_ERROR_NO_SERVICE) {
                        result = getString(R.string.sms_error_noService);
                    } else if (code == SmsManager.RESULT_ERROR_NULL_PDU) {
                        result = getString(R.string.sms_error_nullPdu);
                    } else if (code == SmsManager.RESULT_ERROR_RADIO_OFF) {
                        result = getString(R.string.sms_error_radioOff);
                    } else {
                        result = getString(R.string.sms_error);
                    }

                }
                ocultaIndicadorActividad();
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void setOpcionesMenu(ResultadosViewTo resultadosViewTo) {
        // These values are read the next time the options menu is prepared.
        opcionesMenu = resultadosViewTo.getOpcionesMenu();
        frecOpOk = resultadosViewTo.getFrecOpOk();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bmovil_resultados, menu);
        // The presenter hook runs each time the menu is inflated, after the items exist.
        presenter.setParamStateParentManager();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        // The presenter hook runs before the bits are read. For example, opcionesMenu 0x46
        // (2+4+64) with frecOpOk false keeps SMS, email and delete and removes PDF and frequent,
        // and the method returns true. With 0, every item is removed and false keeps the menu from
        // showing.
        presenter.getOnPrepareOptionsMenu();


        boolean menuVisible = false;

        // Bits de opcionesMenu: 2 SMS, 4 correo, 8 PDF, 16 frecuente, 64 borrar
        if ((opcionesMenu & 2) == 2) {
            menuVisible = true;
        } else {
            menu.removeItem(R.id.save_menu_sms_button);
        }

        if ((opcionesMenu & 4) == 4) {
            menuVisible = true;
        } else {
            menu.removeItem(R.id.save_menu_email_button);
        }

        if ((opcionesMenu & 8) == 8) {
            menu.removeItem(R.id.save_menu_pdf_button);
        } else {
            menu.removeItem(R.id.save_menu_pdf_button);
        }

        // The frequent item is kept only when bit 0x10 is set and frecOpOk is false.
        if (frecOpOk || (opcionesMenu & 0x10) != 0x10) {

            menu.removeItem(R.id.save_menu_frecuente_button);
        } else {
            menuVisible = true;
        }
        if ((opcionesMenu & 0x40) == 0x40) {
            menuVisible = true;
        } else {
            menu.removeItem(R.id.save_menu_borrar_button);
        }
        return menuVisible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int idItem = item.getItemId();
        // The presenter handles every item by id, and its boolean is returned as the consumed
        // flag.
        return presenter.optionsItemSelected(idItem);

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public final ResultadosViewTo getResultadosViewTo() {
        // Returns null until setResultadosViewTo has been called.
        return resultadosViewTo;
    }

    @Override
    public final void setResultadosViewTo(final ResultadosViewTo resultadosViewTo) {
        this.resultadosViewTo = resultadosViewTo;
    }

}
