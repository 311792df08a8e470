package net.calrovex.machoui.machomark.adapter;

import android.graphics.Canvas;

/**
 * Draws a coach-mark overlay onto its full-screen view.
 */
public abstract class DrawViewAdapter {

    public abstract void draw(Canvas canvas, int width, int height);
}
