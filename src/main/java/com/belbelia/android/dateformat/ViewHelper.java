/*
 * Builds drawables and starts view animations for the screens. Icons are text glyphs drawn with a
 * font asset, and tinting wraps a drawable that is optionally mutated first. Masking draws a
 * nine-patch shape, then paints a scaled bitmap only where that shape is opaque. The animation
 * helpers start their animator at once and give the caller no handle to it.
 */
package com.belbelia.android.dateformat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;

import com.belbelia.android.ui.TextDrawable;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Drawable and animation helpers for the screens.
 */
public class ViewHelper {

    /**
     * Draws a glyph of the icon font (fonts/&lt;fontIconName&gt;.ttf) as a drawable, in the given
     * color and at the given text size.
     */
    public static Drawable createIconDrawable(Context context, int glyphRes, int colorRes, int sizeRes) {
        TextDrawable drawable = new TextDrawable(context);
        // The typeface is created from the asset anew on each call.
        drawable.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.fontIconName) + ".ttf"));
        // getDimension already returns device pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        drawable.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(sizeRes));
        drawable.setTextColor(ContextCompat.getColor(context, colorRes));
        drawable.setText(context.getString(glyphRes));
        return drawable;
    }

    /**
     * Tints the drawable with the color. Unless shared is set, the tint goes to a mutated copy, so
     * other drawables from the same resource keep their own tint.
     */
    public static Drawable tintDrawable(Drawable drawable, int color, boolean shared) {
        // mutate() gives the drawable its own state, so the tint set below does not spread to
        // other drawables loaded from the same resource.
        Drawable tinted = DrawableCompat.wrap(shared ? drawable : drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /**
     * Returns a width by height copy of the bitmap, center-cropped and clipped to the shape of
     * the nine-patch drawable stretched over that size.
     */
    public static Bitmap maskWithNinePatch(Context context, Bitmap source, int ninePatchRes, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Drawable mask = ContextCompat.getDrawable(context, ninePatchRes);
        mask.setBounds(0, 0, width, height);
        // The mask is drawn first so that the canvas holds its shape, and the bitmap paint below
        // depends on that alpha.
        mask.draw(canvas);

        // The larger of the two ratios makes the bitmap cover both sides, giving a center crop.
        // For a 200 by 100 source drawn into 100 by 100, the ratios are 0.5 and 1.0, so the scale
        // is 1.0.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centers the scaled bitmap; in that example x is (100 - 200) / 2 = -50 and y is 0, so 50
        // pixels are cut from each side.
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps source pixels only where the mask already drawn is opaque, using the mask's
        // alpha, so the picture takes the nine-patch's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, matrix, paint);
        return result;
    }

    /**
     * Animates the view's alpha from one value to another, after the delay (in milliseconds).
     */
    public static void animateAlpha(View view, float from, float to, int duration, int delay) {
        animateAlphaWithListener(view, from, to, duration, delay, null);
    }

    /**
     * Same as animateAlpha, reporting to the listener when it is not null.
     */
    public static void animateAlphaWithListener(View view, float from, float to, int duration, int delay, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Animates the view's top padding from one value to another, after the delay (in
     * milliseconds). The other paddings stay as they are.
     */
    public static void animatePadding(final View view, int fromTop, int toTop, int duration, int delay) {
        ValueAnimator animator = ValueAnimator.ofInt(fromTop, toTop);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The other three paddings are read again on every frame, so changes made to them
                // meanwhile are kept; only the top value comes from the animator.
                view.setPadding(view.getPaddingLeft(), (Integer) animation.getAnimatedValue(), view.getPaddingRight(), view.getPaddingBottom());
            }
        });
        animator.start();
    }
}
