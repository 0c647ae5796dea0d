package com.rensatec.cellscore.reactor;

import android.app.Activity;

/**
 * A reaction alive for the whole process (not tied to a page); it follows the activity in front.
 */
public abstract class GlobalReaction extends PageReaction {

    public void create() {
        create(null);
    }

    public void setActivity(Activity activity) {
        setActivity(getActivityTag(), activity);
    }
}
