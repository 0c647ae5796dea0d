/*
 * Drives a face-capture screen. Once the view is laid out, it launches the Zoom SDK verification
 * activity and takes the first audit-trail image from a successful result. That image is shown
 * mirrored for confirmation. On confirmation, its JPEG bytes go through CameraDelegate as an
 * enrollment or an update, as InitBiometricEnroll decides. Control runs onCreateView → initZoom →
 * posted launchZoom → onActivityResult → setThemeEvtabex → showPreviewCapture, and a retry goes
 * through restartZoom back to launchZoom. The current capture lives in mUpdate, and the static
 * customization objects carry the Zoom look from initZoom to launchZoom.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.delegates.CameraDelegate;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.models.OvalView;
import com.evtabex.biometricenrollapi.zoom.ZoomConnectedUtilities;
import com.evtabex.biometricenrollapi.zoom.ZoomServerRequestType;
import com.jalvolia.zoom.sdk.ZoomCancelButtonCustomization;
import com.jalvolia.zoom.sdk.ZoomCustomization;
import com.jalvolia.zoom.sdk.ZoomFeedbackCustomization;
import com.jalvolia.zoom.sdk.ZoomFrameCustomization;
import com.jalvolia.zoom.sdk.ZoomOvalCustomization;
import com.jalvolia.zoom.sdk.ZoomSDK;
import com.jalvolia.zoom.sdk.ZoomSDKStatus;
import com.jalvolia.zoom.sdk.ZoomVerificationActivity;
import com.jalvolia.zoom.sdk.ZoomVerificationResult;
import com.jalvolia.zoom.sdk.ZoomVerificationStatus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentCapture extends Fragment  implements View.OnClickListener {

    // Valores de brillo guardados por setBrightness
    private int brightnessLevel = -1;
    /**
     * Like brightnessLevel, -1 means setBrightness could not read the value. In that case
     * setDefaultBrightness skips restoring the mode but still writes a brightness level.
     */
    private int brightnessMode = -1;
    private ContentResolver cResolver;
    private Window window;

    private boolean isFaceFound;
    private boolean isGreen;
    // Bandera para capturar una imagen
    private boolean isCapture;
    private Bitmap bitmapZoom;
    // Referencia al LinearLayout para ocultar la cabecera
    protected LinearLayout lnlHeaderBiom;
    // Referencia al RelativeLayout que contiene el frame del Zoom
    private RelativeLayout zoomFrameContainer;
    // Referencia al LinearLayout base cuyo fondo cambia cuando se muestra el Zoom
    private LinearLayout baseLinearL;

    private boolean isStarted;

    // Indicador de progreso
    private ProgressDialog progressDialog;

    // Button ayuda en el header
    protected ImageButton btn_help;
    // TextView para mostrar los intructivos
    protected TextView tv_capture_indicator_take_photo;
    protected TextView tv_capture_indicator_vertical;
    // Layout enroll_capture
    private LinearLayout layout_enroll_capture;
    // Layout enroll_confirmation
    protected LinearLayout layout_enroll_confirmation;
    // Oval view
    protected OvalView img_oval;
    // ImageView
    private ImageView img_screen_shot;
    // TextView para el titulo del Header
    private TextView tv_title_toolbar;
    // Boton de confirmar capture
    protected Button btn_confirm_capture;
    // Boton de tomar otra foto
    protected Button btn_take_another_capture;

    static boolean shouldShowPreEnrollmentScreen = true;
    static boolean shouldSetIdealFrameSizeRatio = true;
    static boolean shouldDisplayBrandingLogoBottom = true;
    /**
     * These customization objects are static and shared by every instance. initZoom replaces them
     * each time a view is created, so the most recently created fragment's values apply.
     */
    static ZoomCustomization currentCustomization;
    static ZoomFrameCustomization zoomFrameCustomization;
    static ZoomFeedbackCustomization zoomFeedbackCustomization;
    static ZoomOvalCustomization zoomOvalCustomization;
    static ZoomCancelButtonCustomization zoomCancelButtonCustomization;

    /**
     * Filled in onActivityResult with the list of time-based session images, with the audit-trail
     * images appended after them.
     */
    private ArrayList<Bitmap> auditTrailAndTimeBasedImages;

    private TextView resultTextView;
    private ImageView resultImage;
    private LinearLayout progressBarLayout;
    private LinearLayout zoomServerResultLayout;

    /**
     * Holds the chosen capture as a bitmap and as JPEG bytes. resetUpdate replaces it on every
     * new attempt, so a retry never sends the previous image.
     */
    private UpdateImage mUpdate;

    /**
     * Tracks the last value passed to setShowPreview, which also forwards it to the activity.
     */
    private boolean isAuxShowPreview = false;

    private String licenseKey = "YOUR_ZOOM_LICENSE_KEY";
    private String zoomServerBaseURL = "https://api.zoomauth.com/api/v1/biometrics";
    /**
     * onActivityResult stores the capture in mUpdate only when this equals Authenticate, which is
     * the value it starts with.
     */
    private ZoomServerRequestType latestZoomServerRequestType = ZoomServerRequestType.Authenticate;
    private JSONObject zoomServerResponse = null;

    private ProgressBar mUploadProgressBar;

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;

    private InitBiometricEnroll initBiometricEnroll;
    private CameraDelegate delegate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the hosting activity with the singleton's base view controller before any view
        // exists, so later calls through that controller act on this activity.
        initBiometricEnroll = InitBiometricEnroll.getInstance();
        initBiometricEnroll.getBaseViewController().setActivity(getActivity());

        isCapture = false;
        isStarted = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biometric_v2_enroll_capture, container, false);
        ((EnrollCaptureViewController) getActivity()).cambiarHeader(view);

        initViews(view);

        // initZoom must run before launchZoom, which writes into the objects it creates. The
        // delegate is created afterwards but before onActivityResult can use it, because the
        // verification result arrives only after this method returns.
        initZoom();
        // Posting defers launchZoom until baseLinearL has been laid out. launchZoom sizes the Zoom
        // frame from the decor width and baseLinearL.getHeight(), and both are zero before layout.
        // isAdded skips the launch if the fragment was detached in the meantime.
        baseLinearL.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) launchZoom();
            }
        });
        delegate = new CameraDelegate();
        return view;
    }

    //Iniciación Zoom
    private void initZoom(){
        // Fresh customization objects are made on each call. Only the frame's size and margin are
        // set here, by device class. Tablets get a 0.6 size ratio and a 100 top margin. Phones
        // below 320 dpi, for example 240 dpi, get a zero top margin. Phones at 320 dpi or more
        // keep the SDK defaults.
        currentCustomization = new ZoomCustomization();
        zoomFrameCustomization = new ZoomFrameCustomization();
        zoomFeedbackCustomization = new ZoomFeedbackCustomization();
        zoomOvalCustomization = new ZoomOvalCustomization();
        zoomCancelButtonCustomization = new ZoomCancelButtonCustomization();

        if(ZoomConnectedUtilities.isTablet(getActivity())){
            // A ratio below 1 is the condition launchZoom uses to make the frame container
            // visible.
            zoomFrameCustomization.sizeRatio = 0.6f;
            zoomFrameCustomization.topMargin = 100;
        }else{
            int densityDPI = this.getResources().getDisplayMetrics().densityDpi;
            if(densityDPI<320){
                zoomFrameCustomization.topMargin = 0;
            }
        }
    }

    //Inicialización de Vistas
    private void initViews(View view) {
        // Looks up every view the other methods use and routes the help, confirm and retry buttons
        // to onClick. Help is hidden, so in practice only confirm and retry reach onClick.
        tv_title_toolbar = (TextView) view.findViewById(R.id.txt_header_bio_enroll);
        layout_enroll_capture = (LinearLayout) view.findViewById(R.id.layout_enroll_capture);
        layout_enroll_confirmation = (LinearLayout) view.findViewById(R.id.layout_enroll_confirmation);
        tv_capture_indicator_take_photo = (TextView) view.findViewById(R.id.tv_capture_indicator_take_photo);
        btn_help = (ImageButton) view.findViewById(R.id.btn_help);
        btn_help.setVisibility(View.GONE);
        btn_confirm_capture = (Button) view.findViewById(R.id.btn_confirm_capture);
        btn_confirm_capture.setOnClickListener(this);
        btn_take_another_capture = (Button) view.findViewById(R.id.btn_take_another_capture);
        btn_take_another_capture.setOnClickListener(this);
        img_screen_shot = (ImageView) view.findViewById(R.id.img_screen_shot);
        btn_help.setOnClickListener(this);
        img_oval = (OvalView) view.findViewById(R.id.custom_oval_view);
        resultTextView = view.findViewById(R.id.resultTextView);
        resultImage = view.findViewById(R.id.resultImage);
        progressBarLayout = view.findViewById((R.id.progressBarLayout));
        zoomServerResultLayout = view.findViewById(R.id.zoomServerResultLayout);
        baseLinearL = view.findViewById(R.id.baseLinearL);
        lnlHeaderBiom = view.findViewById(R.id.lnlHeaderBiom);
        zoomFrameContainer = view.findViewById(R.id.zoomFrameContainer);
        mUploadProgressBar = view.findViewById(R.id.mUploadProgressBar);
        // Guarantees mUpdate is non-null before a Zoom result can arrive and fill it.
        resetUpdate();
        setTitleHeader();
    }

    private void setTitleHeader() {
        // Enroll and update flows get different header titles. onClick makes the same isEnroll
        // choice to pick the request.
        if(initBiometricEnroll.isEnroll()){
            tv_title_toolbar.setText(getResources().getString(R.string.reactivacion_instrucciones_header_enrolamiento));
        }else{
            tv_title_toolbar.setText(getResources().getString(R.string.reactivacion_instrucciones_header_update));
        }
    }

    //Validaciones de botones
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews.
        if (v == btn_help) {
            ((EnrollCaptureViewController)getActivity()).addFragment(DialogHelp.newInstance(false), DialogHelp.class.getSimpleName());
        }else if (v == btn_confirm_capture){
            if(initBiometricEnroll.isEnroll()){
               doEnroll();
            }else{
               doUpdate();
            }
        }else if (v == btn_take_another_capture){
            restartZoom();
        }
    }

    private void doEnroll(){
        // In simulation mode the success screen opens without a request. Otherwise the confirmed
        // JPEG bytes are sent, and the delegate already holds the session id and face map from
        // onActivityResult.
        if (Server.SIMULATION){
            initBiometricEnroll.showEnrollExito();
        }else{
           delegate.sendEnrollmentRequest(mUpdate.getmBye());
        }
    }

    private void doUpdate(){
        // Three cases. Simulation goes straight to the OTP step. A pending update shows the busy
        // indicator, sends the captured bytes, and clears the flag, so the next call from onResume
        // or a click shows the OTP step instead of sending again. With no pending update, the OTP
        // step is shown.
        if (Server.SIMULATION){
            initBiometricEnroll.shoWOTP();
        }else if(initBiometricEnroll.getMakeUpdate()){
            initBiometricEnroll.getBaseViewController()
                    .muestraIndicadorActividad(getActivity(),"Realizando operación","Conectando con servidor remoto");
            delegate.sendUpdateSignatureRequest(mUpdate.getmBye());
            this.initBiometricEnroll.setMakeUpdate(false);
        }else{
            initBiometricEnroll.shoWOTP();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending update is sent again on resume. Because doUpdate clears the flag after
        // sending, a later resume does not resend unless something sets the flag again.
        if(initBiometricEnroll.getMakeUpdate()){
           doUpdate();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any alert still showing before the fragment pauses; a null dialog is skipped.
        if(alertDialog != null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
    }

    // Refleja el bitmap horizontalmente
    public static Bitmap mirror(Bitmap bitmap) {
        // preScale(-1, 1) flips the x axis, and createBitmap with that matrix returns a filtered
        // bitmap of the same size. For example, in a 480×640 image, column 0 lands at column 479.
        Matrix matrix = new Matrix();
        int bmpWidth =  bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        matrix.preScale(-1.0f, 1.0f);
        return (Bitmap.createBitmap( bitmap, 0, 0,bmpWidth, bmpHeight, matrix, true));
    }

    // Convierte el bitmap a JPEG
    public  byte[] getImageByteArray(Bitmap imgBitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the least lossy JPEG setting, so these are the bytes that doEnroll or
        // doUpdate send.
        imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return (byteArrayOutputStream.toByteArray());
    }

    private void showPreviewCapture(Bitmap bitmap){
        // Marks a capture as taken and swaps the capture layout for the confirmation layout. It
        // hides the Zoom frame and greys the oval.
        isCapture = true;
        layout_enroll_confirmation.setVisibility(View.VISIBLE);
        layout_enroll_capture.setVisibility(View.GONE);
        setShowPreview(true);
        tv_capture_indicator_take_photo.setVisibility(View.GONE);
        img_screen_shot.setVisibility(View.VISIBLE);
        // The mirror is applied to a mutable copy, so the bitmap in mUpdate stays unchanged. The
        // bytes sent to the server were made from that unmirrored original in onActivityResult.
        Bitmap copy =bitmap.copy(bitmap.getConfig(),true);
        img_screen_shot.setImageBitmap(mirror(copy));
        img_oval.updateColor(getResources().getColor(R.color.light_gray));
        zoomFrameContainer.setVisibility(View.GONE);
    }

    private void resetUpdate(){
        // The new holder starts with a null bitmap and null bytes, so a retry never carries the
        // previous capture.
        mUpdate = null;
        mUpdate = new UpdateImage();
    }


    public void restartZoom(){
        // Undoes the view changes of showPreviewCapture and launches Zoom directly. No post is
        // needed here because the view is already laid out by the time retry can be tapped.
        resetUpdate();
        isCapture = false;
        layout_enroll_confirmation.setVisibility(View.GONE);
        setShowPreview(false);
        tv_capture_indicator_take_photo.setVisibility(View.GONE);
        img_screen_shot.setVisibility(View.GONE);
        zoomFrameContainer.setVisibility(View.VISIBLE);
        launchZoom();
    }


    /**
     * Funcion para establecer si se muestra el preview del Bitmap
     */
    private void setShowPreview(boolean showPreview) {
        isAuxShowPreview = showPreview;
        ((EnrollCaptureViewController)getActivity()).setShowPreview(showPreview);
    }

    /**
     * Guarda el brillo actual y pone la pantalla al brillo maximo
     */
    private void setBrightness() {
        // Saves the current level and mode into fields, then forces manual mode at system level
        // 255 and sets the window's own brightness to 1.0. Settings.System.putInt requires the app
        // to hold the write-settings permission, which validar checks with canWrite.
        cResolver = getActivity().getContentResolver();
        window = getActivity().getWindow();
        try {
            // If either read throws, that field keeps its -1 default.
            brightnessLevel =  Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessMode= Settings.System.getInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE);
        }catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        window.getAttributes().screenBrightness = 1.0f;
        window.setAttributes(window.getAttributes());
    }

    /**
     * Restaura el brillo guardado por setBrightness
     */
    public void setDefaultBrightness() {
        // Depends on cResolver and window, which only setBrightness assigns, so setBrightness must
        // run first. The mode is restored only if it was read. The level is written only when the
        // mode is manual (0) or unknown. A missing level falls back to 128, giving a window
        // brightness of 128/255 ≈ 0.5. A saved level of 102 gives 0.4.
        if(brightnessMode!=-1){
            Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS_MODE ,brightnessMode);
        }
        if(brightnessMode == -1 || brightnessMode == 0){
            if(brightnessLevel!=-1){
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,brightnessLevel);
                window.getAttributes().screenBrightness = (float) brightnessLevel/255;
            }else{
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,128);
                window.getAttributes().screenBrightness = (float) 128/255;
            }
            window.setAttributes(window.getAttributes());
        }
    }

    private boolean validar(){
        return Settings.System.canWrite(getContext());
    }

    private Activity getmContext(){
        return this.getActivity();
    }

    //Zoom Api
    private void launchZoom() {
        lnlHeaderBiom.setVisibility(View.GONE);
        // Hides the header, then continues only when the SDK reports INITIALIZED. Otherwise the
        // frame stays transparent. A locked-out device also gets an alert whose button leaves
        // through the activity's back handling.
        if (ZoomSDK.getStatus(getmContext()) != ZoomSDKStatus.INITIALIZED){
            if (ZoomSDK.getStatus(getmContext()) == ZoomSDKStatus.DEVICE_LOCKED_OUT) {
                ZoomConnectedUtilities.alertWithMessage(
                        "Número de intentos agotados",
                        "Se ha rebasado el numero de intentos, el dispositivo se ha bloqueado, espere 5 minutos.",
                        getmContext(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((EnrollCaptureViewController)getActivity()).onBackPressed();
                            }
                        });
            }
            showOrHideZoomFrameContainer(false);
        }else{
            // Fits the frame container to the full decor width and the height baseLinearL has
            // after layout.
            ZoomConnectedUtilities.setUpZoomFrameContainer(getActivity().getWindow().getDecorView().getWidth(), baseLinearL.getHeight(), zoomFrameContainer);
            currentCustomization.showPreEnrollmentScreen = false;
            zoomFrameCustomization.backgroundColor = getResources().getColor(R.color.white);
            zoomFrameCustomization.borderCornerRadius = 3;
            zoomFeedbackCustomization.backgroundColor = getResources().getColor(R.color.white);
            zoomFeedbackCustomization.textColor = getResources().getColor(R.color.third_blue);
            zoomOvalCustomization.strokeColor = getResources().getColor(R.color.white);
            zoomOvalCustomization.progressColor1 = getResources().getColor(R.color.white);
            zoomOvalCustomization.progressColor2 = getResources().getColor(R.color.white);
            // Turning off the retry screen also changes onActivityResult: USER_NOT_PROCESSED is
            // then accepted as success.
            currentCustomization.showRetryScreen = false;
            currentCustomization.setCancelButtonCustomization(zoomCancelButtonCustomization);
            currentCustomization.setOvalCustomization(zoomOvalCustomization);
            currentCustomization.setFrameCustomization(zoomFrameCustomization);
            currentCustomization.setFeedbackCustomization(zoomFeedbackCustomization);
            currentCustomization.mainBackgroundColor =  getResources().getColor(R.color.white);
            currentCustomization.mainForegroundColor = getResources().getColor(R.color.white);
            // The customization objects are filled and attached before the verification activity
            // starts, so it opens with these settings.
            ZoomSDK.setCustomization(currentCustomization);

            // With the 0.6 ratio that initZoom sets for tablets, the container is shown. On phones
            // the result depends on the SDK's default ratio.
            if(zoomFrameCustomization.sizeRatio < 1){
                showOrHideZoomFrameContainer(true);
            }

            Intent verificationActivity = new Intent(getActivity(), ZoomVerificationActivity.class);

            // Request code 1002 is the only code that onActivityResult handles.
            startActivityForResult(verificationActivity, 1002);

        }
    }

    private void showOrHideZoomFrameContainer(final boolean shouldShow) {
        // Runs on the UI thread and only changes alpha, so the container keeps its layout space
        // while hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(shouldShow){
                    zoomFrameContainer.setAlpha(1);
                    // An opaque black background sits behind the frame, and setThemeEvtabex sets
                    // it back to opaque white.
                    baseLinearL.setBackgroundColor(Color.BLACK);
                }else{
                    zoomFrameContainer.setAlpha(0);
                }
            }
        });
    }

    //Respuesta del Zoom
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are processed only on API 23 and later. On older versions the method returns
        // without changing the screen.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (requestCode == 1002) {
            ZoomVerificationResult zoomVerificationResult = (ZoomVerificationResult) data.getParcelableExtra("zoomsdk.signup.verifyResult");
            // Success is USER_PROCESSED_SUCCESSFULLY, or USER_NOT_PROCESSED while showRetryScreen
            // is false. launchZoom sets that flag to false, so with the current setup both
            // statuses pass.
            boolean success = zoomVerificationResult.getStatus() == ZoomVerificationStatus.USER_PROCESSED_SUCCESSFULLY || (zoomVerificationResult.getStatus() == ZoomVerificationStatus.USER_NOT_PROCESSED && !currentCustomization.showRetryScreen);
            // The null check comes first so the face map is never read from missing metrics. A
            // null metric, an empty face map, or a failed status hides the frame and leaves the
            // screen.
            if(zoomVerificationResult.getFaceMetrics() == null || zoomVerificationResult.getFaceMetrics().getZoomFacemap().length == 0 || !success){
                showOrHideZoomFrameContainer(false);
                setThemeEvtabex(true);
                return;
            }

            // The delegate keeps the session id and face map for the enrollment or update request
            // sent later on confirm.
            delegate.setSessionId(zoomVerificationResult.getSessionId());
            delegate.setFaceMap(zoomVerificationResult.getFaceMetrics().getZoomFacemap());
            auditTrailAndTimeBasedImages = zoomVerificationResult.getFaceMetrics().getTimeBasedSessionImages();
            auditTrailAndTimeBasedImages.addAll(zoomVerificationResult.getFaceMetrics().getAuditTrail());
            if(latestZoomServerRequestType == ZoomServerRequestType.Authenticate){
                // Uses the first audit-trail image as the capture, both as a bitmap and as JPEG
                // bytes, so the audit trail must contain at least one image.
                mUpdate.setmBitmap(zoomVerificationResult.getFaceMetrics().getAuditTrail().get(0));
                mUpdate.setmBye(getImageByteArray(zoomVerificationResult.getFaceMetrics().getAuditTrail().get(0)));
            }
            setThemeEvtabex(false);
        }

    }

    /**
     * Restores the header and the white background that showOrHideZoomFrameContainer turned black.
     * true leaves through back handling; false shows the stored capture for confirmation.
     */
    private void setThemeEvtabex(boolean back){
        lnlHeaderBiom.setVisibility(View.VISIBLE);
        baseLinearL.setBackgroundColor(Color.WHITE);
        if(back){
            ((EnrollCaptureViewController)getActivity()).onBackPressed();
        }else{
            showPreviewCapture(mUpdate.getmBitmap());
        }
    }

    /**
     * A non-static inner class pairing the capture bitmap with its JPEG bytes. onActivityResult
     * fills both together, and a new instance replaces it on each attempt.
     */
    class UpdateImage {

        private Bitmap mBitmap;
        private byte[] mBye;

        public Bitmap getmBitmap() {
            return mBitmap;
        }

        public void setmBitmap(Bitmap mBitmap) {
            this.mBitmap = mBitmap;
        }

        public byte[] getmBye() {
            return mBye;
        }

        public void setmBye(byte[] mBye) {
            this.mBye = mBye;
        }
    }


}
