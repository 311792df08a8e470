/*
 * Ties the camera to the activity's foreground time: onResume opens it and starts its preview, and
 * onPause stops and releases it. The preview surface arrives separately through the SurfaceHolder
 * callbacks. For that reason showPreview is called from both onResume and surfaceCreated, and it
 * attaches the display on whichever call finds both camera and surfaceHolder set. Camera
 * permission is requested in onCreate. A refusal finishes the activity, and without the permission
 * onResume opens nothing.
 */
package net.calrovex.android.views.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.views.base.GZBaseActivity;

import java.io.IOException;

/**
 * Scans a QR code with the device's camera: each preview frame is decoded with ZXing until one
 * holds a code, whose text is returned as the "result" extra with RESULT_OK. Back, or no camera,
 * returns RESULT_CANCELED without data.
 */
public class QRCodeScannerActivity extends GZBaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Non-null only between a successful open in onResume and the release in onPause.
     */
    private Camera camera;
    /**
     * Read on each open; onPreviewFrame takes it as the frame's width and height.
     */
    private Camera.Size previewSize;
    /** The preview's surface while it exists. */
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        setTitle(R.string.qrcode_scan_label);
        ((SurfaceView) findViewById(R.id.qrcode_scanner_preview)).getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Throws RuntimeException when the camera is in use or can't be connected, and the
            // scanner then finishes.
            camera = Camera.open();
        } catch (RuntimeException e) {
            GZLog.d("camera not available", e);
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        // Set before the preview starts so that every frame reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        showPreview();
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is still null here when permission was missing or opening failed.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview frames are NV21, whose first plane is the luminance ZXing reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        String text;
        try {
            // Each frame is binarized and decoded on its own; a frame without a readable code
            // throws, and the next frame is tried.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return; // no code in this frame
        }
        // Detaching the callback keeps later frames from producing a second result while the
        // activity finishes.
        camera.setPreviewCallback(null);
        Intent result = new Intent();
        result.putExtra("result", text);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Shows the preview on its surface once both the camera and the surface are there. */
    private void showPreview() {
        // Either order occurs: onResume may run before the surface exists, or surfaceCreated
        // before the camera opens.
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                GZLog.d("camera preview display failed", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        showPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that showPreview does nothing until surfaceCreated supplies a new surface.
        surfaceHolder = null;
    }
}
