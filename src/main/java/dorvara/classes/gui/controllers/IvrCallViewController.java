package dorvara.classes.gui.controllers;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;

import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.common.BorrarToken;
import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.IvrView;
import dorvara.classes.gui.delegates.IvrDelegateBase;

/**
 * Screen of the IVR call that confirms a contracting: it asks the state of the service, lets the
 * user ask the bank for the call (IVR redial, operation 307), counts down while the call arrives
 * and asks the state again; an active service ends the screen.
 */
public class IvrCallViewController extends BaseViewControllerCommons implements IvrView {

	/** Seconds the screen waits for the call before asking the state again. */
	private static final int SEGUNDOS_ESPERA = 60;

	/** The soft token is active on the device. */
	private static boolean softtokenActivo;

	/** A confirmation is shown when the screen ends. */
	private static boolean muestraConfirmacion;

	/** Deletes the token when the contracting is abandoned. */
	private static BorrarToken borrarToken;

	private IvrDelegateBase delegate;

	private BaseSubAplicationCommon bmovil;

	private Button btnLlamar;

	private TextView txtContador;

	private TextView txtMaxIntentos;

	private CountDownTimer contador;

	public static void setMode(final boolean isSofttokenActive, final boolean isMuestraConfirmacion) {
		softtokenActivo = isSofttokenActive;
		muestraConfirmacion = isMuestraConfirmacion;
	}

	public static void setBorrarToken(final BorrarToken tokensBorrador) {
		borrarToken = tokensBorrador;
	}

	public static boolean isSofttokenActivo() {
		return softtokenActivo;
	}

	public static boolean isMuestraConfirmacion() {
		return muestraConfirmacion;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ivr_call);
		btnLlamar = findViewById(R.id.ivr_btn_llamar);
		txtContador = findViewById(R.id.ivr_contador);
		txtMaxIntentos = findViewById(R.id.ivr_max_intentos);
		btnLlamar.setVisibility(View.GONE);
		btnLlamar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				btnLlamar.setVisibility(View.GONE);
				delegate.stateAction(true);
			}
		});
		delegate = new IvrDelegateBase(this, borrarToken);
		bmovil = new BaseSubAplicationCommon(SuiteApp.getInstance());
		delegate.stateAction(false);
	}

	@Override
	protected void onDestroy() {
		if (contador != null) {
			contador.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void doNetworkOperation(final int operationId, final ParametersTO parameters, final boolean isJson, final Object handler) {
		bmovil.invokeNetworkOperation(operationId, parameters, isJson, handler, this);
	}

	@Override
	public void processNetworkResponse(final int operationId, final ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}

	@Override
	public void showButton() {
		btnLlamar.setVisibility(View.VISIBLE);
	}

	@Override
	public void maxIntentsView() {
		txtMaxIntentos.setVisibility(View.VISIBLE);
		btnLlamar.setEnabled(false);
	}

	@Override
	public void iniciaContador() {
		txtContador.setVisibility(View.VISIBLE);
		if (contador != null) {
			contador.cancel();
		}
		contador = new CountDownTimer(SEGUNDOS_ESPERA * 1000L, 1000L) {
			@Override
			public void onTick(final long millisUntilFinished) {
				txtContador.setText(getString(R.string.ivr_contador, millisUntilFinished / 1000L));
			}

			@Override
			public void onFinish() {
				txtContador.setVisibility(View.GONE);
				delegate.stateAction(false);
			}
		}.start();
	}

	@Override
	public void endScreen() {
		finish();
	}
}
