package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Drawing and layout helpers for the screens built in code. */
public class BitmapUtils {

    public static void setRoundBackground(View view, String color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** A left-to-right gradient from one colour to the other, with round corners. */
    public static void setGradientBackground(View view, String fromColor, String toColor, int radius) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(fromColor), Color.parseColor(toColor)});
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** radii: the eight corner radii of GradientDrawable.setCornerRadii. */
    public static void setCornerBackground(View view, String color, float[] radii) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadii(radii);
        view.setBackground(background);
    }

    /** A chosen list row: pale orange with an orange edge. */
    public static void setSelectedBackground(View view) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFFFF7EC"));
        background.setStroke(2, Color.parseColor("#FFFF8A00"));
        view.setBackground(background);
    }

    /** A list row not chosen: white. */
    public static void setUnselectedBackground(View view) {
        view.setBackgroundColor(Color.WHITE);
    }

    /** null for a null drawable. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // The view's LinearLayout params: size, then gravity and margins where given (-1 gravity: none).

    public static void applyLayout(View view, int width, int height) {
        applyLayout(view, width, height, -1, 0, 0, 0, 0);
    }

    public static void applyLayout(View view, int width, int height, int gravity) {
        applyLayout(view, width, height, gravity, 0, 0, 0, 0);
    }

    public static void applyLayout(View view, int width, int height, int left, int top, int right, int bottom) {
        applyLayout(view, width, height, -1, left, top, right, bottom);
    }

    public static void applyLayout(View view, int width, int height, int gravity, int left, int top, int right,
                                   int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = gravity;
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /** A rounded rectangle filled with one colour and edged with another (colours as "#AARRGGBB"). */
    public static Drawable createRoundedDrawable(String fillColor, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** The asset font welvaren/fonts/<font> on the view; throws when the font is missing. */
    public static void setFont(Context context, TextView view, String font) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "welvaren/fonts/" + font));
    }
}
