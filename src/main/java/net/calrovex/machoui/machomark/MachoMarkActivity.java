package net.calrovex.machoui.machomark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import net.calrovex.machoui.machomark.adapter.DrawViewAdapter;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

import java.util.ArrayList;

/**
 * Coach-mark overlay. With a translucent theme (MachoMarkTheme) it lies over the screen that
 * opened it; its one full-screen view is drawn by the subclass's DrawViewAdapter from the points
 * in the Intent.
 */
public abstract class MachoMarkActivity extends Activity {
    private View markView;

    public abstract DrawViewAdapter getDrawViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markView = new MarkView(this, getDrawViewAdapter());
        setContentView(markView);
    }

    public ArrayList<MachoMarkLabeledPoint> getListPoints() {
        return MachoMarkTextIntents.getLabeledPoints(getIntent());
    }

    public void steBackgroundClickListener(View.OnTouchListener listener) {
        markView.setOnTouchListener(listener);
    }

    private static class MarkView extends View {
        private final DrawViewAdapter adapter;

        MarkView(Context context, DrawViewAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            adapter.draw(canvas, getWidth(), getHeight());
        }
    }
}
