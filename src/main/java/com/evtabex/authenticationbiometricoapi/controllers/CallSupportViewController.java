/*
 * Support-call screen: it sets the toolbar title, uses a thin font for the warnings on API 16 and
 * above, and shows HTML-formatted directions. Its button works in two steps tracked by
 * `isButtonPressed`. The first press starts a phone call to support and switches the button and
 * directions to a continue prompt. The second press notifies the host through `onCallbackSupport`
 * and closes the screen.
 */
package com.evtabex.authenticationbiometricoapi.controllers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;

public class CallSupportViewController extends AppCompatActivity {


    private Button btn_call;

    private TextView tv_bio_call_title_warnings;
    private TextView tv_bio_call_directions;
    private TextView tv_title_toolbar;
    /**
     * False until the first press; it lives only in this instance, so recreating the activity
     * starts again at the call step.
     */
    private boolean isButtonPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call_support_view_controller);
        initViews();
    }

    private void initViews() {
        tv_title_toolbar = findViewById(R.id.tv_title_toolbar);
        tv_title_toolbar.setText(getString(R.string.call_support_bio_header));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv_bio_call_title_warnings = findViewById(R.id.tv_bio_call_title_warnings);
            tv_bio_call_title_warnings.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }

        tv_bio_call_directions = findViewById(R.id.tv_bio_call_directions);
        final String directions = getString(R.string.call_support_directions);
        // `Html.fromHtml` renders the markup inside the string resource.
        tv_bio_call_directions.setText(Html.fromHtml(directions));

        btn_call = findViewById(R.id.btn_bio_call_support);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press places the call; every later press takes the `else` branch.
                if(!isButtonPressed){
                    isButtonPressed = true;
                    callPhone();

                }else{
                    // Second press: the host is told the user wants to continue, then the screen
                    // closes.
                    InitBiometricAuthentication.getInstance().getAuthenticationBiometric().onCallbackSupport();
                    finish();
                }

            }
        });
    }

    private void callPhone(){
        // ACTION_CALL places the call directly rather than opening the dialer, and requires the
        // CALL_PHONE permission; without it ACTION_DIAL opens the dialer with the number filled in.
        Intent intent = new Intent(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+525555550100"));
        startActivity(intent);
        // The button and directions change to the continue wording so the second press matches
        // what the user sees.
        btn_call.setText(getString(R.string.call_support_btn_continue));
        final String directions = getString(R.string.call_support_directions_press_to_continue);
        TextView tv_bio_call_directions = findViewById(R.id.tv_bio_call_directions);
        tv_bio_call_directions.setText(Html.fromHtml(directions));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
