/*
 * Runs a multi-step enrollment form inside one activity: card number, card security data or an SMS
 * code, a password with its confirmation, terms acceptance with a drawn signature, and an OTP
 * step. Each step is a LinearLayout kept in vistas. configurarVista shows one step and hides the
 * rest, and validarFlujo and flujoBtnAtrasFisico choose the next step from whichever layout is
 * visible and which field has focus. Entered values are copied into the delegate's contratacion
 * object, and this activity registers itself with the ContratacionDelegate as owner and enroll
 * controller. Flags set through the public setters (digital account, post-signature,
 * authentication error) choose between branches, and avanceTotal drives the progress bar.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.TipoInstrumento;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.contratacion.R;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.FirmaComponentDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ActivacionST;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;

import dorvara.aplicaciones.bmovil.classes.common.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * onClick dispatches on the clicked view. findViews registers this class only for the blue button,
 * the toggle and the terms label. onClick also compares against btnContinuar, btnAnterior,
 * btnAtras and btnChat, which are declared in the base class rather than here.
 */
public class IngresarDatosViewController extends BaseViewControllerCommon implements OnClickListener, OnFocusChangeListener, ActivacionST {
	private LinearLayout layoutTarjeta;
	private LinearLayout linearCVV;
	private LinearLayout linearNIP;
	private LinearLayout layoutTerminosCond;
	private LinearLayout layouAutenticacion;
	private LinearLayout layoutBtnActivar;
	private TextView card_number_header;
	private TextView cvv_header;
	private TextView nip_header;
	private TextView sms_header;
	private TextView pass_header;
	private TextView pass2_header;
	private TextView header_otp;
	private EditText textNumTarjeta;
	private EditText txt_cvv;
	private EditText txt_nip;
	private EditText txt_sms;
	private EditText txtPass;
	private EditText txtPass2;
	private EditText txtOTP;
	private LinearLayout linear_autenticacion;
	private LinearLayout linear_autenticacion_token;
	private LinearLayout layouPassword;
	private LinearLayout layoutOtp;
	private LinearLayout LAyuda1;
	private LinearLayout LAyuda2;
	private LinearLayout LAyuda3;
	private LinearLayout LAyuda4;
	
	private TextView helpEnrol;
	private TextView labelTerminos;
	private TextView txtAyudaPass1;
	private TextView txtAyudaPass2;
	private TextView txtAyudaPass3;
	private TextView txtAyudaPass4;
	private View imLineacvv;
	private View imLineanip;
	private TextView txtAyudaOtp;
	private Button btnContinuar;
	private ToggleButton toggleSwitch;
	private Button btnContinuarAzul;
	private ImageButton imgPaloma1;
	private ImageButton imgPaloma2;
	private ImageButton imgPaloma3;
	private ImageButton imgPaloma4;
	public ArrayList<String> estados = new ArrayList<String>();
	/**
	 * The flow delegate. onCreate and onResume reassign it and set this activity as its owner, and
	 * nearly every method reads it, so it must be non-null before init runs.
	 */
	private ContratacionDelegate delegate;
	private LinearLayout firmar_layout;
	/**
	 * Request code given to firma.generateViewSignature. onActivityResult matches the same code to
	 * pick up the signature, so both places must keep using this constant.
	 */
	public static final Integer SIGNATURE = 0x93; 
	private ImageButton imCamara;
	//Firma
	FirmaComponentDelegate firma = new FirmaComponentDelegate(this);
	/**
	 * Signature payload returned by the signature component. The empty string means nothing has
	 * been signed yet; the terms step refuses to continue while it is empty, and
	 * flujoBtnAtrasFisico resets it on every back move.
	 */
	private String base64 = "";

	/**
	 * Mirrors the terms toggle through the listener that mostrarTerminosCondiciones installs, and
	 * gates submission in validarFlujo and flujoFinalEnroll.
	 */
	private boolean isCheckedTerminos = false;
	/**
	 * Set to true by mostrarTerminosCondiciones only when the delegate reports a physical token.
	 * It makes flujoFinalEnroll submit the 8-character OTP through postFirma instead of the
	 * signature path.
	 */
	private boolean flujoFinalFisico = false;
	private boolean enrrolCorrectoCD;
	private boolean cdPostFirma;
	/**
	 * Static, so the value is shared by every instance of this screen and outlives a single
	 * activity object. It decides several forward and back branches in validarFlujo,
	 * mostrarAutenticacion and flujoBtnAtrasFisico.
	 */
	private static boolean digitalAcount;
	private Dialog contactDialog;
	private boolean errorAuthenticacion;
	/**
	 * True when the screen was off at the last onPause. onResume then sends the user to the
	 * deactivated-application screen.
	 */
	private boolean goBackToHome;
	/**
	 * Running progress-bar value. actualizarProgeso adds or subtracts avance from it, and
	 * calcularProgreso resets it to 30.
	 */
	private int avanceTotal;
	/**
	 * Step size for the progress bar: 17 for a physical token and 23 otherwise, set by
	 * calcularProgreso. Until that method runs it is 0, and actualizarProgeso then leaves the bar
	 * unchanged.
	 */
	private  int avance;

	/**
	 * Every step container that configurarVista toggles. A container missing from this list would
	 * stay visible when another step is shown.
	 */
	ArrayList<LinearLayout> vistas = new ArrayList<LinearLayout>();

