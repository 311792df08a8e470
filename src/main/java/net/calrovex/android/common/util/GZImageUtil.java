/*
 * Static helpers for image handling on Android: extension checks, JPEG encoding, bounded decoding
 * from a content Uri, MediaStore-based thumbnail loading with orientation correction, view
 * capture, and saving to external storage. decodeBitmapFromUri decodes in two passes and relies on
 * calculateInSampleSize between them. createBitmap prefers the MediaStore thumbnail and falls back
 * to that bounded decode at 256x256. getScreenCapturedBitmapSavePath and saveBitmap are meant to
 * be used together: the first names a timestamped .jpg file and the second writes a bitmap to it.
 */
package net.calrovex.android.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import net.calrovex.android.common.GZLog;

public class GZImageUtil {

    private GZImageUtil() {
    }

    /**
     * 拡張子がjpg/jpegか判別します。
     *
     * @param extension
     * @return
     */
    public static boolean isJpegExtension(String extension) {
        // The match ignores case, so "JPG" and "Jpeg" both pass, and a null extension gives false
        // instead of throwing.
        return (extension != null)
                && (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"));
    }

    /**
     * 拡張子がpngか判別します。
     *
     * @param extension
     * @return
     */
    public static boolean isPngExtension(String extension) {
        return (extension == null) ? false : extension.equalsIgnoreCase("png");
    }

    /**
     * ビットマップをjpegバイト配列に変換します。
     *
     * @param bitmap
     * @return jpegバイト配列
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. The whole encoded image is held in memory before
        // toByteArray copies it out.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * リサイズすってビットマップをデコードします。
     *
     * @param resolver
     * @param bitmapUri
     * @param reqW
     * @param reqH
     * @return ビットマップ
     * @throws IOException
     */
    public static Bitmap decodeBitmapFromUri(ContentResolver resolver, Uri bitmapUri, int reqW,
            int reqH) throws IOException {
        // The same Options object serves both passes, so the bounds read in the first pass are in
        // place when the sample size is computed.
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        // 計算用にビットマップ生成
        opts.inJustDecodeBounds = true;
        InputStream is = resolver.openInputStream(bitmapUri);
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        BitmapFactory.decodeStream(is, null, opts);
        is.close();

        // リサイズしてデコード
        opts.inSampleSize = calculateInSampleSize(opts, reqW, reqH);
        // The first pass has already consumed the stream, so the Uri is opened again for the real
        // decode.
        opts.inJustDecodeBounds = false;
        is = resolver.openInputStream(bitmapUri);
        final Bitmap result = BitmapFactory.decodeStream(is, null, opts);
        is.close();
        return result;
    }

    /**
     * Returns 1 when the image already fits inside reqW by reqH. Otherwise it divides the shorter
     * side by its matching requested size and rounds. Example: a 4000x3000 image with a 256x256
     * request has w > h, so the result is round(3000 / 256) = round(11.72) = 12.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
        final int h = opts.outHeight;
        final int w = opts.outWidth;
        if (h > reqH || w > reqW) {
            return (w > h) ? Math.round((float)h / (float)reqH) : Math
                    .round((float)w / (float)reqW);
        } else {
            return 1;
        }
    }

    /**
     * MediaStoreを利用してビットマップを生成します。
     *
     * @param activity
     * @param uri
     * @return ビットマップ
     */
    public static Bitmap createBitmap(Activity activity, Uri uri) {
        // Tries the MediaStore mini thumbnail first, then a decode bounded near 256x256, then
        // rotates by the ORIENTATION column. Returns null when the query gives no row or neither
        // source yields a bitmap.
        final ContentResolver resolver = activity.getContentResolver();
        Cursor c = null;
        try {
            // A null cursor and an empty result both lead to a null return. The cursor is closed
            // in the finally block on every path.
            c = resolver.query(uri, null, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }

            // イメージ取得
            Bitmap result = null;
            // The _ID column is optional here. When it is missing, no thumbnail lookup is tried
            // and the decode fallback is used instead.
            final int idIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            if (idIndex >= 0) {
                // 高速
                result = MediaStore.Images.Thumbnails.getThumbnail(resolver, c.getLong(idIndex),
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
            if (result == null) {
                try {
                    // 256サイズで低速
                    result = decodeBitmapFromUri(resolver, uri, 256, 256);
                } catch (IOException e) {
                    // A decode failure is only logged. result stays null and the method returns
                    // null just below.
                    GZLog.e("", e);
                }
            }
            if (result == null) {
                return null;
            }

            // 回転の修正
            final int orientationIndex = c
                    .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            // When the ORIENTATION column is missing or holds 0, the bitmap is returned without
            // rotation.
            if (orientationIndex >= 0) {
                final int degrees = c.getInt(orientationIndex);
                if (degrees != 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    // This creates a new bitmap with filtering turned on. A 90 or 270 degree turn
                    // swaps the sides, so a 512x384 thumbnail comes back as 384x512.
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
                            matrix, true);
                }
            }
            return result;

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * スクリーンのキャプチャを返します。
     *
     * @param view
     * @return
     */
    public static Bitmap getScreenCapturedBitmap(View view) {
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the view's current
        // content. It can still return null, for example when the view has nothing to draw.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        if (cache == null) {
            return null;
        }

        // 通常、このcacheはクリアされてしまうので、Bitmapをコピーして保持する。
        Bitmap screenCapture = Bitmap.createBitmap(cache);

        // キャッシュをクリアする場合は以下のメソッドを呼び出す
        view.setDrawingCacheEnabled(false);
        // The copy is made before the cache is disabled, so the returned bitmap outlives the cache
        // it was taken from.
        return screenCapture;
    }

    /**
     * ビットマップを指定したパスに保存します。
     *
     * @param path
     * @param bitmap
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // An IOException from opening the file is logged, not thrown, so callers cannot tell a
        // failed save from a successful one. The stream is closed in finally, and a failure while
        // closing is ignored.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            GZLog.e(e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * スクリーンのキャプチャを保存するパスを取得します。
     *
     * @return
     */
    public static String getScreenCapturedBitmapSavePath() {
        // Hidden directory under the external storage root. It is created on demand, and the
        // result of mkdirs is not checked.
        final File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.screen_capture");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        final String fileName = GZDateUtil.stringFromDate(new Date(), "yyyyMMdd_HHmmss") + ".jpg";
        return new File(directory, fileName).getAbsolutePath();
    }
}
