package net.bridanor.mtoken;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import net.bridanor.mtoken.crypto.Sha256;
import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.DataProvider;
import net.bridanor.mtoken.db.Enterprise;
import net.bridanor.mtoken.net.MTConnection;
import net.bridanor.mtoken.pin.PinStore;
import net.bridanor.mtoken.util.Base2NCodec;
import net.bridanor.mtoken.util.Util;

/**
 * This class handles mToken OTP generation. <br/>
 * <br/>
 * 
 * This class internally handles all the cryptographic keys and password
 * protection related with the OTP generation for all the accounts.
 */

public final class MTokenCore {
	public final static String API_VERSION = "6.1.3.20180119";

	private static OCSLogger logger = new OCSLogger("mt-api");

	/**
	 * Device context used to access local resources.
	 */
	private Context context;

	/**
	 * Stores the display's width information.
	 */
	private int width;

	/**
	 * Stores the display's height information.
	 */
	private int height;

	/**
	 * Temporary stored {@link MToken} object.
	 */
	private OathTokenImpl token;

	/**
	 * {@link Vector} of {@link Enterprise}s associated with the current logged
	 * user.
	 */
	private Vector<Enterprise> enterprises;

	/**
	 * Storage
	 */
	private DataProvider dataProvider;

	/**
	 * Cryptographic engine providing support to cryptographic functions
	 */
	private KeyEngine engine;

	/**
	 * Configuration {@link Options}
	 */
	public static class Options {
		/**
		 * setLoginErrorCount accepts only values from MINIMUM_INVALID_TRIES to
		 * MAXIMUM_INVALID_TRIES, that is 1 to 10.
		 */
		public static final int DEFAULT_MAX_ERRORS = 3;
		public static final int MAXIMUM_INVALID_TRIES = 10;
		public static final int MINIMUM_INVALID_TRIES = 1;
		public static final long PDFILTER_NONE = 0;
		public static final long PDFILTER_ANDROID_ID = (1L << 0);
		public static final long PDFILTER_USER_DATA = (1L << 1);
		public static final long PDFILTER_ROOTED = (1L << 2);
		public static final long PDFILTER_WIFI = (1L << 3);
		public static final long PDFILTER_DEBUG = (1L << 4);
		public static final long PDFILTER_TELEPHONY = (1L << 5);
		public static final long PDFILTER_CPU_HARDWARE = (1L << 6);
		public static final long PDFILTER_CPU_HARDWARE_REVISION = (1L << 7);
		public static final long PDFILTER_CPU_IMPLEMENTER = (1L << 8);
		public static final long PDFILTER_CPU_NAME = (1L << 9);
		public static final long PDFILTER_CPU_SERIAL = (1L << 10);
		public static final long PDFILTER_CPU_VARIANT = (1L << 11);
		public static final long PDFILTER_CPU_ARCHTECTURE = (1L << 12);
		public static final long PDFILTER_CPU_CORE_COUNT = (1L << 13);
		public static final long PDFILTER_CPU_ABI = (1L << 15);
		public static final long PDFILTER_CPU_ABI2 = (1L << 16);
		/**
		 * The CPU group covers bits 6 to 13 only. ABI (bit 15), ABI2 (bit 16) and board (bit 14)
		 * are not part of it.
		 */
		public static final long PDFILTER_CPU_ALL = PDFILTER_CPU_HARDWARE
				| PDFILTER_CPU_HARDWARE_REVISION | PDFILTER_CPU_IMPLEMENTER
				| PDFILTER_CPU_NAME | PDFILTER_CPU_SERIAL
				| PDFILTER_CPU_VARIANT | PDFILTER_CPU_ARCHTECTURE
				| PDFILTER_CPU_CORE_COUNT;
		public static final long PDFILTER_BOARD = (1L << 14);
		public static final long PDFILTER_DEVICE = (1L << 17);
		public static final long PDFILTER_MANUFACTURER = (1L << 18);
		public static final long PDFILTER_MODEL = (1L << 19);
		public static final long PDFILTER_SENSORS = (1L << 20);
		public static final long PDFILTER_CERT = (1L << 21);
		/**
		 * From here on, several filters take two bits each and carrier takes four (bits 28 to 31).
		 * Bits 0 to 47 are all in use, so new flags must start at bit 48.
		 */
		public static final long PDFILTER_BASEBAND = (1L << 22) | (1L << 23);
		public static final long PDFILTER_BOARD_PLATFORM = (1L << 24)
				| (1L << 25);
		public static final long PDFILTER_BOOT_MODELNO = (1L << 26)
				| (1L << 27);
		public static final long PDFILTER_HARDWARE = (1L << 32) | (1L << 33);
		public static final long PDFILTER_PRODUCT_CPU_ABI = (1L << 34)
				| (1L << 35);
		public static final long PDFILTER_PRODUCT_CPU_ABI2 = (1L << 36)
				| (1L << 37);
		public static final long PDFILTER_PRODUCT_DEVICE = (1L << 38)
				| (1L << 39);
		public static final long PDFILTER_PRODUCT_MANUFACTURER = (1L << 40)
				| (1L << 41);
		public static final long PDFILTER_PRODUCT_MODEL = (1L << 42)
				| (1L << 43);
		public static final long PDFILTER_PRODUCT_NAME = (1L << 44)
				| (1L << 45);
		public static final long PDFILTER_RECOMMENDED_201507 = PDFILTER_CPU_HARDWARE
				| PDFILTER_CPU_NAME | PDFILTER_CPU_VARIANT
				| PDFILTER_CPU_CORE_COUNT | PDFILTER_SENSORS
				| PDFILTER_DEBUG;
		public static final long PDFILTER_RECOMMENDED_201601 = PDFILTER_CPU_HARDWARE
				| PDFILTER_CPU_NAME
				| PDFILTER_CPU_VARIANT
				| PDFILTER_CPU_CORE_COUNT
				| PDFILTER_SENSORS | PDFILTER_TELEPHONY | PDFILTER_DEBUG;
		public static final long PDFILTER_CARRIER = (1L << 28) | (1L << 29)
				| (1L << 30) | (1L << 31);
		public static final long PDFILTER_RO_SERIALNO = (1L << 46)
				| (1L << 47);
		// By default include sensors and debug
		public static final long PDFILTER_DEFAULT = PDFILTER_SENSORS
				| PDFILTER_DEBUG;

