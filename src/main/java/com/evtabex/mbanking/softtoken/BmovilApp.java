package com.evtabex.mbanking.softtoken;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.token.BmovilViewsController;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.classes.gui.controllers.token.BaseViewController;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Softtoken sub-application with an inactivity logout. A daemon Timer runs SessionLogoutTask,
 * which posts LOGOUT_MESSAGE to a Handler that calls logoutApp on that Handler's thread.
 */
public class BmovilApp extends BaseSubAplicationCommon {
	

	/**
	 * The logout message handler code.
	 *
	 * Code used by the internal logout scheduler timer for communicating when
	 * a logout is required.
	 */
	private static final int LOGOUT_MESSAGE = 0;

	/**
	 * A TAG used to identify log entries
	 */
	private static final String LOGGER = BmovilApp.class.getSimpleName();

	/**
	 * Create an instance of BmovilApp
	 *
	 * @param suiteApp
	 *            The parent suite application instance
	 */
	public BmovilApp(final SuiteAppApi suiteApp) {
		super(suiteApp);
	}

	/**
	 * Obtain an instance of the bMovil views controller of this application.
	 *
	 * @return The bMovil application views controller
	 */
	public BmovilViewsController getBmovilViewsController() {
		return (BmovilViewsController) viewsController;
	}

	/**
	 * The session's timer.
	 */
	private Timer sessionTimer = null;
	public SessionLogoutTask logoutTask;


