/*
 * Text view that sets its typeface from the fontType attribute, loading fonts/<name>.ttf from the
 * app assets, where the name comes from a string resource. Constructors store the context and then
 * call applyFont; without attributes, or in the layout editor, nothing is read and the default
 * typeface stays.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fr.lelogisbreton.belbelia.android.R;

/**
 * An extension of a basic TextView to use several font (icon, bold and regular)
 *
 */
public class FontTextView extends AppCompatTextView {
  
  private final Context context;
  
  public FontTextView(Context context) {
    super(context);
    
    // applyFont reads through this field, so the assignment has to come first.
    this.context = context;
    applyFont(null);
  }

  public FontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    applyFont(attrs);
  }

  public FontTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    applyFont(attrs);
  }
  
  /**
   * Sets the font
   * @param attrs Set of XML attributes associated with this view.
   */
  private void applyFont(AttributeSet attrs) {
    if(!isInEditMode() && attrs != null) {
      TypedArray a = this.context.obtainStyledAttributes(attrs, com.belbelia.android.R.styleable.FontTextView);
      
      String type = a.getString(com.belbelia.android.R.styleable.FontTextView_fontType);
      
      // Unknown fontType values match no branch and change nothing.
      if (type != null){
        if (type.equals("icon")) {
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.fontIconName)+".ttf"));
        } else if (type.equals("regular")){
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.regularFontName)+".ttf"));
        } else if (type.equals("bold")){
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.boldFontName)+".ttf"));
        }
      } else {
        // With no fontType given, the view falls back to the regular font.
        this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.regularFontName)+".ttf"));
      }
      
      // Adds smoothing flags on top of whatever flags the paint already has.
      this.setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      
      // The styled attributes are released only after fontType has been read.
      a.recycle();
    }
  }
}