		/**
		 * The default filter is bit 20 | bit 4, which is 0x100010.
		 */
		private long pdFilter = PDFILTER_DEFAULT;
		private long pdSeed = 0;
		private int loginErrorCount = DEFAULT_MAX_ERRORS;
		private int pdVersion = 1;

		protected final int getPDFVersion() {
			return pdVersion;
		}

		protected final void setPDFVersion(int version) {
			pdVersion = version;
		}

		/**
		 * Returns the number of times a wrong credential is allowed.
		 * 
		 * @return Number of tries before the first credential is blocked
		 */
		public int getLoginErrorCount() {
			return loginErrorCount;
		}

		/**
		 * Returns the full value that describes the PD filter.
		 * 
		 * @return the bit mask representing the PD filter
		 */
		public long getPDFilter() {
			return pdFilter;
		}

		/**
		 * Returns the PD seed.
		 * 
		 * @return the PD seed.
		 */
		public long getPDSeed() {
			return pdSeed;
		}

		public void setLoginErrorCount(int loginErrorCount) {
			// Zero, negative values and values above 10 throw. The stored count is then left
			// unchanged.
			if (loginErrorCount <= 0 || loginErrorCount > MAXIMUM_INVALID_TRIES)
				throw new IllegalArgumentException();
			this.loginErrorCount = loginErrorCount;
		}

		public void setPDFilter(long pdFilter) {
			this.pdFilter = pdFilter;
		}

		public void setPDSeed(long pdSeed) {
			this.pdSeed = pdSeed;
		}
	}

	private Options options;

	/**
	 * Initializes a MToken Core instance.
	 * 
	 * @param context
	 *            Android Context used to access internal resources.
	 * @param deviceId
	 *            Device identifier
	 * @param storage
	 *            Instance of a {@link DataProvider} implementation.
	 * @throws Exception
	 *             An error occurred during the initialization
	 */
	public MTokenCore(Context context, String deviceId, DataProvider storage)
			throws Exception {
		this(context, deviceId, storage, null);
	}

