/*
 * Draws the capture overlay for an ID card photo. The whole canvasWidth by canvasHeight area is
 * darkened except for a window at cardRect. A white rounded outline is drawn around the window,
 * and a scaled card-front image is placed inside it. cardRect must be set before the view first
 * draws.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixdevo.android.saobei.R;

public class IdCardMaskView extends View {
    public Rect cardRect;
    /**
     * The mask is sized from these fixed values, not from the view's measured size.
     */
    public int canvasHeight = 1920;
    public int canvasWidth = 1080;
    private Paint maskPaint;
    private Path maskPath;

    public IdCardMaskView(Context context) {
        super(context);
    }

    private Bitmap scaleBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        // The image is scaled by card width over canvasHeight. For example, a card 960 wide with
        // canvasHeight 1920 gives 0.5, so the image is drawn at half size.
        float scale = (float) (this.cardRect.right - this.cardRect.left) / this.canvasHeight;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect middleRect = this.cardRect;
        Rect topRect = new Rect(0, 0, this.canvasWidth, this.canvasHeight);
        this.maskPath = new Path();
        this.maskPath.addRect(new RectF(topRect), Path.Direction.CW);
        // The outer rectangle is clockwise and the inner one counter-clockwise. Under the default
        // winding fill, the card area becomes a hole that stays uncovered.
        this.maskPath.addRect(new RectF(middleRect), Path.Direction.CCW);
        this.maskPaint = new Paint(1);
        this.maskPaint.clearShadowLayer();
        this.maskPaint.setStyle(Paint.Style.FILL);
        // Opaque black, which setAlpha(200) then makes partly see-through.
        this.maskPaint.setColor(-16777216);
        this.maskPaint.setAlpha(200);
        canvas.drawPath(this.maskPath, this.maskPaint);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(-1);
        rectPaint.setStrokeWidth(5.0f);
        rectPaint.setStyle(Paint.Style.STROKE);
        // The outline is pushed 2 px out on each side so the stroke sits just outside the clear
        // window.
        RectF cardRectF = new RectF(this.cardRect.left - 2.0f, this.cardRect.top - 2.0f, this.cardRect.right + 2.0f, this.cardRect.bottom + 2.0f);
        canvas.drawRoundRect(cardRectF, 15.0f, 15.0f, rectPaint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.idcard_front);
        // Integer math sets the image's top-left at 3/5 of the card width and 1/8 of its height.
        // For a card from x 100 to 1100, the image starts at x 700.
        canvas.drawBitmap(scaleBitmap(bitmap), this.cardRect.left + (((this.cardRect.right - this.cardRect.left) * 3) / 5), this.cardRect.top + ((this.cardRect.bottom - this.cardRect.top) / 8), rectPaint);
    }
}
