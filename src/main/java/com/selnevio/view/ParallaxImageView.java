/*
 * Draws a bitmap centred in the view and shifts it with tilt readings from SensorParallax, which
 * calls back onChangeListener. Each callback adds the readings to a running offset and requests a
 * redraw, and onDraw translates the canvas by that offset. The layout rectangles are computed
 * lazily on the first draw, once the view has a size. start and stop drive the sensor.
 */
package com.selnevio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selnevio.sensor.SensorParallax;

public class ParallaxImageView extends View implements SensorParallax.SensorParallaxListener {

    private SensorParallax sensor = null;

    private float dx;
    private float dy;
    /**
     * Depth factor. Each reading is multiplied by 1 + 10 × dz, so 0.2 gives 3, and the factor is 1
     * until the first draw sets dz.
     */
    private float dz;

    private Bitmap background = null;
    private RectF dstRect = null;
    private Rect srcRect = null;

    private boolean inited = false;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        sensor = new SensorParallax(getContext(), this);
    }

    @Override
    public void onChangeListener(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            this.dx += dx * (1 + 10.0 * dz);
            // y is subtracted, so it moves against the reading. With dz at 0.2, a dy of 2 lowers
            // the offset by 6 pixels.
            this.dy -= dy * (1 + 10.0 * dz);
        }
        invalidate();
    }

    private void initGraphics() {

        if (background != null) {
            srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
            dstRect = new RectF();
            // Centres the bitmap. A 1200×2000 bitmap in a 1080×1920 view gets left -60 and top
            // -40, so the overflow is split evenly on both sides.
            dstRect.left = (getWidth() - background.getWidth()) / 2.0f;
            dstRect.top = (getHeight() - background.getHeight()) / 2.0f;
            dstRect.right = dstRect.left + background.getWidth();
            dstRect.bottom = dstRect.top + background.getHeight();
            dx = 0;
            dy = 0;
            dz = 0.2f;
        }
        inited = true;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    @Override
    public void setBackgroundResource(int resid) {
        background = BitmapFactory.decodeResource(getResources(), resid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred to the first draw because getWidth and getHeight are still 0 before layout.
        if (!inited) {
            initGraphics();
        }
        if (background != null) {
            canvas.save();
            canvas.translate(dx, dy);
            canvas.drawBitmap(background, srcRect, dstRect, null);
            canvas.restore();
        }
    }
    
    public void start() {
        // Restarting discards the accumulated tilt, so the image starts centred again.
        dx = 0;
        dy = 0;
        sensor.start();
    }
    
    public void stop() {
        sensor.stop();
    }
}
