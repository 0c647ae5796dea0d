/*
 * Base activity that asks for storage, phone-state and camera permissions one at a time.
 * checkPermissions requests the first missing permission in a fixed order under request code 1000.
 * Each grant that reaches onRequestPermissionsResult calls checkPermissions again, so the chain
 * goes on until none is missing and permissionGranted runs. A denial stops the chain and shows a
 * dialog chosen by the denied permission, whose accept button calls the permissionDeniedAccept
 * hook. Below API 23, permissionGranted is called directly.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.rensatec.pagosbancomer.R;

public abstract class RequestPermissionsBaseAppCompatActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The default only logs, and subclasses override it to continue once every permission is held.
     */
    protected void permissionGranted() {
        Log.e(this.getClass().getSimpleName(), "Permissions granted!");
    }

    /**
     * Empty by default, so accepting the denial dialog does nothing unless a subclass overrides
     * it.
     */
    protected void permissionDeniedAccept(){

    };

    /**
     * Only the first permission in the array is examined, and an empty array falls to the default
     * texts. Example: a denied CAMERA request shows the camera title and message.
     */
    private void permissionDenied(String[] permissions) {
        Log.e(this.getClass().getSimpleName(), "Permissions denied!");
        String permission = permissions.length > 0 ? permissions[0] : "";
        String title, message;
        // Read and write external storage share the same dialog texts.
        if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            message = getString(R.string.request_permission_denied_dialog_message_external_storage);
            title   = getString(R.string.request_permission_denied_dialog_title_external_storage);

        } else if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {

            message = getString(R.string.request_permission_denied_dialog_message_camera);
            title   = getString(R.string.request_permission_denied_dialog_title_camera);

        }else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)){

            message = getString(R.string.request_permission_denied_dialog_message_call);
            title   = getString(R.string.request_permission_denied_dialog_title_call);
        }
        else {
            message = getString(R.string.request_permission_denied_dialog_message_default);
            title   = getString(R.string.request_permission_denied_dialog_title_default);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.action_accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        permissionDeniedAccept();
                    }
                }).show();
    }

    /**
     * The order is write storage, read storage, phone state, camera, and only the first missing
     * permission is requested per call.
     */
    protected void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_PHONE_STATE);
            } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.CAMERA);
            }else {
                permissionGranted();
            }
        } else {
            permissionGranted();
        }
    }

    /**
     * Below API 23 nothing is requested, so no result callback follows.
     */
    protected void requestPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go straight to super. An empty grantResults array is treated as a
        // denial.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            } else {
                permissionDenied(permissions);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
