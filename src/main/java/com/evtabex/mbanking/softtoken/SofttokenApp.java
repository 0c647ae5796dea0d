/*
 * Hosts the soft-token sub-application. It lazily builds and caches an MTokenCore that reads from
 * a private app directory plus a bundled raw resource. resetApplicationData disposes that core and
 * wipes the directory, so the next getCore builds a fresh one. Separately, inicializaAndroidVTP
 * loads the VinToken SDK properties and sets vtcore. It then starts InitSystem, which after a
 * short pause stores the TOTP time increment in shared preferences and calls the SDK factory again
 * in the background. The constructor installs a SofttokenViewsController and loads the soft-token
 * record store.
 */
package com.evtabex.mbanking.softtoken;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.base.SuiteApp;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;
import com.zenbetra.vinaccess.vintoken.sdk.repository.impl.SharedRepository;

import java.io.File;
import java.util.Properties;

import net.bridanor.mtoken.MTokenCore;
import net.bridanor.mtoken.db.BasicFileProvider;
import net.bridanor.mtoken.db.FileDataProvider;
import net.bridanor.mtoken.db.ResourceOfflineDataProvider;
import net.bridanor.mtoken.net.SEHTTPConnection;
import net.bridanor.mtoken.util.Util;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import com.rensatec.sl.ar.android.secureelement.crypto.Base64Coder;

