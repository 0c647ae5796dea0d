package mtto.com.evtabex.mbanking;

import android.app.Activity;
import android.content.Context;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

/**
 * The maintenance module (unlock, lift of a suspension): it holds the module's application
 * (BmovilApp and its views controller), the callback to the application that started it and the
 * activity to go back to when the module ends.
 */
public class SuiteAppMtto extends SuiteApp {

	private static SuiteAppMtto me;

	private static CallBackBConnect callback;

	private BmovilApp bmovilApplication;

	private Activity activityToReturn;

	@Override
	public void onCreate(final Context context) {
		super.onCreate(context);
		me = this;
		bmovilApplication = new BmovilApp(this);
	}

	public static SuiteAppMtto getInstance() {
		return me;
	}

	public BmovilApp getBmovilApplication() {
		return bmovilApplication;
	}

	public static CallBackBConnect getCallback() {
		return callback;
	}

	public static void setCallback(final CallBackBConnect callBack) {
		callback = callBack;
	}

	public Activity getActivityToReturn() {
		return activityToReturn;
	}

	public void setActivityToReturn(final Activity activityToReturn) {
		this.activityToReturn = activityToReturn;
	}
}
