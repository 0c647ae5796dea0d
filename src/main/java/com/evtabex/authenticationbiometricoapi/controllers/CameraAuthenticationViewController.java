/*
 * Runs a facial liveness capture through the ZoOm SDK and passes the result to a biometric
 * authentication flow before closing the screen. When camera permission is held, onResume calls
 * initZoOm, which builds the customization objects, sets the encryption key and starts
 * asynchronous SDK initialization; its callback enables the register button. Tapping register sets
 * the request type to LivenessCheck, and launchZoom styles the static customization objects and
 * starts ZoomVerificationActivity with request code 1002. onActivityResult stores the session id,
 * facemap and first audit image in the delegate and in mUpdate, then sendResults encrypts the
 * image, calls the authentication service, resets the shared InitBiometricAuthentication instance
 * and finishes. The brightness fields hold the system values read by setBrightness, so that
 * setDefaultBrightness can put them back on pause, back press or completion.
 */
package com.evtabex.authenticationbiometricoapi.controllers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import evtabex.api.common.timer.TimerController;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.implementations.BitmapTools;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;
import com.evtabex.authenticationbiometricoapi.util.FacialAuthExtraData;
import com.evtabex.biometricenrollapi.implementations.BiometricEncryptionDelegate;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.zoom.ZoomConnectedUtilities;
import com.evtabex.biometricenrollapi.zoom.ZoomServerRequestType;
import com.jalvolia.zoom.sdk.ZoomAuditTrailType;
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

import java.util.ArrayList;

