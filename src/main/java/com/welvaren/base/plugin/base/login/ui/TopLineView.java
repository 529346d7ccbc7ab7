package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A coloured strip whose top corners follow the rounded dialog it tops. */
public class TopLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int corner;

    public TopLineView(Context context) {
        super(context);
    }

    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a rounded rectangle twice the strip's height, cut at the strip: round top, straight bottom
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() + corner), corner, corner, paint);
        canvas.restore();
    }
}
