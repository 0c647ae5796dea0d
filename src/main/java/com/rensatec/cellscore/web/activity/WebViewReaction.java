package com.rensatec.cellscore.web.activity;

import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.cellscore.reactor.PageReaction;
import com.rensatec.cellscore.web.WebController;

/**
 * The reaction of the web container activity: each time it comes to the front the page is told
 * it shows again.
 */
public class WebViewReaction extends PageReaction {

    @Override
    public void onStart() {
        super.onStart();
        WebController webController = ComponentManager.get(WebController.ID);
        if (webController != null) {
            webController.sendOnResume();
        }
    }
}