import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class CameraAuthenticationViewController extends Activity implements View.OnClickListener{
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 111;

    /**
     * @constant TIMEOUT_BANNER_ANIMATION
     */
    private static final int TIMEOUT_BANNER_ANIMATION = 8000;
    /**
     * @constant REQUEST_PERMISSION_CAMERA
     */
    private static final int REQUEST_PERMISSION_CAMERA = 37;
    /**
     * @field latestZoomServerRequestType
     */
    private ZoomServerRequestType latestZoomServerRequestType;
    /**
     * @field zoomFrameCustomization
     */
    static ZoomFrameCustomization zoomFrameCustomization;
    /**
     * @field zoomCancelButtonCustomization
     */
    static ZoomCancelButtonCustomization zoomCancelButtonCustomization;
    /**
     * @field zoomFeedbackCustomization
     */
    static ZoomFeedbackCustomization zoomFeedbackCustomization;
    /**
     * @field zoomOvalCustomization
     */
    static ZoomOvalCustomization zoomOvalCustomization;
    /**
     * @field currentCustomization
     */
    static ZoomCustomization currentCustomization;
    /**
     * @field shouldShowPreEnrollmentScreen
     */
    static boolean shouldShowPreEnrollmentScreen = true;
    /**
     * @field shouldSetIdealFrameSizeRatio
     */
    static boolean shouldSetIdealFrameSizeRatio = true;
    /**
     * @field shouldDisplayBrandingLogoBottom
     */
    static boolean shouldDisplayBrandingLogoBottom = true;
    /**
     * @field mFacialAuthExtraData
     */
    private FacialAuthExtraData mFacialAuthExtraData;
    /**
     * @field baseLinear
     */
    private RelativeLayout baseLinear;
    /**
     * @field zoomFrameContainer
     */
    private RelativeLayout zoomFrameContainer;
    /**
     * @field resultTextView
     */
    private TextView resultTextView;
    /**
     * @field resultImage
     */
    private ImageView resultImage;
    /**
     * @field lnlSecond
     */
    private LinearLayout lnlSecond;
    /**
     * @field progressBarLayout
     */
    private LinearLayout progressBarLayout;
    /**
     * @field zoomServerResultLayout
     */
    private LinearLayout zoomServerResultLayout;
    /**
     * @field zoomServerResponse
     */
    private JSONObject zoomServerResponse = null;
    /**
     * @field auditTrailAndTimeBasedImages
     */
    private ArrayList<Bitmap> auditTrailAndTimeBasedImages;
    /**
     * @field tv_title_toolbar
     */
    private TextView tv_title_toolbar;
    /**
     * @field btn_help
     */
    private ImageButton btn_help;
    /**
     * @field alertDialog
     */
    private AlertDialog alertDialog;
    /**
     * @field init
     */
    private final InitBiometricAuthentication init = InitBiometricAuthentication.getInstance();
    /**
     * @field brightnessLevel
     */
    private int brightnessLevel = -1;
    /**
     * @field brightnessMode
     */
    private int brightnessMode = -1;
    /**
     * @field contentResolver
     */
    private ContentResolver contentResolver;
    /**
     * @field mUploadProgressBar
     */
    private ProgressBar mUploadProgressBar;
    /**
     * @field window
     */
    private Window window;
    /**
     * @field bitmapZoom
     */
    private Bitmap bitmapZoom;
    /**
     * @field timer_ad
     */
    private CountDownTimer timer_ad;
    /**
     * @field btnRegistrar
     */
    private Button btnRegistrar;
    /**
     * @field builder
     */
    private AlertDialog.Builder builder;
    /**
     * @field delegate
     */
    private BiometricEncryptionDelegate delegate;
    /**
     * @field progressDialog
     */
    private ProgressDialog progressDialog;
    /**
     * @field mUpdate
     */
    private UpdateImage mUpdate;

    /**
     * Sets up the layout and view references only; SDK initialization waits for onResume because
     * it depends on the camera permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.biometric_v2_facial_authentication);
        // relationUI has to run before setTitle, since setTitle writes to tv_title_toolbar, which
        // relationUI looks up.
        relationUI();
        // The delegate is filled with session id and facemap in onActivityResult, and sendResults
        // reads its payload.
        delegate = new BiometricEncryptionDelegate();
        setTitle();
    }

    /**
     * Initializes the ZoOm SDK and its customizations.
     */
    private void initZoOm() {
        // Supplies the public key, license key and API key that the SDK calls below use.
        mFacialAuthExtraData = new FacialAuthExtraData(this,
                true,
                "");

        // Builds new customization objects on every call and stores them in static fields, so
        // launchZoom always styles the objects made by the latest initZoOm.
        currentCustomization = new ZoomCustomization();

        zoomFrameCustomization = new ZoomFrameCustomization();
        zoomFeedbackCustomization = new ZoomFeedbackCustomization();
        zoomOvalCustomization = new ZoomOvalCustomization();
        zoomCancelButtonCustomization = new ZoomCancelButtonCustomization();
        zoomCancelButtonCustomization.customImage = R.drawable.ico_cross_zoom;
        // Customizatin: Size of the oval
        if (ZoomConnectedUtilities.isTablet(this)) {
            // On tablets the frame takes 60% of the size with a 100 top margin; a ratio below 1 is
            // what later makes launchZoom show the frame container.
            zoomFrameCustomization.sizeRatio = 0.60f;
            zoomFrameCustomization.topMargin = 100;
        } else {
            // Phones below extra-high density (320 dpi) get no top margin; denser phones keep the
            // SDK's default margin.
            if (getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                zoomFrameCustomization.topMargin = 0;
            }
        }

        // REQUIRED: set the facemap encryption key.
        ZoomSDK.setFacemapEncryptionKey(mFacialAuthExtraData.getPublickey());

        // REQUIRED: preload the ZoOm resources.
        ZoomSDK.preload(this);

        // Initialization finishes asynchronously, and the callback enables the register button
        // whether or not successful is true; launchZoom checks the SDK status again before
        // starting, so a failed init does not reach the verification screen.
        ZoomSDK.initializeWithLicense(getApplicationContext(), mFacialAuthExtraData.getZoomSdkLicenseKey(), mFacialAuthExtraData.getZoomSdkApiKey(), new ZoomSDK.InitializeCallback() {
            @Override
            public void onCompletion(boolean successful) {
                Log.i("INIT_ZDK", ZoomSDK.getStatus(CameraAuthenticationViewController.this).toString());
                enableRegister();
            }
        });
        //REQUIRED
        ZoomSDK.setAuditTrailType(ZoomAuditTrailType.HEIGHT_640);


        // REQUIRED: enable time based images
        ZoomSDK.setTimeBasedSessionImagesEnabled(true);


    }

    /**
     * Enable register button.
     */
    private void enableRegister() {
        // The SDK callback may not arrive on the main thread, so the button change is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnRegistrar.setEnabled(true);
                btnRegistrar.setBackgroundColor(getResources().getColor(R.color.btn_background));

            }
        });

    }

    /**
     * set the title.
     */
    private void setTitle(){
        // Toolbar title, set once from onCreate after relationUI has bound the view.
        tv_title_toolbar.setText(getString(R.string.reactivacion_instrucciones_header_reactivacion));
    }

    /**
     * Initialize the view components.
     */
    public void relationUI(){
        // Must run after setContentView, because findViewById only searches the inflated layout
        // and would otherwise return null.
        tv_title_toolbar = findViewById(R.id.tv_title_toolbar);
        btn_help = findViewById(R.id.btn_help);
        // The help and register buttons both use this activity as listener; onClick tells them
        // apart by reference.
        btn_help.setOnClickListener(this);
        resultTextView = (TextView) findViewById(R.id.resultTextView);
        resultImage = (ImageView) findViewById(R.id.resultImage);
        lnlSecond = (LinearLayout) findViewById(R.id.lnlSecond);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
        zoomServerResultLayout = (LinearLayout) findViewById(R.id.zoomServerResultLayout);
        baseLinear = (RelativeLayout) findViewById(R.id.baseLinear);
        zoomFrameContainer = (RelativeLayout) findViewById(R.id.zoomFrameContainer);
        mUploadProgressBar = (ProgressBar) findViewById(R.id.mUploadProgressBar);
        btnRegistrar = (Button)findViewById(R.id.btnRegistrar);
        btnRegistrar.setOnClickListener(this);
        btnRegistrar.setAlpha(1);
        // mUpdate carries the captured image and facemap bytes from onActivityResult to
        // sendResults.
        mUpdate = new UpdateImage();

    }

    /**
     * Launches the ZoOm verification.
     */
    private void launchZoom() {
        // The verification is started only when the SDK reports INITIALIZED. A locked-out device
        // gets an alert whose button finishes the activity; any other status just falls back to
        // the normal screen with no message.
        if (ZoomSDK.getStatus(this) != ZoomSDKStatus.INITIALIZED) {
            if (ZoomSDK.getStatus(this) == ZoomSDKStatus.DEVICE_LOCKED_OUT) {
                ZoomConnectedUtilities.alertWithMessage("Número de intentos agotados", "Se ha rebasado el número de intentos, el dispositivo se ha bloqueado, espere 5 minutos.", this.getmContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getmContext().finish();
                    }
                });
            }
            // Runs for every non-initialized status, locked out or not, so the capture frame never
            // stays visible.
            showOrHideZoomFrameContainer(false);
            return;
        }

        // Sizes the frame container to the full window width and the base layout's height; these
        // measured sizes are non-zero because this path starts from a button click, after layout.
        ZoomConnectedUtilities.setUpZoomFrameContainer(getWindow().getDecorView().getWidth(), baseLinear.getHeight(), zoomFrameContainer);

        // Colors are applied on each launch to the objects created by initZoOm, so initZoOm must
        // have run before this point.
        zoomFrameCustomization.backgroundColor = getResources().getColor(R.color.white);
        zoomFrameCustomization.borderCornerRadius = 3;
        zoomFeedbackCustomization.backgroundColor = getResources().getColor(R.color.white);
        zoomFeedbackCustomization.textColor = getResources().getColor(R.color.third_blue);


        zoomOvalCustomization.strokeColor = getResources().getColor(R.color.white);
        zoomOvalCustomization.progressColor1 = getResources().getColor(R.color.white);
        zoomOvalCustomization.progressColor2 = getResources().getColor(R.color.white);

        // With the retry screen off, a USER_NOT_PROCESSED result never qualifies for processing in
        // onActivityResult.
        currentCustomization.showRetryScreen = false;
        currentCustomization.showUserLockedScreen = false;
        currentCustomization.showPreEnrollmentScreen = false;
        currentCustomization.setCancelButtonCustomization(zoomCancelButtonCustomization);

        currentCustomization.setOvalCustomization(zoomOvalCustomization);
        currentCustomization.setFrameCustomization(zoomFrameCustomization);
        currentCustomization.setFeedbackCustomization(zoomFeedbackCustomization);
        currentCustomization.mainBackgroundColor = getResources().getColor(R.color.white);
        currentCustomization.mainForegroundColor = getResources().getColor(R.color.white);

        // REQUIRED: apply the customization.
        ZoomSDK.setCustomization(currentCustomization);

        // The container is shown only when the ratio is below 1, for example 0.60 on tablets; on
        // phones it depends on the SDK's default ratio, because initZoOm does not set one.
        if (zoomFrameCustomization.sizeRatio < 1) {
            showOrHideZoomFrameContainer(true);
        }

        Intent intent = new Intent(this, ZoomVerificationActivity.class);

        // Request code 1002 is the one onActivityResult checks for.
        startActivityForResult(intent, 1002);
    }

    /**
     * Restores the white background of the base layout.
     */
    private void setThemeEvtabex() {
        // Used on the failure path to undo the black background that
        // showOrHideZoomFrameContainer(true) set.
        baseLinear.setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows or hide the zoom layout
     *
     * @param shouldShow
     */
    private void showOrHideZoomFrameContainer(final boolean shouldShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches with alpha instead of visibility, so both views stay in the layout;
                // hiding does not restore the white background, which setThemeEvtabex does.
                if (shouldShow) {
                    lnlSecond.setAlpha(0);
                    zoomFrameContainer.setAlpha(1);
                    baseLinear.setBackgroundColor(Color.BLACK);
                } else {
                    lnlSecond.setAlpha(1);
                    zoomFrameContainer.setAlpha(0);
                }
            }
        });
    }

    /**
     * Triggered when the activity reaches the screen.
     */
    @Override
    protected void onResume() {

        // Nothing is set up again once the activity is finishing, for example after sendResults
        // has called finish.
        super.onResume();

        if (!isFinishing()) {

            // Removes a dialog left from an earlier pause, so a stale prompt does not cover the
            // screen.
            if (alertDialog != null && (alertDialog.isShowing())) {
                alertDialog.dismiss();
            }
            boolean permiso = true;
            // Only the camera permission is checked, but write-settings is requested in the same
            // call; onRequestPermissionsResult looks only at the first grant result, which is the
            // camera.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS}, REQUEST_PERMISSION_CAMERA);
                permiso = false;
            }
            // Runs on each resume while camera permission is held, including the return from the
            // verification screen when not finishing, so the SDK can be initialized again. When a
            // request was just made, the result callback does the initialization instead.
            if (true == permiso) {
                initZoOm();

            }

        } else if (Server.ALLOW_LOG) {
            Log.d("CameraAuthController", "OnResume. OnFinish() was called...");
        }
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Brightness is restored only on API 23 and above, where Settings.System.canWrite exists,
        // and only when the app may write settings.
        super.onPause();
        if (!isFinishing()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (validar()) {
                    setDefaultBrightness();
                }
            }

            if (alertDialog != null && (alertDialog.isShowing())) {
                alertDialog.dismiss();
            }
        } else if (Server.ALLOW_LOG) {
            Log.d("CameraAuthController", "OnPause. OnFinish() was called...");
        }
    }

    /**
     * @see ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the camera request code is handled; any other code is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // An empty result array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initZoOm();
                    if (alertDialog != null && (alertDialog.isShowing())) {
                        alertDialog.dismiss();
                    }

                } else {
                    // verificamos si el usuario acepto los permisos
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Toast.makeText(this, "Es necesario activar la camara para realizar el reconocimiento facial", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
        }
    }

    private void sendResults() {
        // Turns the stored audit image into bytes and encrypts them for the session's username
        // with the current biometric engine; the result is read back through getPayload.
        byte[] serializedImage = BitmapTools.getByteImage(this.mUpdate.getmBitmap());
        delegate.initEncryptionForAuthentication(serializedImage, init.biometricEngine, Session.getInstance(this).getUsername());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null && (alertDialog.isShowing())) {
                    alertDialog.dismiss();
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (validar()) {
                        setDefaultBrightness();
                    }
                }
                // authentication must run before resetInstance, because it reads biometricEngine
                // and the authentication object from init.
                init.getAuthenticationBiometric().authentication(delegate.getPayload(), "facial", init.biometricEngine);
                init.resetInstance();
                // Errors from dismissing the dialog are swallowed so that finish is still reached.
                try {
                    if (null != progressDialog)
                    {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                finish();
            }
        });
    }

    /*
     * @see android.app.Activity#onUserInteraction()
     */
    @Override
    public void onUserInteraction() {
        // Each touch or key press restarts the shared session timer before normal dispatch.
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through onBackPressed so that its cleanup also runs for key events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        // Only Back is consumed; other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the dialog, restores brightness and resets the shared init instance before the
     * activity leaves.
     */
    @Override
    public void onBackPressed() {
        if (alertDialog != null && (alertDialog.isShowing())) {
            alertDialog.dismiss();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (validar()) {
                setDefaultBrightness();
            }
        }
        init.resetInstance();
        super.onBackPressed();
    }

    /**
     * Records the current brightness level and mode, then forces manual mode at full level 255;
     * the window brightness becomes 255/255 = 1.0. If a setting cannot be read, its field keeps
     * its earlier value, initially -1.
     */
    private void setBrightness() {

        contentResolver = this.getContentResolver();
        window = this.getWindow();

        try {
            brightnessLevel = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessMode = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }

        android.provider.Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        android.provider.Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        WindowManager.LayoutParams layoutpars = window.getAttributes();
        layoutpars.screenBrightness = 255 / (float) 255;
        window.setAttributes(layoutpars);

    }

    /**
     * contentResolver and window are only assigned in setBrightness, so any call before that
     * returns early.
     */
    private void setDefaultBrightness() {

        // Nothing to restore if the brightness was never changed
        if (contentResolver == null || window == null) {
            return;
        }

        // Mode is written back only when it was actually read; -1 marks it as unknown.
        if (brightnessMode != -1) {
            android.provider.Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
        }

        // Level is restored only in manual or unknown mode, because in automatic mode the system
        // sets the level itself. A saved level of 64 gives a window brightness of 64/255 ≈ 0.25;
        // with no saved level, 128 is used, giving about 0.50.
        if (brightnessMode == -1 || brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            if (brightnessLevel != -1) {
                android.provider.Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessLevel);
                WindowManager.LayoutParams layoutpars = window.getAttributes();
                layoutpars.screenBrightness = brightnessLevel / (float) 255;
                window.setAttributes(layoutpars);
            } else {
                android.provider.Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128);
                WindowManager.LayoutParams layoutpars = window.getAttributes();
                layoutpars.screenBrightness = 128 / (float) 255;
                window.setAttributes(layoutpars);
            }
        }

    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the ZoOm verification result, launched with code 1002, is handled here.
        if (requestCode == 1002) {
            Log.i("TAG", "zoom onActivityResult");
            ZoomVerificationResult zoomVerificationResult = data.getParcelableExtra("zoomsdk.signup.verifyResult");
            // Success always qualifies. USER_NOT_PROCESSED qualifies only when the retry screen is
            // on, which launchZoom turns off, so as configured only success is processed.
            boolean shouldProcessZoomServerResults = zoomVerificationResult.getStatus() == ZoomVerificationStatus.USER_PROCESSED_SUCCESSFULLY || (zoomVerificationResult.getStatus() == ZoomVerificationStatus.USER_NOT_PROCESSED && currentCustomization.showRetryScreen);
            Log.i("TAG", "zoom");
            // Needs face metrics and a non-empty facemap; anything else goes to the failure
            // branch.
            if (zoomVerificationResult.getFaceMetrics() != null && !(zoomVerificationResult.getFaceMetrics().getZoomFacemap().length == 0) && shouldProcessZoomServerResults) {


                // Appends the audit-trail images to the list returned for time-based images, so
                // one list holds both.
                auditTrailAndTimeBasedImages = zoomVerificationResult.getFaceMetrics().getTimeBasedSessionImages();
                ArrayList<Bitmap> zoomAuditImages = zoomVerificationResult.getFaceMetrics().getAuditTrail();
                auditTrailAndTimeBasedImages.addAll(zoomAuditImages);

                // Prepare the liveness check data
                JSONObject parameters = new JSONObject();
                // Only LivenessCheck, set by onRegister, fills the delegate and mUpdate; any other
                // type goes straight to sending.
                if (latestZoomServerRequestType == ZoomServerRequestType.LivenessCheck) {
                    try {
                        // Session id and facemap go into the delegate for encryption, and the same
                        // values are also placed in a local JSON object.
                        delegate.setSessionId(zoomVerificationResult.getSessionId());
                        delegate.setFaceMap(zoomVerificationResult.getFaceMetrics().getZoomFacemap());
                        parameters.put("facemap", ZoomConnectedUtilities.convertFacemapToBase64String(zoomVerificationResult.getFaceMetrics().getZoomFacemap()));
                        parameters.put("sessionId", zoomVerificationResult.getSessionId());
                        // The first audit image becomes the image that sendResults serializes. An
                        // empty audit list throws here; the catch only logs, and sending still
                        // goes ahead.
                        mUpdate.setmBitmap(zoomVerificationResult.getFaceMetrics().getAuditTrail().get(0));
                        mUpdate.setmBye(zoomVerificationResult.getFaceMetrics().getZoomFacemap());
                        bitmapZoom = zoomVerificationResult.getFaceMetrics().getAuditTrail().get(0);
                    } catch (Exception e) {
                        Log.d("ZoomConnectedSampleApp", "An exception was thrown creating parameters.");
                    }

                }
                // Hides the loading indicator, then continues to sendResults through
                // updateStatusLabel.
                showOrHideServerLoadingAnimation(false);
                updateStatusLabel();
            } else {
                // On failure the capture frame is hidden and the white background comes back, so
                // the user can press register again.
                Log.i("TAG", "face is null");
                showOrHideZoomFrameContainer(false);
                setThemeEvtabex();
            }
        }
    }

    private void updateStatusLabel() {
        // Posts sendResults to the UI thread; sendResults encrypts on the calling thread and posts
        // its UI work once more.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendResults();

            }
        });
    }

    /**
     * Displays a result message to the user
     *
     * @param text_result
     */
    private void showServerResultAnimation(String text_result) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String text_result_ = text_result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zoomServerResultLayout.setVisibility(View.VISIBLE);
                resultTextView.setText(text_result_);
                // Resets the image to invisible at half scale, then grows and fades it in over
                // 1000 ms. After 2000 ms the result layout is hidden and the capture frame closed.
                resultImage.animate().alpha(0).scaleX(0.5f).scaleY(0.5f).setDuration(0).setStartDelay(0).start();
                resultImage.animate().alpha(1).scaleX(1).scaleY(1).setDuration(1000).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomServerResultLayout.setVisibility(View.GONE);
                        showOrHideZoomFrameContainer(false);
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Shows or hide the loading.
     *
     * @param shouldShow
     */
    private void showOrHideServerLoadingAnimation(boolean shouldShow) {
        // Visibility is worked out before posting, so the Runnable only reads a captured constant.
        final int visibility = shouldShow ? View.VISIBLE : View.GONE;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(visibility);
            }
        });
    }

    /**
     * Checks whether the app may write the system settings.
     */
    private boolean validar() {
        // Settings.System.canWrite needs API 23; each caller checks the version first.
        return Settings.System.canWrite(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the two buttons bound in relationUI.
        if (v==btnRegistrar){
            onRegister();
        } else if (v == btn_help) {
            showPopUpGuide();
        }
    }

    /**
     * the onRegister
     */
    private void onRegister() {
        // Must be set before the launch, because onActivityResult reads it to decide whether to
        // fill the delegate.
        latestZoomServerRequestType = ZoomServerRequestType.LivenessCheck;
        launchZoom();
    }

    /**
     * The modal help.
     */
    private void showPopUpGuide() {
        // Shows the help layout in a full-screen dialog with a transparent background. Because it
        // cannot be canceled, back presses do not close it; only its close button does.
        LayoutInflater inflater =
                (LayoutInflater) getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewHeader = inflater.inflate(R.layout.biometric_v2_enroll_help, null);
        ImageButton btnCloserHelp = viewHeader.findViewById(R.id.btn_close_help);
        final Dialog dialog = new Dialog(getmContext());
        dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getmContext().getResources().getColor(android.R.color.transparent)));
        dialog.setContentView(viewHeader);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        btnCloserHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     *
     * @return getmContext.
     */
    private Activity getmContext() {
        // Returns this activity wherever an Activity is needed, for example so that the lockout
        // alert's button can call finish.
        return this;
    }

    /**
     * The class the update the image
     */
    class UpdateImage{
        /**
         * Holds the audit image between onActivityResult and sendResults; mBye receives the
         * facemap bytes in onActivityResult.
         */
        private Bitmap mBitmap;
        private byte[] mBye;

        /**
         *
         * @return mBitmap
         */
        public Bitmap getmBitmap() {
            return mBitmap;
        }

        /**
         *
         * @param mBitmap
         */
        public void setmBitmap(Bitmap mBitmap) {
            this.mBitmap = mBitmap;
        }

        /**
         *
         * @return mBye.
         */
        public byte[] getmBye() {
            return mBye;
        }

        /**
         *
         * @param mBye set variable.
         */
        public void setmBye(byte[] mBye) {
            this.mBye = mBye;
        }
    }
}
