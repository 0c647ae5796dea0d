/*
 * Launch activity. It inherits BaseActivity's analytics task, sets its layout, turns on StrictMode
 * logging, prints the key hash through Tools, initialises the AndroidUID singleton and shows a
 * SplashFragment. showLogin posts a two-second delayed switch to LoginActivity in a fresh task and
 * then finishes this activity. Pressing back kills the process. onDestroy walks the view tree,
 * detaching background drawables and removing child views.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.views.fragments.SplashFragment;
import com.rensatec.uid.AndroidUID;

public class InitActivity extends BaseActivity {

    SplashFragment splashFragment;

    private AndroidUID mAndroidUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();

        // super.onCreate runs first, so the context is set and the analytics task is started
        // before this activity's layout exists.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_init_activity);
        // Thread policy logs main-thread disk reads, disk writes and network use, and the VM
        // policy logs leaked SQLite objects; penaltyLog only logs and never stops the app.
        enableStrictMode();
        initFacebook();
        mAndroidUID = AndroidUID.getInstance();
        // Any exception from AndroidUID init is ignored, so the splash is shown even if that init
        // fails.
        try {
            mAndroidUID.init(this.getApplication(), true);
        } catch (Exception e) {
        }
        showSplash();
    }

    public void initFacebook() {
        Tools.printKeyHash(this);
    }

    public void showSplash() {
        System.gc();
        // The fragment is given this activity, so it can call back into it, such as showLogin.
        splashFragment = new SplashFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.init_fragment, splashFragment).commit();
    }

    public void showLogin() {
        Handler handler = new Handler();
        // The delayed task runs on the looper of the thread that calls showLogin, 2000 ms later.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent act = new Intent(InitActivity.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK makes LoginActivity the only activity in its task, so
                // back from the login screen cannot return here.
                act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(act);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        MultiPaymentsApp.activityResumed();
        MultiPaymentsApp.setActivityChange(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MultiPaymentsApp.activityPaused();
    }

    @Override
    public boolean onKeyDown(
            int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back ends the whole process at once instead of finishing the activity; returning
                // true consumes the key.
                Process.killProcess(Process.myPid());
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // findViewById returns null if the view is missing, and unbindDrawables does nothing
            // for null.
            unbindDrawables(findViewById(R.id.layout_init));
        } catch (NullPointerException e) {
            Log.e("InitActivity", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Recursive: it clears each background's callback, so the drawable no longer holds a reference
     * to its view, and it visits every child before the group's views are removed.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("InitActivity", "Ocurrió un error");
            }
        }
    }

    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().build());
    }

}
