package welvovia.aplicaciones.keystore;

import android.content.Context;
import android.os.Environment;

import com.evtabex.keygenerator.ToolsKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;

import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * 
 * Gestor del Keystore.
 * 
 */
public class KeyStoreManager {
	// ##########
	// ### Constantes y Atributos ###
	// ##########

	/**
	 * Inicializa el proveedor BouncyCastle.
	 */
	static {
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	/**
	 * TAG para el log de android.
	 */
	private static final String TAG = KeyStoreManager.class.getSimpleName();

	/**
	 * Nombre del keystore.
	 */
	private static final String KEYSTORE_NAME = "keyChain.bks";
	
	/**
	 * La contrasenya por defecto.
	 */
	private static final String DEFAULT_KEY_STORE_PASSWORD = "passssword";

	/**
	 * Ruta donde se encuentra el almacen dejaba la versionK inicial.
	 */
	private static final String OLD_KEYSTORE_PATH = "//data/data/com.evtabex.mbanking";

	/**
	 * Ruta donde se encuentra el almacen.
	 */
	private static final String KEYSTORE_PATH = Environment.getExternalStorageDirectory() + "/.evtabex";

	/**
	 * Contrasena que protege el keystore.
	 */
	private String mKeyStorePassword = DEFAULT_KEY_STORE_PASSWORD;

	/**
	 * La keystore.
	 */
	private KeyStore mKeystore = null;

	/**
	 * El nombre del almacen.
	 */
	private final String mKeyStoreName;

	/**
	 * El fichero que almacena el keystore.
	 */
	private final File keyStoreFile;

	private Context context;

	/**
	 * Constructor del gestor de keystore.
	 * 
	 * @param keystoreName
	 *            el nombre del keystore a manejar.
	 * @throws KeyStoreException
	 *             en caso de error.
	 * @throws IOException
	 *             en caso de error.
	 */
	protected KeyStoreManager(File file, String keystoreName, Context ctx)
			throws KeyStoreException, IOException {
		super();

		setContext(ctx);

		this.mKeyStoreName = keystoreName;

		mKeyStorePassword = ToolsKey.generateKey(ctx);

		keyStoreFile = new File(file, this.mKeyStoreName);

		ToolsKeyChain.writeLogd(TAG, "Clave para keystore generada",
				SecurityConstants.allowLog);
		ToolsKeyChain.writeLogd(TAG, "Iniciando keystore manager con fichero: "
				+ keyStoreFile.getAbsolutePath(), SecurityConstants.allowLog);

		openOrCreate();
	}

	// ##########
	// ### Accesores ###
	// ##########

	/**
	 * Obtiene el contexto.
	 * 
	 * @return el contexto.
	 */
	protected Context getContext() {
		return context;
	}

	/**
	 * Define el contexto.
	 * 
	 * @param context
	 *            el contexto a definir.
	 */
	protected void setContext(final Context context) {
		this.context = context;
	}

	// ##########
	// ### Metodos ###
	// ##########

	/**
	 * Lee el almacen.
	 * 
	 * @throws KeyStoreException
	 *             en caso de error.
	 */
	private void openOrCreate() throws KeyStoreException {
		try {
			mKeystore = KeyStore.getInstance(KeyStore.getDefaultType());

			if (!keyStoreFile.exists()) {
				File myDir = keyStoreFile.getParentFile();
				if (myDir != null && !myDir.exists()) {
					myDir.mkdirs();
				}

				mKeystore.load(null, null);

				ToolsKeyChain.writeLogd(TAG, "Keystore creado OK",
						SecurityConstants.allowLog);
				ToolsKeyChain.writeLogd(TAG, "Se creo el keychain",
						SecurityConstants.allowLog);

			} else {
				ToolsKeyChain.writeLogd(TAG, "Accediendo a keystore",
						SecurityConstants.allowLog);
				FileInputStream stream = new FileInputStream(keyStoreFile);
				try {
					mKeystore.load(stream, mKeyStorePassword.toCharArray());
					ToolsKeyChain.writeLogd(TAG, "Keystore inicializado OK",
							SecurityConstants.allowLog);
				} finally {
					stream.close();
				}
			}
		} catch (Exception e) {
			// Los errores de apertura se propagan
			throw new KeyStoreException(e);
		}
	}

	/**
	 * Almacena una clave al keystore.
	 * 
	 * @param key
	 *            la clave a almacenar.
	 * @param value
	 *            el valor de la clave.
	 * @return true o false dependiendo del exito de la escritura.
	 * @throws KeyManagerStoreException
	 *             en caso no de poder guardar la clave.
	 */
	protected synchronized boolean setEntry(final String key, final String value)
			throws KeyManagerStoreException {
		boolean exito = false;

		if (mKeystore != null && value != null) {
			try {
				SecretKeySpec sKey = new SecretKeySpec(value.getBytes(), "MD5");
				KeyStore.SecretKeyEntry secretEntry = new KeyStore.SecretKeyEntry(
						sKey);
				KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(
						null);
				ToolsKeyChain.writeLogi("Introducir dato en keystore", key,
						SecurityConstants.allowLog);
				this.mKeystore.setEntry(key, secretEntry, passwordProtection);
				exito = this.save();
			} catch (KeyStoreException e) {
				ToolsKeyChain.writeLoge(TAG,
						"Error KeyStoreException: setEntry " + mKeyStoreName,
						SecurityConstants.allowLog);
				throw new KeyManagerStoreException(e);
			} catch (Exception e) {
				ToolsKeyChain.writeLoge(TAG, "Error Exception: setEntry "
						+ mKeyStoreName, SecurityConstants.allowLog);
				throw new KeyManagerStoreException(e);
			}
		}
		return exito;
	}

	/**
	 * Obtiene una clave del keystore.
	 * 
	 * @param key
	 *            la clave a recuperar.
	 * @return el valor de la clave recuperada, o null si no existe.
	 * @throws KeyManagerStoreException
	 *             en caso de que no exista o error en la lectura.
	 */
	protected synchronized String getEntry(final String key)
			throws KeyManagerStoreException {

		String value = null;

		// Solo se lee si el keystore se abrio.
		if (mKeystore != null) {
			try {
				if (mKeystore.containsAlias(key)) {
					KeyStore.PasswordProtection mProtectionParam = new KeyStore.PasswordProtection(
							null);
					KeyStore.SecretKeyEntry secret = (KeyStore.SecretKeyEntry) mKeystore
							.getEntry(key, mProtectionParam);
					if (secret != null) {
						final SecretKeySpec skeySpec = (SecretKeySpec) secret
								.getSecretKey();
						final byte[] valores = skeySpec.getEncoded();
						if (valores != null) {
							value = new String(valores);
						} else {
							ToolsKeyChain.writeLoge(TAG,
									"La lectura ha sido vacia" + key,
									SecurityConstants.allowLog);
						}
					} else {
						ToolsKeyChain
								.writeLoge(TAG,
										"Fallo al leer del keystore la clave "
												+ key,
										SecurityConstants.allowLog);
					}
				} else {
					ToolsKeyChain.writeLoge(TAG, "Keystore " + mKeyStoreName
							+ " no contiene clave " + key,
							SecurityConstants.allowLog);
				}
			} catch (Exception e) {
				ToolsKeyChain.writeLoge(TAG,
						"Error Exception: Al leer del keystore la clave " + key,
						SecurityConstants.allowLog);
				throw new KeyManagerStoreException(e);
			}
		}

		return value;
	}

	/**
	 * Deja el fichero accesible solo para su propietario.
	 * 
	 * @param f
	 *            el fichero.
	 */
	private static void restrictToOwner(final File f) {
		f.setReadable(false, false);
		f.setReadable(true, true);
		f.setWritable(false, false);
		f.setWritable(true, true);
		f.setExecutable(false, false);
	}

	/**
	 * Salva el fichero de almacen.
	 * 
	 * @return true o false dependiendo del exito de la escritura.
	 */
	private synchronized boolean save() {
		boolean exito = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(keyStoreFile);
			this.mKeystore.store(out, mKeyStorePassword.toCharArray());
			restrictToOwner(keyStoreFile);
			exito = true;
			ToolsKeyChain
					.writeLogd(TAG, "Keystore guardado", SecurityConstants.allowLog);
		} catch (Exception e) {
			ToolsKeyChain.writeLoge(TAG,
					"Error Exception: Ha fallado al salvar el keystore "
							+ mKeyStoreName, SecurityConstants.allowLog);
		} finally {
			if (out != null) {
				try {
					out.close();
					ToolsKeyChain.writeLoge(TAG,
							"Keystore cerrado correctamente" + mKeyStoreName,
							SecurityConstants.allowLog);
				} catch (IOException ex) {
					exito = false;
					ToolsKeyChain.writeLoge(TAG,
							"Error finally-IOException: Fallo al cerrar FileOutputStream",
							SecurityConstants.allowLog);
				}
			}
		}
		return exito;
	}
}
