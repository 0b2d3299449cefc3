/*
 * Offscreen drawing surface: setBitmapSize creates an ARGB bitmap and binds it to a shared Canvas.
 * Callers draw on that canvas with the Paint from getPaint, then call invalidate, and onDraw
 * copies the bitmap to the screen at the top-left corner. Until a size is set there is no bitmap,
 * so onDraw falls back to plain View drawing. destroy wipes and releases the bitmap and drops the
 * paint and canvas.
 */
package com.soltania.dev.metanote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.soltania.dev.metanote.util.Logger;

public class DrawView extends View {
    private static final String TAG = "DrawView";

    public Bitmap mBitmap;
    public Canvas mCanvas;

    private Paint mPaint;
    private int mBmpWidth = 0;
    private int mBmpHeight = 0;
    private int mPaintColor = Color.RED;
    private int mLineWidth = 3;

    public DrawView(Context context) {
        super(context);
        initDraw();

    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraw();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraw();
    }

    public void initDraw() {
        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // SRC mode makes each stroke replace the destination pixels, alpha included, instead of
        // blending over them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setBitmapSize(int w, int h) {
        // Sizes of zero or less, and the size already in use, are ignored, so repeated calls keep
        // the current drawing. Any real change recycles the old bitmap and starts again from a
        // new, empty one.
        if (w <= 0 || h <= 0 || (w == mBmpWidth && h == mBmpHeight)) return;
        mBmpWidth = w;
        mBmpHeight = h;

        Logger.d(TAG, "setCacheSize:w=" + mBmpWidth + ",h=" + mBmpHeight);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Binding the canvas to the new bitmap is what makes drawing through getCanvas land in
        // what onDraw shows.
        mCanvas.setBitmap(mBitmap);
        invalidate();
    }


    public Canvas getCanvas() {
        return mCanvas;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaintColor(int mColor) {
        this.mPaintColor = mColor;
        mPaint.setColor(this.mPaintColor);
    }

    public void setLineWidth(int mLineWidth) {
        this.mLineWidth = mLineWidth;
        mPaint.setStrokeWidth(this.mLineWidth);

    }


    public void destroy() {
        clear();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // After this, getPaint and getCanvas return null, so setPaintColor and setLineWidth must
        // not be called again.
        mPaint = null;
        mCanvas = null;
    }

    public void clear() {
        if (mCanvas == null) return;
        Paint p = new Paint();
        // CLEAR mode wipes every pixel of the bitmap to transparent. A separate Paint is used, so
        // the shared paint keeps its color, width and SRC mode.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        invalidate();
    }
}
