/*
 * Downloads a site catalog over HTTPS, retrying and rotating through the configured update URLs
 * until an attempt succeeds or the retry budget runs out. Each attempt sends the query as a
 * header, pins the established connection with the SSLChecker, and only then reads, parses and
 * validates the body. Failures become UpdaterException values, and the last one is thrown when no
 * attempt yields a catalog.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.SSLChecker;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.exception.UpdaterException;
import com.rensatec.sl.ar.android.sslpinning.net.HttpsSSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.verifier.RelaxedVerifier;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpCatalogFetcher implements CatalogFetcher {

	private static final Logger logger = Logger.getLogger(HttpCatalogFetcher.class.getName());

	/**
	 * Candidate URLs split from one semicolon-separated property; entries are trimmed only when a
	 * URL is built, so spaces around separators are allowed.
	 */
	private String[] urls;
	private int connectTimeout;
	private int readTimeout;
	/**
	 * Total attempts across all URLs, not per URL; it defaults to the URL count so each URL is
	 * tried once.
	 */
	private int retries;
	private String username;
	private String password;

	private SSLChecker checker;
	private PublicKey publicKey;

	public HttpCatalogFetcher(ConfigLoader props, SSLChecker checker,
			PublicKey publicKey) {
		this.publicKey = publicKey;
		this.checker = checker;

		String property_url = props
				.getProperty("com.rensatec.sl.ar.sslpinning.update.url");

		urls = property_url.split(";");
		retries = props.getInt("com.rensatec.sl.ar.sslpinning.update.retries",
				urls.length);
		// Timeouts are in milliseconds as passed to URLConnection; both default to 10000, ten
		// seconds.
		readTimeout = props.getInt("com.rensatec.sl.ar.sslpinning.update.readtimeout",
				10 * 1000);
		connectTimeout = props.getInt(
				"com.rensatec.sl.ar.sslpinning.update.conntimeout", 10 * 1000);
		username = props
				.getProperty("com.rensatec.sl.ar.sslpinning.update.basicauth.user");
		password = props
				.getProperty("com.rensatec.sl.ar.sslpinning.update.basicauth.pass");
	}

	/**
	 * Reads the body of an already pinned connection: a status other than HTTP 200 throws 803, an
	 * IOException becomes 804, and a parsed catalog that fails validateSite throws 806. The site
	 * check runs before disconnecting because it verifies this same live connection.
	 */
	private SiteCatalog readCatalog(HttpsURLConnection urlConnection)
			throws SSLPinningException {
		try {
			int response = urlConnection.getResponseCode();

			logger.finer("HTTP response to update server: "
					+ String.valueOf(response));

			if (response != HttpsURLConnection.HTTP_OK) {
				throw new UpdaterException(
						803,
						"Obtained return code [" + response
								+ "] accessing update service.");
			}

			byte[] catalogData = StreamReader.read(
					urlConnection.getInputStream(), null);
			SiteCatalog catalog = SiteCatalog.parse(catalogData, publicKey);

			if (!validateSite(catalog, urlConnection)) {
				urlConnection.disconnect();
				throw new UpdaterException(
						806,
						"Update server becomes invalid in this catalog.");
			}

			urlConnection.disconnect();

			return catalog;
		} catch (IOException e) {
			throw new UpdaterException(
					804,
					"Error accessing the update server: " + e.getMessage(), e);
		}
	}

	/**
	 * Rejects a catalog that would lock the updater out: it looks up the new catalog's site config
	 * for the connection's URL and runs PinningVerifier on the live connection. A missing site, a
	 * failed result or a verifier exception all return false, so the caller reports each as 806.
	 */
	private static boolean validateSite(SiteCatalog catalog,
			HttpsURLConnection urlConnection) throws SSLPinningException {
		final SiteConfig siteConfig = catalog.findSite(urlConnection.getURL());

		if (siteConfig == null) {
			logger.severe("The new catalog doesn't contain a valid site for the current update server.");
			return false;
		} else {
			try {
				CheckResult newSiteResult = new PinningVerifier(siteConfig)
						.verifyConnection(new HttpsSSLPinningConnection(
								urlConnection));

				if (!newSiteResult.isSuccess()) {
					logger.severe("The update server site config doesn't allow access to the service. Error: "
							+ newSiteResult);
					return false;
				}

				return true;
			} catch (SSLPinningException e) {
				logger.severe("Error checking validity for the current update server in the new catalog: "
						+ e.getMessage());
				return false;
			}
		}

	}

	@Override
	public final SiteCatalog fetch(QueryString params)
			throws SSLPinningException {

		SiteCatalog catalog = null;
		String actUrl = urls[0];
		int indexUrl = 0;
		UpdaterException lastError = null;

		for (int actRetry = 0; actRetry < retries; actRetry++) {
			logger.finer("Trying to update ["
					+ (actRetry + 1)
					+ "/"
					+ retries
					+ "] at URL: "
					+ UrlMasker.mask(actUrl));

			HttpsURLConnection urlConnection = null;

			try {
				URL url = new URL(actUrl.trim());

				urlConnection = (HttpsURLConnection) url.openConnection();

				// establecemos el verificador y el socketfactory

				RelaxedVerifier verifier = new RelaxedVerifier();
				// The TLS context and the hostname verifier both use the RelaxedVerifier; the
				// pinning decision is made afterwards by checker.checkEstablished on the connected
				// socket.
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { verifier },
						new SecureRandom());

				SSLSocketFactory factory = context.getSocketFactory();

				// establecemos la conexión

				urlConnection.setRequestProperty("X-SSLPinning-Params",
						params.toQueryString());

				// basic auth

				if (this.username != null && this.password != null) {
					final String authDataEnc = Base64Encoder
							.encode(this.username + ":" + this.password);
					urlConnection.addRequestProperty("Authorization", "Basic "
							+ authDataEnc);
				}

				// Socket factory, verifier, timeouts and method are set before connect(), since
				// HttpsURLConnection rejects these changes once connected.
				urlConnection.setSSLSocketFactory(factory);
				urlConnection.setHostnameVerifier(verifier);

				urlConnection.setReadTimeout(readTimeout);
				urlConnection.setConnectTimeout(connectTimeout);
				urlConnection.setRequestMethod("GET");

				logger.finer("Establishing connection to update server...");

				urlConnection.connect();

				logger.fine("Pinning connection to update server ["
						+ UrlMasker.mask(actUrl) + "].");

				CheckResult check = checker
						.checkEstablished(new HttpsSSLPinningConnection(
								urlConnection));

				// Only a result that is not failed lets the body be read; a successful read breaks
				// out of the loop, skipping the failure log below.
				if (!check.isFailed()) {
					catalog = readCatalog(urlConnection);
					break;
				} else {
					logger.severe("SSL verification failed for update server: "
							+ check.toString());

					// The inner cause, when present, is chained so callers see the underlying
					// error behind the 802.
					if (check.getInnerCause() != null) {
						lastError = new UpdaterException(
								802,
								"SSL verification failed for update server: "
										+ check.toString(),
								check.getInnerCause());
					} else {
						lastError = new UpdaterException(
								802,
								"SSL verification failed for update server: "
										+ check.toString());
					}
				}
			} catch (UpdaterException e) {
				lastError = e;
			} catch (SSLPinningException e) {
				lastError = new UpdaterException(e);
			} catch (KeyManagementException e) {
				lastError = new UpdaterException(
						805,
						"Updater connection failed. Key error.", e);
			} catch (MalformedURLException e) {
				lastError = new UpdaterException(
						805,
						"Updater connection failed. Invalid URL.", e);
			} catch (NoSuchAlgorithmException e) {
				lastError = new UpdaterException(
						805,
						"Updater connection failed. No such algorithm", e);
			} catch (IOException e) {
				lastError = new UpdaterException(
						804,
						"Updater connection failed.", e);
			} finally {
				if (urlConnection != null) {
					logger.finer("Disconnecting update server connection...");
					urlConnection.disconnect();
				}
			}

			logger.severe("Update failed for server ["
					+ UrlMasker.mask(actUrl)
					+ "] at try ["
					+ (actRetry + 1)
					+ "/"
					+ retries
					+ "]: "
					+ lastError.getMessage());

			// Rotates round-robin: with two URLs and retries of 3, attempts go to urls[0],
			// urls[1], then urls[0] again.
			indexUrl = (actRetry + 1) % urls.length;
			actUrl = urls[indexUrl];
		}

		// A null catalog with no recorded error only happens when retries is zero or less, since
		// the loop never runs; that case throws 801.
		if (catalog == null) {
			if (lastError != null) {
				throw lastError;
			} else {
				throw new UpdaterException(
						801,
						"General error trying to access update server.");
			}
		}

		return catalog;
	}
}
