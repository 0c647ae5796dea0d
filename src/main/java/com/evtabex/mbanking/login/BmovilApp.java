/*
 * Runs the logged-in part of the login module and logs the user out after a period with no network
 * traffic. Each network request cancels the pending logout task, and each response other than the
 * logout response schedules a new one for the Session timeout. When that task fires on the timer
 * thread, it posts a message to a handler, and the logout then runs through logoutApp on the
 * handler's thread. Logout sends operation 11 with username, IU and userid. Its response marks the
 * Session validity as 1, saves it, cancels the timer and hides the dialog on the UI thread. The
 * validity flag, where 0 means open, keeps the logout from running twice.
 */
package com.evtabex.mbanking.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.login.BmovilViewsController;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import welvovia.classes.gui.controllers.login.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class BmovilApp extends BaseSubapplication {
	/**
	 * Created lazily in resetLogoutTimer. It is cancelled and set to null when the logout response
	 * arrives, because a cancelled Timer cannot schedule again, so the next reset must create a
	 * fresh one.
	 */
	private Timer sessionTimer = null;
	/**
	 * The logout task currently pending, if any. A TimerTask can be scheduled only once, so every
	 * reset cancels this one and replaces it.
	 */
	public SessionLogoutTask logoutTask;
	private static final int LOGOUT_MESSAGE = 0;
 
	/**
	 * Built with the no-argument constructor, so it delivers messages on the looper of the thread
	 * that constructs this object. This moves the logout off the Timer thread.
	 */
	private Handler mApplicationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGOUT_MESSAGE:
                    logoutApp(false);
                    break;
            }
        }
    };

	public BmovilApp(final SuiteAppLogin suiteApp) {
		super(suiteApp);

		viewsController = new BmovilViewsController(this);
	}

	public BmovilViewsController getBmovilViewsController() {
		return (BmovilViewsController) viewsController;
	}

	@Override
	protected void invokeNetworkOperation(final int operationId,
								  	      final Hashtable<String, ?> params,
								  	      final BaseViewController callerController,
								  	      final String title,
								  	      final String message, 
								  	      final boolean isJson, 
								  	      final Class<?> Doperation) {
		// Stops the inactivity countdown while a request is in flight. analyzeNetworkResponse
		// starts it again when the response arrives.
		if (null != logoutTask) {
			logoutTask.cancel();
		}

		super.invokeNetworkOperation(operationId, params, callerController, title, message, isJson, Doperation);
	}

	@Override
	protected void analyzeNetworkResponse(final Integer operationId,
			   							  final ServerResponse response,
			   							  final Throwable throwable, 
			   							  final BaseViewController callerViewController, final boolean isDelegateError) {

		// The logout response skips the base handling and does not start the timer again. This
		// means no new logout can be scheduled after the session has closed.
		if (11 == operationId) {
			Session.getInstance(SuiteAppLogin.appContext).setValidity(1);
			Session.getInstance(SuiteAppLogin.appContext).saveRecordStore();
			new Thread(new Runnable(){
				public void run(){
					// Any Throwable from gc is only logged. The finally block makes sure the UI
					// cleanup below still runs.
					try{
						System.gc();
					}catch(Throwable t){
						if(Server.ALLOW_LOG) Log.d("BmovilApp", t.getMessage());
					}finally{
						// The timer and the dialog are touched on the UI thread of the current
						// view controller's activity.
						suiteApp.getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp().runOnUiThread(new Runnable(){
							public void run(){
								if (sessionTimer != null) {
									sessionTimer.cancel();
									sessionTimer = null;
								}
								suiteApp.getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp().hideCurrentDialog();

								if(Server.ALLOW_LOG) {
									Log.d(getClass().getSimpleName(), "Si se cerro la sesi\u00f3n");
								}

							}
						});
					}
				}
			}).start();

		} else {
			super.analyzeNetworkResponse(operationId, response, throwable, callerViewController,isDelegateError );
			// Runs after every other response, including failures passed in through throwable, so
			// each server round trip restarts the full timeout.
			resetLogoutTimer();	
		}
	}
	
	/**
	 * The backHome flag is only recorded through setHomeKeyPressed. The credentials for the
	 * request come from the Session.
	 */
	public void closeSession(final boolean backHome){
		setHomeKeyPressed(backHome);
		final Session session = Session.getInstance(suiteApp.getApplicationContext());
		String userName = session.getUsername();
		String ium = session.getIum();
		String client=session.getClientNumber();
		
		closeSession(userName,ium,client);
	}
	
	public void closeSession(final String user, final String ium, final String client) {
   		// Cleared before the request is sent, so the app counts as logged out even while the close
   		// request is still in flight. No caller controller is passed when viewsController is null.
   		applicationLogged = false;
   		
		System.gc();
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("username", user);
		params.put("IU", ium);
		params.put("userid", client);
				
   		invokeNetworkOperation(11, params, 
   				viewsController!=null?(BaseViewController)viewsController.getCurrentViewController():null,
				suiteApp.getApplicationContext().getString(R.string.alert_closeSession),
				suiteApp.getApplicationContext().getString(R.string.alert_thank_you),
				true, LoginData.class);
		if(Server.ALLOW_LOG) Log.e("CerrarSesion", "La sesion fue cerrada satisfactoriamente.");
	}
	
	/**
	 * Sends the same close request as closeSession, but to a caller controller it is given, and it
	 * does not touch the home-key flag.
	 */
	public void closeBmovilAppSession(final BaseViewController baseViewController){
		applicationLogged = false;
   		
   		Session session = Session.getInstance(suiteApp.getApplicationContext());
		String user = session.getUsername();
		String ium =  session.getIum();
		String client=session.getClientNumber();

		System.gc();
		
		Hashtable<String, String> alive= new Hashtable<String, String>();
		alive.put("username", user);
		alive.put("IU", ium);
		alive.put("userid", client);
				
   		invokeNetworkOperation(11, alive, baseViewController,
				suiteApp.getApplicationContext().getString(R.string.alert_closeSession),
				suiteApp.getApplicationContext().getString(R.string.alert_thank_you),
				true,LoginData.class);
		if(Server.ALLOW_LOG) Log.e("CerrarSesion", "La sesion fue cerrada satisfactoriamente.");
	}
	
	public int getApplicationStatus() {
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		return session.getPendingStatus();
	}
	
	/**
	 * Synchronized and guarded by the validity flag. The first call moves validity from 0 to 1
	 * before closing, so a later call sees 1 and does nothing. The handler always passes false.
	 */
	public synchronized void logoutApp(boolean backToPortal){
		
		Session session = Session.getInstance(suiteApp.getApplicationContext());
		
		if (session.getValidity()==0) {		
			session.setValidity(1);				
			closeSession(backToPortal);
		}
	}
	
	/**
	 * A task is created every time, but it is scheduled only while validity is 0. Timer.schedule
	 * reads the delay in milliseconds, so a timeout of 300000 logs the user out after 5 minutes
	 * with no responses.
	 */
	public void resetLogoutTimer(){
		if (null != logoutTask) {
			logoutTask.cancel();
		}

		if (null == sessionTimer) {
			sessionTimer = new Timer();
		}

		if (null != sessionTimer) {
			logoutTask = new SessionLogoutTask();
			Session session = Session.getInstance(suiteApp.getApplicationContext());
			if (session.getValidity()==0) {
				long timeout = Session.getInstance(suiteApp.getApplicationContext()).getTimeout();
				sessionTimer.schedule(logoutTask, timeout);
			}
		}
	}

	/**
	 * Runs on the Timer's own thread. It only clears the logged-in flag and posts LOGOUT_MESSAGE,
	 * leaving the real logout to the handler.
	 */
	private class SessionLogoutTask extends TimerTask {

		@Override
		public void run() {
			applicationLogged = false;
			
            Message logoutMsg = new Message();
            logoutMsg.what = LOGOUT_MESSAGE;
            mApplicationHandler.sendMessage(logoutMsg);
		}
	}

}