	/**
	 * Initializes a MToken Core instance.
	 * 
	 * @param context
	 *            Android Context used to access internal resources.
	 * @param deviceId
	 *            Device identifier
	 * @param storage
	 *            Instance of a {@link DataProvider} implementation.
	 * @param maxErrors
	 *            Number of times the credential is allowed to fail before it
	 *            gets locked
	 * @throws Exception
	 *             An error occurred during the initialization
	 */
	public MTokenCore(Context context, String deviceId, DataProvider storage,
			int maxErrors) throws Exception {
		// The limit is applied after the full setup. An invalid maxErrors therefore throws after
		// the stored filter may already have been written.
		this(context, deviceId, storage, null);
		options.setLoginErrorCount(maxErrors);
	}

	public MTokenCore(Context context, String deviceId, DataProvider dataProvider,
			Options options) throws Exception {
		logger.i("MTokenCore Version %1$s", API_VERSION);
		// This static field is shared by all instances, so the last constructed core sets it for
		// everyone.
		DeviceInfo.dataProvider = dataProvider;
		DeviceIdentity.deviceId = deviceId;
		this.context = context;
		this.options = options == null ? new Options() : options;

		logger.i("This is an info message.");
		logger.w("This is a warning message.");
		logger.e("This is an error message.");

		// Initialize storage
		this.dataProvider = dataProvider;
		PdLogWriter pdLogWriter = new PdLogWriter(dataProvider);
		Options opts = this.options;

		// Load the stored PD filter, or store the current one if none exists
		byte[] pdFilter = this.dataProvider.loadPDFilter();
		// On first run the filter from the options is stored. After that, the stored version,
		// filter and seed override whatever options were passed in.
		if (pdFilter == null) {
			savePDFilter(opts, dataProvider);
		} else {
			logger.i("Loaded pdfilter from file.");
			TokenSeed tokenSeed = new TokenSeed(pdFilter);
			opts.setPDFVersion(tokenSeed.getVersion());
			// The filter is read from key part two and the seed from key part one. Keep this in
			// step with the argument order used in savePDFilter.
			opts.setPDFilter(tokenSeed.getKeyPartTwo());
			opts.setPDSeed(tokenSeed.getKeyPartOne());
		}
		byte[] config = dataProvider.loadConfiguration();

		logger.i("pdfVersion: %1$d", opts.getPDFVersion());
		// Every bit set in the options filter is cleared here, and the rooted bit is then always
		// set. For example, the default 0x100010 clears bits 4 and 20, sets all other bits, and
		// forces bit 2 on.
		long filter = ~opts.getPDFilter() | Options.PDFILTER_ROOTED;
		long seed = opts.getPDSeed();
		int pdfVersion = opts.getPDFVersion();

		engine = new DeviceFingerprint(context, deviceId, filter,
				pdfVersion, pdLogWriter);
		cipher = new PinStore(engine, config);
	}

	private static void savePDFilter(Options options, DataProvider dataProvider)
			throws Exception {
		TokenSeed seed = new TokenSeed(options.getPDFVersion(),
				options.getPDFilter(), options.getPDSeed());
		dataProvider.savePDFilter(seed.toBytes());
	}

	/**
	 * Cryptographic facility of this MToken instance, used to protect the
	 * stored data
	 */
	private volatile PinStore cipher;

	/**
	 * Cached value of the registration packet. Set by {@link #loadRegistration}
	 * or by {@link #saveRegistration}.
	 */
	private volatile Packet registration;

	private MTConnection connection;
	private byte[] offlineConfiguration;

	/**
	 * Derives a key from the internal cryptographic key using the seed.
	 * 
	 * @param seed
	 *            The seed value of the derived key
	 * @return The derived cryptographic key encoded as a byte array
	 */
	private byte[] deriveKey(long seed) {
		// Seed -1 produces the default key, see getDefaultKey and loadToken.
		return engine.deriveKey(seed);
	}

