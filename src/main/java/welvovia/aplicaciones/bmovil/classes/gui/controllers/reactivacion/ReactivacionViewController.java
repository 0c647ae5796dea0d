/*
 * Runs a step-by-step reactivation form in which the delegate decides which of six inputs (card
 * number, NIP, CVV, password, password confirmation, token) become steps, and only the focused
 * step's containers are shown at a time. onCreate resolves the delegate, findViews wires the
 * widgets, tags and watchers, configurarPantalla builds mostrarList, and init focuses the first
 * step; that order matters because each stage reads what the previous one set up. onFocusChange
 * hides every container and then shows the one for the focused field with its title, help and
 * keyboard. The continue, back and confirm buttons go through validateCampo, pasoAtras,
 * avanzarPaso and validateFinal, which find the current step by scanning for the focused field and
 * store it in indexOnList. The final confirm passes the field texts to the delegate's
 * realizaOperacion, and network responses go back to the delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.reactivacion.R;
import com.evtabex.mbanking.reactivacion.SuiteAppApiReactivacion;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.reactivacion.ReactivacionDelegate;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Step-by-step form that shows one input at a time. mostrarList holds the steps in order, and
 * indexOnList points at the current one. This activity is the click listener and the focus
 * listener for every field.
 */
public class ReactivacionViewController extends BaseViewControllerCommon implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Resolved in onCreate from the parent views controller. Every visibility choice, every mode
     * flag (getSSO2, getCardDesbloqueo, getPasswordDesbloqueo) and the final submission go through
     * it. It is null until the cast in onCreate, so findViews and configurarPantalla must not run
     * before that.
     */
    ReactivacionDelegate delegate;

    /**
     * Each input sits in its own container. onFocusChange hides all of them and then shows only
     * the ones that belong to the focused field, so while stepping it is container visibility, not
     * field visibility, that decides what is on screen.
     */
    private LinearLayout contenedorContrasena;
    private LinearLayout contenedorConfirmaContrasena;
    private LinearLayout contenedorNIP;
    private LinearLayout contenedorASM;
    private LinearLayout contenedorCVV;
    private LinearLayout contenedorCampoTarjeta;
    /**
     * Small labels above each field. They are shown only while the field holds text, and the
     * watchers and onFocusChange switch them between INVISIBLE and VISIBLE, so the space they take
     * is kept in the layout either way.
     */
    private TextView contrasenaHeader;
    private TextView contrasena2Header;
    private TextView tarjetaHeader;
    private TextView nipHeader;
    private TextView asmHeader;
    private TextView cvvHeader;
    /**
     * Help text under the token field. mostrarASM overwrites it only when the delegate returns a
     * non-empty text for the current instrument.
     */
    private TextView helpAsmTxt;

    /**
     * Label inside the olvidoPass layout. Its click hands control to the delegate's
     * showDesbloqueo.
     */
    private TextView contrasenalabel;


    /**
     * The six step fields. Each one gets a numeric tag equal to its required length and, in the
     * mostrar methods, a matching length filter. validarCampos compares against the tag, not the
     * filter, so changing one without the other changes what passes.
     */
    private EditText confirmaContrasena;
    private EditText contrasena;
    private EditText asm;
    private EditText nip;
    private EditText cvv;
    private EditText tarjeta;

    /**
     * Starts the card scanner. The result comes back in onActivityResult and goes into the card
     * field.
     */
    private ImageButton imCamara;

    /**
     * Rule indicators next to the password help rows. contrasenaEditText sets each one to
     * icn_passok, icn_passerror or icn_passoff as the password is typed.
     */
    private ImageButton ayudaIcon1;
    private ImageButton ayudaIcon2;
    private ImageButton ayudaIcon3;
    private ImageButton ayudaIcon4;

    /**
     * Rows of password rules. With SSO2, all four rows are shown on the password steps; otherwise
     * only the first two are, matching the two rule texts findViews sets for that mode.
     */
    private LinearLayout helpPass1;
    private LinearLayout helpPass2;
    private LinearLayout helpPass3;
    private LinearLayout helpPass4;

    /**
     * Submit button. It is GONE on every step but the last, and showHideBtnAceptar enables it only
     * when the last step passes its length check.
     */
    private Button confirmarButton;
    /**
     * Position of the current step in mostrarList. The value -1 means init has not run yet, and
     * onFocusChange uses that to ignore early focus events. The stepping and validation methods
     * rewrite it from whichever field holds focus before they use it.
     */
    int indexOnList = -1;
    /**
     * Ordered steps, filled once by configurarPantalla or entraPorDesbloqueo and never reordered.
     * Its last element is the only field whose edits drive the confirm button.
     */
    final List<EditText> mostrarList = new ArrayList<EditText>();

    /**
     * Direction of the last move, true for forward. onFocusChange passes it to animateContainer,
     * so the direction of travel decides how the shown container animates.
     */
    private boolean avanzaPaso = true;
    /**
     * Empty until findViews fills it from the delegate.
     */
    private String instruccionesASM = "";

    /**
     * Builds the screen in a fixed order: base layouts, title and help, delegate lookup, view
     * lookup, step list, then focus on the first step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The plain super.onCreate runs first, then the base overload that takes a numeric
        // argument, the two layouts, this activity and the title string. The layouts must be in
        // place before any findViewById in findViews.
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, 6, R.layout.layout_bmovil_reactivacion_v3, R.layout.layout_base_activity_enrol, this, getString(R.string.title_tarjeta));

        // The screen starts with the card title and help. onFocusChange replaces them whenever
        // another step gains focus.
        setTitle(R.string.title_tarjeta, R.drawable.tarjeta_frente, R.color.blanco);
        setTextToHelp(getString(R.string.help_tarjeta), R.color.blanco);

        // There is no previous step on the first screen. pasoAtras and onFocusChange make this
        // button visible again from index 1 onward.
        btnAnteriorEnrol.setVisibility(View.INVISIBLE);

        // The delegate is looked up by a fixed key in the views controller of the application. The
        // cast to ReactivacionDelegate below needs the stored delegate to have that type, or it
        // throws ClassCastException.
        setParentViewsController(SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController());
        setDelegate(getParentViewsController().getBaseDelegateForKey(-6603888306287326369L));
        cleanSharedPreferences(this);

        // The delegate must be resolved before findViews, which reads getSSO2 and the help text
        // from it. init must come after configurarPantalla, which fills mostrarList.
        delegate = (ReactivacionDelegate) getDelegateApp();
        // Both setters receive this activity before any view work, so the delegate is bound before
        // findViews starts reading from it.
        delegate.setOwnerController(this);
        delegate.setViewController(this);
        findViews();
        configurarPantalla();
        com.adobe.mobile.Config.setContext(getApplication());

        init();
    }

    /**
     * mostrarList must be filled before this runs. The first step is read with get(0), which
     * throws on an empty list.
     */
    private void init() {
        int id;

        // Resetting to 0 also moves indexOnList off -1, and from then on onFocusChange starts
        // switching steps on focus events.
        indexOnList = 0;
        avanzaPaso = true;
        int porcentaje = 0;
        int indexSig = this.indexOnList + 1;
        // For example, with 4 steps, index 0 gives 1/5*100 = 20 percent.
        double valor = (((double) indexSig / ((double) mostrarList.size() + 1)) * 100);
        porcentaje = (int) valor;
        if (porcentaje > 99)
            porcentaje = 90;

        EditText miEditText = mostrarList.get(indexOnList);
        updateProgressBar(porcentaje);
        // Only the first step stays focusable. Every other field is cleared and made
        // non-focusable, so the user cannot tap ahead, and the focus scans in the stepping methods
        // find exactly this field.
        for (EditText tempView : mostrarList) {
            id = tempView.getId();

            if (id == miEditText.getId()) {
                miEditText.setFocusable(true);
            } else {
                tempView.clearFocus();
                tempView.setFocusable(false);
            }

        }

        // requestFocus reaches onFocusChange through the listener set in findViews. Because
        // indexOnList is already 0, the first step's container, title, help and keyboard are
        // shown.
        miEditText.requestFocus();
    }

    public void configurarPantalla() {
        // The confirm button starts GONE. avanzarPaso shows it only on reaching the last step, and
        // showHideBtnAceptar decides whether it is enabled.
        confirmarButton.setVisibility(View.GONE);

        // The order of the add calls fixes the step order: card, NIP, CVV, password (plus
        // confirmation), token. A non-null unlock password takes the unlock path instead.
        if (delegate.getPasswordDesbloqueo() == null) {

            // Both branches call mostrarCampoTarjeta, so the card field is either set up as a step
            // (watcher, 31-character filter, DONE action) or hidden with IME_ACTION_NONE.
            Boolean mostrarCampoTarjeta = delegate.mostrarCampoTarjeta();
            if (mostrarCampoTarjeta) {
                mostrarList.add(tarjeta);
                mostrarCampoTarjeta(mostrarCampoTarjeta);
            } else
                mostrarCampoTarjeta(mostrarCampoTarjeta);

            // When the delegate says no, mostrarNIP(false) hides the NIP container and field and
            // sets IME_ACTION_NONE.
            Boolean mostrarNIP = delegate.mostrarNIP();
            if (mostrarNIP) {
                mostrarList.add(nip);
                if (mostrarList.isEmpty())
                    mostrarNIP(mostrarNIP);
            } else
                mostrarNIP(mostrarNIP);

            // When the delegate says no, mostrarCVV(false) hides the CVV container and field and
            // sets IME_ACTION_NONE.
            Boolean mostrarCVV = delegate.mostrarCVV();
            if (mostrarCVV) {
                mostrarList.add(cvv);
                if (mostrarList.isEmpty())
                    mostrarCVV(mostrarCVV);
            } else
                mostrarCVV(mostrarCVV);

            Boolean mostrarContrasenia = delegate.mostrarContrasenia();
            // The card-unlock flag is compared with the string "true", so null or any other value
            // takes the else branch. There, only the password can become a step, the confirmation
            // container is hidden, and the password container gets layout weight 2.
            if ("true".equals(delegate.getCardDesbloqueo())) {
                mostrarList.add(contrasena);
                mostrarList.add(confirmaContrasena);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contenedorContrasena.getLayoutParams();
                if (mostrarContrasenia) {
                    mostrarList.add(contrasena);
                    contenedorConfirmaContrasena.setVisibility(View.GONE);
                    layoutParams.weight = 2.0f;
                    contenedorContrasena.setLayoutParams(layoutParams);
                    // Without SSO2, the password is limited to six characters by a length filter
                    // and to digits by a DigitsKeyListener. With SSO2, the layout's own input
                    // settings stay.
                    if (!delegate.getSSO2()) {
                        contrasena.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        contrasena.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                    }
                    if (mostrarList.isEmpty())
                        mostrarContrasena(mostrarContrasenia);
                } else {
                    mostrarContrasena(mostrarContrasenia);
                    contenedorConfirmaContrasena.setVisibility(View.GONE);
                    layoutParams.weight = 2.0f;
                    contenedorContrasena.setLayoutParams(layoutParams);
                }
            }

            //Setup token
            if (delegate.tokenAMostrar().value != 0) {
                // On this path the token is added last, so when it is present it is the final
                // step, and its watcher alone drives the confirm button.
                mostrarList.add(asm);
            }
            // Runs even when the token value is 0, so the ninguno case hides the token field that
            // was never added as a step.
            mostrarASM(delegate.tokenAMostrar());

        } else {
            entraPorDesbloqueo();
        }
    }

    /**
     * Unlock path. The card field, both password fields and the token field are always steps here.
     * NIP and CVV are added only when the delegate asks for them.
     */
    private void entraPorDesbloqueo() {

        // The card field is shown before it is added, which gives it a watcher, the 31-character
        // filter and the DONE action.
        mostrarCampoTarjeta(true);
        mostrarList.add(tarjeta);

        // As in configurarPantalla, a NIP or CVV that is not requested is hidden through its
        // mostrar method with visible false.
        Boolean mostrarNIP = delegate.mostrarNIP();
        if (mostrarNIP) {
            mostrarList.add(nip);
        } else {
            mostrarNIP(mostrarNIP);
        }

        Boolean mostrarCVV = delegate.mostrarCVV();
        if (mostrarCVV) {
            mostrarList.add(cvv);
        } else {
            mostrarCVV(mostrarCVV);
        }

        mostrarList.add(contrasena);
        mostrarList.add(confirmaContrasena);
        // Without SSO2, both password fields get the six-digit filter and the digits-only key
        // listener here. With SSO2, they keep the layout's input settings.
        if (!delegate.getSSO2()) {
            contrasena.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            contrasena.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

            confirmaContrasena.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            confirmaContrasena.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        }

        // The token is the final step on this path, so only its text enables or disables the
        // confirm button.
        mostrarList.add(asm);
        addTextEscuchadores(asm);

        // Same setup as the codigo and registro branch of mostrarASM: a visible container, an
        // 8-character filter, NEXT on the visible earlier fields and DONE on the token. Unlike
        // mostrarASM, no SoftToken prefill or help text is applied here.
        contenedorASM.setVisibility(View.VISIBLE);
        asm.setVisibility(View.VISIBLE);
        InputFilter[] filtroAsm;
        filtroAsm = new InputFilter[1];
        filtroAsm[0] = new InputFilter.LengthFilter(8);
        asm.setFilters(filtroAsm);
        cambiarAccionTexto(contrasena);
        cambiarAccionTexto(tarjeta);
        cambiarAccionTexto(nip);
        asm.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Looks up every view, sets the password rule texts, the tags and the listeners. It reads
     * getSSO2 and the token help from the delegate, so it must run after the delegate is assigned
     * and before configurarPantalla, which uses the fields it finds.
     */
    public void findViews() {
        contenedorContrasena = (LinearLayout) findViewById(R.id.campo_confirmacion_contrasena_layout);
        contenedorConfirmaContrasena = (LinearLayout) findViewById(R.id.campo_confirmacion2_contrasena_layout);
        contenedorNIP = (LinearLayout) findViewById(R.id.campo_confirmacion_nip_layout);
        contenedorASM = (LinearLayout) findViewById(R.id.campo_confirmacion_asm_layout);
        contenedorCVV = (LinearLayout) findViewById(R.id.campo_confirmacion_cvv_layout);
        // Used only to find contrasenalabel inside it.
        LinearLayout olvidoPassLayout = (LinearLayout) findViewById(R.id.olvidoPass);

        contrasenaHeader = (TextView) findViewById(R.id.contrasena_header);
        contrasena2Header = (TextView) findViewById(R.id.contrasena2_header);
        tarjetaHeader = (TextView) findViewById(R.id.tarjeta_header);
        nipHeader = (TextView) findViewById(R.id.nip_header);
        asmHeader = (TextView) findViewById(R.id.asm_header);

        cvvHeader = (TextView) findViewById(R.id.cvv_header);
        helpAsmTxt = (TextView) findViewById(R.id.help_asm_txt);

        imCamara = (ImageButton) findViewById(R.id.imCamara);

        final TextView ayuda1 = (TextView) findViewById(R.id.txtAyudaPass1);
        final TextView ayuda2 = (TextView) findViewById(R.id.txtAyudaPass2);
        final TextView ayuda3 = (TextView) findViewById(R.id.txtAyudaPass3);
        final TextView ayuda4 = (TextView) findViewById(R.id.txtAyudaPass4);

        // With SSO2, all four rule texts are set from plain strings. Otherwise only the first two
        // are set, from HTML-formatted strings parsed with Html.fromHtml, which matches the two
        // help rows shown in that mode.
        if (delegate.getSSO2()) {
            ayuda1.setText(getString(R.string.textrule1));
            ayuda2.setText(getString(R.string.textrule2));
            ayuda3.setText(getString(R.string.textrule3));
            ayuda4.setText(getString(R.string.textrule4));
        } else {
            ayuda1.setText(Html.fromHtml(getString(R.string.texrule1)));
            ayuda2.setText(Html.fromHtml(getString(R.string.texrule2)));
        }

        // Computed once here and reused as the help text whenever the token step gains focus.
        instruccionesASM = delegate.getTextoAyudaInstrumentoSeguridad(delegate.tipoInstrumento());

        helpPass1 = (LinearLayout) findViewById(R.id.LAyuda1);
        helpPass2 = (LinearLayout) findViewById(R.id.LAyuda2);
        helpPass3 = (LinearLayout) findViewById(R.id.LAyuda3);
        helpPass4 = (LinearLayout) findViewById(R.id.LAyuda4);

        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_paloma_inactiva);
        mDrawable.setBounds(0, 0, 50, 50);

        // Each field is found inside its own container, so its id is resolved within that
        // container rather than the whole layout.
        contrasena = (EditText) contenedorContrasena.findViewById(R.id.confirmacion_contrasena_edittext);
        confirmaContrasena = (EditText) contenedorConfirmaContrasena.findViewById(R.id.confirmacion2_contrasena_edittext);
        nip = (EditText) contenedorNIP.findViewById(R.id.confirmacion_nip_edittext);
        asm = (EditText) contenedorASM.findViewById(R.id.confirmacion_asm_edittext);
        cvv = (EditText) contenedorCVV.findViewById(R.id.confirmacion_cvv_edittext);
        contrasenalabel = (TextView) olvidoPassLayout.findViewById(R.id.contrasenalabel);

        contenedorCampoTarjeta = (LinearLayout) findViewById(R.id.campo_confirmacion_campotarjeta_layout);
        tarjeta = (EditText) contenedorCampoTarjeta.findViewById(R.id.confirmacion_campotarjeta_edittext);

        ayudaIcon1 = (ImageButton) findViewById(R.id.imgPaloma1);
        ayudaIcon2 = (ImageButton) findViewById(R.id.imgPaloma2);
        ayudaIcon3 = (ImageButton) findViewById(R.id.imgPaloma3);
        ayudaIcon4 = (ImageButton) findViewById(R.id.imgPaloma4);

        // All four rule icons start in the off state. contrasenaEditText updates them as the
        // password is typed and resets them when it is emptied.
        ayudaIcon1.setBackgroundResource(R.drawable.icn_passoff);
        ayudaIcon2.setBackgroundResource(R.drawable.icn_passoff);
        ayudaIcon3.setBackgroundResource(R.drawable.icn_passoff);
        ayudaIcon4.setBackgroundResource(R.drawable.icn_passoff);
        // onClick tells these two apart: the confirm button by identity, the back button by its
        // view id.
        btnAtras.setOnClickListener(this);
        confirmarButton = (Button) findViewById(R.id.btnContinuar);
        confirmarButton.setOnClickListener(this);

        // Every step field gets this activity as its focus listener. onFocusChange detaches and
        // re-attaches these listeners around its own focus changes.
        confirmaContrasena.setOnFocusChangeListener(this);
        // Tags are read through Integer.parseInt in validarCampos and elsewhere, so every field in
        // mostrarList must carry a numeric tag. The values match the length filters (31, 6, 4, 3,
        // 8).
        confirmaContrasena.setTag(6);
        addTextEscuchadores(confirmaContrasena);

        tarjeta.setOnFocusChangeListener(this);
        tarjeta.setTag(31);
        addTextEscuchadores(tarjeta);

        contrasena.setOnFocusChangeListener(this);
        contrasena.setTag(6);
        addTextEscuchadores(contrasena);

        nip.setOnFocusChangeListener(this);
        nip.setTag(4);
        addTextEscuchadores(nip);

        cvv.setOnFocusChangeListener(this);
        cvv.setTag(3);
        addTextEscuchadores(cvv);

        asm.setOnFocusChangeListener(this);
        asm.setTag(8);
        addTextEscuchadores(asm);

        // The remaining listeners are attached last because they reference contrasena,
        // confirmaContrasena, contrasenalabel and confirmarButton, which all exist by this point.
        configuraEscuchadores();
    }

    /**
     * Attaches the scanner, password-touch, chat, forgot-password and keyboard-visibility
     * listeners.
     */
    private void configuraEscuchadores() {

        imCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is asked for the card number only: expiry, CVV, postal code and
                // cardholder name are not required, and its logo is hidden.
                // EXTRA_SUPPRESS_MANUAL_ENTRY is put twice, and in Intent extras the later true
                // replaces the earlier false.
                Intent scanIntent = new Intent(ReactivacionViewController.this, CardIOActivity.class);

                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_INTENT_SENDER_IS_PAYPAL_APP, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#094fa1"));
                scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS,"Coloque dentro del cuadro \n su tarjeta Banco Ejemplo");
                scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY,true);
                // onActivityResult does not compare the request code. It reads the scan extra from
                // whatever intent comes back.
                scanIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                startActivityForResult(scanIntent, 100);
            }
        });

        // Any touch on the password wipes the confirmation, so a confirmation can never outlive a
        // change to the password. Returning false lets the touch reach the field as usual.
        contrasena.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                confirmaContrasena.setText("");
                return false;
            }
        });

        // AllowedControl is built from this activity and asked for CHATLP. A null or any value
        // other than the exact string "true" leaves chat invisible.
        AllowedControl allowed = new AllowedControl(this);
        final String strChat = allowed.getAllowedData("CHATLP");
        // Chat is shown only above API level 14 and only when the allowed data for CHATLP is
        // "true".
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if ("true".equals(strChat)) {
                btnChat.setVisibility(View.VISIBLE);
            } else {
                btnChat.setVisibility(View.INVISIBLE);

            }
        } else
            btnChat.setVisibility(View.INVISIBLE);

        // The listener is attached even when the button is invisible. A click starts the
        // conversation with the "enrolamiento" label.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initActivityConversation(ReactivacionViewController.this, "enrolamiento");
            }
        });

        // Tapping the forgot-password label hands control to the delegate's showDesbloqueo.
        contrasenalabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.showDesbloqueo();
            }
        });

        // Hides a visible confirm button while the soft keyboard is open and restores it when the
        // keyboard closes. The listener is bound to this activity.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Only toggles between VISIBLE and INVISIBLE. A button set to GONE (any
                        // step but the last) stays hidden whichever way the keyboard moves.
                        if (isOpen && confirmarButton.getVisibility() == View.VISIBLE) {
                            confirmarButton.setVisibility(View.INVISIBLE);
                        } else if (!isOpen) {
                            if (confirmarButton.getVisibility() == View.INVISIBLE) {
                                confirmarButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Shows or hides the password container and field. When shown, it adds a watcher, applies the
     * six-digit limits to both password fields without SSO2, and marks the password DONE. When
     * hidden, it sets IME_ACTION_NONE.
     */
    public void mostrarContrasena(final boolean visible) {
        contenedorContrasena.setVisibility(visible ? View.VISIBLE : View.GONE);
        contrasena.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            addTextEscuchadores(contrasena);
            if (!delegate.getSSO2()) {
                contrasena.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                contrasena.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

                confirmaContrasena.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                confirmaContrasena.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            }
            contrasena.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else
            contrasena.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }


    /**
     * Shown, the NIP field gets a watcher and a 4-character filter matching its tag. A visible
     * password and card switch to NEXT, and NIP becomes DONE.
     */
    public void mostrarNIP(final boolean visible) {
        contenedorNIP.setVisibility(visible ? View.VISIBLE : View.GONE);
        nip.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            addTextEscuchadores(nip);
            InputFilter[] filtroNip;
            filtroNip = new InputFilter[1];
            filtroNip[0] = new InputFilter.LengthFilter(4);
            nip.setFilters(filtroNip);
            cambiarAccionTexto(contrasena);
            cambiarAccionTexto(tarjeta);
            nip.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else
            nip.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    /**
     * codigo and registro share the same field setup.
     */
    public void mostrarASM(final Constants.TipoOtpAutenticacion tipoOTP) {

        // A type other than ninguno, codigo or registro changes nothing in this switch, because
        // there is no default branch.
        switch (tipoOTP) {
            case ninguno:
                contenedorASM.setVisibility(View.GONE);
                asm.setVisibility(View.GONE);
                asm.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case codigo:
            case registro:
                addTextEscuchadores(asm);

                contenedorASM.setVisibility(View.VISIBLE);
                asm.setVisibility(View.VISIBLE);
                InputFilter[] filtroAsm;
                filtroAsm = new InputFilter[1];
                filtroAsm[0] = new InputFilter.LengthFilter(8);
                asm.setFilters(filtroAsm);
                cambiarAccionTexto(contrasena);
                cambiarAccionTexto(tarjeta);
                cambiarAccionTexto(nip);
                asm.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }

        // Only SoftToken is handled here. For any other instrument, the token text and enabled
        // state stay as they were.
        switch (delegate.tipoInstrumento()) {
            case SoftToken:
                // With an active soft token, the field is prefilled with eight characters and
                // locked. This satisfies the length-8 check without typing, and the text is passed
                // to validarOtp on confirm.
                if (SuiteApp.getSofttokenStatus()) {
                    asm.setText("00000000");
                    asm.setEnabled(false);
                } else {
                    asm.setText("");
                    asm.setEnabled(true);
                }
                break;
        }
        // The help text is fetched again rather than taken from instruccionesASM. It goes into
        // helpAsmTxt, not into the screen help set by onFocusChange.
        String ayuda = delegate.getTextoAyudaInstrumentoSeguridad(delegate.tipoInstrumento());
        // An empty help text from the delegate leaves the text already in the layout.
        if (!"".equals(ayuda))
            helpAsmTxt.setText(ayuda);
    }

    /**
     * Shown, the card field gets a watcher, a 31-character filter matching its tag of 31, NEXT on
     * a visible password and DONE on itself.
     */
    public void mostrarCampoTarjeta(final boolean visible) {
        contenedorCampoTarjeta.setVisibility(visible ? View.VISIBLE : View.GONE);

        tarjeta.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            addTextEscuchadores(tarjeta);

            InputFilter[] filtroTarjeta;
            filtroTarjeta = new InputFilter[1];
            filtroTarjeta[0] = new InputFilter.LengthFilter(31);
            tarjeta.setFilters(filtroTarjeta);
            cambiarAccionTexto(contrasena);
            tarjeta.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else
            tarjeta.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    /**
     * Shown, the CVV field gets a 3-character filter and DONE. Every other visible field except
     * the confirmation, including the token, switches to NEXT.
     */
    public void mostrarCVV(final boolean visible) {

        contenedorCVV.setVisibility(visible ? View.VISIBLE : View.GONE);

        cvv.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            addTextEscuchadores(cvv);

            InputFilter[] filtroCvv;
            filtroCvv = new InputFilter[1];
            filtroCvv[0] = new InputFilter.LengthFilter(3);
            cvv.setFilters(filtroCvv);
            cambiarAccionTexto(contrasena);
            cambiarAccionTexto(tarjeta);
            cambiarAccionTexto(nip);
            cambiarAccionTexto(asm);
            cvv.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else
            cvv.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    /**
     * Only visible fields get NEXT. Each mostrar method marks the fields shown before it as NEXT
     * and gives its own field DONE, so the call order decides which field ends with DONE.
     */
    private void cambiarAccionTexto(EditText editText) {
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * Each call registers another watcher. findViews and the mostrar methods both call it, so
     * these handlers run once per registration on every edit.
     */
    private void addTextEscuchadores(final EditText editText) {

        // Only beforeTextChanged and afterTextChanged act. The first keeps the card caret at the
        // end, and the second dispatches to the handler for this field.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedEscuchadores(editText, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dispatch compares view ids, so each field must keep a distinct id. A field
                // matching none of the six ids does nothing here.
                if (editText.getId() == confirmaContrasena.getId()) {
                    confirmaContrasenaEditText(editText);
                } else if (editText.getId() == tarjeta.getId()) {
                    tarjetaEditText(s);
                } else if (editText.getId() == contrasena.getId()) {
                    contrasenaEditText(editText);
                } else if (editText.getId() == nip.getId()) {
                    nipEditText();
                } else if (editText.getId() == cvv.getId()) {
                    cvvEditText();
                } else if (editText.getId() == asm.getId()) {
                    asmEditText();
                }
            }
        });
    }

    /**
     * The confirmation underline is green when the text equals the password and red otherwise.
     * When empty, it shows focus or idle styling.
     */
    private void confirmaContrasenaEditText(EditText miEditText) {

        // The confirmation header shows whenever the confirmation holds any text, whether or not
        // it matches.
        if (confirmaContrasena.getText().toString().equals(""))
            contrasena2Header.setVisibility(View.INVISIBLE);
        else
            contrasena2Header.setVisibility(View.VISIBLE);

        if ("".equals(miEditText.getText().toString())) {
            if (confirmaContrasena.isFocused())
                confirmaContrasena.setBackgroundResource(R.drawable.edit_azul_back);
            else
                confirmaContrasena.setBackgroundResource(R.drawable.edit_back);
        } else {
            if (miEditText.getText().toString().equals(contrasena.getText().toString()))
                confirmaContrasena.setBackgroundResource(R.drawable.subrayado_verde);
            else
                confirmaContrasena.setBackgroundResource(R.drawable.subrayado_rojo);
        }

        showHideBtnAceptar(confirmaContrasena);
    }

    /**
     * Card watcher. It updates the header, lets showHideBtnAceptar react if the card is the last
     * step, then hands the Editable to getFormatCard.
     */
    private void tarjetaEditText(Editable s) {

        if (tarjeta.getText().toString().equals(""))
            tarjetaHeader.setVisibility(View.INVISIBLE);
        else {
            tarjetaHeader.setVisibility(View.VISIBLE);
        }

        // The button check runs on the text as it is, before getFormatCard receives the Editable.
        showHideBtnAceptar(tarjeta);
        getFormatCard(s);
    }

    /**
     * Password watcher. An empty field resets all rule icons and returns before the confirm button
     * check. Outside unlock-by-card mode, only the header and button react to typing. With SSO2,
     * icon 2 is always shown as met.
     */
    private void contrasenaEditText(EditText miEditText) {
        // cumple is used only in the non-SSO2 card-unlock branch.
        Boolean cumple;
        if (contrasena.getText().toString().equals("")) {
            contrasenaHeader.setVisibility(View.INVISIBLE);
            ayudaIcon1.setBackgroundResource(R.drawable.icn_passoff);
            ayudaIcon2.setBackgroundResource(R.drawable.icn_passoff);
            ayudaIcon3.setBackgroundResource(R.drawable.icn_passoff);
            ayudaIcon4.setBackgroundResource(R.drawable.icn_passoff);
            // The card-unlock flag is compared with "true". An empty password is underlined red in
            // that mode and gets the blue focus underline otherwise.
            if ("true".equals(delegate.getCardDesbloqueo()))
                contrasena.setBackgroundResource(R.drawable.subrayado_rojo);
            else
                contrasena.setBackgroundResource(R.drawable.edit_azul_back);
            return;
        } else {
            contrasenaHeader.setVisibility(View.VISIBLE);

            // In SSO2 card-unlock mode, policies 0, 1, 2 and 4 must all pass for a green underline
            // and a focusable confirmation. Icon 1 follows policy 0, icon 3 needs both 1 and 2,
            // and icon 4 follows policy 4.
            if ("true".equals(delegate.getCardDesbloqueo())) {
                if (delegate.getSSO2()) {
                    if (Tools.validatePasswordPolicy0(miEditText.getText().toString())
                            && Tools.validatePasswordPolicy1(miEditText.getText().toString())
                            && Tools.validatePasswordPolicy2(miEditText.getText().toString())
                            && Tools.validatePasswordPolicy4(miEditText.getText().toString())) {
                        contrasena.setBackgroundResource(R.drawable.subrayado_verde);
                        confirmaContrasena.setFocusable(true);
                        confirmaContrasena.setFocusableInTouchMode(true);
                    } else {
                        contrasena.setBackgroundResource(R.drawable.subrayado_rojo);
                        confirmaContrasena.setFocusable(false);
                        confirmaContrasena.setFocusableInTouchMode(false);
                    }

                    if (Tools.validatePasswordPolicy0(contrasena.getText().toString())) {
                        ayudaIcon1.setBackgroundResource(R.drawable.icn_passok);
                    } else {
                        ayudaIcon1.setBackgroundResource(R.drawable.icn_passerror);
                    }

                    ayudaIcon2.setBackgroundResource(R.drawable.icn_passok);

                    if (Tools.validatePasswordPolicy1(contrasena.getText().toString())
                            && Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                        ayudaIcon3.setBackgroundResource(R.drawable.icn_passok);
                    } else {
                        ayudaIcon3.setBackgroundResource(R.drawable.icn_passerror);
                    }

                    if (Tools.validatePasswordPolicy4(contrasena.getText().toString())) {
                        ayudaIcon4.setBackgroundResource(R.drawable.icn_passok);
                    } else {
                        ayudaIcon4.setBackgroundResource(R.drawable.icn_passerror);
                    }
                } else {
                    // Without SSO2, the password must have exactly the tag length and pass
                    // policies 1 and 2. Only then can the confirmation take focus.
                    cumple = validarCampos(miEditText, true, Integer.parseInt(miEditText.getTag().toString()))
                            && Tools.validatePasswordPolicy1(miEditText.getText().toString())
                            && Tools.validatePasswordPolicy2(miEditText.getText().toString());

                    if (cumple) {
                        contrasena.setBackgroundResource(R.drawable.subrayado_verde);
                        confirmaContrasena.setFocusable(true);
                        confirmaContrasena.setFocusableInTouchMode(true);
                    } else {
                        contrasena.setBackgroundResource(R.drawable.subrayado_rojo);
                        confirmaContrasena.setFocusable(false);
                        confirmaContrasena.setFocusableInTouchMode(false);
                    }

                    if (Tools.validatePasswordPolicy1(contrasena.getText().toString())) {
                        ayudaIcon1.setBackgroundResource(R.drawable.icn_passok);
                    } else {
                        ayudaIcon1.setBackgroundResource(R.drawable.icn_passerror);
                    }

                    if (Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                        ayudaIcon2.setBackgroundResource(R.drawable.icn_passok);
                    } else {
                        ayudaIcon2.setBackgroundResource(R.drawable.icn_passerror);
                    }
                }
            }
        }

        // Reached for every non-empty password, whatever the mode. It changes the button only when
        // the password is the last step.
        showHideBtnAceptar(contrasena);
    }

    /**
     * NIP watcher. It toggles the header and lets showHideBtnAceptar react if NIP is the last
     * step.
     */
    private void nipEditText() {

        if (nip.getText().toString().equals(""))
            nipHeader.setVisibility(View.INVISIBLE);
        else
            nipHeader.setVisibility(View.VISIBLE);

        showHideBtnAceptar(nip);
    }

    /**
     * CVV watcher. It toggles the header and lets showHideBtnAceptar react if CVV is the last
     * step.
     */
    private void cvvEditText() {

        if (cvv.getText().toString().equals(""))
            cvvHeader.setVisibility(View.INVISIBLE);
        else
            cvvHeader.setVisibility(View.VISIBLE);

        showHideBtnAceptar(cvv);
    }

    public void showHideBtnAceptar(EditText miEditText) {
        // Only the last step in mostrarList drives the confirm button. Edits in earlier fields
        // never enable or disable it.
        if (mostrarList.get(mostrarList.size() - 1).equals(miEditText)) {

            // Enabled uses primer_azul and disabled uses primer_azul_trans. For example, with the
            // token last and tag 8, eight characters enable the button and seven disable it.
            if (validarCampos(miEditText, true, Integer.parseInt(miEditText.getTag().toString()))) {
                confirmarButton.setEnabled(true);
                confirmarButton.setBackgroundColor(ContextCompat.getColor(this, R.color.primer_azul));
            } else {
                confirmarButton.setEnabled(false);
                confirmarButton.setBackgroundColor(ContextCompat.getColor(this, R.color.primer_azul_trans));
            }
        }
    }

    /**
     * Token watcher. It toggles the header and lets showHideBtnAceptar react if the token is the
     * last step, which it is whenever it is in mostrarList.
     */
    private void asmEditText() {

        if (asm.getText().toString().equals(""))
            asmHeader.setVisibility(View.INVISIBLE);
        else
            asmHeader.setVisibility(View.VISIBLE);

        showHideBtnAceptar(asm);
    }

    /**
     * Only the card field is handled. For every other field this does nothing.
     */
    private void beforeTextChangedEscuchadores(EditText miEditText, CharSequence s) {

        if (miEditText.getId() == tarjeta.getId()) {
            // Keeps the caret at the end of the card field. The caret is moved to the end before
            // the two setText calls, so the nested beforeTextChanged calls see caret == length and
            // do not recurse. Both setText calls still fire afterTextChanged, so the header,
            // button and format logic run again.
            if (tarjeta.getSelectionStart() != tarjeta.getText().length()) {
                tarjeta.setSelection(tarjeta.getText().length());
                tarjeta.setText("");
                tarjeta.setText(s);
                tarjeta.setSelection(tarjeta.getText().length());
            }
        }
    }

    /**
     * The field tag holds the required length. Without SSO2, a field passes only at exactly that
     * length. With SSO2, the two password fields also pass at 8 or more characters, or when empty.
     * For example, with tag 6: 6 passes, 7 fails, 9 passes. validacion false skips the check
     * entirely.
     */
    private Boolean validarCampos(EditText miEditText, boolean validacion, int longitud) {
        int longitudCampo = miEditText.getText().length();
        if (validacion) {
            // The SSO2 relaxation applies only to the two password fields. Every other field, the
            // token included, still needs the exact tag length.
            if ((miEditText.equals(contrasena) || miEditText.equals(confirmaContrasena)) && delegate.getSSO2()) {
                return longitudCampo == longitud
                        || longitudCampo >= 8
                        || longitudCampo == 0;
            } else
                return longitudCampo == longitud;
        } else
            return true;
    }

    /**
     * Each setText here fires the field watchers, so headers and button state update as the fields
     * empty.
     */
    public void limpiarCampos() {
        // Each cleared field that is the last step disables the confirm button through its
        // watcher. Length 0 fails the exact-length check, except for the SSO2 password fields,
        // where 0 passes.
        nip.setText("");
        cvv.setText("");
        asm.setText("");
        contrasena.setText("");
        confirmaContrasena.setText("");
        tarjeta.setText("");
    }

    /**
     * Routes the four buttons: confirm validates and submits, continue validates and advances,
     * previous steps back, and the top back button steps back or leaves.
     */
    @Override
    public void onClick(View v) {

        // Confirm checks the focused step again with validateFinal before anything is sent.
        if (v.equals(confirmarButton)) {

            boolean esValido = validateFinal();

            if (esValido) {
                // The token text goes through validarOtp before submission. The other fields are
                // sent as typed.
                String otp = delegate.validarOtp(asm.getText().toString());
                // Arguments go in the order password, NIP, OTP, CVV, card. Fields that were not
                // steps are still read and passed with whatever text they hold.
                delegate.realizaOperacion(this, contrasena.getText().toString(), nip.getText().toString(), otp, cvv.getText().toString(), tarjeta.getText().toString());
            }

        } else if (v.getId() == R.id.btn_continuar) {
            // Continue checks only the focused step and advances only if it passes.
            validateCampo();

        } else if (v.getId() == R.id.btn_anterior) {

            // The previous button always steps back through pasoAtras, which itself leaves the
            // screen from the first step.
            pasoAtras();

        } else if (v.getId() == R.id.btnAtras) {

            // The on-screen back button steps back, except on the first step, where it leaves the
            // screen.
            if (this.indexOnList > 0) {
                pasoAtras();
            } else {
                goBack();
            }
        }
    }

    /**
     * Finds the focused step, clears its text and moves one back. From the first step it leaves
     * the screen instead.
     */
    private void pasoAtras() {
        // Set before any focus change, so the animations in onFocusChange run in the backward
        // direction.
        avanzaPaso = false;
        int indexPos = 0;
        // If no field in mostrarList holds focus, indexOnList keeps its previous value.
        for (EditText tempView : mostrarList) {

            if (tempView.isFocused()) {
                this.indexOnList = indexPos;
                break;
            }
            indexPos = indexPos + 1;
        }
        EditText miEditText = null;
        if (this.indexOnList <= 0) {
            goBack();
            return;
        } else {
            if (this.indexOnList < mostrarList.size()) {
                miEditText = mostrarList.get(this.indexOnList);
                // The step being left is emptied, so going back and then forward again means
                // retyping it.
                miEditText.setText("");
            }
        }
        // Going back adds 50 dp of bottom padding to the body, and avanzarPaso sets it back to 0.
        mBodyLayout.setPadding(0, 0, 0, dpToPixels(50));

        this.indexOnList = this.indexOnList - 1;
        int porcentaje = 0;
        int indexSig = this.indexOnList + 1;
        // For example, with 4 steps, stepping back to index 1 gives 2/5*100 = 40 percent. The bar
        // is not updated when the field just cleared was the confirmation.
        double valor = (((double) indexSig / ((double) mostrarList.size() + 1)) * 100);
        porcentaje = (int) valor;
        if (porcentaje > 99)
            porcentaje = 90;

        if (miEditText != null && !miEditText.equals(confirmaContrasena))
            updateProgressBar(porcentaje);

        // The footer hidden on the last step is shown again, because after a step back the user is
        // never on the last step.
        LinearLayout layoutReactivacion = (LinearLayout) findViewById(R.id.llFooter);
        layoutReactivacion.setVisibility(View.VISIBLE);

        // Whichever index is reached, the confirm button goes GONE and disabled and continue is
        // shown. Only the previous button depends on being at index 0.
        if (this.indexOnList == 0) {
            confirmarButton.setVisibility(View.GONE);
            btnContinuarEnrol.setVisibility(View.VISIBLE);
            confirmarButton.setEnabled(false);
            btnAnteriorEnrol.setVisibility(View.INVISIBLE);


        } else {
            btnAnteriorEnrol.setVisibility(View.VISIBLE);
            confirmarButton.setVisibility(View.GONE);
            confirmarButton.setEnabled(false);
            btnContinuarEnrol.setVisibility(View.VISIBLE);

        }
        // Same focus lock as init: only the new current step stays focusable.
        EditText miEditTextN = mostrarList.get(this.indexOnList);
        int id;

        for (EditText tempView : mostrarList) {
            id = tempView.getId();

            if (id == miEditTextN.getId()) {
                miEditTextN.setFocusable(true);
            } else {
                tempView.clearFocus();
                tempView.setFocusable(false);
            }

        }

        miEditTextN.requestFocus();

        // Calling onFocusChange directly updates the container, title, help and keyboard for the
        // new step even if requestFocus produced no focus event.
        onFocusChange(miEditTextN, true);

    }

    /**
     * Moves from the focused step to the next one. It is reached through the continue button,
     * which is hidden on the last step. From the last index, get would go out of range.
     */
    private void avanzarPaso() {
        // Marks the forward direction for the container animation in onFocusChange.
        avanzaPaso = true;
        int indexPos = 0;
        int id;
        for (EditText tempView : mostrarList) {

            if (tempView.isFocused()) {
                indexOnList = indexPos;
                break;
            }
            indexPos = indexPos + 1;
        }

        // If no field held focus, this advances from the stored indexOnList.
        indexOnList = indexOnList + 1;

        // Forward progress divides by size, while init and pasoAtras divide by size + 1. For
        // example, with 4 steps, reaching index 2 gives 3/4*100 = 75.
        int porcentaje = (int) (((double) (indexOnList + 1) / mostrarList.size()) * 100);


        LinearLayout layoutReactivacion = (LinearLayout) findViewById(R.id.llFooter);
        layoutReactivacion.setVisibility(View.VISIBLE);
        mBodyLayout.setPadding(0, 0, 0, 0);

        // On the last step the footer is hidden and the confirm button is left INVISIBLE rather
        // than GONE. The keyboard listener turns INVISIBLE into VISIBLE when the keyboard closes.
        if (indexOnList == (mostrarList.size() - 1)) {
            confirmarButton.setVisibility(View.INVISIBLE);
            btnContinuarEnrol.setVisibility(View.INVISIBLE);
            layoutReactivacion.setVisibility(View.GONE);
            // On the last step the bar is set to 100, then to porcentaje unless the last step is
            // the confirmation, then to 100 again at the end of the branch. With 4 steps, index 3
            // gives 4/4*100 = 100 anyway.
            updateProgressBar(100);
            EditText miEditText = mostrarList.get(indexOnList);

            if (!miEditText.equals(confirmaContrasena))
                updateProgressBar(porcentaje);


            for (EditText tempView : mostrarList) {
                id = tempView.getId();

                if (miEditText.getId() == id) continue;

                tempView.clearFocus();
                tempView.setFocusable(false);
            }
            miEditText.setFocusable(true);
            miEditText.setFocusableInTouchMode(true);
            // Re-attaches this activity as the field's focus listener before requestFocus, so the
            // focus event reaches onFocusChange.
            miEditText.setOnFocusChangeListener(this);
            miEditText.requestFocus();
            onFocusChange(miEditText, true);
            updateProgressBar(100);
        } else {
            // Not the last step: confirm stays GONE, continue stays visible, and the new step gets
            // the same focus lock as in init.
            confirmarButton.setVisibility(View.GONE);
            btnContinuarEnrol.setVisibility(View.VISIBLE);

            EditText miEditText = mostrarList.get(indexOnList);

            if (!miEditText.equals(confirmaContrasena))
                updateProgressBar(porcentaje);

            for (EditText tempView : mostrarList) {
                id = tempView.getId();
                if (miEditText.getId() == id) continue;

                tempView.clearFocus();
                tempView.setFocusable(false);
            }
            miEditText.setFocusable(true);
            miEditText.setFocusableInTouchMode(true);
            miEditText.setOnFocusChangeListener(this);
            miEditText.requestFocus();
            onFocusChange(miEditText, true);
        }
    }


    /**
     * Validates only the focused step. A length failure shows the alert for that field and keeps
     * the step. A confirmation advances only when the password passes policies 1 and 2 and both
     * texts are equal.
     */
    private void validateCampo() {
        // campoError holds true when the length check passes, as its use below shows.
        int indexPos = 0;
        boolean campoError = true;

        for (EditText tempView : mostrarList) {

            if (tempView.isFocused()) {
                this.indexOnList = indexPos;
                break;
            }
            indexPos = indexPos + 1;
        }
        // Either a field in mostrarList must hold focus, or indexOnList must already be a valid
        // index, for this get to succeed.
        EditText miEditText = mostrarList.get(this.indexOnList);
        String mensaje = "";
        campoError = validarCampos(miEditText, true, Integer.parseInt(miEditText.getTag().toString()));

        if (campoError) {
            // A field that passes the length check but fails the password rules just stays put, without an alert
            if (delegate.getSSO2() && miEditText.getId() == contrasena.getId()) {
                if (Tools.validatePasswordPolicy0(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy2(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy4(contrasena.getText().toString()))
                    avanzarPaso();
            }

            else if (miEditText.getId() == confirmaContrasena.getId()) {
                if (Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                    if (validarCampos(confirmaContrasena, true, Integer.parseInt(confirmaContrasena.getTag().toString()))
                            && contrasena.getText().toString().equals(confirmaContrasena.getText().toString()))
                        avanzarPaso();
                }
            } else
                avanzarPaso();
        } else {
            // On a length failure, the alert text is picked by field. The password message depends
            // on SSO2.
            if (miEditText.equals(tarjeta))
                mensaje = getString(R.string.bad_tarjeta);
            else if (miEditText.equals(contrasena))
                mensaje = delegate.getSSO2() ? getString(R.string.bad_contrasenaC) : getString(R.string.bad_contrasena);
            else if (miEditText.equals(nip))
                mensaje = getString(R.string.bad_nip);
            else if (miEditText.equals(cvv))
                mensaje = getString(R.string.bad_cvv);
            else if (miEditText.equals(asm))
                mensaje = getString(R.string.bad_asm);
            else if (miEditText.equals(confirmaContrasena))
                mensaje = getString(R.string.bad_confirmacion);

            // A field matching none of the six leaves mensaje empty, and no alert is shown.
            if (!"".equals(mensaje)) {

                showInformationAlert(getString(R.string.label_notice_title_dialog_common),
                        mensaje, null);
            }
        }
    }

    /**
     * Same check as validateCampo for the last step, returning the result instead of advancing.
     * Earlier steps were already checked as each one was left.
     */
    private boolean validateFinal() {
        int indexPos = 0;
        boolean campoError = true;

        for (EditText tempView : mostrarList) {

            if (tempView.isFocused()) {
                this.indexOnList = indexPos;
                break;
            }
            indexPos = indexPos + 1;
        }
        EditText miEditText = mostrarList.get(this.indexOnList);
        String mensaje = "";
        campoError = validarCampos(miEditText, true, Integer.parseInt(miEditText.getTag().toString()));

        if (campoError) {
            if (delegate.getSSO2() && miEditText.getId() == contrasena.getId()) {
                if (Tools.validatePasswordPolicy0(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy2(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy4(contrasena.getText().toString()))
                    return true;
            } else if (miEditText.getId() == confirmaContrasena.getId()) {
                if (Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                    if (validarCampos(confirmaContrasena, true, Integer.parseInt(confirmaContrasena.getTag().toString()))
                            && contrasena.getText().toString().equals(confirmaContrasena.getText().toString()))
                        return true;
                }
            } else
                return true;
        } else {
            // Unlike validateCampo, a password failure here uses bad_contrasena whatever SSO2
            // says.
            if (miEditText.equals(tarjeta))
                mensaje = getString(R.string.bad_tarjeta);
            else if (miEditText.equals(contrasena))
                mensaje = getString(R.string.bad_contrasena);
            else if (miEditText.equals(nip))
                mensaje = getString(R.string.bad_nip);
            else if (miEditText.equals(cvv))
                mensaje = getString(R.string.bad_cvv);
            else if (miEditText.equals(asm))
                mensaje = getString(R.string.bad_asm);
            else if (miEditText.equals(confirmaContrasena))
                mensaje = getString(R.string.bad_confirmacion);

            if (!"".equals(mensaje)) {

                showInformationAlert(getString(R.string.label_notice_title_dialog_common),
                        mensaje, null);
            }
        }
        // Any failed rule, with or without an alert, returns false, so the confirm click submits
        // nothing.
        return false;
    }

    @Override
    public void processNetworkResponse(final int operationId, final ServerResponse response) {
        // Network responses are handed to the delegate unchanged.
        delegate.analyzeResponse(operationId, response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared static contexts at this activity whenever it returns to the
        // foreground.
        SuiteApp.appContext = this;
        SuiteAppApiReactivacion.appContext = this;
    }

    /**
     * Central step display. After init, gaining focus hides every container and help row, then
     * shows and animates what belongs to the focused field, sets the title and help, and opens or
     * hides the keyboard. It is called by the framework and directly from pasoAtras, avanzarPaso
     * and its own confirmation branch.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The input method manager is used at the end of the focus branch to open or hide the
        // keyboard for v.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus listeners are detached while this runs because the body calls requestFocus and
        // clearFocus on the fields. Without this, each of those calls would re-enter onFocusChange
        // from the framework in the middle of the update.
        tarjeta.setOnFocusChangeListener(null);
        contrasena.setOnFocusChangeListener(null);
        nip.setOnFocusChangeListener(null);
        cvv.setOnFocusChangeListener(null);
        asm.setOnFocusChangeListener(null);
        confirmaContrasena.setOnFocusChangeListener(null);
        // Every underline resets to the idle background on each event, gained or lost. The branch
        // below then gives the focused field the blue one.
        tarjeta.setBackgroundResource(R.drawable.edit_back);
        contrasena.setBackgroundResource(R.drawable.edit_back);
        confirmaContrasena.setBackgroundResource(R.drawable.edit_back);
        nip.setBackgroundResource(R.drawable.edit_back);
        cvv.setBackgroundResource(R.drawable.edit_back);
        asm.setBackgroundResource(R.drawable.edit_back);

        // indexOnList stays -1 until init runs. Focus events fired while the views are being
        // configured therefore only reset the backgrounds and do not switch steps.
        if (hasFocus && this.indexOnList > -1) {
            // This is read before the containers are hidden. It records whether the password
            // container was already on screen, so its animation only runs when it was GONE.
            int visibility = contenedorContrasena.getVisibility();
            contenedorCampoTarjeta.setVisibility(View.GONE);
            contenedorContrasena.setVisibility(View.GONE);
            contenedorConfirmaContrasena.setVisibility(View.GONE);

            helpPass1.setVisibility(View.GONE);
            helpPass2.setVisibility(View.GONE);
            helpPass3.setVisibility(View.GONE);
            helpPass4.setVisibility(View.GONE);

            contenedorNIP.setVisibility(View.GONE);
            contenedorCVV.setVisibility(View.GONE);
            contenedorASM.setVisibility(View.GONE);

            // The previous-step button shows on every step except the first.
            btnAnteriorEnrol.setVisibility(View.VISIBLE);

            if (this.indexOnList == 0)
                btnAnteriorEnrol.setVisibility(View.INVISIBLE);

            // show stays false when v is none of the six fields, and in that case the keyboard is
            // hidden at the end.
            boolean show = false;

            if (v.equals(tarjeta)) {

                if (tarjeta.getText().toString().equals(""))
                    tarjetaHeader.setVisibility(View.INVISIBLE);
                else
                    tarjetaHeader.setVisibility(View.VISIBLE);


                setTitle(R.string.title_tarjeta, R.drawable.tarjeta_frente, R.color.blanco);
                setTextToHelp(getString(R.string.help_tarjeta), R.color.blanco);
                contenedorCampoTarjeta.setVisibility(View.VISIBLE);
                // animateContainer receives avanzaPaso, so forward and backward moves animate the
                // container differently.
                animateContainer(contenedorCampoTarjeta, avanzaPaso);
                tarjeta.setBackgroundResource(R.drawable.edit_azul_back);
                show = true;


            } else if (v.equals(contrasena)) {

                // When the password is the current step, the confirmation is cleared. It stays
                // unfocusable until the password has exactly 6 characters and passes policies 1
                // and 2.
                if (this.indexOnList < mostrarList.size() && this.indexOnList >= 0) {
                    EditText temEditText = mostrarList.get(indexOnList);
                    if (temEditText == contrasena) {
                        confirmaContrasena.setBackgroundResource(R.drawable.edit_back);
                        confirmaContrasena.setText("");
                        if (contrasena.getText().length() == 6
                                && Tools.validatePasswordPolicy1(contrasena.getText().toString())
                                && Tools.validatePasswordPolicy2(contrasena.getText().toString()))
                            confirmaContrasena.setFocusable(true);
                        else
                            confirmaContrasena.setFocusable(false);
                    }
                }

                if (contrasena.getText().toString().equals(""))
                    contrasenaHeader.setVisibility(View.INVISIBLE);
                else
                    contrasenaHeader.setVisibility(View.VISIBLE);


                setTitle(R.string.help_to_screen_pass, R.drawable.contrasena, R.color.blanco);
                setTextToHelp(getString(R.string.help_pass), R.color.blanco);
                contrasena.setBackgroundResource(R.drawable.edit_azul_back);

                // The unlock-password flag is compared with the string "true". Only then does the
                // password step show both containers and the rule rows; otherwise only the
                // password container is shown and animated.
                if ("true".equals(delegate.getPasswordDesbloqueo())) {
                    contenedorConfirmaContrasena.setVisibility(View.VISIBLE);

                    if (delegate.getSSO2()) {
                        helpPass1.setVisibility(View.VISIBLE);
                        helpPass2.setVisibility(View.VISIBLE);
                        helpPass3.setVisibility(View.VISIBLE);
                        helpPass4.setVisibility(View.VISIBLE);
                    } else {
                        helpPass1.setVisibility(View.VISIBLE);
                        helpPass2.setVisibility(View.VISIBLE);
                    }
                    // The confirmation becomes focusable but is explicitly unfocused, so focus
                    // stays on the password.
                    confirmaContrasena.setFocusable(true);
                    confirmaContrasena.setFocusableInTouchMode(true);
                    confirmaContrasena.clearFocus();
                    contenedorContrasena.setVisibility(View.VISIBLE);
                    if (visibility == View.GONE) {
                        animateContainer(contenedorContrasena, avanzaPaso);
                        animateContainer(contenedorConfirmaContrasena, avanzaPaso);
                    }

                } else {
                    contenedorContrasena.setVisibility(View.VISIBLE);
                    animateContainer(contenedorContrasena, avanzaPaso);
                }

                // In unlock-password mode, a non-empty password that passes policies 1 and 2 keeps
                // its green underline instead of the blue focus one.
                if (contrasena.getText().length() > 0) {
                    if ("true".equals(delegate.getPasswordDesbloqueo())) {
                        if (Tools.validatePasswordPolicy1(contrasena.getText().toString())
                                && Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                            contrasena.setBackgroundResource(R.drawable.subrayado_verde);
                        }
                    }
                }
                show = true;


            } else if (v.equals(nip)) {

                // NIP branch: header by content, ATM title and help, blue underline, and the NIP
                // container shown and animated.
                if (nip.getText().toString().equals(""))
                    nipHeader.setVisibility(View.INVISIBLE);
                else
                    nipHeader.setVisibility(View.VISIBLE);

                setTitle(R.string.title_nip, R.drawable.cajero, R.color.blanco);
                setTextToHelp(getString(R.string.help_nip), R.color.blanco);

                nip.setBackgroundResource(R.drawable.edit_azul_back);
                contenedorNIP.setVisibility(View.VISIBLE);
                animateContainer(contenedorNIP, avanzaPaso);
                show = true;


            } else if (v.equals(cvv)) {

                // CVV branch: header by content, card-back title and help, blue underline, and the
                // CVV container shown and animated.
                if (cvv.getText().toString().equals(""))
                    cvvHeader.setVisibility(View.INVISIBLE);
                else
                    cvvHeader.setVisibility(View.VISIBLE);

                setTitle(R.string.title_cvv, R.drawable.tarjeta_reverso, R.color.blanco);
                setTextToHelp(getString(R.string.help_cvv), R.color.blanco);

                cvv.setBackgroundResource(R.drawable.edit_azul_back);
                contenedorCVV.setVisibility(View.VISIBLE);
                animateContainer(contenedorCVV, avanzaPaso);
                show = true;


            } else if (v.equals(asm)) {

                if (asm.getText().toString().equals(""))
                    asmHeader.setVisibility(View.INVISIBLE);
                else
                    asmHeader.setVisibility(View.VISIBLE);

                setTitle(R.string.title_OTP, R.drawable.icn_token, R.color.blanco);
                // Uses the token help cached in findViews rather than a string resource.
                setTextToHelp(instruccionesASM, R.color.blanco,13);


                asm.setBackgroundResource(R.drawable.edit_azul_back);
                contenedorASM.setVisibility(View.VISIBLE);
                animateContainer(contenedorASM, avanzaPaso);
                show = true;

            } else if (v.equals(confirmaContrasena)) {
                // Colours the pair when the password passes policies 0 to 2. Green means the
                // confirmation matches, red means it differs, and blue means it is still empty.
                if (Tools.validatePasswordPolicy0(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        && Tools.validatePasswordPolicy2(contrasena.getText().toString())) {
                    contrasena.setBackgroundResource(R.drawable.subrayado_verde);
                    if ("".equals(confirmaContrasena.getText().toString()))
                        confirmaContrasena.setBackgroundResource(R.drawable.edit_azul_back);
                    else if (confirmaContrasena.getText().toString().equals(contrasena.getText().toString()))
                        confirmaContrasena.setBackgroundResource(R.drawable.subrayado_verde);
                    else
                        confirmaContrasena.setBackgroundResource(R.drawable.subrayado_rojo);
                }

                // The SSO2 gate needs policies 0, 1, 2 and 4. The other gate needs policies 1 and
                // 2 and exactly 6 characters.
                if (delegate.getSSO2()) {
                    if (!Tools.validatePasswordPolicy0(contrasena.getText().toString())
                            || !Tools.validatePasswordPolicy1(contrasena.getText().toString())
                            || !Tools.validatePasswordPolicy2(contrasena.getText().toString())
                            || !Tools.validatePasswordPolicy4(contrasena.getText().toString())) {
                        if ("".equals(confirmaContrasena.getText().toString()))
                            confirmaContrasena.setBackgroundResource(R.drawable.edit_back);
                        confirmaContrasena.clearFocus();
                        confirmaContrasena.setFocusable(false);
                        // The password fails the rules, so focus is sent back to the password
                        // step. This nested call re-attaches all focus listeners before the return
                        // below skips the end of the method.
                        this.onFocusChange(contrasena, true);
                        confirmaContrasena.invalidate();
                        return;
                    }
                } else if (!Tools.validatePasswordPolicy2(contrasena.getText().toString())
                        || !Tools.validatePasswordPolicy1(contrasena.getText().toString())
                        || contrasena.getText().toString().length() != 6) {
                    // For example, without SSO2 a 5-character password fails the length test, so
                    // focusing the confirmation sends focus back to the password step.
                    if ("".equals(confirmaContrasena.getText().toString()))
                        confirmaContrasena.setBackgroundResource(R.drawable.edit_back);
                    confirmaContrasena.clearFocus();
                    confirmaContrasena.setFocusable(false);
                    this.onFocusChange(contrasena, true);
                    confirmaContrasena.invalidate();
                    return;
                }

                if (confirmaContrasena.getText().toString().equals(""))
                    contrasena2Header.setVisibility(View.INVISIBLE);
                else
                    contrasena2Header.setVisibility(View.VISIBLE);


                // This branch uses title_pass, while the password branch uses help_to_screen_pass,
                // with the same help text.
                setTitle(R.string.title_pass, R.drawable.contrasena, R.color.blanco);
                setTextToHelp(getString(R.string.help_pass), R.color.blanco);

                // Both containers are shown so the password stays above its confirmation. The
                // password loses focus but stays focusable so it can be tapped again.
                contenedorContrasena.setVisibility(View.VISIBLE);
                contrasena.clearFocus();
                contrasena.setFocusable(true);
                contrasena.setFocusableInTouchMode(true);
                contenedorConfirmaContrasena.setVisibility(View.VISIBLE);

                if (delegate.getSSO2()) {
                    helpPass1.setVisibility(View.VISIBLE);
                    helpPass2.setVisibility(View.VISIBLE);
                    helpPass3.setVisibility(View.VISIBLE);
                    helpPass4.setVisibility(View.VISIBLE);
                } else {
                    helpPass1.setVisibility(View.VISIBLE);
                    helpPass2.setVisibility(View.VISIBLE);
                }

                // Only when the password section was hidden before this focus change, failing
                // policy icons are reset to the off state.
                if (visibility == View.GONE) {
                    if (contrasena.getText().length() > 0) {

                        if (!Tools.validatePasswordPolicy1(contrasena.getText().toString()))
                            ayudaIcon1.setBackgroundResource(R.drawable.icn_passoff);

                        if (!Tools.validatePasswordPolicy2(contrasena.getText().toString()))
                            ayudaIcon2.setBackgroundResource(R.drawable.icn_passoff);
                    }
                }

                // Both containers animate on every confirmation focus. The password branch, by
                // contrast, animates the pair only when it was hidden before.
                animateContainer(contenedorContrasena, avanzaPaso);
                animateContainer(contenedorConfirmaContrasena, avanzaPaso);
                show = true;
            }
            // The focused field is made focusable again here, because stepping makes every other
            // field non-focusable. The keyboard opens only when a known field handled the event.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            if (show)
                imm.showSoftInput(v, 0);
            else
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // The listeners go back on only here. Any path that returns early must reach this point
        // through a nested onFocusChange call first.
        tarjeta.setOnFocusChangeListener(this);
        contrasena.setOnFocusChangeListener(this);
        confirmaContrasena.setOnFocusChangeListener(this);
        nip.setOnFocusChangeListener(this);
        cvv.setOnFocusChangeListener(this);
        asm.setOnFocusChangeListener(this);

        // mHeaderLayout is redrawn after each event so that title and help changes appear.
        mHeaderLayout.invalidate();
    }


    /**
     * If no scan result comes back, the card field is set to empty. Cancelling the scanner
     * therefore clears any typed card number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent scanIntent) {
        super.onActivityResult(requestCode, resultCode, scanIntent);
        String tarjetaCampo = "";
        if (scanIntent != null && scanIntent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {

            // The scanned number is passed to getFormatCard, and its result becomes the text
            // placed in the field.
            CreditCard tarjetaEscaneada = scanIntent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            tarjetaCampo = getFormatCard(tarjetaEscaneada.cardNumber);
        }

        // setText fires the card watchers, so the header, the button state and the formatting run
        // on the new text.
        tarjeta.setText(tarjetaCampo);

    }

    @Override
    public void muestraIndicadorActividad(String tittle, String message) {
        // The activity indicator is routed to the base class's enrollment variant with the same
        // title and message.
        super.muestraIndicadorActividadEnrolV3(tittle, message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onUserInteraction is called for every key before the switch.
        onUserInteraction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Going back from the confirmation discards both password entries, so the pair is
                // always retyped together.
                if (0 < this.indexOnList) {
                    // When the confirmation holds focus, both password texts are emptied before
                    // pasoAtras, which then steps back from whichever field holds focus.
                    if (confirmaContrasena.isFocused()) {
                        contrasena.setText("");
                        contrasena.requestFocus();
                        confirmaContrasena.setText("");
                        pasoAtras();
                    } else {
                        pasoAtras();
                    }
                } else {
                    goBack();
                }
                // Back is consumed in both branches, so the system never handles it here. Every
                // other key goes to the base handler.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
