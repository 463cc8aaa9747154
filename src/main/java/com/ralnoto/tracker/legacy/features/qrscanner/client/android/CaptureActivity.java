/*
 * Runs the camera preview through a ZXing reader until one frame decodes. onResume registers for
 * surface events and, when the surface is already valid, opens the camera at once, since
 * surfaceCreated would not fire again for it. surfaceCreated starts the preview with this class as
 * frame callback, and the first frame that decodes goes to handleDecode, which closes the screen.
 * onPause and surfaceDestroyed both release the camera through closeCamera, so either may run
 * first.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.result.ResultHandlerFactory;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the back camera. The first code read is handed back to the caller as
 * RESULT_OK with its display text under QR_CONTENT_EXTRA_KEY; leaving the screen cancels.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame: its hints are set once in onCreate, and its state is reset
     * after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView previewView;
    private Camera camera;
    /**
     * Set by handleDecode. Frames that still arrive before the camera is closed return early on
     * it, so only one result is sent.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);

        previewView = new SurfaceView(this);
        setContentView(previewView);
        // Preset so that going back, a camera failure or any other exit before a decode reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView.getHolder().addCallback(this);
        SurfaceHolder holder = previewView.getHolder();
        // The camera == null test stops a second open when surfaceCreated already ran for this
        // surface.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered first so that a surface event while paused cannot reopen the camera.
        previewView.getHolder().removeCallback(this);
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                finish();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // No camera or no access to it: nothing can be scanned.
            ErrorReporter.logException(e);
            closeCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * Tries each preview frame until one holds a readable code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (finished || data == null) {
            return;
        }
        // The source reads the first width × height bytes as luminance, which is the Y plane of
        // the default NV21 preview. The crop is the whole frame, and false means no mirroring.
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
            0, 0, size.width, size.height, false);
        try {
            Result rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            handleDecode(rawResult);
        } catch (NotFoundException e) {
            // No code in this frame.
        } finally {
            // Runs after every attempt, found or not, so no reader state carries into the next
            // frame.
            reader.reset();
        }
    }

    private void handleDecode(Result rawResult) {
        // Set before finish() so that frames arriving in the meantime are ignored.
        finished = true;
        CharSequence content = ResultHandlerFactory.create(this, rawResult).getDisplayText();
        Intent data = new Intent();
        data.putExtra("QR_CONTENT_EXTRA_KEY", content.toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches
            // onPreviewFrame for a released camera. Nulling the field makes repeated calls no-ops
            // and lets onResume open a new camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
