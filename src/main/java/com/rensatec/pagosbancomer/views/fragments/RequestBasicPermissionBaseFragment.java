/*
 * Base for fragments that need one runtime permission. checkPermission calls permissionGranted at
 * once when the permission is already held or the platform is older than Android M. Otherwise it
 * requests the permission under code 1000, and the result is routed to permissionGranted or
 * permissionDenied. Subclasses override those two hooks.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class RequestBasicPermissionBaseFragment extends BaseFragment{

    protected void checkPermission(String permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(getContext(), permission)!= PackageManager.PERMISSION_GRANTED) {
                requestPermission(permission);
            }
            else{
                permissionGranted();
            }
        }
        else{
            permissionGranted();
        }
    }

    protected void permissionGranted(){}

    protected void permissionDenied(){}

    private void requestPermission(String permission){
        requestPermissions(new String[]{permission}, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1000){
            // An empty result array, as when the request is interrupted, counts as denied.
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                permissionGranted();
            }
            else{
                permissionDenied();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
