/*
 * Shows an update prompt built from the Vertical stored in the Session. The Multipagos title and
 * message fill the texts, and its phase sets the button labels, whether "other moment" appears,
 * what the update button does and whether back is allowed. phase is read once in onCreate and then
 * shared by showMandatoryUpdate, updateClick and onBackPressed. For any phase except 1, update
 * opens the app whose package is the Android schema if it is installed, and otherwise the Android
 * URL.
 */
package com.rensatec.pagosbancomer.update;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.models.Session;
import com.rensatec.pagosbancomer.utils.PrintConsole;
import com.rensatec.pagosbancomer.views.ActivityBase;

public class UpdateAppActivity extends ActivityBase implements View.OnClickListener {

    public static final String ID = "update-app";

    private AppCompatTextView title;
    private AppCompatTextView infoUpdatedOutputText;
    private Button otherMomentButton;
    private Button updateButton;
    private int phase;
    private MobileEvtabex mobileEvtabex;

    protected Object presenter;
    Session session;
    Vertical vertical;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_update_app);

        // The Session must already hold a Vertical with Multipagos and MobileEvtabex, as
        // PublicConfigDataManager sets it; otherwise the calls below throw NullPointerException.
        session = Session.getInstance(this);
        vertical = session.getVertical();
        mobileEvtabex = vertical.getMobileEvtabex();
        PrintConsole.w("si llegamos al activity ", vertical.getMultipagos().getPhase().toString());
        phase = vertical.getMultipagos().getPhase();

        title = (AppCompatTextView) findViewById(R.id.updateTitle);

        otherMomentButton = (Button) findViewById(R.id.otherMomentButton);
        infoUpdatedOutputText = (AppCompatTextView) findViewById(R.id.infoUpdatedOutputText);
        otherMomentButton.setOnClickListener(this);

        updateButton = (Button) findViewById(R.id.updateButton);
        updateButton.setOnClickListener(this);

        // This runs last because it needs the views and phase assigned above.
        showMandatoryUpdate(vertical.getMultipagos().getMessage());
    }

    /**
     * Looks up the same four views as onCreate but attaches no click listeners.
     */
    protected void init() {
        title = (AppCompatTextView) findViewById(R.id.updateTitle);

        otherMomentButton = (Button) findViewById(R.id.otherMomentButton);
        infoUpdatedOutputText = (AppCompatTextView) findViewById(R.id.infoUpdatedOutputText);
        updateButton = (Button) findViewById(R.id.updateButton);
    }

    @Override
    public void onClick(final View clickedView) {

        int id = clickedView.getId();

        // Clicks from any other view are ignored.
        if (id == R.id.otherMomentButton) {
            inOtherMomentClick();
        } else if (id == R.id.updateButton) {
            updateClick();
        }
    }

    public void showMandatoryUpdate(String message) {
        title.setText(vertical.getMultipagos().getTitle());
        // "/n" in the message becomes a real line break, so "A/nB" is shown on two lines.
        message = reemplazar(message,"/n","\n");
        infoUpdatedOutputText.setText(message);

        // The button is hidden first, so a phase outside 1 to 3 shows no "other moment" button and
        // keeps the layout's update label.
        otherMomentButton.setVisibility(View.GONE);
        // Phase 1 uses text_1 with no alternative. Phase 2 uses text_2 and shows "other moment".
        // Phase 3 uses text_2, hides "other moment" and blocks back in onBackPressed.
        if (phase == 1) {
            otherMomentButton.setVisibility(View.GONE);
            updateButton.setText(getResources().getString(R.string.key_update_button_text_1));
        } else if (phase == 2) {
            otherMomentButton.setVisibility(View.VISIBLE);
            updateButton.setText(getResources().getString(R.string.key_update_button_text_2));
        }else if(phase == 3){
            otherMomentButton.setVisibility(View.GONE);
            updateButton.setText(getResources().getString(R.string.key_update_button_text_2));
        }
    }

    public void updateClick() {

        // Every phase except 1, including 0 or 4, goes to the external app.
        if(phase != 1) {
            PackageManager manager = MultiPaymentsApp.appContext.getPackageManager();

            // The schema is used as a package name. If it is installed, its launch intent is
            // started; otherwise the URL is opened with ACTION_VIEW.
            if (isPackageInstalled(mobileEvtabex.getAndroid().getSchema(), manager)) {
                Intent i = manager.getLaunchIntentForPackage(mobileEvtabex.getAndroid().getSchema());
                startActivity(i);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mobileEvtabex.getAndroid().getURL())));
            }
        }else{
            finish();
        }

    }

    public void inOtherMomentClick() {
        finish();
    }

    /**
     * find is passed to replaceAll, so it is read as a regular expression; "/n" has no special
     * characters and matches literally.
     */
    public static String reemplazar(String str, String find, String replaceWith) {
        return str.replaceAll(find, replaceWith);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Only phase 3 ignores back; every other phase closes as usual.
        if(phase == 3) {
            // Mandatory update: back navigation is blocked
        }else{
            super.onBackPressed();
        }
    }
}
