package net.calrovex.android.views.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.preference.GZPreferenceManager;

/**
 * Makes the QR code of the signed-in member: the custom URL of the member's profile, which a
 * scanning member opens through MainActivity.handleCustomUrlFromQRCode.
 */
public class QRCodeCreator {

    private QRCodeCreator() {
    }

    /**
     * Returns null if the code can't be made.
     */
    public static Bitmap createMyProfileQRCodeBitmap(int width, int height) {
        String contents = "calrovex://profile/" + GZPreferenceManager.sharedManager().getMemberId();
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            GZLog.d("QR code encoding failed", e);
            return null;
        }
        // The writer may return a larger matrix than asked for when the code doesn't fit.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
    }
}
