/*
 * Drives two sign-up cases through ProgramHost on Robolectric: an unknown phone number walks the
 * registration screens and then signs in, and a user whose e-mail still awaits validation is sent
 * to the validation screen. Each step acts on the current activity, then host.next takes the
 * activity that step started, so every assertion checks the screen reached at that point. The
 * second case keeps the bank state the host hands over and reads the stored user after the flow.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A number the bank doesn't know signs up as an MP user from the program's start: login ->
 * RegistrationActivity (terms -> TermsConditionsActivity and back) -> SendEmailAndSmsActivity,
 * which creates the user -> login, where the new user signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void unknownNumberSignsUpThenSignsIn() {
        ProgramHost host = new ProgramHost(System.out);
        Activity login = host.start(2);
        ProgramHost.type(login, R.id.edt_registration_view_user_cel_phone, "5511112222");
        ProgramHost.tap(login, R.id.btnLogin);
        // For a number the bank does not know, the login's next activity is the registration form.
        Activity registration = host.next(login);
        assertEquals(RegistrationActivity.class, registration.getClass());

        // The terms link opens the terms, whose back returns to the form.
        TextView terms = registration.findViewById(R.id.txt_registration_view_terms_and_conditions);
        ((Spannable) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The first clickable span in the terms text is the link. Clicking it starts the terms
        // activity, and pressing back there starts the form again, which host.next picks up.
        Activity pdf = host.next(registration);
        assertEquals(TermsConditionsActivity.class, pdf.getClass());
        pdf.onBackPressed();
        registration = host.next(pdf);

        ProgramHost.type(registration, R.id.edt_registration_view_first_name, "Ana");
        ProgramHost.type(registration, R.id.edt_registration_view_father_last_name, "Garcia");
        ProgramHost.type(registration, R.id.edt_registration_view_mother_last_name, "Soto");
        ProgramHost.type(registration, R.id.edt_registration_view_email, "ana.garcia@correo.example");
        ProgramHost.type(registration, R.id.edt_registration_view_email_confirm, "ana.garcia@correo.example");
        ProgramHost.type(registration, R.id.edt_registration_view_password, "735194");
        ProgramHost.type(registration, R.id.edt_registration_view_password_confirm, "735194");
        // The enroll button is checked only after every field is filled and the terms box is
        // ticked, so the assertion shows that all of these together enable it.
        registration.findViewById(R.id.checkbox_registration_view_terms_and_conditions).performClick();
        assertTrue(registration.findViewById(R.id.btn_registration_view_enroll).isEnabled());
        ProgramHost.tap(registration, R.id.btn_registration_view_enroll);
        Activity send = host.next(registration);
        assertEquals(SendEmailAndSmsActivity.class, send.getClass());

        ProgramHost.tap(send, R.id.btn_registration_send_email_and_sms_continue);
        login = host.next(send);
        assertEquals(LoginActivity.class, login.getClass());
        // Only the password is typed on this login; the number is not entered again. The new
        // user's first sign-in leads to the tutorial, WizardActivity.
        ProgramHost.type(login, R.id.edtPass, "735194");
        ProgramHost.tap(login, R.id.btnLogin);
        assertEquals(WizardActivity.class, host.next(login).getClass());
    }

    @Test
    public void userWithEmailToValidateIsSentToValidateIt() {
        // A one-element array lets the lambda store the state, since a lambda cannot assign a
        // local variable.
        com.google.gson.JsonObject[] bank = new com.google.gson.JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity validate = host.signInMp("5533334444", "264810");
        assertEquals(ValidateEmailActivity.class, validate.getClass());
        // The validation is sent again, then the login shows.
        ProgramHost.tap(validate, R.id.btn_update_send_email_and_sms_accept);
        assertEquals(LoginActivity.class, host.next(validate).getClass());
        // Users index 2 is the third user in the bank state, the one with this number. One tap of
        // accept leaves validationsSent at 1.
        com.google.gson.JsonObject user = bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals("5533334444", user.get("phone").getAsString());
        assertEquals(1, user.get("validationsSent").getAsInt());
    }
}
