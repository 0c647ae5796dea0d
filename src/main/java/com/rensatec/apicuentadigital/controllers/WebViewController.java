package com.rensatec.apicuentadigital.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.rensatec.apicuentadigital.R;

import java.io.File;

/**
 * Shows the contract ("operation" terminos): the "url" extra is the file ContratoHTML saved the
 * contract's HTML to, or the HTML itself when it could not be saved.
 */
public class WebViewController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cd_web_view);
		WebView webView = (WebView) findViewById(R.id.cd_web_view);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = "";
		}
		if (new File(url).isFile()) {
			webView.loadUrl("file://" + url);
		} else {
			webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
		}
	}
}
