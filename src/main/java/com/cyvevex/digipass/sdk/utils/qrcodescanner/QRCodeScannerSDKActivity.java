package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

/**
 * The scanner screen: the camera preview, decoding QR codes and/or Cronto images
 * ("extra_code_type": 1, 2 or 3) until one is read. Its result: RESULT_OK with "output_result"
 * and "output_code_type" (1 QR code, 2 Cronto image); RESULT_CANCELED on back; RESULT_ERROR (2)
 * with a QRCodeScannerSDKException under "output_exception".
 */
public class QRCodeScannerSDKActivity extends Activity implements AbstractCameraScanner.ScannerListener {

    public static final String EXTRA_VIBRATE = "extra_vibrate";
    public static final String EXTRA_CODE_TYPE = "extra_code_type";
    public static final String OUTPUT_RESULT = "output_result";
    public static final String OUTPUT_CODE_TYPE = "output_code_type";
    public static final String OUTPUT_EXCEPTION = "output_exception";
    public static final int RESULT_ERROR = 2;

    private AbstractCameraScanner scanner;
    private boolean vibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, false);
        int codeTypes = intent.getIntExtra(EXTRA_CODE_TYPE, 3);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            fail(new QRCodeScannerSDKException(-4502));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fail(new QRCodeScannerSDKException(-4503));
            return;
        }
        try {
            scanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? new Camera2Scanner(this) : new LegacyCameraScanner(this);
            scanner.codeTypes = codeTypes;
            scanner.listener = this;
            setContentView(scanner);
        } catch (Exception e) {
            fail(new QRCodeScannerSDKException(-4502, e));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanner != null && isFinishing()) {
            scanner.stop();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onScannedImage(final String result, final int codeType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vibrate) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(200L);
                    }
                }
                Intent data = new Intent();
                data.putExtra(OUTPUT_RESULT, result);
                data.putExtra(OUTPUT_CODE_TYPE, codeType);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onExceptionThrown(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fail(exception instanceof QRCodeScannerSDKException ? (QRCodeScannerSDKException) exception
                        : new QRCodeScannerSDKException(-4500, exception));
            }
        });
    }

    private void fail(QRCodeScannerSDKException exception) {
        if (scanner != null) {
            scanner.stop();
        }
        Intent data = new Intent();
        data.putExtra(OUTPUT_EXCEPTION, exception);
        setResult(RESULT_ERROR, data);
        finish();
    }
}
