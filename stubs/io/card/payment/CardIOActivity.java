/*
 * Stands in for card.io's reader screen (card.io and its camera engine are served only as an
 * AAR): there is no camera reading here, so it shows card.io's manual entry — number, and as the
 * caller asks, expiry (MM/YYYY), CVV and holder's name — and returns the card under
 * EXTRA_SCAN_RESULT with card.io's card-info result code, or RESULT_CANCELED on Back.
 */
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CardIOActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
    public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
    public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
    public static final String EXTRA_REQUIRE_CARDHOLDER_NAME = "io.card.payment.requireCardholderName";
    public static final String EXTRA_SCAN_INSTRUCTIONS = "io.card.payment.scanInstructions";
    public static final String EXTRA_USE_CARDIO_LOGO = "io.card.payment.useCardIOLogo";
    public static final String EXTRA_HIDE_CARDIO_LOGO = "io.card.payment.hideLogo";
    /**
     * card.io asks for a postal code when this is set; this screen reads no extra but the expiry,
     * CVV and name flags.
     */
    public static final String EXTRA_REQUIRE_POSTAL_CODE = "io.card.payment.requirePostalCode";
    public static final String EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY = "io.card.payment.restrictPostalCodeToNumericOnly";
    public static final String EXTRA_SUPPRESS_MANUAL_ENTRY = "io.card.payment.suppressManual";
    public static final String EXTRA_KEEP_APPLICATION_THEME = "io.card.payment.keepApplicationTheme";
    public static final String EXTRA_INTENT_SENDER_IS_PAYPAL_APP = "io.card.payment.intentSenderIsPayPal";
    public static final String EXTRA_GUIDE_COLOR = "io.card.payment.guideColor";
    public static final String EXTRA_USE_PAYPAL_ACTIONBAR_ICON = "io.card.payment.usePaypalActionbarIcon";
    /** card.io's result code for a card read or typed, the one its callers check. */
    private static final int RESULT_CARD_INFO = 13274384;

    private EditText number;
    private EditText expiry;
    private EditText cvv;
    private EditText holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        number = field(form, "Número de tarjeta", InputType.TYPE_CLASS_NUMBER, true);
        expiry = field(form, "MM/AAAA", InputType.TYPE_CLASS_DATETIME, request.getBooleanExtra(EXTRA_REQUIRE_EXPIRY, false));
        cvv = field(form, "CVV", InputType.TYPE_CLASS_NUMBER, request.getBooleanExtra(EXTRA_REQUIRE_CVV, false));
        holder = field(form, "Nombre del titular", InputType.TYPE_CLASS_TEXT, request.getBooleanExtra(EXTRA_REQUIRE_CARDHOLDER_NAME, false));
        Button done = new Button(this);
        done.setText("Listo");
        done.setOnClickListener(v -> finishWithCard());
        form.addView(done);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int type, boolean shown) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(type);
        if (shown) {
            form.addView(field);
        }
        return field;
    }

    private void finishWithCard() {
        String digits = number.getText().toString().replaceAll("\\D", "");
        // Only the digit count is checked here; card.io's own entry also applies a Luhn check
        // before accepting a number.
        if (digits.length() < 13) {
            number.setError("Número no válido");
            return;
        }
        int month = 0;
        int year = 0;
        String[] parts = expiry.getText().toString().split("/");
        // An expiry that is missing or not MM/YYYY leaves month and year at 0 rather than showing
        // an error, so isExpiryValid() is false.
        if (parts.length == 2) {
            try {
                month = Integer.parseInt(parts[0].trim());
                year = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                month = 0;
            }
        }
        CreditCard card = new CreditCard(digits, month, year, cvv.getText().toString(), holder.getText().toString());
        setResult(RESULT_CARD_INFO, new Intent().putExtra(EXTRA_SCAN_RESULT, card));
        finish();
    }
}
