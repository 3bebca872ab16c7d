/*
 * Button whose typeface comes from the fontType XML attribute and which dims itself when disabled
 * before Lollipop. Each constructor lets the superclass build the view, then stores the context
 * and calls applyFont; the one-argument constructor passes no attributes, so that button keeps its
 * default typeface.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Extension of the basic {@link Button}
 *
 */
public class FontButton extends Button  {
  
  private final Context context;

  public FontButton(Context context) {
    super(context);
    
    this.context = context;
    applyFont(context, null);
  }

  public FontButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    applyFont(context, attrs);
  }

  public FontButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    applyFont(context, attrs);
  }

  /**
   * Sets the font associated with the given {@link AttributeSet}.
   * @param attrs Set of XML attributes associated with this view.
   */
  private void applyFont(Context context, AttributeSet attrs) {
    if(!isInEditMode() && attrs != null) {
      // Reads the FontTextView styleable, so buttons take the same font attribute as the text
      // views.
      final TypedArray a = context.obtainStyledAttributes(attrs, com.belbelia.android.R.styleable.FontTextView);
      
      final String type = a.getString(com.belbelia.android.R.styleable.FontTextView_fontType);
      
      // A missing or unrecognised fontType leaves the button's current typeface in place.
      if (type != null) {
        if (type.equals("icon")) {
          // The asset path is fonts/ plus a name read from a string resource plus .ttf, so that
          // file must exist under the app's assets folder.
          this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/" + context.getString(R.string.fontIconName) + ".ttf"));
        } else if (type.equals("regular")){
          this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/" + context.getString(R.string.regularFontName) + ".ttf"));
        } else if (type.equals("bold")){
          this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/" + context.getString(R.string.boldFontName) + ".ttf"));
        }
      }
      
      // The flags are ORed in, so any flags already set stay set.
      this.setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      
      // Recycled only after the last read from the array.
      a.recycle();
    }
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    // On Lollipop and later only the superclass state changes; earlier versions show a disabled
    // button at half opacity and an enabled one at full opacity.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      this.setAlpha(enabled ? 1.0f : 0.5f);
    }
  }
}
