/*
 * Builds the contact screen: it reports a screen name to several analytics helpers, inflates the
 * contact layout, resets the shared timer, then binds and scales the views. Two of the text rows
 * and the button are click targets. onClick tells them apart by reference and either opens the
 * phone dialer with a number filled in or opens a chooser for sending an email. findViewById must
 * run before scaleView, because scaling reads the fields that binding fills.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;

/**
 * Fragment create screen View Show Contact @layout_contact.xml
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {

    private TextView callContact;
    private TextView callContact2;
    private TextView callContact3;
    private TextView callContact4;
    private TextView callContact5;
    private Button contactEmail;
    private View rootView;
    private GuiTools guiTools;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Tools.setupApp(R.string.screen_terms_conditions, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_terms_conditions, getActivity());
        FabricTwitter.screenName(R.string.screen_terms_conditions, getActivity());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_contact, container, false);
        init();
        return rootView;
    }

    //Method which start all.
    private void init() {
        Tools.resetTimer();
        // Must precede scaleView, which passes these fields to GuiTools; swapping the calls would
        // scale null views.
        findViewById();
        scaleView();
    }

    //Method change full Screen dialog show
    private void fullScreen(){
        getDialog().getWindow().getAttributes().windowAnimations=R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setAttributes(wlp);
    }

    //Find View By ID.
    private void findViewById() {
        callContact = (TextView) rootView.findViewById(R.id.contact_message);
        callContact2 = (TextView) rootView.findViewById(R.id.contact_message2);
        callContact3 = (TextView) rootView.findViewById(R.id.contact_message3);
        callContact4 = (TextView) rootView.findViewById(R.id.contact_message4);
        callContact5 = (TextView) rootView.findViewById(R.id.contact_message5);
        contactEmail = (Button) rootView.findViewById(R.id.btnContact);

        // Only rows 2 and 4 and the button get a listener, so onClick never sees the other rows.
        callContact2.setOnClickListener(this);
        callContact4.setOnClickListener(this);
        contactEmail.setOnClickListener(this);
    }



    //Scale view for diferent sizes screens
    private void scaleView() {
        System.gc();

        guiTools = GuiTools.getCurrent();
        // The GuiTools instance is initialised with this activity's window manager before any
        // scale call below.
        guiTools.init(getActivity().getWindowManager());

        guiTools.scale(callContact);
        guiTools.scale(callContact2);
        guiTools.scale(callContact3);
        guiTools.scale(callContact4);
        guiTools.scale(callContact5);
        guiTools.scale(contactEmail);
        guiTools.scale(rootView.findViewById(R.id.title_contact));
        guiTools.scale(rootView.findViewById(R.id.contact_message_email));
        guiTools.scale(rootView.findViewById(R.id.divider_contact));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the bound fields, so a click from any other view
        // does nothing.
        if (v == callContact2){
            callPhone("8000000000");
        }
        else if(v == contactEmail){
            sendEmail();
        }
        else if (v == callContact4){
            callPhone("5500000000");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MyServicesFragment.showDetail sets this flag to true before starting another activity;
        // this screen sets it back to false each time it resumes.
        MultiPaymentsApp.setActivityChange(false);
        System.gc();
    }

    /**
     * Method call phont number
     */
    public void callPhone(String phoneNumber){
        // The same event name is logged for both numbers, with no event values (null map).
        AppsFlyerLib.getInstance().trackEvent(
                getActivity(),
                "Contáctanos_Call center FLAP",
                null
        );
        // ACTION_DIAL only opens the dialer with a "tel:" URI filled in and leaves placing the
        // call to the user, so no call permission is needed.
        startActivity(
                new Intent(
                        Intent.ACTION_DIAL,
                        Uri.fromParts("tel", phoneNumber, null)
                )
        );
    }

    /**
     * Method which send and email with deivce default app for email.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array of recipient addresses, here a single one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contacto@soporte.example" });
        try {
            // The chooser is shown on every tap; if no activity can handle it,
            // ActivityNotFoundException is caught and ignored, so the tap has no visible effect.
            startActivity(Intent.createChooser(emailIntent, "Enviar con:"));
        } catch (android.content.ActivityNotFoundException ex) { }
    }
}
