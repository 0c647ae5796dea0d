/*
 * Shows one fixed web page in an embedded platform WebView with JavaScript enabled, after logging
 * the screen to the analytics helpers. Any exception from inflation or those calls is logged and
 * swallowed, and init still runs with whatever rootView holds.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.Tools;

/**
 * Fragment Encargado de mostrar las preguntas frecuentes del usuario
 */
public class WebView extends BaseFragment {
    /**
     * La  Vista Inflada
     **/
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            Tools.setupApp(R.string.screen_frequent_questions, getActivity());
            FacebookAnalytics.eventsLogger(getActivity());
            FacebookAnalytics.screenName(R.string.screen_frequent_questions, getActivity());
            FabricTwitter.screenName(R.string.screen_frequent_questions, getActivity());
        } catch (Exception e) {
            Log.e("frequentQuestions", "Ocurri\u00f3 un error");
        }
        init();
        return rootView;
    }

    public void init(){
        // This class is itself named WebView, so the platform widget has to be written with its
        // full package name.
        android.webkit.WebView webview = (android.webkit.WebView)rootView.findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);

        // The same fixed address is loaded each time the view is created.
        webview.loadUrl("https://www.bank.example/personas/faq/servicios/multipagos.html");
    }

}
