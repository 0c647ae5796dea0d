/*
 * Registers the application context with the Adobe Mobile Config library on creation, then starts
 * a background task that sends lifecycle analytics data. The task reads campaign query parameters
 * from the launching intent's URI when the intent is a VIEW action, and adds the Marketing Cloud
 * visitor ID. It hands them to Config.collectLifecycleData, and onPause pauses that collection
 * again. The context must be set before the task runs, so onCreate does it first.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().getDecorView();

        super.onCreate(savedInstanceState);

		// Config needs the context before the background task below calls collectLifecycleData.
		Config.setContext(this.getApplicationContext());

		// Runs off the main thread and reads this activity's launching intent through getIntent().
		new RecogerParametrosAppsFlyer().execute();

	}

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getApplicationContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

	@Override
	protected void onPause() {
		super.onPause();

		//Pausar el timer de analyticas
		Config.pauseCollectingLifecycleData();
	}

	private class RecogerParametrosAppsFlyer extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... voids) {

			Intent appsFlyerIntent = getIntent();
			HashMap<String, Object> datos = new HashMap<>();

			// Only VIEW intents are read for campaign query parameters; any other launch sends
			// only the visitor ID.
			if (Intent.ACTION_VIEW.equals(appsFlyerIntent.getAction())) {
				Uri dataURI = appsFlyerIntent.getData();
				String campaign = dataURI.getQueryParameter("campaign");
				String media_source = dataURI.getQueryParameter("media_source");
				String af_channel = dataURI.getQueryParameter("af_channel");

				if (media_source != null) {
					datos.put("eVar96", campaign);
				}
				if (campaign != null) {
					datos.put("eVar97", af_channel);
				}
				if (af_channel != null) {
					datos.put("eVar98", media_source);
				}
			}

			// The visitor ID is added under prop68 on every run, whatever the intent action was.
			String marketingCloudID = Visitor.getMarketingCloudId();
			datos.put("prop68", marketingCloudID);

			// Passes the outer activity, not the task, along with the collected values.
			Config.collectLifecycleData(BaseActivity.this, datos);

			return null;
		}
	}

}
