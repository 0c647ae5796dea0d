/*
 * Collects the credentials a user enters to contract the mobile service. These are a card number
 * (only in state "PS"), a NIP, a CVV and an 8-character OTP, or just an 8-character SMS code when
 * the "cuentadigital" extra is set. onCreate reads the intent extras and calls findViews, which
 * asks Autenticacion which of NIP, CVV and OTP apply and wires text watchers that all call
 * botonEnabled to recompute whether continuing is allowed. Tapping continue runs
 * returnContratatacion, which validates lengths and hands the values to the static ContCallBack.
 * Callers must set contratacionInterface and interfaceTerminos beforehand, since both are invoked
 * directly.
 */
package welvovia.aplicaciones.resultados.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class ContratacionAutenticacionEnrolamientoASO extends ApiBaseActivity implements
		OnClickListener {
	/***** UI references ******/
	TextView tarjeta;
	TextView numero;
	EditText nip;
	EditText cvv;
	EditText otp;
	EditText getNumTarjeta;

	ImageButton ayudaCVV;
	ImageButton ayudaAsm;
	ImageButton continuar;
	ImageButton imCamara;

	ImageView imAyudaNip;
	ImageView imAyudaCVV;
	ImageView check;

	TextView helpNipTxt;
	TextView informacion;
	TextView lblNumTarjeta;
	
	LinearLayout atras;
	LinearLayout help_nip;
	LinearLayout help_cvv;
	LinearLayout help_t5;
	LinearLayout help_asm;
	LinearLayout linearTarjeta;
	LinearLayout asm;
	LinearLayout lnip;
	LinearLayout lcvv;
	
	private Button chat;
	private LinearLayout linearTerminosCondiciones;
	private TextView headerCardNumber, headerNip, headerCvv, headerAsm;



	/********************/
	/***** Variables ****/
	Boolean checked = false;
	/**
	 * Toggle flags for the NIP, CVV and ASM help panels; each help icon flips its flag and shows
	 * or hides its panel to match.
	 */
	Boolean showHelpNip = false;
	Boolean showHelpCvv = false;
	Boolean showHelpAsm = false;
	
	/**
	 * Set once in findViews from Autenticacion; they decide which inputs are shown and which
	 * lengths botonEnabled and returnContratatacion demand.
	 */
	boolean pideAsm;
	boolean pideNip;
	boolean pideCvv;
	/**
	 * Stays empty unless the intent carries a "state" extra, so equalsIgnoreCase against
	 * INCOMPLETE_ENRROLL never meets null.
	 */
	String state = "";
	/**
	 * When state matches this value, the card number is typed or scanned on screen and must reach
	 * 16 digits. Otherwise the card comes masked from the extras.
	 */
	final public String INCOMPLETE_ENRROLL = "PS";
	Bundle extras;
	
	
	/**
	 * Static receivers that the launching code must assign before the user continues or taps the
	 * terms link.
	 */
	public static ContCallBack contratacionInterface;
	public static TermsCallback interfaceTerminos;

	public interface ContCallBack {
		/**
		 * Receives the card number without separators, NIP, CVV, an ASM value that is always
		 * passed as "", and the OTP or SMS code.
		 */
		void regresarDatos(String numTarjeta, String nip, String cvv,String asm, String otpRegistro);

	}
	public interface TermsCallback{
		void showterminos();
	}

	/********************/

	/***** Android Callbacks *****/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_autenticacion_contratacion_aso);
		// The screen depends on its launch extras; every later read of extras assumes this Bundle
		// is not null.
		extras = getIntent().getExtras();

		if (extras.getString("state") != null) {
			state = extras.getString("state");
		}

		SuiteAppCRApi.getInstance().onCreate(getApplicationContext());
		SuiteApp.appContext = this;
		findViews();

		// Chat button
        chat = (Button) findViewById(SuiteAppApi.getResourceId("bmovil_menu_option_chat", "id"));
        // The chat button shows only above SDK level 14 and when ServerCommons.CHATLP is on.
        if((Build.VERSION.SDK_INT >14) && ServerCommons.CHATLP){
            chat.setVisibility(View.VISIBLE);
        }else{
            chat.setVisibility(View.GONE);
        }
        chat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseViewControllerCommon.getInstance().initActivityConversation(ContratacionAutenticacionEnrolamientoASO.this,"enrolamiento");
            }
        });
	}

	/**
	 * Binds the views and attaches listeners, then shapes the form. The NIP, CVV and OTP rows
	 * follow Autenticacion, the "cuentadigital" flag turns the NIP field into an SMS-code field,
	 * and state chooses between a typed card number and a masked one.
	 */
	private void findViews() {
		linearTerminosCondiciones = (LinearLayout) findViewById(R.id.lAyuNip);
		asm = (LinearLayout) findViewById(R.id.LAsm);
		lnip = 	(LinearLayout) findViewById(R.id.LNip);
		lcvv = (LinearLayout) findViewById(R.id.LCvv);
		check = (ImageView) findViewById(R.id.lblInfo);
		check.setOnClickListener(this);

		continuar = (ImageButton) findViewById(R.id.btnContinuar);
		continuar.setOnClickListener(this);
		numero = (TextView) findViewById(R.id.lblgetNumeroCelular);
		tarjeta = (TextView) findViewById(R.id.lblgetNumTarjeta);

		nip = (EditText) findViewById(R.id.txtNIP);
		atras = (LinearLayout) findViewById(R.id.atras);

		imAyudaNip = (ImageView) findViewById(R.id.imAyudaNip);
		imAyudaCVV = (ImageView) findViewById(R.id.imAyudaCVV);

		help_nip = (LinearLayout) findViewById(R.id.help_nip);
		help_cvv = (LinearLayout) findViewById(R.id.help_cvv);
		help_t5 = (LinearLayout) findViewById(R.id.help_Tarjeta);
		help_asm = (LinearLayout) findViewById(R.id.help_asm);
		lblNumTarjeta = (TextView) findViewById(R.id.lblNumTarjeta);
		linearTarjeta = (LinearLayout) findViewById(R.id.linear_tarjeta);
		getNumTarjeta = (EditText) findViewById(R.id.getNumTarjeta);
		helpNipTxt = (TextView) findViewById(R.id.help_nip_txt);
		imCamara = (ImageButton) findViewById(R.id.imCamara);
		otp = (EditText) findViewById(R.id.txtAsm);
		headerCardNumber = (TextView) findViewById(R.id.card_number_header);
		headerNip = (TextView) findViewById(R.id.nip_header);
		headerCvv = (TextView) findViewById(R.id.cvv_header);
		headerAsm = (TextView) findViewById(R.id.asm_header);
		atras.setOnClickListener(this);
		// Each watcher shows its floating header only while the field has text, and re-evaluates
		// the continue button on every keystroke.
		nip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					headerNip.setVisibility(View.VISIBLE);
				} else {
					headerNip.setVisibility(View.INVISIBLE);
				}
				botonEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		cvv = (EditText) findViewById(R.id.txtCVV2);
		cvv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					headerCvv.setVisibility(View.VISIBLE);
				} else {
					headerCvv.setVisibility(View.INVISIBLE);
				}
				botonEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The terms row is hidden and checked is forced true, so acceptance never blocks the
		// button unless the check image is tapped to clear it.
		linearTerminosCondiciones.setVisibility(View.GONE);
		checked = true;
		// Runs before pideNip, pideCvv and pideAsm are assigned further down, so at this point all
		// three are false and the button state depends only on checked, the cuentadigital flag
		// and, in state "PS", the card length.
		botonEnabled();

		otp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					headerAsm.setVisibility(View.VISIBLE);
				} else {
					headerAsm.setVisibility(View.INVISIBLE);
				}
				botonEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		imAyudaNip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showHelpNip) {
					help_nip.setVisibility(View.GONE);
					showHelpNip = false;
				} else {
					help_nip.setVisibility(View.VISIBLE);
					showHelpNip = true;
				}
			}
		});

		imAyudaCVV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showHelpCvv) {
					help_cvv.setVisibility(View.GONE);
					showHelpCvv = false;
				} else {
					help_cvv.setVisibility(View.VISIBLE);
					showHelpCvv = true;
				}
			}
		});

		getNumTarjeta.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Reformats in place after each edit. Inserting or deleting inside the Editable
				// fires this watcher again, and the new length then falls to the default case.
				getFormatCard(s);
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				// Keep the cursor at the end of the card number
				if (getNumTarjeta.getSelectionStart() != getNumTarjeta
						.getText().length()) {
					getNumTarjeta.setSelection(getNumTarjeta.getText().length());

					getNumTarjeta.setText("");
					getNumTarjeta.setText(s);
					getNumTarjeta.setSelection(getNumTarjeta.getText().length());
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					headerCardNumber.setVisibility(View.VISIBLE);
				} else {
					headerCardNumber.setVisibility(View.INVISIBLE);
				}
				botonEnabled();
			}
		});


		imCamara.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent scanIntent = new Intent(
						ContratacionAutenticacionEnrolamientoASO.this,
						CardIOActivity.class);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false); // default:
				// false
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false); // default:
				// false
				scanIntent.putExtra(
						CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false); // default:
				// false
				scanIntent
						.putExtra(
								CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY,
								false);
				scanIntent
						.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME,
								false); // default:
				// false
				scanIntent
						.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY,
								false); // default:
				// false
				scanIntent
						.putExtra(
								CardIOActivity.EXTRA_KEEP_APPLICATION_THEME,
								false); // default:
				// false
				scanIntent
						.putExtra(
								"io.card.payment.intentSenderIsPayPal",
								false);

				scanIntent.putExtra(
						CardIOActivity.EXTRA_GUIDE_COLOR,
						Color.parseColor("#094fa1"));
				scanIntent.putExtra(
						CardIOActivity.EXTRA_HIDE_CARDIO_LOGO,
						true);
				scanIntent
						.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS,
								("Coloque dentro del cuadro \n su tarjeta BBVA"));

				scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY,
						true);
				// Request code 100 ties the scanner result to onActivityResult; scanning asks only
				// for the number, with manual entry suppressed by the later extra overriding the
				// earlier false.
				scanIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				// Request code 100; onActivityResult reads only results with this code.
				startActivityForResult(scanIntent,
						100);
			}
		});

        informacion = (TextView) findViewById(R.id.textoCuadro);
        // The HTML link is rewritten by setTextViewHTML, so a tap calls interfaceTerminos instead
        // of opening the address.
        setTextViewHTML(informacion, "Acepto los <a href=\"http://www.banxico.org.mx/cep\">Términos y Condiciones</a> del servicio móvil del Contrato de productos y servicios múltiples en moneda nacional.");
        ayudaCVV = (ImageButton) findViewById(R.id.imAyudaCVV);
        ayudaAsm = (ImageButton) findViewById(R.id.imAyudaAsm);

        ayudaAsm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showHelpAsm) {
                    help_asm.setVisibility(View.GONE);
                    showHelpAsm = false;
                } else {
                    help_asm.setVisibility(View.VISIBLE);
                    showHelpAsm = true;
                }
            }
        });
        pideNip = mostrarNIP();
		pideCvv = mostrarCVV();
		// The OTP row is required only when Autenticacion's token type for contracting is the code
		// type.
		pideAsm = tokenAMostrar().equals(Constants.TipoOtpAutenticacion.codigo);
		
		if(pideNip)
			lnip.setVisibility(View.VISIBLE);
		else
			lnip.setVisibility(View.GONE);
		if(pideCvv)
			lcvv.setVisibility(View.VISIBLE);
		else
			lcvv.setVisibility(View.GONE);
		if (pideAsm)
			asm.setVisibility(View.VISIBLE);
		else
			asm.setVisibility(View.GONE);


		// For a digital account the NIP field is reused for the 8-character SMS code, limited by a
		// LengthFilter of 8. The CVV and OTP rows are hidden whatever pideCvv and pideAsm say.
		if (extras.getBoolean("cuentadigital")) {
			findViewById(R.id.imLinea4).setVisibility(View.GONE);
			ayudaCVV.setVisibility(View.GONE);
			cvv.setVisibility(View.GONE);
			nip.setHint("Clave SMS");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(8);
			nip.setFilters(FilterArray);
			helpNipTxt.setText(getResources().getString(R.string.contratacion_autenticacion_ayuda_otp));
			asm.setVisibility(View.GONE);

		}
		if (state.equalsIgnoreCase(INCOMPLETE_ENRROLL)) {
			tarjeta.setVisibility(View.GONE);
			lblNumTarjeta.setVisibility(View.GONE);
			linearTarjeta.setVisibility(View.VISIBLE);
		} else {
			// Keeps everything from index 11 on. For a 16-digit number that is the last five
			// digits, shown as "*" plus those five, so the extra must hold at least 11 characters.
			String sb = extras.getString("numeroTarjeta").substring(11);
			tarjeta.setText("*".concat(sb));
			linearTarjeta.setVisibility(View.GONE);
		}
		numero.setText(extras.getString("numeroCelular"));

		check.setImageResource(R.drawable.icon_cuadro_desactivado);
		continuar.setImageResource(R.drawable.btn_continuar_inactivo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String card = "";
		// If the result is from a successful scan, populate the result text
		// field.
		if (requestCode == 100 && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
			CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			// The formatter runs before setText because the watcher inserts separators only at
			// exact lengths. The full 31-character text lands in its default case and is left
			// unchanged.
			card = getFormatCard(scanResult.cardNumber);
			// Only a scan result replaces the field, so a cancelled or empty scan keeps any number
			// already typed.
			getNumTarjeta.setText(card);
		}
	}

	/**
	 * Splits a card number into four groups with "  -  ". For 16 digits, inserts at 4, 13 and 22
	 * give "1234  -  5678  -  9012  -  3456", 31 characters. The third insert needs at least 12
	 * input characters, or SpannableStringBuilder throws an index error.
	 */
	public String getFormatCard(String num) {
		String card = "";
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(num);
		stringBuilder.insert(4, "  -  ");
		stringBuilder.insert(13, "  -  ");
		stringBuilder.insert(22, "  -  ");
		card = stringBuilder.toString();
		return card;

	}

	/**
	 * Inserts separators as digits are typed. At length 4, 13 or 22, when the last character is a
	 * digit and at most three groups exist, a separator is appended, so typing the 4th digit turns
	 * "1234" into "1234  -  ". At length 8, 17 or 26, reached by backspacing into a separator, the
	 * last five characters are removed. For example "1234  - " (8 characters) becomes "123",
	 * taking the rest of the separator and the digit before it.
	 */
	public void getFormatCard(Editable s) {
		switch (s.length() - 1) {
			case 3:
				if (!Character.isDigit(s.charAt(s.length() - 1)))
					break;
				if (TextUtils.split(s.toString(), "  -  ").length <= 3)
					s.insert(4, "  -  ");
				break;
			case 7:
				s.delete(s.length() - 5, s.length());
				break;
			case 16:
				s.delete(s.length() - 5, s.length());
				break;
			case 12:
				if (!Character.isDigit(s.charAt(s.length() - 1)))
					break;
				if (TextUtils.split(s.toString(), "  -  ").length <= 3)
					s.insert(13, "  -  ");
				break;
			case 21:
				if (!Character.isDigit(s.charAt(s.length() - 1)))
					break;
				if (TextUtils.split(s.toString(), "  -  ").length <= 3)
					s.insert(22, "  -  ");
				break;
			case 25:
				s.delete(s.length() - 5, s.length());
				break;
			default:
				break;
		}
	}

	/**
	 * Strips every separator so "1234  -  5678  -  9012  -  3456" becomes the 16 digits that
	 * botonEnabled counts and the callback receives.
	 */
	public String cleanCardNumber(String num) {
		return num.replaceAll("  -  ", "");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the shared app context to this screen when it returns to the front, for example
		// after the scanner or chat.
		SuiteApp.appContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void goBack() {
		super.goBack();
	}

	@Override
	public void onClick(View v) {
		// The button is always clickable, so the enabled state is recomputed here and submission
		// proceeds only when it holds.
		if (v.equals(continuar)){
			if(botonEnabled())
				returnContratatacion();
		} else if (v.equals(atras)) {
			onBackPressed();
		} else if (v.equals(check)) {
			// Flips acceptance and its image, then refreshes the button because checked is part of
			// every enable condition.
			if (checked) {
				check.setImageResource(R.drawable.icon_cuadro_desactivado);
				checked = false;
			} else {
				check.setImageResource(R.drawable.icon_cuadro_paloma_activo);
				checked = true;
			}
			botonEnabled();
		}
	}

	/**
	 * Validates NIP (4), CVV (3) and OTP (8) in that order, each only if required; the first empty
	 * or wrong-length value shows an alert and stops. Lengths are checked after trim, unlike
	 * botonEnabled. Outside state "PS" the hidden card field is empty, so the callback gets "" as
	 * card number.
	 */
	private void returnContratatacion() {
		if (!(extras.getBoolean("cuentadigital"))) {
			if (pideNip) {
				if (TextUtils.isEmpty(nip.getText().toString())) {
					onErrorNip(false);
					return;
				} else if (nip.getText().toString().trim().length() != 4) {
					onErrorNip(true);
					return;
				}
			}
			if (pideCvv) {
				if (TextUtils.isEmpty(cvv.getText().toString())) {
					onErrorCvv(false);
					return;
				} else if (cvv.getText().toString().trim().length() != 3) {
					onErrorCvv(true);
					return;
				}
			}
			if (pideAsm) {
				if (TextUtils.isEmpty(otp.getText().toString())) {
					onErrorOtp(false);
					return;
				} else if (otp.getText().toString().trim().length() != 8) {
					onErrorOtp(true);
					return;
				}
			}
				
			contratacionInterface.regresarDatos(cleanCardNumber(getNumTarjeta.getText().toString()), nip.getText().toString(), cvv.getText().toString(),"", otp.getText().toString());
		} else {

			// For a digital account only the SMS code in the NIP field is checked, with OTP
			// wording in the alerts, and it is sent as the last argument with the rest empty.
			if (TextUtils.isEmpty(nip.getText().toString())) {
				onErrorOtp(false);
				return;
			} else if (nip.getText().toString().trim().length() != 8) {
				onErrorOtp(true);
				return;
			}
			contratacionInterface.regresarDatos("", "", "","", nip.getText().toString());
		}
	}
	
	/**
	 * Builds either an "incomplete" message naming the required length 3, as valorIncompleto1 + "
	 * 3 " + valorIncompleto2 + " " + CVV label + ".", or an "empty" message, and shows it as an
	 * alert.
	 */
	private void onErrorCvv(boolean valorIncompleto) {
		StringBuffer bufferError = new StringBuffer();
		if (valorIncompleto) {
			bufferError
					.append(getString(R.string.confirmation_valorIncompleto1))
					.append(" ").append(3).append(" ")
					.append(getString(R.string.confirmation_valorIncompleto2))
					.append(" ")
					.append(getString(R.string.confirmation_componenteCvv))
					.append(".");

		} else {
			bufferError.append(getString(R.string.confirmation_valorVacio))
					.append(" ")
					.append(getString(R.string.confirmation_componenteCvv))
					.append(".");
		}
		showInformationAlert(bufferError.toString());

	}
	
	/**
	 * Same message pattern as onErrorCvv with length 8 and the OTP label; it also covers the SMS
	 * code of a digital account.
	 */
	private void onErrorOtp(boolean valorIncompleto) {
		StringBuffer bufferError = new StringBuffer();
		if (valorIncompleto) {
			bufferError
					.append(getString(R.string.confirmation_valorIncompleto1))
					.append(" ").append(8).append(" ")
					.append(getString(R.string.confirmation_valorIncompleto2))
					.append(" ")
					.append(getString(R.string.confirmation_componenteOtp))
					.append(".");

		} else {
			bufferError.append(getString(R.string.confirmation_valorVacio))
					.append(" ")
					.append(getString(R.string.confirmation_componenteOtp))
					.append(".");
		}
		showInformationAlert(bufferError.toString());

	}
	
	/**
	 * Same message pattern as onErrorCvv with length 4 and the NIP label.
	 */
	private void onErrorNip(boolean valorIncompleto) {
		StringBuffer bufferError = new StringBuffer();
		if (valorIncompleto) {
			bufferError
					.append(getString(R.string.confirmation_valorIncompleto1))
					.append(" ").append(4).append(" ")
					.append(getString(R.string.confirmation_valorIncompleto2))
					.append(" ")
					.append(getString(R.string.confirmation_componenteNip))
					.append(".");

		} else {
			bufferError.append(getString(R.string.confirmation_valorVacio))
					.append(" ")
					.append(getString(R.string.confirmation_componenteNip))
					.append(".");
		}
		showInformationAlert(bufferError.toString());

	}

	/**
	 * Returns whether all required inputs are complete and paints the continue image to match.
	 * Digital account: checked and an 8-character code. State "PS": checked, each required field
	 * at its exact length, and 16 card digits after separators are removed. Otherwise the same
	 * without the card test. Lengths are raw here, so spaces count.
	 */
	public boolean botonEnabled() {
		if (extras.getBoolean("cuentadigital")) {
			if (checked && nip.getText().length() == 8 ) {
				continuar.setImageResource(R.drawable.btn_continuar);
				return true;
			} else {
				continuar.setImageResource(R.drawable.btn_continuar_inactivo);
				return false;
			}
		} else {
			if (state.equalsIgnoreCase(INCOMPLETE_ENRROLL)) {
				if (checked && AutenticationCompleted(pideNip, nip, 4)
						&& AutenticationCompleted(pideCvv, cvv, 3)
						&& AutenticationCompleted(pideAsm, otp, 8)
						&& cleanCardNumber(getNumTarjeta.getText().toString()).length() == 16) {
					continuar.setImageResource(R.drawable.btn_continuar);
					return true;
				} else {
					continuar.setImageResource(R.drawable.btn_continuar_inactivo);
					return false;
				}
			} else {
				if (checked && AutenticationCompleted(pideNip, nip, 4)
						&& AutenticationCompleted(pideCvv, cvv, 3)
						&& AutenticationCompleted(pideAsm, otp, 8)) {
					continuar.setImageResource(R.drawable.btn_continuar);
					return true;
				} else {
					continuar.setImageResource(R.drawable.btn_continuar_inactivo);
					return false;
				}
			}
		}
	}

	/**
	 * A field that is not required always passes; a required one needs exactly longitud
	 * characters, so a 2-character NIP against 4 fails, and so does a 5-character one.
	 */
	public boolean AutenticationCompleted(boolean mostrarAutenticacion, EditText editText, int longitud) {
		if (mostrarAutenticacion) {
			return editText.getText().length() == longitud;
		} else {
			return true;
		}
	}

	/**
	 * Swaps the URLSpan for a ClickableSpan over the same range and flags, then removes the
	 * URLSpan so only the terms callback runs on tap.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
		int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
				interfaceTerminos.showterminos();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
    protected void setTextViewHTML(TextView text, String html)
    {
        // Each URLSpan from the parsed HTML is replaced, and LinkMovementMethod is set so the
        // clickable spans actually receive touches.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
       text.setText(strBuilder);
       text.setMovementMethod(LinkMovementMethod.getInstance());
    }
	/**
	 * These three ask the Autenticacion singleton what the contracting operation requires for the
	 * advanced profile; findViews reads them once.
	 */
	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(
				Constants.Operacion.contratacion,
				Constants.Perfil.avanzado);
	}
	
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(
				Constants.Operacion.contratacion,
				Constants.Perfil.avanzado);
	}

	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(
				Constants.Operacion.contratacion,
				Constants.Perfil.avanzado);
	}
	
}
