/*
 * Hosts the web view held by the WebController registered in ComponentManager. It detaches the
 * view from any earlier parent before showing it, and detaches it again on destroy so another
 * container can take it.
 */
package com.rensatec.cellscore.web.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.cellscore.web.WebController;
import com.rensatec.cellscore.web.component.InternalWebView;

/**
 * The default native container of the web pages: it shows the app's one web view. Back goes to
 * the page first.
 */
public class WebViewActivity extends AppCompatActivity {

    private InternalWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebController webController = ComponentManager.get(WebController.ID);
        // With no WebController there is nothing to show, so the activity closes at once and
        // mWebView stays null, which onDestroy checks.
        if (webController == null) {
            finish();
            return;
        }
        mWebView = webController.getWebView();
        // A view can have only one parent; setContentView throws an IllegalStateException if the
        // view is still inside an earlier container.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        setContentView(mWebView);
    }

    @Override
    public void onBackPressed() {
        WebController webController = ComponentManager.get(WebController.ID);
        if (webController != null) {
            // The page hears of back first; the default handling still runs afterwards.
            webController.sendOnBack();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null && mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        super.onDestroy();
    }
}