import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class SofttokenApp extends BaseSubAplicationCommon {

	/**
	 * Cached core, null until getCore succeeds; a failed getCore or resetApplicationData sets it
	 * back to null, and setCore replaces it directly.
	 */
	private MTokenCore core;
	
	/**
	 * Seconds InitSystem waits before working; multiplied by 1000 for Thread.sleep, so 2 gives a
	 * 2000 ms pause.
	 */
	private final static long SLEEP_TIME = 2;
	
	public  Context softtokenContext;
	public VinTokenSDK vtcore = null;
	public AndroidVTProperties androidProperties;
	private final static String LOGGER = SofttokenApp.class.getSimpleName();
	/**
	 * Directory name shared by getCore and resetApplicationData, so a reset wipes exactly the
	 * storage the core reads.
	 */
	private final String DATABASE_NAME = "mtokendb2";
	
	public SofttokenApp(SuiteAppApi suiteApp) {
		super(suiteApp);
		// Reads the static context that SuiteAppApi.onCreate assigns; it is null if onCreate has
		// not run yet.
		this.softtokenContext = SuiteAppApi.appContext;
		vtcore = null;
		super.viewsController = new SofttokenViewsController();
		
		SofttokenSession.getCurrent().loadSottokenRecordStore();
	}
	
	public SofttokenViewsController getSottokenViewsController() {
		return (SofttokenViewsController)super.viewsController;
	}
	
	/**
	 * Builds the core only on the first successful call and returns the cached one after that. It
	 * is synchronized so concurrent first callers do not each build one. Any failure leaves core
	 * null and is rethrown as IllegalStateException, so the next call tries again from scratch.
	 */
	public synchronized MTokenCore getCore() throws IllegalStateException{
		if (null == core) {
			try {
				File dir = SuiteApp.appContext.getDir(DATABASE_NAME, Context.MODE_PRIVATE);
				
				BasicFileProvider basicProvider = new BasicFileProvider(dir);
				ResourceOfflineDataProvider resourceProvider = new ResourceOfflineDataProvider(SuiteApp.appContext,R.raw.e);
				// The provider combines the private directory with the bundled raw resource.
				FileDataProvider fileProvider = new FileDataProvider(basicProvider,resourceProvider);				
				
				new MTokenCore.Options().setPDFilter(8L);
				// Runs the library's 6.0.7 migration on the stored data before the core opens it;
				// a true result is only logged.
				if (MTokenCore.upgradeTo_6_0_7(fileProvider)) {
					if (Server.ALLOW_LOG)  Log.i(LOGGER, " Upgraded to 6.0.7");
				}
				MTokenCore.Options coreOptionsCurrent = new MTokenCore.Options();
				coreOptionsCurrent.setPDFilter(1059440L);
				try {
					// On any exception this retries once with SuiteApp.appContext; if the retry
					// also fails, the outer catch resets core and throws.
					core = new MTokenCore(SuiteAppApi.appContext, Util.getParticularData(SuiteAppApi.appContext), fileProvider, coreOptionsCurrent );
				} catch (Exception firstAttemptError) {
					if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to initialize the core.", firstAttemptError);
					core = new MTokenCore(SuiteApp.appContext, Util.getParticularData(SuiteApp.appContext), fileProvider, coreOptionsCurrent );
				}
				// Only DEVELOPMENT without SIMULATION uses the test download URL; every other flag
				// combination, including simulation, uses the production one.
				if(ServerCommons.DEVELOPMENT && !ServerCommons.SIMULATION){
					core.setConnection(new SEHTTPConnection(SuiteAppApi.appContext.getString(R.string.downloadURL_test)));
				}else{
					core.setConnection(new SEHTTPConnection(SuiteAppApi.appContext.getString(R.string.downloadURL_prod)));
				}
				core.setOfflineConfiguration(SuiteAppApi.appContext.getString(R.string.offlineSeed));
				if (Server.ALLOW_LOG)  Log.i(LOGGER, " Core created.");
			} catch (Exception e) {
				if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to initialize the core.", e);
				core = null;
				throw new IllegalStateException("Unable to initialize the core.",e);
			}
		}
		return core;
	}

	public void setCore(MTokenCore core) {
		this.core = core;
	}

	/**
	 * Disposes the core and resets the stored token data.
	 *
	 * @throws Exception
	 */
	public void resetApplicationData() throws Exception {
		// Disposes before dropping the reference, then resets a provider over the same directory
		// getCore uses, so the next getCore starts with empty storage.
		if (null != core) core.dispose();
		this.core = null;
		BasicFileProvider basicProvider = new BasicFileProvider(SuiteAppApi.appContext.getDir(DATABASE_NAME, Context.MODE_PRIVATE));
		basicProvider.reset();

	}
	

	/**
	 * Returns false while no core exists, so checking login never triggers core creation.
	 */
	public synchronized boolean isLogged(){
		if (null != core)
			return core.isLogged();
		else
			return false;
	}
	
	
	public void inicializaAndroidVTP() {
		try {
			// Only the production branch uses this repository.
			SharedRepository repository = new SharedRepository(SuiteAppApi.appContext);
					
			// DEVELOPMENT or SIMULATION selects initdev and the plain factory call; only when both
			// flags are false is initprod used, with the shared repository and
			// EXPORT_PRIVATE_DATA.
			if(ServerCommons.DEVELOPMENT || ServerCommons.SIMULATION){

				if (ServerCommons.ALLOW_LOG) Log.i("stoken", "inicializaAndroidVTP:Development");
				this.androidProperties = new AndroidVTProperties( R.xml.initdev ,this.softtokenContext);
				if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: inicializaVTcore");	
				this.vtcore = VinTokenSDKFactory.getInstance(this.androidProperties,SuiteAppApi.appContext);

			}else if(!ServerCommons.DEVELOPMENT && !ServerCommons.SIMULATION){

				if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: inicializaAndroidVTP:Production");	
				this.androidProperties = new AndroidVTProperties( R.xml.initprod ,this.softtokenContext);
				if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: inicializaVTcore");	
				this.vtcore = VinTokenSDKFactory.getInstance(this.androidProperties,SuiteAppApi.appContext,repository,RepositoryOptions.EXPORT_PRIVATE_DATA);

			}

		} catch (Exception ex) {
			if (ServerCommons.ALLOW_LOG) Log.w(LOGGER, " stoken :: Ha ocurrido un error en el proceso de lectura del fichero de propiedades" + ex.getMessage());
			// Returns before the background task starts, so androidProperties and vtcore keep
			// whatever values they held when the exception occurred.
			return ;
		}
		
		// Properties go in as params[0] and context as params[1]; doInBackground casts them back
		// in that order.
		new InitSystem().execute(this.androidProperties,this.softtokenContext);
		
	}

	/**
	 * Runs the sleep, preference write and SDK factory call off the UI thread; the Boolean result
	 * and rc are only logged.
	 */
	private class InitSystem extends AsyncTask<Object, Void, Boolean> {

		private final String LOGGER = InitSystem.class.getSimpleName();
		
		/**
		 * Reset to 0 in onPreExecute and set only from an InitializationException, so a nonzero
		 * value in onPostExecute means this run failed with one.
		 */
		int rc;
		SharedPreferences pref;
		
		@Override
		protected void onPreExecute() {
			rc = 0;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try{
				Thread.sleep(SofttokenApp.SLEEP_TIME*1000);
				
				AndroidVTProperties androidVTP = (AndroidVTProperties)(params[0]);
				pref = softtokenContext.getSharedPreferences(SofttokenConstants.MEMORY_STORE, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = pref.edit();

				long incrementTOTP;
				// Reads the enclosing androidProperties field rather than params[0]; they are the
				// same object unless the field is reassigned while the task sleeps.
				Properties sdkProperties = androidProperties.toProperties();

				// Defaults to 30 when the key is absent; a non-numeric value makes parseLong
				// throw, which the catch below turns into a false result.
				if ( sdkProperties.containsKey("com.zenbetra.vinaccess.vintoken.cfg.oath.totp.TimeIncrement") )
					incrementTOTP = Long.parseLong(sdkProperties.getProperty("com.zenbetra.vinaccess.vintoken.cfg.oath.totp.TimeIncrement"));
				else
					incrementTOTP = 30L;

				// Stores the value as Base64 of its decimal text, so 30 is stored as the encoding
				// of "30".
				ed.putString(SofttokenConstants.MEMORY_TOKEN_TOTP_INCREMENT, Base64Coder.encode(Long.toString(incrementTOTP)));				

				// Efectua el commit al editor de preferencias compartidas
				if(ed.commit()){
					if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: Almacenado el tiempo de incremento TOTP");
				}else{
					if (ServerCommons.ALLOW_LOG) Log.w(LOGGER, " stoken :: No se pudo almacenar el tiempo de incremento TOTP");
				}
				
				if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, " stoken :: Iniciando VinToken SDK");
				// The returned instance is discarded; only whether this call throws affects the
				// task result.
				VinTokenSDKFactory.getInstance(androidVTP, (Context)params[1]);

			}catch (Exception e) {
				
				// Only this exception type carries a code; any other exception leaves rc at 0, so
				// onPostExecute skips its failure log.
				if (e instanceof InitializationException) {
					InitializationException iExc = (InitializationException)e;
					rc = iExc.getRc();
					if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " stoken rc :: " + rc);
				}
				if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " stoken :: No se pudo iniciar el SDK. " + e.toString());
				return false;
			}
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " stoken :: onPostExecute");
			if(!result){
				if (rc != 0) {
					if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " stoken :: la aplicación no pudo iniciarse");
				}
			}
			
			if (result) {
				if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, " stoken :: VinToken SDK iniciado satisfactoriamente");
			}
		}
	}
	
}
