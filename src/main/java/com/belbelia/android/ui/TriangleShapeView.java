package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

/**
 * This is a custom view class TriangleShapeView that draws a triangle view in the height dimension.
 *
 */
public class TriangleShapeView extends View {

  // Paint
  private Paint paint;
  // Path
  private Path path;

  public TriangleShapeView(Context context) {
    super(context);
    init(context, null);
  }

  public TriangleShapeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TriangleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Sets the path and paint and extracts XML attributes.
   * 
   * @param context - The application context.
   * @param attrs - Set of XML attributes associated with this view.
   */
  private void init(Context context, AttributeSet attrs) {
    path = new Path();

    paint = new Paint();
    // The default colour is set first, so views built in code or without the attribute still get
    // value3.
    paint.setColor(ContextCompat.getColor(context,R.color.value3));

    if(!isInEditMode() && attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, com.belbelia.android.R.styleable.TriangleShapeView);
      
      int customColor = a.getColor(com.belbelia.android.R.styleable.TriangleShapeView_triangleColor, ContextCompat.getColor(context, R.color.value3));
      paint.setColor(customColor);
      
      a.recycle();
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // The base lies on the left edge and the apex at the horizontal centre, a right angle, since
    // each leg spans width/2. A 40×100 view gives (0, 30), (20, 50), (0, 70). If width exceeds
    // height, corners fall outside the view.
    int halfWidth = getWidth() / 2, halfHeight = getHeight() / 2;
    
    // The same path is reset and rebuilt on every draw instead of being allocated.
    this.path.reset();
    this.path.moveTo(0, halfHeight);
    this.path.lineTo(0, halfHeight - halfWidth);
    this.path.lineTo(halfWidth, halfHeight);
    this.path.lineTo(0, halfHeight + halfWidth);
    this.path.close();
    
    // Paint's default FILL style draws a solid triangle.
    canvas.drawPath(this.path, this.paint);
  }
}
