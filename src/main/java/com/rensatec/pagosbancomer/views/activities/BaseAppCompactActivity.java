/*
 * Base FragmentActivity that keeps analytics in step with whether the screen is in front. onResume
 * marks the activity resumed in MultiPaymentsApp and resumes Config lifecycle collection, and
 * onPause undoes both. onCreate gives Config the application context first.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.adobe.mobile.Config;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

public class BaseAppCompactActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().getDecorView();

		super.onCreate(savedInstanceState);

		Config.setContext(this.getApplicationContext());

	}

	@Override
	protected void onResume() {
		super.onResume();

		MultiPaymentsApp.activityResumed();

		// Resumes collection each time the activity comes back to the front; it is paired with the
		// pause in onPause.
		Config.collectLifecycleData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Informs the app first, then pauses analytics, mirroring the order used in onResume.
		MultiPaymentsApp.activityPaused();

		//Pausar el timer de analyticas
		Config.pauseCollectingLifecycleData();
	}
}
