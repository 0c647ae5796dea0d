/*
 * Collects the text the user types during soft-token registration and hands it, with the
 * keychain's tipoToken value, to the generation delegate for validation. onCreate sets the title,
 * then init binds the shared delegates, finds views and scales them; a chat button, shown only
 * under conditions, opens a conversation tagged enrolamiento.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;

public class RegistraCuentaSTViewController extends SofttokenBaseViewController  {

	private ContratacionSTDelegate contratacionSTDelegate;
	private GeneraOTPSTDelegate generaOtpDelegate;

	private EditText tbRegistro;
	private SofttokenViewsController parentManager;

	private Button chat;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 6, R.layout.layout_softtoken_otp_challenge);
		setTitle(R.string.softtoken_titulo, R.drawable.icono_st_activado);
		parentManager = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		init();
	}

	private void init(){
		parentViewsController = SuiteAppApi.getInstanceApi()
				.getSofttokenApplicationApi().getSottokenViewsController();
		parentViewsController.setCurrentActivityApp(this);
		setDelegate((ContratacionSTDelegate) parentViewsController
				.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
		contratacionSTDelegate = (ContratacionSTDelegate) getDelegateApp();
		// generaOtpDelegate is the generaTokendelegate held by the shared ContratacionSTDelegate,
		// the same object the menu screen uses.
		generaOtpDelegate = contratacionSTDelegate.generaTokendelegate;
		contratacionSTDelegate.setOwnerController(this);

		findViews();
		scaleToCurrentScreen();
	}


	private void findViews() {
		tbRegistro = (EditText) findViewById(R.id.tbIngresaDatos);
		// The chat button id is resolved by resource name at runtime rather than through R.
		chat = (Button) findViewById(SuiteAppApi.getResourceId("bmovil_menu_option_chat", "id"));

		// Chat is visible only above API 15 and when CHATLP is set; the listener is attached in
		// both cases.
		if((android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ) && (ServerCommons.CHATLP)){
			chat.setVisibility(View.VISIBLE);

		}else{
			chat.setVisibility(View.GONE);
		}
		chat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initActivityConversation(RegistraCuentaSTViewController.this,"enrolamiento");
			}
		});

	}

	//Metodo para escalamiento a resoluciones
	private void scaleToCurrentScreen(){
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		guiTools.scale(findViewById(R.id.rootLayout));
		guiTools.scale(findViewById(R.id.lblIngresaDatos), true);
		guiTools.scale(findViewById(R.id.tbIngresaDatos), true);
		guiTools.scale(findViewById(R.id.lblInstrucciones), true);
		guiTools.scale(findViewById(R.id.btnMenu));
	}

	/**
	 * The typed text is read at tap time, so an empty field reaches validaDatos as an empty
	 * string.
	 */
	public void onBtnContinuarClick(View sender) {
		generaOtpDelegate.validaDatos(tbRegistro.getText().toString(), Common.getCommon().buscarVariableKeyChain("tipoToken"));
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
	}
}
