/*
 * Replacement for the loopj smart-image-view's SmartImage: not the real library; an image that
 * can be loaded as a bitmap.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
