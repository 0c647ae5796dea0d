package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;

import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * The features the server allows for a client (the "allowed" operation, 186): soft token
 * enrollment status (EnrollSTS), new terms (isNewTC), IVR enrollment, chat, architecture and the
 * other flags of its reply. The values are kept in the app's private preferences and read by key.
 */
public class AllowedControl {

	/** Operation id of the allowed query. */
	public static final int OPERACION_ALLOWED = 186;

	private static final String PREFERENCES = "AllowedControl";

	/** Keys of the allowed reply that are kept. */
	private static final String[] KEYS = {
			"EnrollSTS", "isNewTC", "IVREnroll", "CHATLP", "hideProduct", "convivencia", "voiceEnroll",
			"arquitectura", "singlesingon2", "idldapuser", "edocuenta", "biometric", "FIRMA", "migraPerfil"
	};

	/**
	 * Told when the allowed query has finished; allowed is false when it failed.
	 */
	public interface AllowedCaller {
		void finishAllowed(boolean allowed);
	}

	private final Context context;

	public AllowedControl(final Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Stored value of a key, or "" when there is none.
	 */
	public String getAllowedData(final String key) {
		return preferences().getString(key, "");
	}

	public void setAllowedData(final String key, final String value) {
		preferences().edit().putString(key, value).commit();
	}

	/**
	 * Keeps the values of the allowed reply that are present.
	 */
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		final SharedPreferences.Editor editor = preferences().edit();
		for (final String key : KEYS) {
			final String value = parser.parseNextValue(key, false);
			if (value != null) {
				editor.putString(key, value);
			}
		}
		editor.commit();
	}

	/**
	 * Asks the server the allowed features of the phone number, keeps them and tells the caller on
	 * the main thread.
	 */
	public void allowedRequest(final String phoneNumber, final AllowedCaller caller) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean allowed = false;
				try {
					final JSONObject body = new JSONObject();
					body.put("cellphone", phoneNumber);
					final Hashtable<String, String> headers = new Hashtable<String, String>();
					headers.put("Content-Type", ContentType.JSON.getContentType());

					final ParametersTO parameters = new ParametersTO();
					parameters.setOperationId(OPERACION_ALLOWED);
					parameters.setBodyRaw(body.toString());
					parameters.setBodyType(BodyType.RAW);
					parameters.setHeaders(headers);
					parameters.setMethodType(MethodType.POST);
					parameters.setParameters(new Hashtable<String, String>());
					parameters.setAddCadena(false);
					parameters.setForceArq(true);
					parameters.setJson(true);
					parameters.setSimulation(ServerCommons.SIMULATION);
					parameters.setDevelopment(ServerCommons.DEVELOPMENT);

					final IResponseService response = new CommServiceProxy(context).request(parameters, PojoGeneral.class);
					if (response.getStatus() == 0 && response.getResponseString() != null) {
						process(new ParserJSON(response.getResponseString()));
						allowed = true;
					}
				} catch (IOException | JSONException | ParsingException e) {
					if (ServerCommons.ALLOW_LOG) Log.e(AllowedControl.class.getSimpleName(), "allowedRequest", e);
				}
				final boolean result = allowed;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						caller.finishAllowed(result);
					}
				});
			}
		}).start();
	}
}
