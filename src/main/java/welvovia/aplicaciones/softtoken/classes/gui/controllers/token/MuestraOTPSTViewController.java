/*
 * Shows an OTP received in the launching intent's TOKEN_GENERADO extra and lets the user generate
 * a new one or return to the generation menu. onCreate calls init, which wires listeners, colors
 * the status bar and fills the code field, and afterwards replaces the delegate init set with the
 * ContratacionSTDelegate whose generaTokendelegate produces new codes.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class MuestraOTPSTViewController extends SofttokenBaseViewController{


	private ContratacionSTDelegate contratacionDelegate;
	private SofttokenViewsController parentManager;
	private ImageView btnAtras;
	private LinearLayout bntMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 4, R.layout.layout_softtoken_otp_resultado_aso);
		parentManager = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
	// init runs before the delegate lookup below, so the GeneraOTPSTDelegate it sets is
	// overwritten by the ContratacionSTDelegate.
	init();
		setDelegate((ContratacionSTDelegate) parentViewsController
				.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
		contratacionDelegate = (ContratacionSTDelegate) getDelegateApp();

		// If the softtoken controller holds no ContratacionSTDelegate, the bmovil views controller
		// is tried under the same key.
		if (null == contratacionDelegate){
			parentViewsController = SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getViewsController();
			parentViewsController.setCurrentActivityApp(this);
			setDelegate((ContratacionSTDelegate) parentViewsController
					.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
			contratacionDelegate = (ContratacionSTDelegate)getDelegateApp();
		}

		contratacionDelegate.setOwnerController(this);
		flagSecure();
	}
	private void init() {
		btnAtras = (ImageView) findViewById(R.id.btnAtras);
		btnAtras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnMenuClick();
			}
		});
		bntMenu = (LinearLayout) findViewById(R.id.bntMenu);
		bntMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				generarNvoCodigo();
			}
		});
		parentViewsController = SuiteAppApi.getInstanceApi()
				.getSofttokenApplicationApi().getSottokenViewsController();
		parentViewsController.setCurrentActivityApp(this);
		setDelegate((GeneraOTPSTDelegate) parentViewsController
				.getBaseDelegateForKey(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID));

		// Cambiar color de la barra de estado
		final Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, com.evtabex.base.R.color.azul_enrol_header));
		}

		// A missing token extra shows as an empty field instead of passing null to setText.
		String token = getIntent().getExtras().getString(SofttokenConstants.TOKEN_GENERADO);
		if(null==token){
			token="";
		}


		getIntent().getExtras().getString(SofttokenConstants.TIPO_OTP_A_MOSTRAR_PARAM);
		String op = getIntent().getExtras().getString(SofttokenConstants.GENERAR_NUEVO_CODIGO);
		if (op != null){
			if (op.equals("true")){
				bntMenu.setVisibility(View.GONE);

			}else{
				bntMenu.setVisibility(View.GONE);
			}
		}


		TextView tbOtp = (TextView) findViewById(R.id.tbOtp);
		tbOtp.setText(token);

	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
	}

	public void onBtnMenuClick(){
		SuiteAppApi.getInstanceApi()
				.getSofttokenApplicationApi().getSottokenViewsController()
				.showPantallaGeneraOTPST(true);
	}

	/**
	 * Generates a new time-based code with the delegate and overwrites the displayed value in
	 * place.
	 */
	public void generarNvoCodigo(){

		String token = contratacionDelegate.generaTokendelegate.generaOTPTiempo();
		TextView tbOtp = (TextView) findViewById(R.id.tbOtp);
		tbOtp.setText(token);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back reopens the generation screen, and the key is still passed to super so default back
		// handling also runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SuiteAppApi.getInstanceApi()
					.getSofttokenApplicationApi().getSottokenViewsController()
					.showPantallaGeneraOTPST(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
