/*
 * Small working replacement for the loopj smart-image-view's SmartImageView: not the real
 * library; an ImageView that loads its image in the background (a web image by URL) and shows
 * it, or the fallback resource when there is none.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SmartImageView extends ImageView {
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SmartImage currentImage;
    private Future<?> currentTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // Each call fetches the image again, because this WebImage keeps no cache, unlike the
        // library's WebImage, which caches loaded images in memory and on disk.
        setImage(url == null ? null : new WebImage(url), null);
    }

    public void setImageUrl(String url, Integer fallbackResource) {
        setImage(url == null ? null : new WebImage(url), fallbackResource);
    }

    public void setImage(SmartImage image) {
        setImage(image, null);
    }

    public void setImage(final SmartImage image, final Integer fallbackResource) {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        currentImage = image;
        if (image == null) {
            showFallback(fallbackResource);
            return;
        }
        final Context context = getContext().getApplicationContext();
        currentTask = threadPool.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = image.getBitmap(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentImage != image) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else {
                            showFallback(fallbackResource);
                        }
                    }
                });
            }
        });
    }

    private void showFallback(Integer fallbackResource) {
        if (fallbackResource != null) {
            setImageResource(fallbackResource);
        } else {
            setImageDrawable(null);
        }
    }

    public static void cancelAllTasks() {
        threadPool.shutdownNow();
        threadPool = Executors.newFixedThreadPool(4);
    }
}
