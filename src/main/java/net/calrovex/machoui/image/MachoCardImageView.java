/*
 * Draws a card set's thumbnail as a rounded card and loads its picture over the network off the
 * main thread. setCardImage picks the colour pair from the set id and records bundle, count and
 * URL. It then pads the view so the picture fits the front card, clears any old picture and starts
 * a download on a new thread, whose result is posted back and used only if the URL is still
 * current. onDraw paints a bundle's stacked back cards, the front card, the picture clipped to the
 * front card's rounded corners, and then the optional count badge.
 */
package net.calrovex.machoui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.calrovex.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Card-shaped thumbnail of a card set: a rounded card in a colour chosen from the set's id, the
 * image from imageUrl over it once it has loaded, two cards stacked behind it for a bundle, and,
 * when the badge is shown, the card count in a corner.
 */
public class MachoCardImageView extends ImageView {
    /**
     * Each pair is the front card's colour and the darker colour used for the stacked cards and
     * the badge.
     */
    private static final int[][] CARD_COLORS = {
            {R.color.macho_blue, R.color.macho_darkblue},
            {R.color.macho_green, R.color.macho_darkgreen},
            {R.color.macho_orange, R.color.macho_darkorange},
            {R.color.macho_purple, R.color.macho_darkpurple},
            {R.color.macho_red, R.color.darkred},
    };

    private int cardColor;
    private int stackColor;
    private boolean isBundle;
    private Integer cardNum;
    private boolean showBadge;
    private String imageUrl;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();

    public MachoCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setCardColors(0);
    }

    public void setCardImage(Integer cardSetId, boolean isBundle, Integer cardNum, String imageUrl) {
        setCardColors(cardSetId == null ? 0 : cardSetId);
        this.isBundle = isBundle;
        this.cardNum = cardNum;
        this.imageUrl = imageUrl;
        // The padding equals the front card's inset: at density 2 the offset is 6 px, so the
        // picture gets 12 px at top and right, matching the front card drawn from y 12 down and up
        // to x width - 12.
        int shift = Math.round(2 * stackOffset());
        setPadding(0, isBundle ? shift : 0, isBundle ? shift : 0, 0);
        // Cleared first so a reused view shows only its colour until the new picture arrives.
        setImageDrawable(null);
        if (imageUrl != null && imageUrl.length() > 0) {
            loadImage(imageUrl);
        }
        invalidate();
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        invalidate();
    }

    @SuppressWarnings("deprecation")
    private void setCardColors(int cardSetId) {
        // The remainder can be negative, hence abs: id 7 gives 7 % 5 = 2, orange; id -3 gives -3,
        // abs 3, purple; a null id is treated as 0, blue.
        int[] colors = CARD_COLORS[Math.abs(cardSetId % CARD_COLORS.length)];
        cardColor = getResources().getColor(colors[0]);
        stackColor = getResources().getColor(colors[1]);
    }

    /** How far each card of a bundle's stack sits up and right of the one before it. */
    private float stackOffset() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    private void loadImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetchBitmap(url);
                // Views must be touched on the main thread, so the bitmap is handed back through
                // post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A row reused for another set meanwhile keeps its new image.
                        if (bitmap != null && url.equals(imageUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetchBitmap(String url) {
        // Any failure, including a connect or read taking over 10 seconds, yields null, and
        // decodeStream gives null for data it can't decode; the view then keeps the plain card.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float offset = isBundle ? stackOffset() : 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stackColor);
        // With i = 2 then 1 the backmost card is drawn first: at offset 6 and i = 2 it spans x
        // 12..width and y 0..height - 12, and each later card sits one offset lower and further
        // left.
        for (int i = 2; i >= 1 && isBundle; i--) {
            rect.set(offset * i, 2 * offset - offset * i,
                    getWidth() - 2 * offset + offset * i, getHeight() - offset * i);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        rect.set(0, 2 * offset, getWidth() - 2 * offset, getHeight());
        paint.setColor(cardColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The clip gives the picture the front card's rounded corners; restore lifts it before the
        // badge is drawn.
        canvas.save();
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();

        // The badge is a pill 16 dp high and at least 16 dp wide, kept 2 dp inside the front
        // card's bottom-right corner; subtracting half of ascent plus descent centres the digits
        // vertically.
        if (showBadge && cardNum != null && cardNum > 0) {
            String text = String.valueOf(cardNum);
            paint.setTextSize(10 * density);
            float width = Math.max(paint.measureText(text) + 8 * density, 16 * density);
            rect.set(rect.right - width - 2 * density, rect.bottom - 16 * density - 2 * density,
                    rect.right - 2 * density, rect.bottom - 2 * density);
            paint.setColor(stackColor);
            canvas.drawRoundRect(rect, 8 * density, 8 * density, paint);
            paint.setColor(getResources().getColor(R.color.macho_white));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