	/**
	 * The handler for messages of the session timer.
	 */
	private Handler mApplicationHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case LOGOUT_MESSAGE:
					logoutApp(false);
					break;
			}
		}
	};

	/**
	 * Retrieve the session timer.
	 *
	 * @return The session timer
	 */
	public Timer getSessionTimer() {
		return sessionTimer;
	}

	/**
	 * Set the session timer.
	 *
	 * @param sessionTimer The session timer to set
	 */
	public void setSessionTimer(Timer sessionTimer) {
		this.sessionTimer = sessionTimer;
	}

	/**
	 * Perform actions before the application closing.

	 * This method also cancels the session timer and the logout task.
	 */
	@Override
	public void cierraAplicacion() {
		super.cierraAplicacion();
		// The timer is cancelled and both fields are cleared. resetLogoutTimer then schedules
		// nothing until initTimer runs again.
		if (sessionTimer != null) sessionTimer.cancel();
		if (logoutTask != null) logoutTask.cancel();
		sessionTimer = null;
		logoutTask = null;
	}

	public void reiniciaAplicacion() {

	}

	/**
	 * Creates the session timer and the logout task.
	 */
	public void initTimer() {
		// A daemon timer never keeps the process alive. The task created here is not scheduled;
		// only resetLogoutTimer schedules tasks.
		sessionTimer = new Timer(true);
		logoutTask = new SessionLogoutTask();

	}

	/**
	 * A getter method for logout task.
	 * @return The logout task
	 */
	public TimerTask getLogoutTask(){
		return logoutTask;
	}

	/**
	 * Starts a new network operation
	 *
	 * @param operationId
	 *            The operation identifier
	 * @param params
	 *            The parameters to include
	 * @param isJson
	 *            true if the invocation is for a JSON request, false otherwise
	 * @param handler
	 *            The handler used for invocation
	 * @param caller
	 *            The class performing the network call
	 * @param title
	 * @param message
	 * @param callerHandlesError
	 */
	@Override
	protected void invokeNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewControllerCommons caller, String title, String message, boolean callerHandlesError) {
		// Stops the pending logout so the session cannot expire while a request is in flight. The
		// countdown restarts after the response in analyzeNetworkResponse.
		if (logoutTask != null) logoutTask.cancel();
        super.invokeNetworkOperation(operationId, params, isJson, handler, caller, title, message, callerHandlesError);
	}

	/**
	 * Analyze a network operation result.
	 *
	 * @param operationId
	 *            The identifier of the network operation.
	 * @param response
	 *            The response returned by the server.
	 * @param throwable
	 *            The throwable returned by the expected networking
	 *            infrastructure.
	 * @param caller
	 *            The controller that requested the operation.
	 * @param callerHandlesError
	 *            true if the caller will handle operation errors, false
	 *            otherwise.
	 */
	@Override
	protected void analyzeNetworkResponse(Integer operationId, ServerResponse response,
										  Throwable throwable, BaseViewControllerCommons caller,
										  boolean callerHandlesError) {

		// 11 is the close session operation
		if (operationId.intValue() == 11) {
			// For close session, pending operations are cancelled first. Validity 1 is then
			// persisted before any UI teardown, so a restart sees a closed session.
			cancelOngoingNetworkOperations();
			Session.getInstance(SuiteAppApi.appContext).setValidity(1);
			Session.getInstance(SuiteAppApi.appContext).saveRecordStore();

			// Work starts off the UI thread. All view changes are then posted through the current
			// view controller's runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						System.gc();

					}catch(Throwable e){
						if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, e.getMessage());
					}finally{
						final SuiteAppApi suiteappApi = SuiteAppApi.getInstanceApi();

						suiteappApi.getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (sessionTimer != null) sessionTimer.cancel();
								// The activity indicator is hidden only while the app is in the
								// foreground.
								if (!applicationInBackground) suiteappApi.getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp().ocultaIndicadorActividad();

								// Shows the suite menu unless it is already the current screen.
								if (!(suiteappApi.getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp() instanceof MenuSuiteViewController)) {
									suiteappApi.getSuiteViewsControllerApi().showMenuSuite(true);
								}else {
									MenuSuiteViewController menuSuiteViewController = (MenuSuiteViewController)suiteappApi.getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp();
								}
								suiteappApi.getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp().hideCurrentDialog();
								suiteappApi.cierraAplicacionBmovilApi();

								if(Server.ALLOW_LOG) Log.d(LOGGER, " Si se cerro la sesión");
							}
						});
					}
				}
			}).start();

		} else {

			super.analyzeNetworkResponse(operationId, response, throwable, caller, callerHandlesError);
			// The logout countdown restarts after every response except close session, so a closed
			// session is never rescheduled.
			resetLogoutTimer();
		}
	}

	/**
	 * Close the current session in the device by cleaning all of its controllers and setting
	 * its status as logged out. Send an opCloseSession message to server
	 */
	public void closeSession(boolean homeKey) {

		setHomeKeyPressed(homeKey);

		Session session = Session.getInstance(suiteApp.getApplicationContext());
		String username = session.getUsername();
		String ium = session.getIum();
		// The client number is what gets sent as "TE".
		String clientNumber = session.getClientNumber();
		closeSession(username, ium, clientNumber);

	}

	public void closeSession(String username, String ium, String clientNumber) {

		applicationLogged = false;

		System.gc();
		Hashtable<String, String> paramsCE = new Hashtable<String, String>();
		paramsCE.put("NT", username);
		paramsCE.put("IU", ium);
		paramsCE.put("TE", clientNumber);

		// The "order" entry names the other keys in the sequence NT, IU, TE.
		paramsCE.put("order", "NT*IU*TE");

		// Operation 11 comes back through analyzeNetworkResponse, which closes the app. The
		// handler is null and the caller handles errors.
		invokeNetworkOperation(11, paramsCE, false, null,
				viewsController != null ? (BaseViewController)viewsController.getCurrentViewController() : null,
				suiteApp.getApplicationContext().getString(R.string.alert_closeSession),
				suiteApp.getApplicationContext().getString(R.string.alert_thank_you), true);

		if(Server.ALLOW_LOG) Log.e(LOGGER, " CerrarSesion :: La sesion fue cerrada satisfactoriamente.");

	}

	/**
	 * Same request as closeSession, but the caller view is passed in and the home-key flag is left
	 * untouched.
	 */
	public void closeBmovilAppSession(BaseViewController baseViewController) {

		applicationLogged = false;

		Session session = Session.getInstance(suiteApp.getApplicationContext());
		String username = session.getUsername();
		String ium = session.getIum();
		String clientNumber = session.getClientNumber();

		System.gc();
		Hashtable<String, String> paramsCE = new Hashtable<String, String>();
		paramsCE.put("NT", username);
		paramsCE.put("IU", ium);
		paramsCE.put("TE", clientNumber);

		paramsCE.put("order", "NT*IU*TE");

		invokeNetworkOperation(11, paramsCE, false, null,
				baseViewController, suiteApp.getApplicationContext().getString(R.string.alert_closeSession),
				suiteApp.getApplicationContext().getString(R.string.alert_thank_you), true);

		if(Server.ALLOW_LOG) Log.e(LOGGER, " CerrarSesion :: La sesion fue cerrada satisfactoriamente.");

	}

	/**
	 * Get the application status.
	 *
	 * @return The application status.
	 */
	public int getApplicationStatus() {
		return Session.getInstance(SuiteAppApi.appContext).getPendingStatus();
	}

	public void userActivityEvent() {
		// Call on user interaction to push back the logout deadline.
		resetLogoutTimer();

	}

	/**
	 * Perform a safe logout preventing multiple calls.
	 *
	 * This methods executes atomically in a thread-safe manner.
	 */
	public synchronized void logoutApp(boolean homeKey) {
		// Synchronized plus the validity check means the timer and the user together send at most
		// one close request per active session. Validity is set to 1 before the request goes out.
		Session session = Session.getInstance(suiteApp.getApplicationContext());
		// validity 0: session active, 1: session closed
		if(session.getValidity() == 0){
			session.setValidity(1);
			closeSession(homeKey);
		}
	}

	/**
	 * Reset/cancel the session timer for scheduling a new execution.
	 */
	public void resetLogoutTimer() {
		// A cancelled TimerTask cannot be scheduled again, so each reset creates a fresh task.
		if (logoutTask != null) logoutTask.cancel();
		//If the timer has not been initialized; means that there is no active session. There are not reasons to schedule a task
		if (sessionTimer != null) {
			logoutTask = new SessionLogoutTask();

			Session session = Session.getInstance(suiteApp.getApplicationContext());
			// Schedules only while the session is active (validity 0). The timeout is in
			// milliseconds, e.g. 300000 fires after 5 minutes.
			if(session.getValidity()==0){
				long milliseconds = Session.getInstance(suiteApp.getApplicationContext()).getTimeout();
				sessionTimer.schedule(logoutTask, milliseconds);
			}
		}

	}

	/**
	 * The task to be executed when the session timer is reached; thus logging out the application.
	 */
	private class SessionLogoutTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread. The flag changes immediately; the actual logout waits for
			// the Handler.
			applicationLogged = false;
			Message message = new Message();
			message.what = LOGOUT_MESSAGE;
			mApplicationHandler.sendMessage(message);
		}
	}

	
}
