/*
 * Shows the enrollment success screen by inflating its layout without attaching it to the
 * container; it holds no state and wires no listeners.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtabex.biometricenrollapi.R;

public class FragmentSuccess extends Fragment {


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public FragmentSuccess() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.biometric_v2_enroll_success, container, false);
	}
}
