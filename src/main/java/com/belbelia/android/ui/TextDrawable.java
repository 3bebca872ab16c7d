/*
 * Draws a piece of text as a Drawable whose intrinsic size is that of the text. The constructor
 * seeds size, typeface, style and color from the theme's textAppearance. The size, typeface,
 * alignment and text setters rebuild a StaticLayout in updateLayout, which also sets the intrinsic
 * bounds and invalidates. The color follows the drawable state through a ColorStateList that
 * updateColorForState resolves again. draw moves the canvas to the assigned bounds and paints the
 * layout, or paints the text along a path when one is set.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    /**
     * Read from the theme to find its textAppearance style.
     */
    private static final int[] TEXT_APPEARANCE_ATTRS = {
            android.R.attr.textAppearance,
    };

    /**
     * Order matters: the constructor's switch matches positions 0 to 3 in this array, so textSize
     * is 0 and textColor is 3.
     */
    private static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
    };

    private StaticLayout layout;

    private CharSequence text;

    private ColorStateList textColors;

    private Layout.Alignment alignment;

    private Path path;

    private TextPaint paint;

    private Rect bounds;

    private Resources resources;

    public TextDrawable(Context context) {
        alignment = Layout.Alignment.ALIGN_NORMAL;
        text = "";
        resources = context.getResources();
        bounds = new Rect();

        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        ColorStateList textColors = null;
        // Fallback of 15 pixels, unscaled by density, when the appearance sets no size.
        int textSize = 15;
        int typefaceIndex = -1;
        int styleIndex = -1;

        // -1 stands for a theme without a textAppearance, in which case the defaults above stay.
        int textAppearanceId = -1;
        TypedArray a = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        textAppearanceId = a.getResourceId(0, -1);
        a.recycle();

        TypedArray appearance = null;
        if (textAppearanceId != -1) {
            appearance = context.obtainStyledAttributes(textAppearanceId, TEXT_ATTRS);
        }

        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = appearance.getIndex(i);
                // getIndex returns positions within TEXT_ATTRS, not attribute ids, hence cases 0
                // to 3.
                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr, textSize);
                        break;

                    case 1:
                        typefaceIndex = appearance.getInt(attr, typefaceIndex);
                        break;

                    case 2:
                        styleIndex = appearance.getInt(attr, styleIndex);
                        break;

                    case 3:
                        textColors = appearance.getColorStateList(attr);
                        break;
                }
            }
            appearance.recycle();

        }

        // Without a color from the appearance, the text is black.
        if (textColors == null) {
            textColors = ColorStateList.valueOf(Color.BLACK);
        }


        setTextColorList(textColors);
        setTextSize(textSize);

        Typeface tf = null;
        // 1, 2 and 3 pick sans serif, serif and monospace; any other value leaves null, the
        // default face.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setTypefaceStyle(tf, styleIndex);
    }

    private void updateLayout() {


        // With a path the text follows it and has no intrinsic size: the bounds are emptied, so
        // both intrinsic getters return -1.
        if (path != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            // The width is the text's desired width rounded up (42.3 becomes 43), so the text
            // stays on one line unless it contains line breaks. The layout uses a spacing
            // multiplier of 1, no extra spacing and no font padding, and the bounds then give the
            // intrinsic size.
            layout = new StaticLayout(text, paint, (int) Math.ceil(Layout.getDesiredWidth(text, paint)), alignment, 1, 0, false);
            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }

        invalidateSelf();
    }

    private void setTextSize(float size) {
        // An unchanged size skips the layout rebuild.
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            updateLayout();
        }
    }

    private boolean updateColorForState(int[] stateSet) {
        // White is used when no state in the list matches. The method returns true only when the
        // paint color actually changed, and onStateChange passes that on as a redraw request.
        final int newColor = textColors.getColorForState(stateSet, Color.WHITE);
        if (paint.getColor() != newColor) {
            paint.setColor(newColor);
            return true;
        }

        return false;
    }


    public void setTextColor(int color) {
        setTextColorList(ColorStateList.valueOf(color));
    }

    public void setTextSizeWithUnit(int unit, float textSize) {
        // Converts to pixels with the display metrics, e.g. 14 sp at a scaled density of 2 gives
        // 28 px.
        setTextSize(TypedValue.applyDimension(unit, textSize, resources.getDisplayMetrics()));
    }


    public void setTextColorList(ColorStateList textColors) {
        this.textColors = textColors;
        updateColorForState(getState());
    }

    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            updateLayout();
        }
    }

    public void setTypefaceStyle(Typeface tf, int style) {
        // For a positive style the face is created in that style, and any bits the face cannot
        // supply are faked. Asking BOLD_ITALIC (3) of a face whose style is BOLD (1) gives fake =
        // 3 & ~1 = 2, so italic is drawn with a -0.25 skew and bold is real.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);
            int fake = style & ~(tf != null ? tf.getStyle() : 0);
            paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
            paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);

        } else {
            // Zero or negative styles, including the constructor's -1, clear both fakes.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public void setAlignment(Layout.Alignment align) {
        if (alignment != align) {
            alignment = align;
            updateLayout();
        }
    }

    public void setText(CharSequence newText) {
        // null becomes empty text, so layout and drawing always have a string.
        text = newText != null ? newText : "";
        updateLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int saveCount = canvas.save();
        // The layout draws from 0,0, so the canvas is moved to the bounds' corner and restored
        // afterward.
        canvas.translate(bounds.left, bounds.top);

        if (path == null) {
            layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(text.toString(), path, 0, 0, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 is the Drawable convention for no intrinsic size.
        return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since only the glyphs are painted and their edges are
        // antialiased.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // State changes matter only when the color list has colors that differ by state.
        return textColors.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The intrinsic getters read this field, so after setBounds they report the assigned size
        // until the next layout rebuild.
        this.bounds.set(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateColorForState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        // Redraws only when the alpha changes, as the color filter setter below does for its
        // filter.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint.getColorFilter() != cf) {
            paint.setColorFilter(cf);
            invalidateSelf();
        }
    }
}
