/*
 * Measures screen-related sizes in pixels: display width and height, action bar height and status
 * bar height. The display methods fetch the default display through GZSystemServiceUtil and choose
 * between the newer size API and the older getters by SDK level. getActionBarHeight reads the
 * theme attribute and falls back to a fixed dp value converted to pixels.
 */
package net.calrovex.android.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import net.calrovex.android.common.GZLog;

/**
 * 画面サイズユーティリティ
 */
public class GZSizeUtil {

    private GZSizeUtil() {
    }

    /**
     * 画面（ウィンドウ）の幅（px単位）を取得します。
     * 
     * @param context
     * @return 画面の幅（px単位）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getDisplayWidth(Context context) {
        WindowManager wm = GZSystemServiceUtil.getWindowManager(context);
        Display display = wm.getDefaultDisplay();

        int width = 0;
        // The runtime check decides which API runs. @TargetApi only silences lint for the getSize
        // call on this path. Devices below ICE_CREAM_SANDWICH use the older getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        return width;
    }

    /**
     * 画面（ウィンドウ）の高さ（px単位）を取得します。
     * 
     * @param context
     * @return 画面の高さ（px単位）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getDisplayHeight(Context context) {
        WindowManager wm = GZSystemServiceUtil.getWindowManager(context);
        Display display = wm.getDefaultDisplay();

        int height = 0;
        // This follows the same SDK split as getDisplayWidth, using the y component or the older
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }

        return height;
    }

    /**
     * ActionBarの高さ
     * 
     * @param context
     * @return カルクした高さ
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight;
        final TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so typedValue holds a dimension that
        // complexToDimensionPixelSize can convert using the current display metrics.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // テーマがActionBarSizeを持っている場合
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context
                    .getResources().getDisplayMetrics());
        } else {
            // テーマがActionBarSizeを持ってない場合
            GZLog.d("ActionBarHeightのテーマ無し");
            // 48 dp is the fallback when the theme defines no actionBarSize. It is converted to
            // pixels for the current resources.
            float actionBarHeightDp = 48;
            actionBarHeight = GZViewSizeConvertUtil.getPixelFromDp(context.getResources(),
                    actionBarHeightDp);
        }
        return actionBarHeight;
    }

    /**
     * ステータスバーの高さを取得します。
     * 
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        final Rect rect = new Rect();
        // The top of the decor view's visible frame is the first row below the status bar, so
        // rect.top is used as that bar's height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
