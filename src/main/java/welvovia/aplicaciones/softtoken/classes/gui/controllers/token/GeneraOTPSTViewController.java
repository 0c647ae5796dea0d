/*
 * Drives the soft-token main menu: its buttons generate a time-based OTP, scan a code to register,
 * start the bmovil activation or go back. onCreate runs init, which binds the shared
 * ContratacionSTDelegate and its generaTokendelegate from the softtoken views controller, swaps
 * the layout in, sizes views and attaches listeners. The scan path runs permiso, then either
 * onRequestPermissionsResult or scannerQR directly, and ends in onActivityResult, so request code
 * 12345 must stay equal in scannerQR and onActivityResult. When ivr() is true, generating and
 * scanning wait behind an information alert and continue only from its button.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.aplicaciones.softtoken.classes.model.token.DatosQROTP;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;
import dorvara.classes.common.PropertiesManager;

public class GeneraOTPSTViewController extends SofttokenBaseViewController{

	/**
	 * Request code passed to requestPermissions in permiso; onRequestPermissionsResult compares
	 * against it to recognise the camera request.
	 */
	final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

	private static final String LOGGER = GeneraOTPSTViewController.class
			.getSimpleName();

	private ScrollView scrollView;
	private ImageView btnAtras;
	private GeneraOTPSTDelegate generaOtpDelegate;
	private ContratacionSTDelegate contratacionSTDelegate;
	/**
	 * Text returned in the reader's DATA extra; it is set and parsed only inside onActivityResult.
	 */
	private String cadenaQR;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 4, R.layout.layout_softtoken_menu_principal_aso);
		init();
		flagSecure();
	}

	@Override
	protected void onResume() {
		// Rebinds the delegate owner and the current activity on every resume, so callbacks reach
		// this instance again after another screen took them over.
		generaOtpDelegate.setOwnerController(this);
		getParentViewsController().setCurrentActivityApp(this);
		super.onResume();
		// Runs after super.onResume, so the static contexts set by setAppContext point at this
		// activity whenever it is in front.
		setAppContext();

	}

	private void init(){

		parentViewsController = SuiteAppApi.getInstanceApi()
				.getSofttokenApplicationApi().getSottokenViewsController();
		parentViewsController.setCurrentActivityApp(this);
		setDelegate((ContratacionSTDelegate) parentViewsController
				.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
		// generaOtpDelegate is the same object as contratacionSTDelegate.generaTokendelegate, so
		// both references below drive one delegate.
		contratacionSTDelegate = (ContratacionSTDelegate) getDelegateApp();
		generaOtpDelegate = contratacionSTDelegate.generaTokendelegate;
		contratacionSTDelegate.setOwnerController(this);




		// Cambiar color de la barra de estado
		final Window window = getWindow();
		// Status bar coloring uses Window APIs that exist only from API 21, hence the version
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, com.evtabex.base.R.color.azul_enrol_header));
		}

		findViews();

		// The scroll view is replaced at its own child index by a fresh inflation of the layout,
		// keeping its place among siblings; the lookups that follow run after this swap.
		ViewGroup padre = (ViewGroup) scrollView.getParent();
		int index = padre.indexOfChild(scrollView);
		padre.removeView(scrollView);
		LayoutInflater layoutInflater = getLayoutInflater();
		View parentLayout = layoutInflater.inflate(R.layout.layout_softtoken_menu_principal_aso, padre, false);
		padre.addView(parentLayout, index);

		scaleToCurrentScreen();

		final Button btnGenerar    = (Button) findViewById(R.id.btnGenerar);
		final Button btnReadQRCode = (Button) findViewById(R.id.btnReadQRCode);
		final Button btnActivarBm  = (Button) findViewById(R.id.btnActivarBm);
		btnAtras = (ImageView) findViewById(R.id.btnAtras);

		ImageView image = (ImageView) findViewById(R.id.imageView);

		//setting image position and dynamic width
		int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);

		// Image width is 85% of screen width, truncated to int: a 1080 px screen gives 918 px.
		image.getLayoutParams().width = width;
		// Screens wider than 540 px use the scan button's height as top margin; narrower ones use
		// 20 px less.
		if (getResources().getDisplayMetrics().widthPixels > 540) {
			setMargins(image, btnReadQRCode.getHeight());
		} else {
			setMargins(image, btnReadQRCode.getHeight() - 20);
		}

		// With IVR on, flujoGeneraotp runs only from the alert's button; otherwise it runs at
		// once.
		btnGenerar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (ivr()) {
					showInformationAlert(getString(R.string.softtoken_terminar_activacion), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							flujoGeneraotp();
						}
					});
				} else {
					flujoGeneraotp();
				}
			}
		});

		btnReadQRCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ivr()) {
					showInformationAlert(getString(R.string.softtoken_terminar_activacion), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							permiso();
						}
					});
				} else {
					permiso();

				}
			}
		});

		btnActivarBm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the static contexts before the alert so Session below is built with this
				// activity.
				setAppContext();
				showYesNoAlert(getString(R.string.label_information),getString(R.string.alert_activar_bmovil), new DialogInterface.OnClickListener() {


					public void onClick(DialogInterface dialog, int which) {
						// On confirmation the ActivarBmovil flag is saved, null is returned to the
						// caller through getIntentToReturn and this screen finishes.
						setHabilitado(true);
						Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("ActivarBmovil", true,false);
						SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
						finish();
					}				});
			}
		});

		btnAtras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		// While bmovil is not activated the activate button shows and the back arrow is hidden;
		// INVISIBLE keeps its space in the layout.
		if (!PropertiesManager.getCurrent().getBmovilActivated()) {

			btnActivarBm.setVisibility(View.VISIBLE);
			btnAtras.setVisibility(View.INVISIBLE);

		}


		// The token core is initialized here only when the softtoken service flag is off and the
		// keychain tipoToken equals "S1".
		if ( !PropertiesManager.getCurrent().getSofttokenService() && (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S1"))){
			contratacionSTDelegate.generaTokendelegate.inicializaCore();}

	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.body_layout);
	}

	private void setAppContext(){
		SuiteAppApi.appContext = this;
		com.evtabex.base.SuiteApp.appContext = this;
	}

	/**
	 * Acts only when the view's params support margins, otherwise nothing changes; left, right and
	 * bottom margins are reset to 0.
	 */
	private static void setMargins (View v, int top) {

		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(0, top, 0, 0);
			v.requestLayout();
		}
	}

	//Metodo para escalamiento a resoluciones
	private void scaleToCurrentScreen(){
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		guiTools.scale(findViewById(R.id.rootLayout));
		guiTools.scale(findViewById(R.id.lblBorrarDatos), true);
		guiTools.scale(findViewById(R.id.btnContinuar));
	}

	/**
	 * Has the public View-parameter signature that a layout's android:onClick attribute requires;
	 * the delegate handles the confirmation alert.
	 */
	public void onBtnBorrarDatosClick(View sender) {
		generaOtpDelegate.borrarDatosConAlerta();
	}

	@Override
	public void goBack(){

		super.goBack();
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result for request 12345 is handled; cancellations and other codes are
		// ignored.
		if (requestCode==12345 && resultCode== Activity.RESULT_OK) {

			cadenaQR = data.getExtras().getString("DATA");
			DatosQROTP datosQROTP = contratacionSTDelegate.generaTokendelegate.obtieneDatosFromQR(cadenaQR);

			if (null != datosQROTP) {
				// The registration view opens only when parsing succeeded and the data holds a
				// value for key 7; both failures show the same toast.
				if (null != datosQROTP.getValueWithKey(7)) {
					getParentViewsController().showInputRegisterView(datosQROTP);
				} else {
					Toast.makeText(this, getResources().getString(R.string.softtoken_otp_alta_registro_failure), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.softtoken_otp_alta_registro_failure), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void scannerQR(){
		try
		{
			// Without the alternate token type the reading screen is started for a result with
			// code 12345; otherwise the delegate runs its own scanner.
			if (!contratacionSTDelegate.generaTokendelegate.validaTokenCronto()) {
				((SofttokenViewsController)parentViewsController).showLecturaCodigoViewController(12345);
			} else {
				contratacionSTDelegate.generaTokendelegate.scannerCronto();
			}

		} catch(NullPointerException np) {
			np.printStackTrace();
			if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " Error :: Error: "+np.getLocalizedMessage());
		} catch(RuntimeException e) {
			e.printStackTrace();
			if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " Error :: Error: "+e.getLocalizedMessage());
		}
	}

	public void permiso(){//Validar la api con el permiso
		// Before API 23 camera permission is granted at install, so scanning starts directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Si el permiso no está concedido entonces solicitar el permiso
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						MY_PERMISSIONS_REQUEST_CAMERA);
			} else {
				//Método para abrir la camara
				scannerQR();
			}
		} else {
			//Método para abrir la camara
			scannerQR();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[]
			permissions, int[] grantResults) {
		switch (requestCode){
			case MY_PERMISSIONS_REQUEST_CAMERA:
				// Si el permiso es concedido entonces abrir la camara
				if (grantResults.length >0 && grantResults[0] ==
						PackageManager.PERMISSION_GRANTED){
					//Método para abrir la camara
					scannerQR();
					// Si el permiso es denegado mostrar un mensaje
					// para habilitarlo manualmente
				}else{
					alerta_mensaje(this);
				}
		}
		// Called for every request code, including ones the switch does not match.
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	public void flujoGeneraotp(){
		if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: TIPO_TOKEN = "+Common.getCommon().buscarVariableKeyChain("tipoToken"));

		// With the service flag off the code is generated locally and the result screen opens only
		// for a non-null code; with it on, OTP_SERVICE is passed in place of a code.
		if (!PropertiesManager.getCurrent().getSofttokenService()){
			final String token_gene = contratacionSTDelegate.generaTokendelegate.generaOTPTiempo();
			if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: generandoToken: "+token_gene);
			if (token_gene != null)
				getParentViewsController().showPantallaMuestraOTPST(token_gene, "tiempo", "", "true", this);
		}else{
			getParentViewsController().showPantallaMuestraOTPST(SofttokenConstants.OTP_SERVICE, "tiempo", "", "true", this);
		}
	}

	/***
	 * Método para obtener si es o no IVR
	 */
	public boolean ivr() {
		// True only when the stored IVR value is exactly the string "true".
		return Boolean.TRUE.equals(ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext)
				.getIsIvr().equals("true"));
	}
}
