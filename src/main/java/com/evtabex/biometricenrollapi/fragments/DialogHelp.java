/*
 * Shows the enrollment capture help screen as a fragment. newInstance builds it and stores the
 * recommendations flag under IS_CALLED_FROM_RECOMMENDATIONS in its arguments bundle. onCreateView
 * inflates the help layout, connects the close button to the host activity's back handling and
 * sets a thin typeface on the ideal-capture label.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evtabex.biometricenrollapi.R;

public class DialogHelp extends Fragment {

    public static final String IS_CALLED_FROM_RECOMMENDATIONS = "isCalledFromRecommendations";

    public static DialogHelp newInstance(final boolean isCalledFromRecommendations) {
        final DialogHelp view = new DialogHelp();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CALLED_FROM_RECOMMENDATIONS, isCalledFromRecommendations);
        // Arguments go in a bundle rather than a constructor so the framework can restore them
        // when it recreates the fragment.
        view.setArguments(bundle);
        return view;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.biometric_v2_enroll_help, container, false);

        ImageButton button = rootView.findViewById(R.id.btn_close_help);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so this click assumes
                // it is still attached.
                getActivity().onBackPressed();
            }
        });
        TextView label = rootView.findViewById(R.id.lbl_ideal_capture);
        // The thin sans-serif face is applied only on API 16 and later; older versions keep the
        // typeface from the layout.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Typeface thin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
            label.setTypeface(thin);
        }
        return rootView;
    }
}