	/**
	 * Deletes the stored PD filter.
	 * 
	 * @param dataProvider
	 *            A storage initializer
	 * @throws Exception
	 *             A storage error happened
	 */
	public static void debugDowngrade_6_0_7(DataProvider dataProvider)
			throws Exception {
		// With the filter removed, the next constructor run stores the filter from its options
		// again. upgradeTo_6_0_7 would also treat the data as needing an upgrade.
		dataProvider.deletePDFilter();
	}

	/**
	 * Stores the internal configuration, synchronously.
	 */
	private void saveConfiguration() throws Exception {
		// Every call that changes or checks a credential writes the whole PinStore state through
		// here, so its outcome survives a restart.
		byte[] data = cipher.serialize();
		dataProvider.saveConfiguration(data);
	}

	/**
	 * Returns the internal logger for the mToken API.
	 * 
	 * @return The default logger
	 */
	public static OCSLogger getLogger() {
		return logger;
	}

	/**
	 * Checks if WifiAp is enabled or not
	 * 
	 * @param context
	 *            The current context
	 * @return Returns {@code TRUE} if Wifi access point is active
	 */
	public static boolean isWifiApEnabled(Context context) {
		WifiManager wman = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The method is looked up by name because it is not part of the public WifiManager API. If
		// it is missing or the call fails, the result stays false.
		Method[] methods = wman.getClass().getDeclaredMethods();
		boolean apActive = false;

		for (Method method : methods) {
			if (method.getName().equals("isWifiApEnabled")) {
				try {
					apActive = (Boolean) method.invoke(wman);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return apActive;
	}

	/**
	 * Enables or disables the PD Log writing to storage.
	 * 
	 * @param disable
	 *            {@code true} to disable Logging. {@code false} to enable
	 *            Logging.
	 */
	public static void setPDLog(boolean disable) {
		PdLogWriter.setLoggingEnabled(!disable);
	}

	/**
	 * Toggles the WiFi Access Point mode.
	 * 
	 * @param context
	 *            The application's context.
	 * @return {@code true} if the access point state was switched,
	 *         {@code false} otherwise.
	 */
	public static boolean setWifiApEnabled(Context context) {
		WifiManager wman = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		try {
			if (isWifiApEnabled(context))
				wman.setWifiEnabled(false);
			// The new access point state is the inverse of the state read at call time. The method
			// returns true whenever the call does not throw, not when the state is confirmed to
			// have changed.
			Method method = wman.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wman, (WifiConfiguration) null,
					!isWifiApEnabled(context));
			return true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Performs an internal upgrade to the 6.0.7 storage format. An upgrade is
	 * performed if a configuration exists but no PD filter is stored.
	 * 
	 * @param options
	 *            Options receiving the detected PD filter version
	 * @param provider
	 *            Storage initializer
	 * @return If the upgrade happened, {@code true} is returned
	 * @throws Exception
	 *             An error happened
	 */
	public static boolean upgradeTo_6_0_7(Options options, DataProvider provider)
			throws Exception {
		byte[] config = provider.loadConfiguration();

		// Check if any configuration exists and pdfilter doesn't exist
		if (config != null && provider.loadPDFilter() == null) {
			int currentVersion = PinStore.readVersion(config);
			// Is it upgrading from 6.0.0?
			if (currentVersion == 512) {
				options.setPDFVersion(0);
				logger.i("PDFilterVersion upgraded from 6.0.0.");
			} else {
				options.setPDFVersion(1);
				logger.i("PDFilterVersion upgraded from 5.0.0.");
			}
			savePDFilter(options, provider);
			return true;
		}
		return false;
	}

	public static boolean upgradeTo_6_0_7(DataProvider dataProvider)
			throws Exception {
		// Default Options are used here, so the stored filter and seed are the defaults.
		return upgradeTo_6_0_7(new Options(), dataProvider);
	}

	/**
	 * Returns the current associated offline enterprise. This can be used to
	 * check what is the currently active offline enterprise.
	 * 
	 * @return The current active {@link Enterprise}
	 * @throws Exception
	 *             An error occurred reading such resource
	 */
	protected final Enterprise loadOfflineEnterprise() throws Exception {
		Enterprise enterprise = null;
		InputStream stream = dataProvider.getOfflineEnterpriseData();

		if (stream == null) {
			// A missing offline enterprise is reported as an exception, never as a null result.
			throw new NullPointerException("Offline enterprise not found.");
		} else {
			DataInputStream dataStream = new DataInputStream(stream);
			try {
				enterprise = new Enterprise(dataStream);
			} finally {
				dataStream.close();
			}
		}

		return enterprise;
	}

	/**
	 * Stores seed data linked to an account.
	 * 
	 * @param account
	 *            The {@link Account} receiving the data
	 * @param state
	 *            The token data to be protected and stored
	 * @throws Exception
	 *             The information could not be stored properly
	 */
	protected final void saveAccountData(Account account, TokenRecord state)
			throws Exception {
		// Encryption needs the session key, which exists only after login.
		if (!isLogged()) {
			throw new Exception();
		}

		// Store information in the account
		byte[] data = state.serialize();
		byte[] protectedData = cipher.encrypt(data, data.length);
		// The plaintext is shredded right after encryption, so the account only ever holds
		// ciphertext.
		Util.shred(data);
		account.setProtectedData(protectedData);
		dataProvider.saveAccount(account);
	}

	/**
	 * Stores an enterprise and its data in the storage.
	 * 
	 * @param enterprise
	 *            The new {@link Enterprise}
	 * @throws Exception
	 *             An error happened while saving the data. It may be an I/O
	 *             security error or the storage is not available
	 */
	protected final void saveEnterprise(Enterprise enterprise) throws Exception {
		dataProvider.saveEnterprise(enterprise);
		// Clearing the cached list forces the next getEnterpriseList call to reload it.
		this.enterprises = null;
	}

	/**
	 * Stores a registration packet into the storage.
	 * 
	 * @param packet
	 *            The current registration packet
	 * @throws Exception
	 *             An error happened while saving the data. It may be an I/O
	 *             security error or the storage is not available
	 */
	protected final void saveRegistration(Packet packet) throws Exception {
		// The cache is set before encryption and storage, so it keeps the packet even if either of
		// them throws.
		registration = packet;

		byte[] plain = packet.toBytes();
		byte[] data = cipher.encrypt(plain, plain.length);
		Util.shred(plain);

		dataProvider.saveRegistration(data);
	}

	/**
	 * Returns the default derived key.
	 * 
	 * @return The default derived key
	 */
	protected final byte[] getDefaultKey() {
		return deriveKey(-1L);
	}

	/**
	 * Loads the registration data from the storage.
	 * 
	 * @return A registration {@link Packet}
	 * @throws Exception
	 *             An error occurred reading such data
	 */
	protected final Packet loadRegistration() throws Exception {
		// The packet is cached after the first successful load. If nothing is stored, the result
		// is null and storage is read again on the next call.
		if (registration == null) {
			byte[] data = dataProvider.loadRegistration();

			if (data != null) {
				byte[] plain = cipher.decrypt(data, data.length);
				registration = new Packet(plain);
				Util.shred(plain);
			}
		}

		return registration;
	}

	/**
	 * Checks if the main credential matches the PIN code.
	 * 
	 * @param password
	 *            Authorization credential candidate
	 * @return {@code true} if both credentials match
	 */
	public final boolean checkPassword(char[] password) {
		return cipher.verify(password);
	}

	/**
	 * Returns the PD filter flags used by this API, always including
	 * {@link Options#PDFILTER_ROOTED}.
	 * 
	 * @return A value where each bit determines which system properties are
	 *         being used
	 */
	protected final long getPDFilterFlags() {
		return engine.getPDFilter() | Options.PDFILTER_ROOTED;
	}

	/**
	 * Removes an {@link Account} and its {@link Enterprise} from the local
	 * database.
	 * 
	 * @param account
	 *            {@link Account} to be deleted
	 * @throws Exception
	 *             Operation was not successful
	 */
	public final void deleteAccount(Account account) throws Exception {
		// The enterprise is looked up before the account is deleted, because the lookup uses the
		// account's enterprise id.
		Enterprise ent = dataProvider.loadEnterpriseById(account
				.getEnterpriseID());
		dataProvider.deleteAccount(account);

		if (ent != null) {
			dataProvider.deleteEnterprise(ent);
		}

		enterprises = null;
	}

	/**
	 * Deletes all the {@link Account}s from the local database.
	 * 
	 * @throws Exception
	 *             An error occurred erasing the account data
	 */
	public final void deleteAllAccounts() throws Exception {
		dataProvider.deleteAllAccounts();
		enterprises = null;
	}

	public final void dispose() throws Exception {
		// Logging out first lets a loaded token be saved while the data provider still exists. The
		// fields are set to null so a second dispose skips them.
		logout();
		if (connection != null) {
			connection.dispose();
			connection = null;
		}
		if (dataProvider != null) {
			dataProvider.dispose();
			dataProvider = null;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Retrieves all the {@link Account}s from an {@link Enterprise}.
	 * 
	 * @param enterprise
	 *            {@link Enterprise} linked to the {@link Account}s to be
	 *            retrieved
	 * @return All the {@link Account}s matching the {@link Enterprise}, or
	 *         {@code null} if not logged
	 * @throws Exception
	 *             Cannot obtain data with the current Enterprise
	 */
	public final Vector<Account> getAccountList(Enterprise enterprise)
			throws Exception {
		if (!isLogged()) {
			return null;
		}

		return dataProvider.loadAccountList(enterprise);
	}

	/**
	 * Creates a deployer capable of provisioning {@link Account}s to this
	 * Application.
	 * 
	 * @param activation
	 *            {@link SerialActivation} data
	 * @return A {@link Deployer} ready to start working, or {@code null} if
	 *         none can be created
	 */
	public final Deployer getDeployer(SerialActivation activation) {
		Deployer deployer = null;

		if (isLogged()) {
			if (activation.isOffLine()) {
				// An offline serial needs the offline configuration and an online serial needs a
				// connection. Without them, or when not logged in, the result is null.
				if (offlineConfiguration != null) {
					deployer = new SerialDeployer(this, activation,
							offlineConfiguration);
				}
			} else if (connection != null) {
				deployer = new ProvisioningTask(this, activation, connection);
			}
		}

		return deployer;
	}

	/**
	 * Retrieve an {@link Enterprise} from the local database by specifying its
	 * id.
	 * 
	 * @param enterpriseID
	 *            {@link Enterprise} id
	 * @return {@link Enterprise} with that id or {@code null} if not found
	 * @throws Exception
	 *             An error occurred handling the {@link Enterprise} id
	 */
	public final Enterprise getEnterpriseById(int enterpriseID) throws Exception {
		return dataProvider.loadEnterpriseById(enterpriseID);
	}

	/**
	 * Retrieve the list of {@link Enterprise}s from the local database. This
	 * method can be used to list the available {@link Enterprise}s or check
	 * that there is at least one {@link Enterprise} before requesting the list
	 * of the {@link Account}s associated.
	 * 
	 * @return The list of {@link Enterprise}s or null if the login hasn't been
	 *         checked
	 * @throws Exception
	 *             An error occurred handling the enterprise list
	 */
	public final Vector<Enterprise> getEnterpriseList() throws Exception {
		// The login process is not done...
		if (!isLogged()) {
			return null;
		}

		if (enterprises == null) {
			enterprises = dataProvider.loadEnterpriseList();
		}

		return this.enterprises;
	}

	/**
	 * Returns the display's height in pixels.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Returns the currently loaded token. If no token is loaded, a {@code null}
	 * value is returned.
	 * 
	 * @return The loaded token
	 */
	public final MToken getLoadedToken() {
		return token;
	}

	/**
	 * Returns the PData used in the remote provisioning protocol.
	 * 
	 * @param preNonce
	 *            Pre-nonce data used in the pdata derivation
	 * @return The PData
	 * @throws Exception
	 *             Thrown when no registration data is available
	 */
	public final byte[] getOnLinePData(byte[] preNonce) throws Exception {
		Sha256 sha256 = new Sha256();

		sha256.reset();
		sha256.update(preNonce);
		// PData is SHA-256 over preNonce followed by the registration's first field, giving 32
		// bytes. Without a stored registration, loadRegistration returns null and this line
		// throws.
		sha256.update(loadRegistration().getFirst());

		byte[] pData = new byte[sha256.getDigestSize()];
		sha256.doFinal(pData, 0);
		sha256.clear();

		return pData;
	}

	/**
	 * Returns the display's width in pixels.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Checks if the backup PIN code has been set or not.
	 * 
	 * @return {@code true} if a backup PIN code is available
	 */
	public final boolean hasPUK() {
		return cipher.hasAttemptsLeft();
	}

	/**
	 * Initializes this instance with 2 different credentials: the password and
	 * the backup PIN code.
	 * 
	 * @param newPassword
	 *            The first password to be used for authorization
	 * @param newBackupPassword
	 *            The second password to be used for authorization
	 * @throws Exception
	 *             An error was found when initializing
	 */
	public final void initialize(char[] newPassword, char[] newBackupPassword)
			throws Exception {
		cipher.initSlots(newPassword, newBackupPassword);
		saveConfiguration();
	}

	/**
	 * Checks if the login operation was locked internally.
	 * 
	 * @return If the PIN code has been locked, {@code true} is returned
	 */
	public final boolean isBlocked() {
		return cipher.isLocked();
	}

	/**
	 * Returns true if this device is completely locked.
	 * 
	 * @return {@code true} if the device is in a blocked state
	 */
	public final boolean isDead() {
		return cipher.isFullyLocked();
	}

	/**
	 * Checks if debug mode is enabled.
	 * 
	 * @return {@code true} if Debug mode is enabled
	 */
	public final boolean isDebug() {
		return DeviceInfo.isSettingEnabled(context);
	}

	/**
	 * Checks if the PIN code has been initialized.
	 * 
	 * @return {@code true} if the PIN code is set
	 */
	public final boolean isInitialized() {
		return cipher.hasSlots();
	}

	/**
	 * Checks if the login operation has been done. If this method returns
	 * {@code false}, the authorization credential must be set through login or
	 * register operations.
	 */
	public final boolean isLogged() {
		return cipher.hasKey();
	}

	/**
	 * Checks if this device is rooted.
	 */
	public final boolean isRooted() {
		return RootDetector.isRooted();
	}

	/**
	 * Loads a token into the memory cache. The token loaded this way can be
	 * acquired with the {@link #getLoadedToken()} call.
	 * 
	 * Note that any previously loaded {@link MToken} gets unloaded.
	 * 
	 * @param account
	 *            The {@link Account} to be loaded with the Token data
	 * @return The loaded {@link MToken}
	 */
	public final MToken loadToken(Account account) throws Exception {
		if (!isLogged()) {
			throw new Exception();
		}

		// Only a token is allowed
		unloadToken();

		// Decrypt account data, again
		byte[] protectedData = account.getProtectedData();
		byte[] plain = cipher.decrypt(protectedData, protectedData.length);
		TokenRecord state = new TokenRecord();

		state.load(plain);
		Util.shred(plain);

		// Unsealed tokens are unlocked with the device keys first
		if (state.isUnsealed()) {
			if (state.hasSigningKey()) {
				state.unlock(engine.getFingerprint(), deriveKey(-1L),
						getPDFilterFlags());
			} else {
				state.unlock(getOnLinePData(engine.getFingerprint()),
						getOnLinePData(deriveKey(-1L)),
						getPDFilterFlags());
			}
		}

		// Tokens with a signing key use the default key, others derive it
		// from their timestamp
		byte[] ikey = state.hasSigningKey() ? deriveKey(-1L)
				: getOnLinePData(deriveKey(state.getTimestamp()));
		token = new OathTokenImpl(account, state, ikey);
		// This stores the state again if the unlock marked it dirty.
		saveLoadedAccount();

		return token;
	}

	/**
	 * Verifies the authorization credential entered by the user.
	 * 
	 * @param password
	 *            User password
	 * @return {@code true} if both credentials match.
	 */
	public final boolean login(char[] password) throws Exception {
		boolean sessionActive = cipher.checkPin(password,
				options.getLoginErrorCount());
		// The configuration is saved whether or not the PIN matched.
		saveConfiguration();

		return sessionActive;
	}

	/**
	 * Clears the login status but keeping the stored data intact.
	 */
	public final void logout() throws Exception {
		if (cipher.hasKey()) {
			// The token is unloaded before the key is wiped, because saving it needs the key.
			unloadToken();
			cipher.wipeKey();
		}
	}

	/**
	 * Checks if the credential needs a forced update.
	 * 
	 * @return {@code true} if the credential needs a forced update.
	 */
	public final boolean requiresCredentialUpgrade() {
		return cipher.needsUpgrade();
	}

	/**
	 * Recovers the credential using a backup PIN code and replacing the current
	 * credential by the new one specified as parameter.
	 */
	public final boolean resetPassword(char[] backupPassword,
			char[] newPassword) throws Exception {
		boolean accepted = cipher.recover(backupPassword, newPassword);
		saveConfiguration();

		return accepted;
	}

	/**
	 * Stores the currently loaded {@link Account} information into the local
	 * database if it has changed.
	 * 
	 * @throws Exception
	 *             Cannot store the {@link Account}
	 */
	public final void saveLoadedAccount() throws Exception {
		// Only dirty state is written. The dirty flag is cleared only after the save succeeds, so
		// a failed save is retried on the next call.
		if (isLogged() && (token != null) && token.getState().isDirty()) {
			saveAccountData(token.getAccount(), token.getState());
			token.getState().clearDirty();
		}
	}

	/**
	 * Registers the {@link MTConnection} details.
	 * 
	 * @param connection
	 *            Connection used for online provisioning
	 */
	public final void setConnection(MTConnection connection) {
		this.connection = connection;
	}

	/**
	 * Sets the offline configuration from its Base64 representation.
	 * 
	 * @param configuration
	 *            Base64 encoded configuration
	 */
	public final void setOfflineConfiguration(String configuration) {
		// An empty or undecodable string makes the index 0 read below throw.
		offlineConfiguration = Base2NCodec.getBase64Codec().decode(configuration);
		byte[] offlineKeys = offlineConfiguration;
		// offlineKeys is the same array, so offlineConfiguration itself is changed in place. The
		// first decoded byte is passed as an unsigned value from 0 to 255.
		Util.applyXor(offlineKeys[0] & 0xFF, offlineKeys);
	}

	/**
	 * Sets a new backup PIN code.
	 * 
	 * @param backupPassword
	 *            New password to be set as backup
	 * @throws Exception
	 *             New PUK code is not in the password policy
	 */
	public final boolean setPUK(char[] backupPassword) throws Exception {
		cipher.setBackup(backupPassword);
		saveConfiguration();
		// This always returns true; any failure is thrown instead.
		return true;
	}

	/**
	 * Sets a new password.
	 * 
	 * @param newPassword
	 *            New password to be set
	 * @throws Exception
	 *             New password is not in the password policy
	 */
	public final boolean setPassword(char[] newPassword) throws Exception {
		cipher.setPrimary(newPassword);
		saveConfiguration();
		return true;
	}

	/**
	 * Sets the display size.
	 * 
	 * @param width
	 *            Width of the screen in pixels
	 * @param height
	 *            Height of the screen in pixels
	 */
	public final void setScreen(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Unloads the currently loaded token, saving it first and wiping its
	 * sensitive data.
	 */
	public final void unloadToken() throws Exception {
		if (isLogged() && (token != null)) {
			// The token is saved before wiping, because wiping discards its state.
			saveLoadedAccount();
			token.wipe();
			token = null;
		}
	}

	/**
	 * Forced upgrade of the credential. This method allows to upgrade both
	 * credentials (password and backup password).
	 * 
	 * @param newCredential
	 *            New main authorization credential
	 * @param newBackupCredential
	 *            New backup authorization credential
	 * @throws Exception
	 *             New passwords are not in the password policy
	 */
	public final void upgradeCredential(char[] newCredential,
			char[] newBackupCredential) throws Exception {
		// This is allowed only while the store reports that an upgrade is needed.
		if (!requiresCredentialUpgrade()) {
			throw new IllegalStateException();
		}

		cipher.setSlots(newCredential, newBackupCredential);
		saveConfiguration();
	}
}
