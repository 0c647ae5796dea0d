/*
 * Shows a splash image sized to the screen height for two seconds, then asks the suite views
 * controller to show the suite menu. onResume starts a Timer whose task posts an empty message to
 * a Handler, so the menu change runs on the thread that created the activity rather than the timer
 * thread. onPause cancels the timer, and the back key ends the process, with isAppCanceled
 * stopping a message that was already posted.
 */
package com.evtabex.mbanking.administracion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import welvovia.classes.gui.controllers.administracion.BaseViewController;

public class SplashViewController extends BaseViewController {

	/**
	 * Set only by the back key and checked when the message arrives.
	 */
	private boolean isAppCanceled;
	private SuiteAppAdmonApi suiteApp;
	//For the handler messages
	private android.os.Handler mApplicationHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(!isAppCanceled){
				SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(false);
			}
			
		}
	};
	//para control del splash
	private TimerTask splashTimerTask;
	private Timer splashTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		
		super.onCreate(savedInstanceState, 0, R.layout.layout_splash_activity_admon);
		
		suiteApp = SuiteAppAdmonApi.getInstance();		
		
		setParentViewsController(suiteApp.getSuiteViewsController());
		
		//Adjust image to height screen
        	ImageView splashImage = (ImageView)findViewById(R.id.splashImage);               		
        	final DisplayMetrics displayMetrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  
		int height = displayMetrics.heightPixels;        			 	       

        	// The image view takes the full display height in pixels, e.g. 1920 on a 1080x1920
        	// screen.
        	splashImage.getLayoutParams().height = height;
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		getParentViewsController().setCurrentActivityApp(this);
		
		
		//creating splash screen
		splashTimer = new Timer();
		splashTimerTask = new SplashTask();
		// A cancelled Timer cannot schedule again, so each onResume makes a new Timer and task;
		// the delay is 2000 ms.
		splashTimer.schedule(splashTimerTask, 2000);


	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		// Leaving before two seconds have passed stops the menu from opening while the activity is
		// paused.
		splashTimer.cancel();	
		
	}
	
	
	/***
	 * 
	 * Do not touch the screen
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			splashTimer.cancel();
			splashTimerTask.cancel();

			isAppCanceled = true;
			
			// Ends the whole process, not just this activity.
			android.os.Process.killProcess(android.os.Process.myPid());   
			
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Timer para splash
	 *
	 */
	private class SplashTask extends TimerTask {
		public void run() {
			Message msg  = new Message();					
			mApplicationHandler.sendMessage(msg);
		}
	}
}
