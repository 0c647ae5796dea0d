/*
 * Activity for the voice biometric step: it inflates the voice layout, builds a hidden progress
 * dialog and wires a button that closes the screen. `onStartRecording` opens an 8 kHz mono 16-bit
 * `AudioRecord` and hands it to a background thread that writes PCM to a file keyed by
 * `currentDate`. `onStopRecording` stops the timer and animation, shows the dialog, then stops and
 * releases the recorder on a worker thread and reads the bytes back with the same key. On the UI
 * thread those bytes go Base64-encoded to the host's `authentication` callback, or a toast is
 * shown; either way the singleton is reset and the activity finishes. The public static
 * `isRecording` flag is set and cleared around this cycle.
 */
package com.evtabex.authenticationbiometricoapi.controllers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import evtabex.api.common.timer.TimerController;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;
import com.evtabex.authenticationbiometricoapi.io.AudioRecordAPI;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class AuthenticationVozViewController extends AppCompatActivity {

    /**
     * The same request code must be used when asking for the permission and when matching the
     * result in `onRequestPermissionsResult`.
     */
    private static final int REQUEST_PERMISSION_MICROPHONE = 0x25;
    /**
     * Tried in this order by `findAudioRecord`, lowest rate first, so the first working rate wins.
     */
    private static int[] mSampleRates = new int[] {8000, 11025, 22050, 44100};
    /**
     * Singleton captured at construction; it supplies the host callback and engine name, and
     * `resetInstance` is called on stop and on back.
     */
    private final InitBiometricAuthentication init = InitBiometricAuthentication.getInstance();
    private CountDownTimer countDownTimer;
    /**
     * With 8000 samples per second, one channel and 2 bytes per sample, audio arrives at 16000
     * bytes per second; the 2048-byte buffer used in `onStartRecording` holds 1024 samples, about
     * 128 ms.
     */
    private final int sampleRate = 8000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private ProgressDialog progressDialog;
    private AudioRecord audioRecord;
    /**
     * Key shared by the writer and the reader: it is set once when recording starts and reused
     * when the data is read back, so both must see the same value.
     */
    private String currentDate;
    private AnimationDrawable animationDrawable;
    private Button btnEntendido;
    private ImageButton btn_help;
    /**
     * Static, so the value is shared by all instances and readable from other classes.
     */
    public static boolean isRecording = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biometric_v2_voice_authentication);

        initViews();
        audioRecord = AudioRecordAPI.getAudioRecord();
    }

    private void initViews(){

        // Created but not shown here; `onStopRecording` shows it and `onDestroy` dismisses it.
        progressDialog = show("Realizando reconocimiento", "Analizando voz", true);
        btn_help = findViewById(R.id.btn_help);
        btn_help.setVisibility(View.GONE);
        btnEntendido = findViewById(R.id.btnEntendido);
        TextView tv_title_toolbar = findViewById(R.id.tv_title_toolbar);

        btnEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes the activity; no host callback is made and the singleton is not
                // reset on this path.
                finish();
            }
        });

        tv_title_toolbar.setText(getString(R.string.error_facial_bloqueo_header));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_MICROPHONE: {
                // `grantResults` can be empty when the request is interrupted, so the length check
                // comes before indexing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ServerCommons.ALLOW_LOG) Log.d("requestPermissions", "REQUEST_PERMISSION_MICROPHONE GRANTED");

                } else {
                    //Dialogo de permisos
                    alerta_mensaje(this);
                }
                // Other request codes reach no case and are ignored.
                return;
            }
        }
    }

    /**
     * Metodo que muestra un msj de alerta con la opcion de configuracion
     */
    public void alerta_mensaje(final Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("Es necesario aceptar los permisos para un buen funcionamiento de la app.");
        builder.setTitle("Aviso");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.anicalertaaviso);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Abre el menu de configuracion de la app
                        Intent intent = new Intent();
                        // The `package:` URI selects this app's details page in system settings;
                        // `FLAG_ACTIVITY_NEW_TASK` lets the start work when the given context is
                        // not an activity.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                });
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Record the audio
     */
    private void onStartRecording() {
        // Set before the writer thread starts, so it is already true when that thread runs.
        isRecording = true;

        currentDate = AudioRecordAPI.getCurrentDate();

        // The recorder returned here is replaced on the next line by one built with the fixed
        // format fields.
        audioRecord = findAudioRecord();
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, 2048);
        // Capture must be started before the writer thread reads from the recorder.
        audioRecord.startRecording();

        Thread streamThread = new Thread(new Runnable() {

            @Override
            public void run() {
                 // Runs off the UI thread because writing the stream blocks for as long as
                 // recording lasts.
                 AudioRecordAPI.writePCMAudioDataToFile(audioRecord, currentDate);
            }
        });

        streamThread.start();
    }

    /**
     * Finish the audio recording
     */
    private void onStopRecording() {

        // A null recorder means capture never began or a previous stop already released it (see
        // below), so a second stop does nothing.
        if (audioRecord != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Cleared on the UI thread before the worker thread stops the recorder.
            isRecording = false;

            animationDrawable.stop();

            // Each frame's callback is cleared so the drawables no longer refer back to the view.
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);

                if (frame instanceof BitmapDrawable) {

                    if (frame != null) {
                        BitmapDrawable bitmap = (BitmapDrawable) frame;

                        if (bitmap.getBitmap().isRecycled()) {
                            bitmap.getBitmap().recycle();
                        }

                    }
                }
                frame.setCallback(null);
            }

            animationDrawable.setCallback(null);

            // Stays visible while the worker thread finishes; `finish()` then leads to
            // `onDestroy`, which dismisses it.
            progressDialog.show();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // `stop` comes before `release`; after `release` the object cannot be used, so
                    // the field is nulled, which also makes the guard at the top reject later
                    // calls.
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                    // Reads the stored audio back with the same date key; a null result sends the
                    // flow to the error toast.
                    final byte[] rawWav = AudioRecordAPI.getData(currentDate);

                    // The host callback and the toast run on the UI thread, not the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (rawWav != null) {
                                // `NO_WRAP` yields one line with no newlines; for example, 3 bytes
                                // become 4 Base64 characters.
                                init.getAuthenticationBiometric().authentication(
                                        Base64.encodeToString(rawWav, Base64.NO_WRAP),
                                        "voice",
                                        init.biometricEngine
                                );
                            } else {
                                Toast.makeText(AuthenticationVozViewController.this, getString(R.string.popup_acceso_voz_error_grabacion), Toast.LENGTH_SHORT).show();
                            }
                            // Reset runs in both branches, before `finish()`.
                            init.resetInstance();
                            finish();
                        }
                    });
                }
            });
            thread.start();
        }

    }

    /**
     * Make the animation
     */
    private void makeAnimation() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        makeAnimation();
    }

    @Override
    public void onUserInteraction() {
        // Any touch restarts the shared inactivity timer before normal dispatch continues.
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {

        // Dismissing a dialog that is still showing avoids leaking its window when the activity is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Method to display the spinner
     * @param title the spinner title
     * @param body the spinner body
     * @param show the spinner status
     * @return return a ProgressDialog with the new spinner
     */
    private ProgressDialog show(CharSequence title, CharSequence body, boolean show) {
        // Not cancelable by the user; the `show` argument only sets the indeterminate style and
        // does not display the dialog.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(body);
        progressDialog.setIndeterminate(show);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);

        return progressDialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The singleton is reset after `super.onBackPressed()`; the timer is cancelled only if one
        // was created.
        init.resetInstance();

        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void requestRecordAudioPermission() {
        // The check runs only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            String permission = Manifest.permission.RECORD_AUDIO;
            int grant = ContextCompat.checkSelfPermission(this, permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                // The request is made only when no rationale is due; when the system says a
                // rationale should be shown, nothing is requested.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_MICROPHONE);
                }
            }
        }
    }

    /**
     * Walks 4 rates × 2 encodings × 2 channel layouts = 16 combinations, varying channels fastest:
     * 8000 Hz 8-bit mono, then 8000 Hz 8-bit stereo, then 8000 Hz 16-bit mono, and so on. It
     * returns the first recorder that reports `STATE_INITIALIZED`; exceptions skip to the next
     * combination.
     */
    public AudioRecord findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] {AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT}) {
                for (short channelConfig : new short[] {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);

                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                return recorder;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Reached only when none of the 16 combinations gave an initialized recorder.
        return null;
    }

    private void startAnimation(){

    }
}
