/*
 * A MachoMarkActivity screen that draws an image with white text over the points the base class
 * supplies, and closes itself when the background is tapped.
 */
package net.calrovex.android.views.machomark;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import net.calrovex.android.R;
import net.calrovex.machoui.machomark.MachoMarkActivity;
import net.calrovex.machoui.machomark.adapter.DrawViewAdapter;
import net.calrovex.machoui.machomark.adapter.ImageTextDrawViewAdapter;

/**
 * MachoMarkTextActivity 文字マチマチ
 */
public class MachoMarkTextActivity extends MachoMarkActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default opening animation with a scale-and-fade pair for this screen.
        overridePendingTransition(R.anim.scale_alpha_in, R.anim.scale_alpha_out);

        steBackgroundClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finishes only on ACTION_UP; returning true for every event also consumes the
                // DOWN, which the UP needs in order to arrive.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MachoMarkTextActivity.this.finish();
                }
                return true;
            }
        });
    }

    @Override
    public DrawViewAdapter getDrawViewAdapter() {
        Drawable image = getResources().getDrawable(R.drawable.image_macho_seikai);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setAntiAlias(true);
        // 14dp is converted to pixels for the current display, e.g. 28px at density 2.0.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, getResources().getDisplayMetrics()));

        return new ImageTextDrawViewAdapter(this, image, textPaint, getListPoints());
    }

}
