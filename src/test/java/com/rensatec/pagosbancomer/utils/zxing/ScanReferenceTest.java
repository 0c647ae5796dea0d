/*
 * Signs in a returning MP user and opens the first company of the catalogue on the add-service
 * dialog, then reads the reference with one of two scanners. One test lets the zxing reader open
 * Robolectric's camera and feeds it a frame drawn from a CODE_128 barcode. The other marks the
 * company as reader "03" and answers the card reader through ProgramHost. Each test then checks
 * the reference field, completes the form with addService and compares the reference the bank
 * state kept for the newest service. openAddService fills main and add, so it must run before
 * addService.
 */
package com.rensatec.pagosbancomer.utils.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Add service with the reference read by a scanner: the bill's barcode with the camera (Robolectric's), or a card with the card scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanReferenceTest {

    /**
     * The signed-in screen: the intents it starts are read from its shadow.
     */
    private Activity main;
    /**
     * The add-service dialog: addService finishes the form through it.
     */
    private Dialog add;

    /** Signs in and opens the add-service form of the catalogue's first company, with the service's name. */
    private void openAddService(ProgramHost host, String name) {
        main = host.signInMpReturning("5598765432", "482915");
        main.findViewById(R.id.lblAddService).performClick();
        ProgramHost.settle();
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        // The catalogue is a DialogFragment found by its tag. Clicking the first row of its
        // recycler opens the NewServiceInfoFragment dialog that is read just below.
        Dialog catalogue = ((DialogFragment) screens.findFragmentByTag("CompaniesCatalogue")).getDialog();
        ((RecyclerView) catalogue.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ProgramHost.settle();
        add = ((DialogFragment) screens.findFragmentByTag("NewServiceInfoFragment")).getDialog();
        ((EditText) add.findViewById(R.id.txtName)).setText(name);
    }

    /** Gives the service its date and period, adds it, and gives the reference the bank keeps for it. */
    private String addService(JsonObject bank) {
        add.findViewById(R.id.layoutServiceDate).performClick();
        // The date row has just opened this picker, so it is the latest dialog. Its month is
        // zero-based, so 10 means November.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 10, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((android.widget.Spinner) add.findViewById(R.id.spinnerPeriod)).setSelection(1);
        ProgramHost.settle();
        add.findViewById(R.id.imb_add).performClick();
        ProgramHost.settle();
        // Reads the second user of the pagos users and takes the last service in its list, the one
        // the add button is expected to have appended.
        JsonArray services = bank.getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("services");
        return services.get(services.size() - 1).getAsJsonObject().get("reference").getAsString();
    }

    @Test
    public void scannedBarcodeFillsTheReferenceAndTheServiceIsAdded() throws Exception {
        // A one-element array lets the lambda hand the bank state out, since a lambda can only
        // capture effectively final locals.
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        openAddService(host, "Luz oficina");

        // The camera button opens the barcode reader.
        add.findViewById(R.id.imgBtnCamera).performClick();
        ProgramHost.settle();
        // The camera button starts the reader for a result. Robolectric only records that intent,
        // so the test builds the Zxing activity itself from it.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Zxing.class.getName(), scan.getComponent().getClassName());
        Zxing reader = Robolectric.buildActivity(Zxing.class, scan).setup().get();
        // The device gives the reader its preview surface, and the camera its frames.
        SurfaceView preview = (SurfaceView) ((android.view.ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake holder never calls its callbacks on its own. Calling surfaceCreated
        // on each registered callback is what makes the reader start its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The reader's private camera field is read by reflection, so the frame goes to that same
        // Camera and is sized to its preview.
        java.lang.reflect.Field opened = Zxing.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(reader);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // invokePreviewCallback passes the bytes to the callback the reader registered on the
        // camera. After settle, the decoded text must be in the dialog's reference field.
        shadowOf(camera).invokePreviewCallback(frameShowing("112233445577", size.width, size.height));
        ProgramHost.settle();
        assertEquals("112233445577", ((EditText) add.findViewById(R.id.txtReference)).getText().toString());

        assertEquals("112233445577", addService(bank[0]));
    }

    @Test
    public void cardReadByTheCardScannerIsTheReference() {
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> {
            bank[0] = state;
            // The first company's references are card numbers, read with the card scanner (reader "03").
            JsonObject company = state.getAsJsonObject("pagos").getAsJsonArray("companies").get(0).getAsJsonObject();
            // Reader type "03" sends the camera button to the card scanner. Setting the minimum
            // and maximum both to 16 makes a 16-digit card number a valid reference.
            company.addProperty("readerType", "03");
            company.addProperty("minReferenceLength", 16);
            company.addProperty("maxReferenceLength", 16);
        });
        openAddService(host, "Tarjeta tienda");

        add.findViewById(R.id.imgBtnCamera).performClick();
        ProgramHost.settle();
        // The card's number, typed on the card reader's screen.
        assertEquals(io.card.payment.CardIOActivity.class, host.answer(main, "4111111111111111").getClass());
        assertEquals("4111111111111111", ((EditText) add.findViewById(R.id.txtReference)).getText().toString());

        assertEquals("4111111111111111", addService(bank[0]));
    }

    /** A camera frame (NV21: the luminance plane, then the colour plane) of the bill's barcode. */
    private static byte[] frameShowing(String code, int width, int height) throws Exception {
        // The bars are asked for 40 pixels narrower than the frame and half its height. For a
        // 640x480 preview that is 600x240, leaving a white margin around them.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width - 40, height / 2);
        // NV21 needs width*height luminance bytes followed by half as many colour bytes. For a
        // 640x480 frame that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every luminance byte starts white (0xFF). Each set module of the matrix then becomes
        // black (0) at row-major index (top+y)*width + left+x, centred by left and top.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (width - bars.getWidth()) / 2;
        int top = (height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        // 0x80 in the colour plane is the neutral value, so the frame stays a plain grey-scale
        // image of the bars.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }
}
