/*
 * Base plain Fragment that links the Adobe Mobile SDK's Config to the fragment lifecycle: it hands
 * over the application context on creation, and starts or pauses lifecycle data collection on
 * resume and pause.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;

public class BaseDialogFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity must be non-null in onCreate; only its application context is handed to
        // Config.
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
