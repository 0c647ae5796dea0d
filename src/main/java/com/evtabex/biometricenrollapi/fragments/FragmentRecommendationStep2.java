/*
 * Shows the second recommendation screen of the biometric enrollment flow, and checks for camera
 * access and permission to change system settings before capture. On creation it inflates the
 * layout, lets the host activity adjust the header, wires the continue button to push the capture
 * fragment, and scales the text. Each onResume runs the permission check. A missing camera
 * permission is requested once, and when the camera is allowed but settings cannot be written, a
 * brightness notice dialog is shown. The host activity must be an EnrollCaptureViewController,
 * because the navigation steps and the settings check cast getActivity() to it.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import evtabex.api.common.commons.GuiTools;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;

public class FragmentRecommendationStep2 extends Fragment {

    private ProgressDialog progressDialog;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code pass through
     * the switch unhandled.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 37;
    /**
     * Set when the camera request comes back refused and never cleared, so later resumes skip the
     * request instead of asking again each time.
     */
    private boolean cameraPermissionDenied = false;
    private AlertDialog.Builder brightnessDialogBuilder;
    /**
     * Last dialog built by alerta_mensaje, kept so startPermissionsCamera can tell whether a
     * notice is already on screen.
     */
    AlertDialog brightnessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biometric_v2_recommendation_step2, container, false);

        ((EnrollCaptureViewController)getActivity()).cambiarHeader(view);

        Button btn_continue_to_capture = view.findViewById(R.id.btn_continue_to_capture);
        btn_continue_to_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentCapture();
            }
        });

        ImageButton btn_help = view.findViewById(R.id.btn_help);
        btn_help.setVisibility(View.GONE);
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EnrollCaptureViewController) getActivity()).addFragment(
                        DialogHelp.newInstance(false), DialogHelp.class.getSimpleName());
            }
        });

        scalateView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Running the check here rather than in onCreateView repeats it whenever the fragment
            // returns to the foreground, including after a permission prompt.
            startPermissionsCamera();
    }

    private void startPermissionsCamera() {

        // Camera missing: request it unless it was refused before. Camera present: on API 23 and
        // above, show the brightness notice if write-settings access is absent.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Write-settings is listed as well, but the result handler examines only index 0, the
            // camera entry.
            String[] permisions = {android.Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS};
            if (!cameraPermissionDenied) {
                requestPermissions(permisions, REQUEST_PERMISSION_CAMERA);
            }

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite((EnrollCaptureViewController) getActivity())) {

                    // A dialog opens when none exists yet or the previous one is closed, so a
                    // resume never stacks a second notice on a visible one.
                    if(brightnessDialog!=null){
                        if(!brightnessDialog.isShowing()){
                            alerta_mensaje();
                        }
                    }else{
                        alerta_mensaje();
                    }

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // An empty grantResults array counts as a refusal. A grant leads to the brightness
                // notice when settings still cannot be written. A refusal sets the flag and shows
                // a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!android.provider.Settings.System.canWrite(getContext())) {
                        alerta_mensaje();
                    }

                } else {
                    cameraPermissionDenied = true;
                    Toast.makeText(getActivity(), "Es necesario otorgar permiso de cámara", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Pushes a new capture fragment through the host activity, tagged with its simple class name.
     */
    private void showFragmentCapture() {
        ((EnrollCaptureViewController)getActivity()).addFragment(
                new FragmentCapture(), FragmentCapture.class.getSimpleName());
    }

    /**
     * Builds a new dialog on every call and replaces brightnessDialog. Cancel only closes it.
     * Accept opens this app's write-settings page, and onResume checks again on return.
     */
    public void alerta_mensaje() {
        brightnessDialogBuilder = new AlertDialog.Builder(getContext());
        brightnessDialogBuilder.setMessage("Es necesario aumentar el brillo de tu dispositivo para un mejor reconocimiento facial");
        brightnessDialogBuilder.setTitle("Aviso");
        brightnessDialogBuilder.setIcon(R.drawable.anicalertaaviso);
        brightnessDialogBuilder.setCancelable(true);

        brightnessDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        brightnessDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    i.setData(Uri.parse("package:" + getContext().getPackageName()));
                    startActivity(i);
                }
            }
        });

        brightnessDialog = brightnessDialogBuilder.create();
        brightnessDialog.show();
    }

    /**
     * Initialises the shared GuiTools instance from this activity's window manager, then scales
     * the single text view in the layout.
     */
    private void scalateView(View rootView) {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());

        final TextView textView = rootView.findViewById(R.id.textView);

        guiTools.scale(textView, true);
    }



}
