/*
 * Applies the same Config lifecycle hooks as BaseDialogFragment, but on DialogFragment, so
 * subclasses shown as dialogs (the agreements and catalogue screens) report lifecycle data too:
 * context on create, collection started on resume and paused on pause.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.adobe.mobile.Config;

public class BaseFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity().getApplicationContext();
        Config.setContext(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }
}