	/**
	 * Builds the screen, then makes sure the delegate stored under the shared key is the
	 * contratacion ContratacionDelegate before init wires the views. init is wrapped so that an
	 * exception is printed and the activity still opens with whatever setup had completed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base-class overload that places the enrollment layout inside the base enrollment layout,
		// with the NIP help text passed in.
		super.onCreate(savedInstanceState, 6 ,R.layout.layout_enroll_contratacion, R.layout.layout_base_activity_enrol, this,getString(com.evtabex.mbanking.contratacion.R.string.nip_help));
		setTextToHelp(getString(R.string.help_tarjeta),com.evtabex.mbanking.contratacion.R.color.blanco);
		setTitle(R.string.tarjeta_title, R.drawable.tarjeta_frente,
				R.color.blanco);
		// Starts the bar at 30, the same baseline calcularProgreso gives avanceTotal.
		updateProgressBar(30);
	    firmar_layout=(LinearLayout) this.findViewById(R.id.firma);
	    firmar_layout.setEnabled(true);
		// Builds the signature pad inside the firma container, bound to the SIGNATURE request
		// code.
		firma.generateViewSignature(firmar_layout, SIGNATURE);
		SuiteApp.appContext=this;
		setParentViewsController(SuiteAppContratacion.getInstance().
				getBmovilApplication().getBmovilViewsController());

		// If the delegate under this key is the token package's ContratacionDelegate (a different
		// class with the same simple name), it is replaced. A new contratacion delegate is seeded
		// with its status, delete flag, enrol state and card, and is stored under the same key.
		if(parentViewsController.getBaseDelegateForKey(7544933623028130717L)
				instanceof  welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate){
			welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate tokenDelegate =
					(welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate)
							parentViewsController.getBaseDelegateForKey(7544933623028130717L);
			ContratacionDelegate delegate = new ContratacionDelegate();
			ConsultaEstatus consultaEstatus = tokenDelegate.getConsultaEstatus();
			delegate.setConsultaEstatus(consultaEstatus);
			delegate.setDeleteData(tokenDelegate.getDeleteData());
			delegate.setEscenarioAlternativoEA11(false);
			delegate.setEnrolStateRespuesta(tokenDelegate.getEnrolStateRespuesta());
			delegate.setTarjeta(tokenDelegate.getTarjeta());
			delegate.setOwnerController(this);
			parentViewsController.removeDelegateFromHashMap(7544933623028130717L);
			parentViewsController.addDelegateToHashMap(7544933623028130717L, delegate);
			// Runs the delegate's field check with the carrier and card number taken from the
			// status object.
			delegate.validaCampoST(consultaEstatus.getCompaniaCelular(),
					consultaEstatus.getNumTarjeta(), true);
			setDelegate(delegate);
			this.delegate = (ContratacionDelegate) getDelegateApp();
			this.delegate.setOwnerController(this);
		}
		// Runs on both paths. After a replacement, this reads back the new delegate just stored,
		// so the lines below always work on the map's current entry.
		setDelegate((ContratacionDelegate)parentViewsController.getBaseDelegateForKey(7544933623028130717L));
		cleanSharedPreferences(this);
		delegate = (ContratacionDelegate)getDelegateApp();
		delegate.setOwnerController(this);
		delegate.setPaso(ContratacionDelegate.AvanceContratacion.IngresarNumTarjeta);
		delegate.setPaso(ContratacionDelegate.AvanceContratacion.TokenUsuario);
		delegate.setControllerEnroll(this);
		try {
			init();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
    protected void onPause() {
        super.onPause();
        // Captures the screen state at pause time. If the device was locked during the pause, the
        // next onResume leaves this flow.
        goBackToHome = !AbstractSuitePowerManager.getSuitePowerManager().isScreenOn();
    }
	@Override
    protected void onResume() {
        super.onResume();
		// A launch intent with preloadTarjet set to "true" and a non-empty numberTarjet fills the
		// card field and simulates the continue click, which runs card validation through onClick.
		// The flag is removed first, so later resumes do not submit again.
		Bundle bundle = this.getIntent().getExtras();
		if ((getIntent().hasExtra("preloadTarjet")) &&
				"true".equals(bundle.getString("preloadTarjet"))) {

			String tarjetSearch = bundle.getString("numberTarjet");

			if (tarjetSearch!=null && !"".equals(tarjetSearch)) {
				textNumTarjeta.setText(getFormatCard(tarjetSearch));
				getIntent().removeExtra("preloadTarjet");
				btnContinuar.performClick();
			}
		}
		SuiteApp.appContext=this;
		// Si la pantalla se apago durante la pausa, se regresa a la pantalla de aplicacion desactivada
		if(goBackToHome){
			SuiteAppContratacion.getInstance().getSuiteViewsController().setCurrentActivityApp(this);
			SuiteAppContratacion.getConsultaEstatusDesactivada().returnToActivity(SuiteAppContratacion.appContext, SuiteAppContratacion.getInstance().getActivityToReturn(), true);
		}
		// Re-registers this activity as current and as the delegate's owner on every resume.
		getParentViewsController().setCurrentActivityApp(this);
		delegate.setOwnerController(this);
	}
	   /**
	    * Order matters: findViews fills the fields, cargarLayouts needs those references, and
	    * configurarVista needs the list to show only the card step. All seven inputs then get the
	    * same watcher and focus logic from addEscuchadores.
	    */
	   private void init() throws ParseException {
		   findViews();
		   cargarLayouts();
		   configurarVista(layoutTarjeta);
		   delegate.aplicaFocus(textNumTarjeta);
		   addEscuchadores(textNumTarjeta);
		   addEscuchadores(txt_cvv);
		   addEscuchadores(txt_nip);
		   addEscuchadores(txt_sms);
		   addEscuchadores(txtOTP);
		   addEscuchadores(txtPass);
		   addEscuchadores(txtPass2);
		   goBackToHome = false;
		   // Clears stored data only when the delegate was flagged for it. In the token-delegate
		   // branch of onCreate, that flag is copied from the earlier delegate.
		   if(delegate.isDeleteData()){
			   delegate.deleteData();
		   }

		   imCamara.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   permission();
			   }
		   });

	   // The chat button shows only above API 14, when the allowed-data value for CHATLP is
	   // exactly "true", and when horario_atencion() returns true. Otherwise it stays INVISIBLE,
	   // but it keeps its layout space and its click listener.
	   final AllowedControl permission = new AllowedControl(this);
	   final String allow=permission.getAllowedData("CHATLP");
		   if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && "true" .equals(allow) && horario_atencion()){
			   btnChat.setVisibility(View.VISIBLE);
		   } else {
			   btnChat.setVisibility(View.INVISIBLE);
		   }
		   btnChat.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   initActivityConversation(IngresarDatosViewController.this, "enrolamiento");
			   }
		   });
		   // Touching the password field clears a non-empty confirmation, so a changed password
		   // always has to be confirmed again. Returning false lets the EditText handle the touch
		   // normally.
		   txtPass.setOnTouchListener(new OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
				   if (!txtPass2.getText().toString().isEmpty()) {
					   txtPass2.setText("");
				   }
				   return false;
			   }
		   });
	}
	/**
	 * Handles two kinds of result. Any result that carries a card.io scan extra fills the card
	 * field, whatever its request code. A SIGNATURE result with RESULT_OK stores the signature and
	 * recolors the blue button from the toggle state and the returned value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String numTar = "";
		if(data!=null&&data.hasExtra ( CardIOActivity.EXTRA_SCAN_RESULT ) ) {
			CreditCard result = data.getParcelableExtra( CardIOActivity.EXTRA_SCAN_RESULT);
			numTar = getFormatCard(result.cardNumber);
			textNumTarjeta.setText(numTar);
		}
		if (resultCode == RESULT_OK && requestCode == SIGNATURE){
			base64=firma.returnViewSignature(data.getExtras());
			if(toggleSwitch.isChecked() && base64!="") {
				btnContinuarAzul.setBackgroundColor(Color.parseColor("#094fa4"));
			}else{
				btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
			}
		}
	}
	private void findViews(){
		layoutTarjeta = (LinearLayout) findViewById(R.id.layoutTarjeta);
		layoutTerminosCond=(LinearLayout)findViewById(R.id.layoutTerminCond);
		layouAutenticacion=(LinearLayout)findViewById(R.id.layouAutenticacion);
		linear_autenticacion=(LinearLayout)findViewById(R.id.linear_autenticacion);
		linear_autenticacion_token=(LinearLayout)findViewById(R.id.linear_autenticacion_token);
		layouPassword = (LinearLayout)findViewById(R.id.layouPassword);
		layoutOtp=(LinearLayout)findViewById(R.id.layoutOtp);
		linearCVV = (LinearLayout)findViewById(R.id.linearCVV);
		linearNIP = (LinearLayout)findViewById(R.id.linearNIP);

		card_number_header =(TextView)findViewById(R.id.card_number_header);
		cvv_header= (TextView)findViewById(R.id.cvv_header);
		nip_header= (TextView)findViewById(R.id.nip_header);
		sms_header=(TextView)findViewById(R.id.sms_header);
		pass_header=(TextView)findViewById(R.id.pass_header);
		pass2_header=(TextView)findViewById(R.id.pass2_header);
		header_otp=(TextView)findViewById(R.id.header_otp);
		textNumTarjeta=(EditText)findViewById(R.id.textNumTarjeta);
		txt_cvv=(EditText)findViewById(R.id.txt_cvv);
		txt_nip=(EditText)findViewById(R.id.txt_nip);
		txt_sms=(EditText)findViewById(R.id.txt_sms);
		txtPass=(EditText)findViewById(R.id.txtPass);
		txtPass2=(EditText)findViewById(R.id.txtPass2);
		txtAyudaPass1=(TextView)findViewById(R.id.txtAyudaPass1);
		txtAyudaPass2=(TextView)findViewById(R.id.txtAyudaPass2);
		txtAyudaPass3=(TextView)findViewById(R.id.txtAyudaPass3);
		txtAyudaPass4=(TextView)findViewById(R.id.txtAyudaPass4);

		txtOTP=(EditText)findViewById(R.id.txtOTP);
		LAyuda1=(LinearLayout)findViewById(R.id.LAyuda1);
		LAyuda2=(LinearLayout)findViewById(R.id.LAyuda2);
		LAyuda3=(LinearLayout)findViewById(R.id.LAyuda3);
		LAyuda4=(LinearLayout)findViewById(R.id.LAyuda4);
		txtAyudaOtp=(TextView)findViewById(R.id.txtAyudaOtp);

		layoutBtnActivar=(LinearLayout)findViewById(R.id.layoutBtnActivar);
		btnContinuarAzul=(Button)findViewById(R.id.btnContinuarAzul);
		btnContinuarAzul.setOnClickListener(this);
		toggleSwitch = (ToggleButton)this.findViewById(R.id.toggleSwitch);
		toggleSwitch.setOnClickListener(this);
		// While the soft keyboard is open, the blue button is hidden so it does not float above
		// the keys. It only switches between VISIBLE and INVISIBLE, so a button that another step
		// set to GONE stays GONE.
		KeyboardVisibilityEvent.setEventListener(this,
				new KeyboardVisibilityEventListener() {
					@Override
					public void onVisibilityChanged(boolean isOpen) {
						if (isOpen && btnContinuarAzul.getVisibility() == View.VISIBLE) {
							btnContinuarAzul.setVisibility(View.INVISIBLE);
						} else if (!isOpen && btnContinuarAzul.getVisibility() == View.INVISIBLE) {
							btnContinuarAzul.setVisibility(View.VISIBLE);
						}
					}
				});


		imCamara = (ImageButton) findViewById(R.id.imCamara);
		// The continue and previous buttons are looked up by resource name at runtime instead of
		// through R.id.
		btnContinuar=(Button)findViewById(SuiteAppApi.getResourceId("btn_continuar", "id"));
		labelTerminos=(TextView)findViewById(R.id.labelTerminos);
		labelTerminos.setOnClickListener(this);

		imgPaloma1=(ImageButton)findViewById(R.id.imgPaloma1);
		imgPaloma2=(ImageButton)findViewById(R.id.imgPaloma2);
		imgPaloma3=(ImageButton)findViewById(R.id.imgPaloma3);
		imgPaloma4=(ImageButton)findViewById(R.id.imgPaloma4);

		imLineacvv = findViewById(R.id.imLineacvv);
		imLineanip = findViewById(R.id.imLineanip);

		btnAnterior=(Button)findViewById(SuiteAppContratacion.getResourceId ( "btn_anterior", "id" ));
		// Keeps the confirmation field centered when it scrolls into focus.
		addCenterWhenScrollfocus(txtPass2);
	  }

	public void cargarLayouts(){
		vistas.add(layoutTarjeta);
		vistas.add(layouAutenticacion);
		vistas.add(linear_autenticacion);
		vistas.add(linear_autenticacion_token);
		vistas.add(layouPassword);
		vistas.add(layoutTerminosCond);
		vistas.add(layoutOtp);
	}

	/**
	 * Shows the given step and sets every other listed container to GONE, comparing by reference.
	 * The back button is hidden only on the card step; elsewhere it is restored only from
	 * INVISIBLE, so a GONE back button stays GONE.
	 */
	public void configurarVista(LinearLayout vista){
		for (int i=0; i<vistas.size(); i++){
			if (vistas.get(i)==vista){
				vistas.get(i).setVisibility(View.VISIBLE);
			}else{
				vistas.get(i).setVisibility(View.GONE);
			}
		}
		if (vista.equals( layoutTarjeta)){
			btnAnterior.setVisibility( View.INVISIBLE );
		} else {
			if (btnAnterior.getVisibility() == View.INVISIBLE) {
				btnAnterior.setVisibility( View.VISIBLE );
			}
		}
		// The password step has two rule sets. With SSO2, four rule rows are shown and no length
		// or digit filter is set here. Without it, only two rows are shown and both fields are
		// limited to 6 digits. The filters are set again each time the step is shown.
		if  (vista.equals(layouPassword)){
			if(delegate.getSSO2()){
				LAyuda3.setVisibility(View.VISIBLE);
				LAyuda4.setVisibility(View.VISIBLE);
				imgPaloma3.setVisibility(View.VISIBLE);
				imgPaloma4.setVisibility(View.VISIBLE);
				txtAyudaPass3.setVisibility(View.VISIBLE);
				txtAyudaPass4.setVisibility(View.VISIBLE);
				helpEnrol = (TextView)findViewById(R.id.tv_ayuda);
				helpEnrol.setText(getString(R.string.help_passC));
				txtAyudaPass1.setText(getString(R.string.textrule1));
				txtAyudaPass2.setText(getString(R.string.textrule2));
				txtAyudaPass3.setText(getString(R.string.textrule3));
			}else{
				LAyuda3.setVisibility(View.GONE);
				LAyuda4.setVisibility(View.GONE);
				imgPaloma3.setVisibility(View.GONE);
				imgPaloma4.setVisibility(View.GONE);
				txtAyudaPass3.setVisibility(View.GONE);
				txtAyudaPass4.setVisibility(View.GONE);
				txtAyudaPass1.setText(Html.fromHtml(getString(R.string.texrule1)));
				txtAyudaPass2.setText(Html.fromHtml(getString(R.string.texrule2)));
				txtPass.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
				txtPass.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
				txtPass2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
				txtPass2.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
			}
		}
	}

	/**
	 * Attaches the same watcher and focus listener to any step field, and branches on which field
	 * it is. The floating header for a field appears while the field has text, and the SMS and OTP
	 * fields enable the blue button only at exactly 8 characters; for example, 7 characters leaves
	 * it dimmed and disabled.
	 */
	public void addEscuchadores(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0){
					ObtenerHeader(editText).setVisibility(View.VISIBLE);
				}else{
					ObtenerHeader(editText).setVisibility(View.INVISIBLE);
				}
				if (editText == txt_sms|| editText==txtOTP){
					if (s.length()==8){
						btnContinuarAzul.setBackgroundColor(Color.parseColor("#094fa4"));
						btnContinuarAzul.setEnabled(true);
					}else{
						btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
						btnContinuarAzul.setEnabled(false);
					}

				}
				verificarPassword(s.length(),editText);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// If the caret is not at the end of the card number, the text is put back and the
				// caret moved to the end, so edits always happen at the end of the formatted
				// number.
				if (editText.equals(textNumTarjeta)&&textNumTarjeta.getSelectionStart()!=textNumTarjeta.getText().length()){
					textNumTarjeta.setSelection(textNumTarjeta.getText().length());
					textNumTarjeta.setText("");
					textNumTarjeta.setText(s);
					textNumTarjeta.setSelection(textNumTarjeta.getText().length());
				}
				// beforeTextChanged sees the text before the edit, so the rule icons are evaluated
				// again in afterTextChanged with the new text. An empty password turns all four
				// icons off.
				if (editText.equals(txtPass)){
					if (txtPass.getText().toString().length()==0){
						imgPaloma1.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma2.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma3.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma4.setBackgroundResource(R.drawable.icn_passoff);
					}else{
						verificaReglaPassword(txtPass.getText().toString());
					}
				}
				verificarPassword(s.length(),editText);
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (editText.equals(textNumTarjeta)){
					getFormatCard(s);
				}else if	(editText.equals(txtPass)){
					if (txtPass.getText().toString().length()==0){
						imgPaloma1.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma2.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma3.setBackgroundResource(R.drawable.icn_passoff);
						imgPaloma4.setBackgroundResource(R.drawable.icn_passoff);
					}else{
						verificaReglaPassword(txtPass.getText().toString());
					}
				}
			}
		});
		// On any focus change this updates the help panel and the CVV/NIP underline colors, and
		// for the password fields it shows the rule rows.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				mostrarHeaderAyuda(editText);
				// The password field does not get the keyboard forced here.
				if(!editText.equals(txtPass)) {
					// Other fields ask for the soft keyboard implicitly whenever their focus
					// changes, on both gaining and losing focus.
					InputMethodManager keyboard = (InputMethodManager)
							getSystemService(IngresarDatosViewController.this.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}

				if (txt_cvv.equals(getCurrentFocus() )) {
					imLineacvv.setBackgroundColor(Color.parseColor("#094FA4"));
					imLineanip.setBackgroundColor( Color.parseColor("#CCCCCC"));
				} else if (txt_nip.equals(getCurrentFocus())){
					imLineacvv.setBackgroundColor(Color.parseColor("#CCCCCC"));
					imLineanip.setBackgroundColor( Color.parseColor("#094FA4"));
				}else if (editText.equals(txtPass)|| (editText.equals(txtPass2))){
					if (editText.hasFocus()) {
						LAyuda1.setVisibility(View.VISIBLE);
						LAyuda2.setVisibility(View.VISIBLE);
					}
					// Focus cannot stay in the confirmation field while the password is empty or
					// fails validaDatosChange; it is sent back to the password field.
					if (editText.equals(txtPass2)){
						if (!validaDatosChange(txtPass)||txtPass.getText().toString().isEmpty()){
							txtPass2.clearFocus();
							txtPass.requestFocus();
						}
					}
				}
				verificarPassword(editText.getText().toString().length(),editText);
			}
		});
	}

	/**
	 * Colors the two password fields. A non-empty password is green when validaDatosChange passes
	 * and magenta otherwise. A non-empty confirmation turns both fields green when it equals the
	 * password, or turns itself magenta, for example "123456" against "12345". An empty field is
	 * blue while focused and plain when not.
	 */
	private void verificarPassword(int length,EditText edit){
		if (length>0) {
			if (edit.equals(txtPass) ) {
				if (validaDatosChange(edit)){
					edit.setBackgroundResource( R.drawable.edit_verde_back );
				} else {
					edit.setBackgroundResource( R.drawable.edit_magneta_back );
				}
			} else if (edit.equals(txtPass2)) {
				if (txtPass.getText().toString().equals(txtPass2.getText().toString())) {
					txtPass.setBackgroundResource( R.drawable.edit_verde_back );
					edit.setBackgroundResource( R.drawable.edit_verde_back );
				} else {
					edit.setBackgroundResource( R.drawable.edit_magneta_back );
				}
			}
		}else if (edit.equals(txtPass) || (edit.equals(txtPass2))){
				if (edit.hasFocus()) {
					edit.setBackgroundResource( R.drawable.edit_azul_back );
				}else{
					edit.setBackgroundResource( R.drawable.edit_back );
				}
		}
	}
	/**
	 * Sets the check icons. With SSO2, icon 1 follows validatePasswordPolicy, icon 2 is always
	 * marked ok, icon 3 needs policies 1 and 2, and icon 4 needs policy 4. Without SSO2, only
	 * icons 1 and 2 are set, from policies 1 and 2; icons 3 and 4 are hidden in that mode by
	 * configurarVista.
	 */
	private void verificaReglaPassword(String pass){
		if(delegate.getSSO2()){
			if (Tools.validatePasswordPolicy(pass)) {
				imgPaloma1.setBackgroundResource(R.drawable.icn_passok);
			} else {
				imgPaloma1.setBackgroundResource(R.drawable.icn_passerror);
			}
			imgPaloma2.setBackgroundResource(R.drawable.icn_passok);
			if ((Tools.validatePasswordPolicy1(pass)) && (Tools.validatePasswordPolicy2(pass))) {
				imgPaloma3.setBackgroundResource(R.drawable.icn_passok);

			} else {
				imgPaloma3.setBackgroundResource(R.drawable.icn_passerror);
			}
			if ((Tools.validatePasswordPolicy4(pass))) {
				imgPaloma4.setBackgroundResource(R.drawable.icn_passok);
			} else {
				imgPaloma4.setBackgroundResource(R.drawable.icn_passerror);
			}
		}else{
			if (Tools.validatePasswordPolicy1(pass)) {
				imgPaloma1.setBackgroundResource(R.drawable.icn_passok);
			} else {
				imgPaloma1.setBackgroundResource(R.drawable.icn_passerror);
			}
			if (Tools.validatePasswordPolicy2(pass)) {
				imgPaloma2.setBackgroundResource(R.drawable.icn_passok);
			} else {
				imgPaloma2.setBackgroundResource(R.drawable.icn_passerror);
			}
		}
	}
	/**
	 * With SSO2, the text must pass the delegate's full-field check and policies 0, 1, 2 and 4.
	 * Without it, the text must be exactly 6 characters and pass policies 1 and 2, so a 5-digit
	 * value fails before any policy runs.
	 */
	private boolean validaDatosChange(EditText editText){
		String texto=editText.getText().toString();
		if(delegate.getSSO2()){
			return (texto.length()!=0)&&(delegate.validarCampoLlenoC(editText,true))&&(Tools.validatePasswordPolicy0(texto))
					&&(Tools.validatePasswordPolicy1(texto))&&(Tools.validatePasswordPolicy2(texto))&&(Tools.validatePasswordPolicy4(texto));
		}else{
			return (texto.length()!=0)&&(texto.length()==6)&&(Tools.validatePasswordPolicy1(texto))&&(Tools.validatePasswordPolicy2(texto));
		}
	}

	 /**
	  * Maps each input to its floating header. Any field not listed, in practice txtOTP, gets
	  * header_otp.
	  */
	 private TextView ObtenerHeader(EditText editText){
		 if (editText.equals(textNumTarjeta)){
			 return card_number_header;
		 }else if(editText.equals(txt_cvv)){
			 return cvv_header;
		 }else if(editText.equals(txt_nip)){
			 return nip_header;
		 }else if(editText.equals(txt_sms)){
			 return sms_header;
		 }else if(editText.equals(txtPass)) {
			 return pass_header;
		 }else if (editText.equals(txtPass2)){
			 return pass2_header;
		 }else{
			 return header_otp;
		 }
	 }

     /**
      * Sets the help text and title for the focused field. A null argument, or an unmatched field,
      * falls through to the terms-and-conditions texts, which is why mostrarTerminosCondiciones
      * passes null.
      */
     private void mostrarHeaderAyuda(EditText editText){
	     if (editText!=null&&editText.equals(textNumTarjeta)) {
                 setTextToHelp(getString(R.string.help_tarjeta), R.color.blanco);
                 setTitle ( R.string.tarjeta_title, R.drawable.tarjeta_frente,
                     R.color.blanco );
             }else if (editText!=null&&editText.equals(txt_cvv)){
                 setTextToHelp(getString(R.string.help_cvv), R.color.blanco);
                 setTitle (R.string.cvv_title, R.drawable.tarjeta_reverso,
                         R.color.blanco);
             }else if (editText!=null&&editText.equals(txt_nip)) {
                 setTextToHelp(getString(R.string.help_nip), R.color.blanco);
                 setTitle ( R.string.nip_title, R.drawable.cajero,
                     R.color.blanco );
             }else if (editText!=null&&editText.equals(txt_sms)){
                 setTextToHelp(getString(R.string.help_sms), R.color.blanco);
                 setTitle (R.string.cvsms_title, R.drawable.icn_smsctadig,
                     R.color.blanco);
             }else if (editText!=null&&editText.equals(txtPass)){
		     String temp = delegate.getSSO2() ? getString(R.string.help_passC) : getString(R.string.help_pass);
		     setTextToHelp(temp, R.color.blanco);
                 setTitle(R.string.password_title, R.drawable.contrasena,
                         R.color.blanco);
             }else if (editText!=null&&editText.equals(txtPass2)){
             String temp = delegate.getSSO2() ? getString ( R.string.help_passC ) : getString(R.string.help_pass);
	         setTextToHelp(temp, R.color.blanco);
                 setTitle ( R.string.password_title, R.drawable.contrasena,
                         R.color.blanco );
             }else if (editText!=null&&editText.equals(txtOTP)){
                 // The OTP help text comes from the delegate for the current security instrument
                 // and is passed with an extra size argument of 13.
                 setTextToHelp(delegate.getTextoAyudaInstrumentoSeguridad(tipoInstrumento()),R.color.blanco,13);
                 setTitle(R.string.otp_title, R.drawable.icn_token,
                         R.color.blanco);
             }else {
                 setTextToHelp(getString(R.string.terminos_condiciones_enrol), R.color.blanco);
                 setTitle(R.string.terminos_condiciones_title, R.drawable.terminosycondiciones,
                         R.color.blanco);
             }
	}

	/**
	 * Maps the enrollment's instrument code to a TipoInstrumento: "T3" to DP270, "T6" to OCRA,
	 * either soft-token value to SoftToken, and anything else to sinInstrumento. The code must not
	 * be null, because equals is called on it.
	 */
	public TipoInstrumento tipoInstrumento() {
		TipoInstrumento tipoInstrumento=TipoInstrumento.sinInstrumento;
		if(delegate.getContratacion().getTipoInstrumento().equals("T3")){
			tipoInstrumento = TipoInstrumento.DP270;
		}
		else if(delegate.getContratacion().getTipoInstrumento().equals("T6")){
			tipoInstrumento = TipoInstrumento.OCRA;
		}
		else if(delegate.getContratacion().getTipoInstrumento().equals(Constants.TYPE_SOFTOKEN.S1.value)
				||delegate.getContratacion().getTipoInstrumento().equals(Constants.TYPE_SOFTOKEN.S2.value)){
			tipoInstrumento = TipoInstrumento.SoftToken;
		}
		return tipoInstrumento;
	}

	/**
	 * Handles the forward (true) or back (false) action for the visible step, using focus to tell
	 * which field the user is on. On the security-data step, for example, Continue with focus in
	 * CVV only moves to the NIP field after 3 characters, and nothing happens if neither field has
	 * focus.
	 */
	public void validarFlujo(Boolean avanzar){
		Boolean avanzaProgreso=false;
		 if(avanzar) {
			 if (layoutVisible(layoutTarjeta)) {
				 continuarSigPaso(0);
			 } else if(layoutVisible(layouAutenticacion)) {
				 if (txt_cvv.hasFocus()){
					 if (this.delegate.validarCampoLleno(txt_cvv, 3)){
						 txt_nip.requestFocus();
						 imLineacvv.setBackgroundColor ( Color.parseColor ( "#CCCCCC" ) );
						 imLineanip.setBackgroundColor( Color.parseColor("#094FA4"));
					 }else{
						 showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_cvv), null);
					 }
				 }else if(txt_nip.hasFocus()) {
					 // Only fields still shown are checked: a visible NIP needs 4 characters and a
					 // visible CVV needs 3. After an authentication error, a physical token goes
					 // to the OTP step, and any other case swaps the footer for the activate
					 // button.
					 if ((linearNIP.getVisibility() != View.GONE) && !this.delegate.validarCampoLleno(txt_nip, 4)) {
						 showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_nip), null);
					 }else if(linearCVV.getVisibility() != View.GONE && !this.delegate.validarCampoLleno(txt_cvv, 3)){
						 showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_cvv), null);
					 }else {
						 if (isErrorAuthenticacion()) {
							 if (this.delegate.tipoTokenFisico()) {
								 mostrarOtp();
							 } else {
								 ((LinearLayout) findViewById(R.id.llFooter)).setVisibility(View.GONE);
								 layoutBtnActivar.setVisibility(View.VISIBLE);
								 mBodyLayout.setPadding(0, 0, 0, 0);

							 }
						 }else{
							 continuarSigPaso(1);
						 }
					 }
				 }
			} else if(layoutVisible(layouPassword)) {
				// If the length check passes but one of the policy checks fails, focus stays put
				// and no alert is shown; the rule icons already show which rule failed.
				if(txtPass.hasFocus()) {
					if(delegate.validarCampoLlenoC(txtPass,delegate.getSSO2())){
						if(delegate.getSSO2()){
							if(Tools.validatePasswordPolicy1(txtPass.getText().toString())){
								if(Tools.validatePasswordPolicy2(txtPass.getText().toString())){
									if(Tools.validatePasswordPolicy4(txtPass.getText().toString())){
										txtPass2.requestFocus();
									}
								}
							}
						}else{
							if(Tools.validatePasswordPolicy1(txtPass.getText().toString())){
								if(Tools.validatePasswordPolicy2(txtPass.getText().toString())){
									txtPass2.requestFocus();
								}
							}
						}
					}else{
						showInformationAlert(getString(R.string.label_notice_title_dialog_common),
								getString((delegate.getSSO2())?R.string.bad_contrasenaC:R.string.bad_contrasena), null);
					}
				}else if(txtPass2.hasFocus()){
					// The confirmation must pass the length check, equal the password and pass
					// policies 1 and 2 before the flow moves on to terms. A mismatch or a failed
					// length check shows the confirmation alert.
					if(delegate.validarCampoLlenoC(txtPass2,delegate.getSSO2())){
						if((txtPass.getText().toString()).equals(txtPass2.getText().toString())){
							if(Tools.validatePasswordPolicy1(txtPass2.getText().toString())){
								if(Tools.validatePasswordPolicy2(txtPass2.getText().toString())){
									continuarSigPaso(2);
								}
							}
						}else {
							showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_confirmacion), null);
						}
					}else{
						showInformationAlert(getString(R.string.label_notice_title_dialog_common), getString(R.string.bad_confirmacion), null);
					}
				}
			} else if(layoutVisible( layoutTerminosCond)){
				// Terms must be accepted and a signature present. A digital account whose CD
				// enrollment succeeded then sends the digital OTP; every other case submits the
				// signature through step 3.
				if(!isCheckedTerminos) {showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
								getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_falta),null);
				}else if("".equals(base64)){showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
									getString(R.string.contratacion_autenticacion_aceptar_firma_falta),null);
				}else{
					if(isDigitalAcount() && isEnrrolCorrectoCD()) {
						delegate.enviarClaveOTPDigital();
					}else{continuarSigPaso(3);}
				}
			}
		} else {
		  if (layoutVisible(layoutTarjeta)) {
			  goBack();
		  }else if (layoutVisible(layouAutenticacion) ){
			 if (txt_nip.hasFocus()) {
				 txt_cvv.requestFocus();
				 imLineanip.setBackgroundColor(Color.parseColor("#CCCCCC"));
				 imLineacvv.setBackgroundColor(Color.parseColor("#094FA4"));
			 }else if ((txt_cvv.hasFocus())||(txt_sms.hasFocus())){
				 // avanzaProgreso is always false here, so each call lowers the bar by one step.
				 actualizarProgeso(avanzaProgreso);
				 regresarPantallaTrajeta();
			}
		} else if (layoutVisible(layouPassword)) {
			  // Going back from the password field: a digital account returns to the card step
			  // with one decrement. Otherwise there are two decrements before mostrarAutenticacion
			  // adds one back. With avance 17 and the bar at 81, that gives 81 − 34 + 17 = 64, a
			  // net loss of one step.
			  if (txtPass.hasFocus()) {
				  if (isDigitalAcount()) {
					  actualizarProgeso(avanzaProgreso);
					  regresarPantallaTrajeta();
				  } else {
					  actualizarProgeso(avanzaProgreso);
					  actualizarProgeso(avanzaProgreso);
					  mostrarAutenticacion(isDigitalAcount(),true,false);
				  }
			  } else if (txtPass2.hasFocus()) {
				  txtPass2.setText("");
				  txtPass.requestFocus();
			  }
		  } else if (layoutVisible(layoutTerminosCond)) {
			  actualizarProgeso(avanzaProgreso);
			  mostrarPasswords(true, false);
		  } else if (layoutVisible(layoutOtp)) {
			  actualizarProgeso(avanzaProgreso);
			  mostrarTerminosCondiciones();
		  }
	  }
	}

	/**
	 * Saves the current step's data and opens the next step. Step 1 has no work inside the switch;
	 * it is handled after it, where CVV, NIP and SMS are copied, progress advances and the
	 * password step opens. Step 3 only sends the signature and leaves the view unchanged.
	 */
	public void continuarSigPaso(int paso){
		switch (paso){
			case 0:
				delegate.getContratacion().setNumeroTarjeta(textNumTarjeta.getText().toString());
				mostrarAutenticacion(isDigitalAcount(),false,false);
				break;
			case 1:break;
			case 2:
                delegate.getContratacion().setContrasena(txtPass.getText().toString()!=null?txtPass.getText().toString():"");
                actualizarProgeso(true);
                mostrarTerminosCondiciones();
                break;
			case 3:
                delegate.peticionFirma(base64);
                break;
		}
		if(paso==1){
			delegate.getContratacion().setCvv(txt_cvv.getText().toString()!=null?txt_cvv.getText().toString():"");
			delegate.getContratacion().setNip(txt_nip.getText().toString()!=null?txt_nip.getText().toString():"");
			delegate.getContratacion().setSms(txt_sms.getText().toString()!=null?txt_sms.getText().toString():"");
			actualizarProgeso(true);
			mostrarPasswords(false, false);
		}
	}
	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both return false.
	 */
	public Boolean layoutVisible(LinearLayout vista){
		if (vista.getVisibility()==View.VISIBLE){
			return true;
		}else{
			return false;
		}
	 }

	  /**
	   * cuentaDigital is the digital-account flag. regresoAnterior and regresoAtras are passed
	   * through unchanged to validacionesBtnAtras. This also advances the progress bar on its own.
	   */
	  public void mostrarAutenticacion(boolean cuentaDigital, boolean regresoAnterior, boolean regresoAtras){
		  // configurarVista hides linear_autenticacion and linear_autenticacion_token because both
		  // are in vistas, so each branch below re-shows the one it needs. Because this method
		  // advances the bar and the digital path then runs step 1, which advances it again, a
		  // digital account without post-signature gains two steps: with avance 23, the bar goes
		  // from 30 to 53 to 76.
		  LinearLayout llFooter = (LinearLayout) findViewById(R.id.llFooter);
		  actualizarProgeso(true);
		  configurarVista(layouAutenticacion);
		  animateContainer(layouAutenticacion,true);
          if(!cuentaDigital){
              layoutBtnActivar.setVisibility(View.GONE);
              llFooter.setVisibility(View.VISIBLE);
              // Physical token: CVV and NIP are shown only as the delegate asks. camposVisibles counts
              // the visible fields, giving 2 for both, 1 for either one and 0 for none. That count
              // goes to validacionesBtnAtras.
              linear_autenticacion.setVisibility(View.VISIBLE);
		      // Without a physical token, the CVV underline is highlighted and 2 is passed as the
		      // field count without checking mostrarCVV or mostrarNIP.
		      if (delegate.tipoTokenFisico()){
			      int camposVisibles=1;
			      if (delegate.mostrarCVV()){
				      txt_cvv.setVisibility(View.VISIBLE);
				      linearCVV.setVisibility(View.VISIBLE);
                      delegate.aplicaFocus(txt_cvv);
                      mostrarHeaderAyuda(txt_cvv);
				      camposVisibles=1;
			      }else {
                      linearCVV.setVisibility(View.GONE);
                      txt_cvv.setVisibility(View.GONE);
				      camposVisibles=0;
			      }

			      if (delegate.mostrarNIP()) {
                      linearNIP.setVisibility(View.VISIBLE);
                      txt_nip.setVisibility(View.VISIBLE);
                      delegate.aplicaFocus(txt_nip);
                      mostrarHeaderAyuda(txt_nip);
                      camposVisibles++;
                  }else {
                      linearNIP.setVisibility(View.GONE);
                      txt_nip.setVisibility(View.GONE);
                  }
			      // validacionesBtnAtras is called only when at least one of CVV or NIP is
			      // visible. When both are shown, NIP receives focus last, but the underline still
			      // highlights CVV.
			      if (txt_cvv.getVisibility()==View.VISIBLE||txt_nip.getVisibility()==View.VISIBLE){
				      delegate.validacionesBtnAtras(camposVisibles,regresoAnterior,regresoAtras,txt_cvv,txt_nip);
				      if (txt_cvv.getVisibility()==View.VISIBLE){
					      imLineacvv.setBackgroundColor( Color.parseColor("#094FA4"));
					      imLineanip.setBackgroundColor( Color.parseColor("#CCCCCC"));
				      }else if (txt_nip.getVisibility()==View.VISIBLE&&txt_cvv.getVisibility()!=View.VISIBLE){
					      imLineanip.setBackgroundColor( Color.parseColor("#094FA4"));
					      imLineacvv.setBackgroundColor( Color.parseColor("#CCCCCC"));
				      }
			      }
		      }else {
			      imLineacvv.setBackgroundColor( Color.parseColor("#094FA4"));
			      imLineanip.setBackgroundColor( Color.parseColor("#CCCCCC"));
			      delegate.validacionesBtnAtras(2,regresoAnterior,regresoAtras,txt_cvv,txt_nip);
		      }
          }else if (isCdPostFirma()){
              // Post-signature digital mode: the CVV and NIP rows are hidden, the SMS container is
              // shown with the dimmed activate button in place of the footer, and the previous
              // button is turned off.
              layoutBtnActivar.setVisibility(View.VISIBLE);
              btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
              llFooter.setVisibility(View.GONE);
              mBodyLayout.setPadding(0, 0, 0, 0);
              linearCVV.setVisibility(View.GONE);
              linearNIP.setVisibility(View.GONE);
              linear_autenticacion_token.setVisibility(View.VISIBLE);
              mostrarBtnAnterior(false);
              mostrarHeaderAyuda(txt_sms);
         }else {
		      continuarSigPaso(1);
	      }
	 }

 	/**
 	 * Opens the password step with both fields counted for back-navigation. The check icons are
 	 * reset, or evaluated again for text kept from an earlier visit, so they match the current
 	 * password.
 	 */
 	public void mostrarPasswords(boolean regresoAnterior, boolean regresoAtras) {
 		configurarVista(layouPassword);
 		animateContainer(layouPassword,true);
 		layouPassword.setVisibility(View.VISIBLE);
 		mostrarHeaderAyuda(txtPass);
		delegate.validacionesBtnAtras(2,regresoAnterior,regresoAtras,txtPass,txtPass2);
 		if("".equals(txtPass.getText().toString())){
		imgPaloma1.setBackgroundResource(R.drawable.icn_passoff);
		imgPaloma2.setBackgroundResource(R.drawable.icn_passoff);
		imgPaloma3.setBackgroundResource(R.drawable.icn_passoff);
		imgPaloma4.setBackgroundResource(R.drawable.icn_passoff);
		 }else{
		     verificaReglaPassword(txtPass.getText().toString());
		 }
     }
	 
	 public void mostrarTerminosCondiciones(){

		  // The help view is looked up by name on each call, and its text is shrunk to 12 to fit
		  // the terms help.
		  helpEnrol = (TextView)findViewById(SuiteApp.getResourceId("tv_ayuda", "id", this));
		  helpEnrol.setTextSize(12f);
		  // Tapping this label reaches onClick, which asks the delegate for the terms of use.
		  labelTerminos.setText(Html.fromHtml( "<font color='#666666'>He le\u00eddo el \n</font>"
				  +"<font color='#52bcec'><u>Contrato \u00danico Digital</u> </font>"
				  +"</font><font color='#666666'> y documentos anexos. Manifiesto que entiendo y acepto el contenido y alcance legal de los mismos.</font>"
				  +"</font>"), BufferType.SPANNABLE);
		  configurarVista(layoutTerminosCond);
		  animateContainer(layoutTerminosCond,true);
		  layoutTerminosCond.setVisibility(View.VISIBLE);
		  btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
		  mostrarHeaderAyuda(null);

       // The listener is installed again on each visit, so isCheckedTerminos always follows the
       // toggle. The button's color is updated separately, in onClick.
       toggleSwitch.setOnCheckedChangeListener (new OnCheckedChangeListener() {
			 @Override
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 	isCheckedTerminos=isChecked;
			 }
		 	});
       LinearLayout llFooter = (LinearLayout) findViewById(R.id.llFooter);
       // A physical token keeps the normal footer and marks the final step as the OTP path. A
       // non-physical token without a digital account replaces the footer with the activate button
       // and removes the body padding.
       if(delegate.tipoTokenFisico()){
           layoutBtnActivar.setVisibility(View.GONE);
           llFooter.setVisibility(View.VISIBLE);
           flujoFinalFisico=true;
       }else{
           if(isDigitalAcount()) {
               layoutBtnActivar.setVisibility(View.GONE);
               llFooter.setVisibility(View.VISIBLE);
	           flujoFinalFisico=false;
           }else{
               llFooter.setVisibility(View.GONE);
               layoutBtnActivar.setVisibility(View.VISIBLE);
               mBodyLayout.setPadding(0, 0, 0, 0);
	           flujoFinalFisico=false;
           }
       }
	   // Hides the keyboard, because this step has no text input.
	   final InputMethodManager inputManager =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	   inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

	 }

	 /**
	  * Opens the OTP step with the activate button dimmed and an empty field. The button turns
	  * active once 8 characters are typed, through the watcher in addEscuchadores.
	  */
	 public void mostrarOtp(){
		 actualizarProgeso(true);
		 LinearLayout llFooter = (LinearLayout) findViewById(R.id.llFooter);
		 layoutBtnActivar.setVisibility(View.VISIBLE);
		 llFooter.setVisibility(View.GONE);
		 mBodyLayout.setPadding(0, 0, 0, 0);
		 btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
		 configurarVista(layoutOtp);
		 layoutOtp.setVisibility(View.VISIBLE);
		 txtOTP.setText("");
		 mostrarHeaderAyuda(txtOTP);
		 delegate.aplicaFocus(txtOTP);
		 animateContainer(layoutOtp,true);
	 }
	  
	
	@Override
	public void processNetworkResponse(final int operationId, final ServerResponse response) {

		 // Every network response goes to the delegate, which interprets it by operation id.
		 delegate.analyzeResponse(operationId, response);
	 }
	
	/**
	 * Same card submission as the Continue branch of onClick: validaCampos runs first with false
	 * and, only if that returns true, runs again with true.
	 */
	public void botonContinuarClick (View view)
	{
		if (delegate.validaCampos(cleanCardNumber(textNumTarjeta.getText().toString()), true, false)) {
			delegate.validaCampos(cleanCardNumber(textNumTarjeta.getText().toString()), true,	true);
		}
	}
	 /**
	  * Removes only the exact separator of two spaces, a hyphen and two spaces; for example, "1234
	  * -  5678" becomes "12345678". Any other spacing is left in the number.
	  */
	 public String cleanCardNumber(String card){
		 return card.replaceAll("  -  ", "");

	 }
	
	@Override
	public void muestraIndicadorActividad(final String mensaje, final String titulo) {

		// Uses the enrollment-specific busy indicator from the base class.
		super.muestraIndicadorActividadEnrolV3(mensaje, titulo);
	}
	
	@Override
	public void goBack() {
		// Hides the keyboard, then follows the same back logic as the on-screen back button.
		final InputMethodManager inputManager =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		flujoBtnAtrasFisico();
	}

	public void onClick(final View v) {
		if (v.equals(btnContinuar)) {
			if (layoutVisible(layoutTarjeta)) {
				if (delegate.validaCampos(cleanCardNumber(textNumTarjeta.getText().toString()), true, false)) {
					delegate.validaCampos(cleanCardNumber(textNumTarjeta.getText().toString()), true,	true);
				}
			}else{
				validarFlujo(true);
			}
		}else if  (v.equals(labelTerminos) ){
			delegate.consultarTerminosDeUso();
		}else if(v.equals(btnAnterior)){
			validarFlujo(false);
		}else if (v.equals(btnAtras)){
			flujoBtnAtrasFisico();
		}else if (v.equals(btnContinuarAzul)){
			flujoFinalEnroll();
		}else if (v.equals(toggleSwitch)){
			// Recolors the blue button from the toggle state and the signature value. Only the
			// color changes; the button stays clickable, and flujoFinalEnroll repeats the checks.
			if(toggleSwitch.isChecked() && base64!=""){
				btnContinuarAzul.setBackgroundColor(Color.parseColor("#094fa4"));
			}else{
				btnContinuarAzul.setBackgroundColor(Color.parseColor("#81094fa4"));
			}
		}else if (v.equals(btnChat)){
			initActivityConversation(this, "enrolamiento");
		}
	}

	/**
	 * The flag is static, so the setter below changes it for every instance of this screen.
	 */
	public static boolean isDigitalAcount() {
		return digitalAcount;
	}

	public static void setDigitalAcount(boolean digitalAcount) {
		IngresarDatosViewController.digitalAcount = digitalAcount;
	}

	/**
	 * Focus behavior comes from the per-field listeners installed by addEscuchadores; this
	 * class-level callback does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Handles the blue button. NIP and CVV are copied first. Then one branch runs: physical-token
	 * OTP of 8 characters to postFirma; authentication retry; digital post-signature SMS of 8
	 * characters to flujoCD; or terms plus signature, which locks the signature pad and sends the
	 * signature.
	 */
	private void flujoFinalEnroll(){
    	actualizarDatos();
        if(flujoFinalFisico){
            if (delegate.validarCampoLleno(txtOTP, 8)){
	            delegate.postFirma(txtOTP.getText().toString());
            }
        }else if(isErrorAuthenticacion()){
	        delegate.procesaAuthenticacion();
        }else {
            if (isDigitalAcount()&&isCdPostFirma()) {
                if (delegate.validarCampoLleno(txt_sms, 8)) {
                    delegate.getContratacion().setSms(txt_sms.getText().toString());
                    delegate.flujoCD();
                }
            } else {
                if (!isCheckedTerminos) {
                    showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
                            getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_falta), null);
                    return;
                } else if ("".equals(base64)) {
                    showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
                            getString(R.string.contratacion_autenticacion_aceptar_firma_falta), null);
                    return;
                }
	            firmar_layout.setEnabled(false);
	            continuarSigPaso(3);
            }
        }
    }
    /**
     * Every back move clears the signature and rebuilds the pad, so reaching the terms step again
     * always requires a new signature. The target step depends on the visible step and the
     * digital-account flag, and progress is lowered to match.
     */
    private void flujoBtnAtrasFisico(){
    	base64="";
		LinearLayout firmaLayout = (LinearLayout) findViewById(R.id.firma);
		firma.generateViewSignature(firmaLayout,SIGNATURE);
    	if (layoutVisible(layoutTarjeta)) {
    		onBackPressed();
        }else if (layoutVisible(layouAutenticacion) ){
            if (isDigitalAcount()){
                actualizarProgeso(false);
                mostrarTerminosCondiciones();
            }else {
                animateContainer(layouAutenticacion,false);
                actualizarProgeso(false);
                regresarPantallaTrajeta();
            }
        }else if (layoutVisible(layouPassword)) {
            animateContainer(layouPassword,false);
            if (isDigitalAcount()){
                actualizarProgeso(false);
                regresarPantallaTrajeta();
            }else{
                actualizarProgeso(false);
                actualizarProgeso(false);
                mostrarAutenticacion(isDigitalAcount(),false,true);
            }
        }else if (layoutVisible(layoutTerminosCond)){
            animateContainer(layoutTerminosCond,false);
            LinearLayout llFooter = (LinearLayout) findViewById(R.id.llFooter);
            layoutBtnActivar.setVisibility(View.GONE);
            llFooter.setVisibility(View.VISIBLE);
            actualizarProgeso(false);
            // Back from terms restores the footer that mostrarTerminosCondiciones may have hidden,
            // and puts focus on the confirmation field.
            mostrarPasswords(false, true);
            txtPass2.requestFocus();
        }else if (layoutVisible(layoutOtp)) {
            animateContainer(layoutOtp,false);
            actualizarProgeso(false);
            mostrarTerminosCondiciones();
        }
    }
    /**
     * Clears the delegate's enrollment state answer and shows the card step again, refilled from
     * the number saved in continuarSigPaso(0).
     */
    private void regresarPantallaTrajeta(){
		this.delegate.setEnrolStateRespuesta(null);
		configurarVista(layoutTarjeta);
		delegate.aplicaFocus(textNumTarjeta);
		textNumTarjeta.setText(getFormatCard(delegate.getContratacion().getNumeroTarjeta()));
	}
	 
	 
	/**
	 * Shows a full-width success dialog that cannot be cancelled, then dismisses it after 3000 ms
	 * and continues. iscd takes precedence and sends the SMS; nacar opens soft-token activation;
	 * otherwise enrollAccion runs.
	 */
	public void popupContratacionCorrecta(final boolean nacar,final boolean iscd) {
		contactDialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View v = inflater.inflate(com.evtabex.mbanking.contratacion.R.layout.op_ext_contratacion, null);
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = contactDialog.getWindow();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.trans_white_enroll));
		}
		contactDialog.setCancelable(false);
		contactDialog.getWindow ().setBackgroundDrawable ( new ColorDrawable( getResources ().getColor ( android.R.color.transparent ) ) );
		contactDialog.setContentView(v);
        final ImageView mImageView = (ImageView) v.findViewById(com.evtabex.mbanking.softtoken.R.id.imgExitosa);


        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageView.post ( new Runnable ()
        {
            public void run ()
            {
                // Runs after layout, so the measured height is known; making the width equal to it
                // keeps the image square.
                mImageView.getLayoutParams ().width = mImageView.getMeasuredHeight ();
            }
        } );
        int ancho = (getResources().getDisplayMetrics().widthPixels)*1;
        contactDialog.getWindow ().setLayout ( ancho, WindowManager.LayoutParams.MATCH_PARENT );
		contactDialog.show();
		   Handler delay = new Handler ();
		   delay.postDelayed(new Runnable() {
		   public void run() {
			   if (iscd) {
				   contactDialog.dismiss();
				   delegate.enviarSMS();
			   } else if(nacar) {
				   contactDialog.dismiss ();
				   delegate.mostrarActivacionST();
			   } else{

				      contactDialog.dismiss ();
					  delegate.enrollAccion();
			   }
		   }
		 },3000);
		}

	public boolean isErrorAuthenticacion() {
		return errorAuthenticacion;
	}
    public void setErrorAuthenticacion(boolean errorAuthenticacion) {
        this.errorAuthenticacion = errorAuthenticacion;
    }

    public boolean isCdPostFirma() {
        return cdPostFirma;
    }
    public void setCdPostFirma(boolean cdPostFirma) {
        this.cdPostFirma = cdPostFirma;
    }

    /**
     * Copies the NIP and CVV fields into the enrollment object, even when those rows are hidden.
     */
    private void actualizarDatos (){
        delegate.getContratacion().setNip(txt_nip.getText().toString());
        delegate.getContratacion().setCvv(txt_cvv.getText().toString());
    }
    public boolean isEnrrolCorrectoCD() {
        return enrrolCorrectoCD;
    }
    public void setEnrrolCorrectoCD(boolean enrrolCorrectoCD) {
        this.enrrolCorrectoCD = enrrolCorrectoCD;
    }
	/**
	 * Resets the bar baseline to 30 and sets the step size from the token type. It should run
	 * before actualizarProgeso.
	 */
	public void calcularProgreso(){
		avanceTotal=30;
		if(delegate.tipoTokenFisico()){
			avance= 17;
		}else {
			avance= 23;
		}
	}
	/**
	 * Example: with avance 17, a forward move from 30 shows 47 and a back move from there shows 30
	 * again.
	 */
	public void actualizarProgeso(Boolean avanza){
		if (avanza){
			avanceTotal += avance;
		}else{
			avanceTotal -= avance;
		}
		updateProgressBar(avanceTotal);
	}

	public void mensajeErrorVelteMex(ServerResponse response, final boolean irADesactivada) {
		// A response with a successful status shows the server's message code and text; any other
		// status shows a generic error. In both cases, OK returns to the deactivated-application
		// screen only when irADesactivada is true.
		if(response.getStatus()== ServerResponse.OPERATION_SUCCESSFUL) showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error), response.getMessageCode(),
				response.getMessageText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(irADesactivada) {
							SuiteAppContratacion.getInstance().getSuiteViewsController().setCurrentActivityApp(IngresarDatosViewController.this);
							SuiteAppContratacion.getConsultaEstatusDesactivada().returnToActivity(SuiteAppContratacion.appContext, SuiteAppContratacion.getInstance().getActivityToReturn(), true);
						}
					}
				});
		else showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error), "ERROR",
				SuiteAppApi.appContext.getString(R.string.only_error_catch_common), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(irADesactivada) {
							SuiteAppContratacion.getInstance().getSuiteViewsController().setCurrentActivityApp(IngresarDatosViewController.this);
							SuiteAppContratacion.getConsultaEstatusDesactivada().returnToActivity(SuiteAppContratacion.appContext, SuiteAppContratacion.getInstance().getActivityToReturn(), true);
						}
					}
				});
	}
	/**
	 * Leaves enrollment for the deactivated-application screen, with this activity registered as
	 * current.
	 */
	public void showMenuSuite(){
		SuiteAppContratacion.getInstance().getSuiteViewsController().setCurrentActivityApp(this);
		SuiteAppContratacion.getConsultaEstatusDesactivada().returnToActivity(SuiteAppContratacion.appContext, SuiteAppContratacion.getInstance().getActivityToReturn(), true);
	}

	@Override
	public void showCodigoIncorrecto(String error, String titulo, String boton) {
		Dialog contactDialog = new Dialog( this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate ( com.evtabex.mbanking.contratacion.R.layout.codigo_incorrecto, null );
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contactDialog.setCancelable(false);
		contactDialog.getWindow ().setBackgroundDrawable ( new ColorDrawable( getResources ().getColor ( android.R.color.transparent ) ) );
		contactDialog.setContentView(v);

		// The dialog is 90% of the screen width and as tall as its content.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
		//set layout
		contactDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		//obtenemos el boton de cancelar
		Button btnCancel = (Button) v.findViewById(R.id.btnnuevocodigo);
		//obtenemos referencia a los textos
		TextView titlecodigoIncorrecto = (TextView) v.findViewById(R.id.txttextcodigoIncorrecto);
		// The three texts below are replaced only when the error, title and button arguments are
		// all non-empty; if any one is empty, the layout's own texts stay. A null argument would
		// throw.
		TextView textcodigoIncorrecto = (TextView) v.findViewById(R.id.txttitlecodigoIncorrecto);

		//validamos que los parametros que se reciben no vengan vacios
		if(!error.equals("") && !titulo.equals("") && !boton.equals("")){
			//seteamos los valores a los textos y al boton
			textcodigoIncorrecto.setText(error);
			titlecodigoIncorrecto.setText(titulo);
			btnCancel.setText(boton);
		}
		final Dialog mydialog = contactDialog;

		// The dialog's only button leaves enrollment for the deactivated-application screen and
		// then closes the dialog.
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					SuiteAppContratacion.getInstance().getSuiteViewsController().setCurrentActivityApp(IngresarDatosViewController.this);
					SuiteAppContratacion.getConsultaEstatusDesactivada().returnToActivity(SuiteAppContratacion.appContext, SuiteAppContratacion.getInstance().getActivityToReturn(), true);
					mydialog.dismiss();
			}
		});

		contactDialog.show();
	}

	/**
	 * Muestra el dialogo de datos incorrectos; al pulsarlo se solicita una nueva OTP.
	 */
	@Override
	public void datosIncorrectos(final boolean isSecondPatternValidation) {


		// The dialog is kept in the same field the success popup uses. Its button asks the
		// soft-token delegate for a new OTP, passing the same second-pattern flag.
		contactDialog = new Dialog(this);

		showDatosIncorrectos(this,contactDialog,isSecondPatternValidation,new OnClickListener() {
			@Override
			public void onClick(final View v) {
				ContratacionSTDelegate st = (ContratacionSTDelegate)SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().
						getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
				st.nuevaOTP(isSecondPatternValidation);
				contactDialog.dismiss();
			}
		});
	}

	/**
	 * On API 23 and above, the camera permission is checked at runtime, and the scanner starts at
	 * once only if it is already granted; otherwise the result arrives in
	 * onRequestPermissionsResult. Older versions grant it at install, so the scanner opens
	 * directly.
	 */
	private void permission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
			}else {
				CardioAc();
			}
		}else {
			CardioAc();
		}
	}
	/**
	 * Request code for the camera permission. It has the same value as the scan request in
	 * CardioAc, but the scan result in onActivityResult is read without checking the code.
	 */
	final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
			// A denied or empty result shows a toast and finishes the whole activity, not just the
			// scan.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CardioAc();
			}else {
				Toast.makeText(this,"Es necesario activar la camara para realizar la lectura de la tarjeta", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions,grantResults);
	}

	/**
	 * Opens the card.io scanner for the card number only: expiry, CVV, postal code and name are
	 * not requested, and the logo is hidden. EXTRA_SUPPRESS_MANUAL_ENTRY is put twice and Intent
	 * extras keep the last value, so manual entry is suppressed.
	 */
	private void CardioAc() {
		final Intent scanIntent = new Intent(this, CardIOActivity.class);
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
		scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, "Coloque dentro del cuadro \n su tarjeta Banco Ejemplo");
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
		scanIntent.setFlags( Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP ) ;
		startActivityForResult(scanIntent, 100);
	}
}
