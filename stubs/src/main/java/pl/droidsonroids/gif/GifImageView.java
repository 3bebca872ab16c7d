/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif.GifImageView): see GifDrawable.
 * The code sets its GifDrawable itself, so this is a plain ImageView that layouts can name.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view showing GIF drawables. */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // The library's view would animate a GIF src from XML; this doesn't.
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
