/*
 * Editable text field that loads its typeface from the app assets according to the fontType
 * attribute of the FontTextView styleable. Every constructor passes to applyFont, which does
 * nothing without attributes or in the layout editor, so only fields inflated from XML at run time
 * get a custom font.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import fr.lelogisbreton.belbelia.android.R;

/**
 * An extension of a basic EditText to use several font (icon, bold and regular)
 *
 */
public class FontEditText extends AppCompatEditText {
  
  private final Context context;
  
  public FontEditText(Context context) {
    super(context);
    
    // Must be assigned before applyFont, which reads resources and assets through this field.
    this.context = context;
    applyFont(null);
  }

  public FontEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    applyFont(attrs);
  }

  public FontEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    applyFont(attrs);
  }
  
  /** Sets the font
   * @param attrs Set of XML attributes associated with this view.*/
  private void applyFont(AttributeSet attrs) {
    if(!isInEditMode() && attrs != null) {
      TypedArray a = this.context.obtainStyledAttributes(attrs, com.belbelia.android.R.styleable.FontTextView);
      
      String type = a.getString(com.belbelia.android.R.styleable.FontTextView_fontType);
      
      // The three known values each pick a font file; any other value keeps the current typeface.
      if (type != null){
        if (type.equals("icon")) {
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.fontIconName)+".ttf"));
        } else if (type.equals("regular")){
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.regularFontName)+".ttf"));
        } else if (type.equals("bold")){
          this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.boldFontName)+".ttf"));
        }
      } else {
        // When attributes are present but fontType is absent, the regular font is used.
        this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/"+this.context.getString(R.string.regularFontName)+".ttf"));
      }
      
      // Antialiasing and subpixel text are added to the existing paint flags rather than replacing
      // them.
      this.setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      
      a.recycle();
    }
  }
}
