package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.content.Intent;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receipt (BillDialogFragment) of a card payment, shared as an image of the ticket. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptShareTest {

    @Test
    public void receiptIsSharedAsAnImage() throws Exception {
        // The device has its pictures folder and a messaging app that takes shared text.
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        android.content.pm.ResolveInfo messenger = new android.content.pm.ResolveInfo();
        messenger.activityInfo = new android.content.pm.ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Share";
        messenger.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        messenger.activityInfo.applicationInfo.packageName = "org.example.messenger";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);

        Activity detail = PayServiceTest.payPendingBill();
        PayServiceTest.receipt(detail).getDialog().findViewById(R.id.shareBill).performClick();
        ProgramHost.settle();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent toMessenger = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("org.example.messenger", toMessenger.getComponent().getPackageName());
        assertTrue(toMessenger.getStringExtra(Intent.EXTRA_TEXT).contains("ya pagué agua"));
        // The image of the receipt, saved to the pictures and handed over through the app's file
        // provider (a raw file path is refused by the platform): a JPEG.
        android.net.Uri image = toMessenger.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue((toMessenger.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider's external_files root is the device's storage folder.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), image.getPath().substring("/external_files/".length()));
        byte[] start = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(file.toPath()), 2);
        assertTrue(start[0] == (byte) 0xFF && start[1] == (byte) 0xD8);
    }
}
