package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfigurarMontosDelegate;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarMontos;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The limits screen: the amount per operation, per day and per month (the current ones first) with
 * their maximums; continue puts them in the delegate's ConfigurarMontos, which checks them and asks
 * for the confirmation of the change (op 44). The model holds the amounts in cents, as the bank
 * (43, 44) and the delegate's tables have them; the fields show and take pesos.
 */
public class ConfigurarMontosViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private ConfigurarMontosDelegate delegate;

	private EditText montoOperacion;

	private EditText montoDiario;

	private EditText montoMensual;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ConfigurarMontosDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_configurar_montos, ConfigurarMontosDelegate.CONFIGURAR_MONTOS_DELEGATE_ID);
		setTitle(R.string.bmovil_configurar_montos_title, R.drawable.bmovil_configurarmontos_icono);
		delegate.setViewController(this);

		montoOperacion = (EditText) findViewById(R.id.configurar_montos_operacion_edit);
		montoDiario = (EditText) findViewById(R.id.configurar_montos_diario_edit);
		montoMensual = (EditText) findViewById(R.id.configurar_montos_mensual_edit);
		botonContinuar = (Button) findViewById(R.id.configurar_montos_boton_continuar);
		botonContinuar.setOnClickListener(this);

		final ConfigurarMontos montos = delegate.getConfigurarMontos();
		montoOperacion.setText(Tools.formatAmountFromServer(montos.getMontoPorOperacion()));
		montoDiario.setText(Tools.formatAmountFromServer(montos.getMontoDiario()));
		montoMensual.setText(Tools.formatAmountFromServer(montos.getMontoMensual()));
		((TextView) findViewById(R.id.configurar_montos_operacion_max)).setText(Tools.formatAmount(montos.getMontoMaxPorOperacion(), false));
		((TextView) findViewById(R.id.configurar_montos_diario_max)).setText(Tools.formatAmount(montos.getMontoMaxDiario(), false));
		((TextView) findViewById(R.id.configurar_montos_mensual_max)).setText(Tools.formatAmount(montos.getMontoMaxMensual(), false));
	}

	@Override
	protected void alMostrarse() {
		delegate.setViewController(this);
	}

	/** The amount typed, in cents; an empty amount counts as zero. */
	private static String monto(EditText campo) {
		final String texto = campo.getText().toString().trim();
		return Tools.formatAmountForServer(texto.length() == 0 ? "0" : texto);
	}

	@Override
	public void onClick(View v) {
		if (v == botonContinuar && !parentViewsController.isActivityChanging()) {
			botonContinuar.setEnabled(false);
			final ConfigurarMontos montos = delegate.getConfigurarMontos();
			montos.setMontoPorOperacion(monto(montoOperacion));
			montos.setMontoDiario(monto(montoDiario));
			montos.setMontoMensual(monto(montoMensual));
			if (delegate.validarDatos()) {
				habilitaBtn();
				delegate.showConfirmacion();
			}
		}
	}

	/** Lets the user press continue again (after an alert on the amounts). */
	public void habilitaBtn() {
		botonContinuar.setEnabled(true);
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
