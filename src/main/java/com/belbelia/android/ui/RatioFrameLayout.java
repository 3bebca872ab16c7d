package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This layout maintains a real or fixed ratio whenever it is displayed.
 * <p>
 * This means that when in a vertical orientation, the layout will be as
 * wide as possible and as high as necessary to keep the ratio.
 *
 */
public class RatioFrameLayout extends FrameLayout {

  private float widthRatio = 1.0f;
  private float heightRatio = 1.0f;
  private Context context;


  public RatioFrameLayout(Context context) {
    super(context);
    
    this.context = context;
    readAttributes(null);
  }

  public RatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    readAttributes(attrs);
  }

  public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;
    readAttributes(attrs);
  }
  
  /**
   * Reads the layout attributes to set the correct aspect ration.
   * @param attrs - Set of XML attributes associated with this view.
   */
  private void readAttributes(AttributeSet attrs) {
    if(!isInEditMode() && attrs != null) {
      // Both ratios default to 1, which gives a square.
      final TypedArray a = this.context.obtainStyledAttributes(attrs, com.belbelia.android.R.styleable.RatioFrameLayout);
      
      this.widthRatio = a.getFloat(com.belbelia.android.R.styleable.RatioFrameLayout_widthRatio, 1.0f);
      this.heightRatio = a.getFloat(com.belbelia.android.R.styleable.RatioFrameLayout_heightRatio, 1.0f);
      
      a.recycle();
    }
  }
  
  /**{@inheritDoc} */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    int newWidth = width;
    // Height follows the available width: ratios 16:9 at width 320 give 180. The int casts
    // truncate.
    int newHeight = (int) (width * this.heightRatio / this.widthRatio);
    
    // Only a ratio wider than tall is refitted to the available height: 16:9 in 320×100 becomes
    // 177×100. A taller ratio keeps full width and may exceed the height, and an unspecified
    // height, as in a scrolling list, sets no bound.
    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && newHeight > height && heightRatio < widthRatio ) {
      newWidth = (int) (height * this.widthRatio / this.heightRatio);
      newHeight = height;
    }

    // Spec modes are ignored, and both sizes are forced as EXACTLY onto the children.
    super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
  }
}
