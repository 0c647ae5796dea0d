/*
 * Hosts the introductory wizard about the multiple-payments service in a single fragment
 * container. onCreate sets the layout, marks an activity change in MultiPaymentsApp and places a
 * new WizardFragment into R.id.init_fragment. onDestroy walks the root view to clear background
 * callbacks and remove child views before requesting garbage collection. The back key is
 * swallowed, so the wizard cannot be left with it.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.views.fragments.WizardFragment;

/**
 * Clase encargada de mostrar un Wizar con la información del servicio de múltiples pagos.
 */
public class WizardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        setContentView( R.layout.layout_init_activity );
        System.gc();
        MultiPaymentsApp.setActivityChange(true);
        WizardFragment wizard = new WizardFragment(this);
        // replace swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.init_fragment, wizard).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // A NullPointerException during the walk is logged and does not stop the activity from
            // finishing its destruction.
            unbindDrawables(findViewById(R.id.layout_init));
        } catch (NullPointerException e) {
            Log.e("wizardActivity", "Ocurrió un error");
        }
        System.gc();
    }

    public void unbindDrawables(View view) {
        if (view != null) {
            try {
                // Clears the drawable's callback to this view before the view is detached.
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    // Children are handled before this group's views are removed, so the whole
                    // tree is cleared depth first.
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            }catch (Exception e) {
                Log.e("wizardActivity", "Ocurrió un error");
            }
        }
    }

    //Eliminar evento de teclado
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key here stops the default back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
