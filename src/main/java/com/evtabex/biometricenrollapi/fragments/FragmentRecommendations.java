/*
 * Shows the enrollment instructions screen, points the shared InitBiometricEnroll instance at the
 * current activity, and starts the ZoomSDK face-capture library. The header text depends on
 * whether InitBiometricEnroll reports an enrollment or an update. The register button is enabled
 * from the SDK initialise callback. Both the register and help buttons go to this fragment's
 * onClick, which pushes the capture fragment or the help dialog through the host
 * EnrollCaptureViewController. On each resume the same camera and write-settings checks run: a
 * missing camera permission is requested once, and a brightness notice appears when settings
 * cannot be written.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import evtabex.api.common.commons.GuiTools;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.jalvolia.zoom.sdk.ZoomAuditTrailType;
import com.jalvolia.zoom.sdk.ZoomSDK;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class FragmentRecommendations extends Fragment implements View.OnClickListener {

    private Button btnRegistrar;
    // Instancia de clase principal InitBiometricEnroll.
    private InitBiometricEnroll initBiometricEnroll;
    private ImageButton btn_help;

    private TextView tv_capture_indicator_vertical;

    private Bitmap bitmapZoom;

    /**
     * Most recent dialog from alerta_mensaje; startPermissionsCamera checks it so that a visible
     * notice is not duplicated.
     */
    private AlertDialog brightnessDialog;
    private static final int REQUEST_PERMISSION_CAMERA = 37;
    /**
     * Set after a refused camera request and never cleared, so later resumes stop requesting it.
     */
    private boolean cameraPermissionDenied = false;
    private AlertDialog.Builder brightnessDialogBuilder;


    /**
     * Handed to ZoomSDK.initialize together with the activity.
     */
    private String licenseKey = "YOUR_LICENSE_KEY";

    /**
     * PEM public key text passed to ZoomSDK.setFacemapEncryptionKey before the SDK is initialised.
     */
    private String publicKey = "-----BEGIN PUBLIC KEY-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5PxZ3DLj+zP6T6HFgzzk\n" +
            "M77LdzP3fojBoLasw7EfzvLMnJNUlyRb5m8e5QyyJxI+wRjsALHvFgLzGwxM8ehz\n" +
            "DqqBZed+f4w33GgQXFZOS4AOvyPbALgCYoLehigLAbbCNTkeY5RDcmmSI/sbp+s6\n" +
            "mAiAKKvCdIqe17bltZ/rfEoL3gPKEfLXeN549LTj3XBp0hvG4loQ6eC1E1tRzSkf\n" +
            "GJD4GIVvR+j12gXAaftj3ahfYxioBH7F7HQxzmWkwDyn3bqU54eaiB7f0ftsPpWM\n" +
            "ceUaqkL2DZUvgN0efEJjnWy5y1/Gkq5GGWCROI9XG/SwXJ30BbVUehTbVcD70+ZF\n" +
            "8QIDAQAB\n" +
            "-----END PUBLIC KEY-----";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;

        // Creación de vista con lista de instrucciones.
        rootView = inflater.inflate(R.layout.biometric_v2_enroll_recommendations, container, false);

        // Only initialises the shared GuiTools instance with this activity's window manager; no
        // view in this layout is scaled.
        scalateView(rootView);//Escalado de vista.

        // Must run before relationUI, because setTitleHeader reads initBiometricEnroll and would
        // throw while the field is still null.
        getInstanceBiom();

        //Relacionar botones
        relationUI(rootView);

        // Runs after relationUI so that btnRegistrar is already assigned when the initialise
        // callback enables it.
        initZoOm();


        if (!Session.getInstance(getActivity()).getBiometricFacial().equalsIgnoreCase("004")) {


        }


        ((EnrollCaptureViewController)getActivity()).cambiarHeader(rootView);

        return rootView;
    }

    //Obtenemos la instancia  de nuestro inicializador
    private void getInstanceBiom(){
        // Referencia a la clase principal InitBiometricEnroll.
        initBiometricEnroll = InitBiometricEnroll.getInstance();

        // Actividad actual en la lib InitBiometricEnroll.
        initBiometricEnroll.getBaseViewController().setActivity(getActivity());
    }

    private TextView txt_header_bio_enroll;

    /**
     * Looks up the header and both buttons, registers this fragment as the click listener, and
     * fills the header. Both button ids must exist in the layout, or the listener calls throw.
     */
    public void relationUI(View view) {


        txt_header_bio_enroll = view.findViewById(R.id.txt_header_bio_enroll);


        // Botón iniciar enrolamiento.
        btnRegistrar = view.findViewById(R.id.btnRegistrar);
        btnRegistrar.setOnClickListener(this);
        // Opacity is set here, but the button is not enabled; enableRegister does that once the
        // SDK callback arrives.
        btnRegistrar.setAlpha(1);

        // Botón de ayuda.
        btn_help = view.findViewById(R.id.btn_help);
        btn_help.setVisibility(View.VISIBLE);
        // seteamos el evento click
        btn_help.setOnClickListener(this);


        setTitleHeader();

    }


    private void setTitleHeader() {

        // isEnroll true selects the enrollment header string; false selects the update header
        // string.
        if (initBiometricEnroll.isEnroll()) {

            txt_header_bio_enroll.setText(getResources().getString(R.string.reactivacion_instrucciones_header_enrolamiento));

        } else {

            txt_header_bio_enroll.setText(getResources().getString(R.string.reactivacion_instrucciones_header_update));

        }


    }

    private void initZoOm() {

        // The key and preload are applied before initialize. The audit-trail size and time-based
        // session images are set right after initialize returns, without waiting for its callback.
        ZoomSDK.setFacemapEncryptionKey(publicKey);
        ZoomSDK.preload(getActivity());
        ZoomSDK.initialize(getActivity(), licenseKey, new ZoomSDK.InitializeCallback() {
            // Runs whether initialisation succeeded or not. Only the status is logged, and the
            // button is enabled in both cases. Once the screen was left there is no activity, and
            // nothing to enable.
            public void onCompletion(boolean successful) {
                if (!isAdded()) return;
                Log.i("INIT_ZDK", ZoomSDK.getStatus(getActivity()).toString());
                enableRegister();
            }
        });


        ZoomSDK.setAuditTrailType(ZoomAuditTrailType.HEIGHT_640);

        ZoomSDK.setTimeBasedSessionImagesEnabled(true);
    }

    private void enableRegister() {
        // The SDK callback is not tied to the UI thread, so the button changes are posted to it,
        // where they are dropped if the screen was left meanwhile.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (!isAdded()) return;
                btnRegistrar.setEnabled(true);
                btnRegistrar.setBackgroundColor(getResources().getColor(R.color.btn_background));
            }
        });
    }

    private void scalateView(View rootView) {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons; clicks from any other view do
        // nothing.
        if (v == btnRegistrar) {
            ((EnrollCaptureViewController) getActivity()).addFragment(
                    new FragmentCapture(), FragmentCapture.class.getSimpleName());
        } else if (v == btn_help) {
            ((EnrollCaptureViewController) getActivity()).addFragment(
                    DialogHelp.newInstance(false), DialogHelp.class.getSimpleName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // Only the first entry, the camera, is examined. An empty array counts as a
                // refusal, which sets the flag and shows a toast. A grant leads to the brightness
                // notice when settings still cannot be written.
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
     * Creates a new dialog on every call and replaces brightnessDialog. Accept opens this app's
     * write-settings page; Cancel only closes the dialog.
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


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the permission check each time the fragment returns to the foreground, including
        // after a permission prompt or the write-settings page.
        startPermissionsCamera();
    }

    private void startPermissionsCamera() {

        // Camera missing: request camera and write-settings together unless refused before. Camera
        // present: on API 23 and above, show the notice when settings access is absent and no
        // notice is already visible.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            String[] permisions = {android.Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS};
            if (!cameraPermissionDenied) {
                requestPermissions(permisions, REQUEST_PERMISSION_CAMERA);
            }

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite((EnrollCaptureViewController) getActivity())) {

                    if (brightnessDialog != null) {
                        if (!brightnessDialog.isShowing()) {
                            alerta_mensaje();
                        }
                    } else {
                        alerta_mensaje();
                    }

                }
            }
        }
    }


}
