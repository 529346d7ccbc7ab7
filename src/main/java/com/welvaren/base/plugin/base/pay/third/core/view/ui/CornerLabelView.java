/*
 * Draws a diagonal band across the top-right corner with text rotated 45 degrees along it. Each
 * setter stores its value and calls invalidate, so onDraw repaints with it. The band's thickness
 * follows the text size, so setTextSize also widens the band.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** A band across the top-right corner with a short text (a channel's discount). */
public class CornerLabelView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topDistance;
    private String text = "";

    public CornerLabelView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Distance from the corner to the band's inner edge, in pixels. */
    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
        invalidate();
    }

    public void setLabelColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Band thickness along the top and right edges is 1.6 times the text size; for example,
        // size 20 gives 32.
        float band = textPaint.getTextSize() * 1.6f;
        Path path = new Path();
        // With w=200, topDistance=20 and band=32, the points are (148,0), (180,0), (200,20) and
        // (200,52).
        path.moveTo(w - topDistance - band, 0);
        path.lineTo(w - topDistance, 0);
        path.lineTo(w, topDistance);
        path.lineTo(w, topDistance + band);
        path.close();
        canvas.drawPath(path, bandPaint);
        canvas.save();
        float centre = topDistance + band / 2;
        // The pivot (w-centre/2, centre/2) is the midpoint of the band's centre line, for example
        // (182,18) in the case above; the text is centred there and lowered by a third of its size
        // so it sits about mid-band.
        canvas.rotate(45, w - centre / 2, centre / 2);
        canvas.drawText(text, w - centre / 2, centre / 2 + textPaint.getTextSize() / 3, textPaint);
        canvas.restore();
    }
}
