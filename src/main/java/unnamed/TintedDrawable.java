/*
 * Fills shapes with one anti-aliased Paint that subclasses draw with. Color, alpha and color
 * filter all change that shared paint, so they apply to whatever the subclass draws next.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base class for drawables that fill with a single anti-aliased paint.
 */
public abstract class TintedDrawable extends Drawable {

  public Paint paint;

  public TintedDrawable() {
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    // This color stays in use until setColor is called.
    paint.setColor(0xffaaaaaa);
  }

  public void setColor(final int color) {
    paint.setColor(color);
  }

  /**
   * Reports TRANSLUCENT whatever the paint's color or alpha is.
   */
  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(final ColorFilter cf) {
    paint.setColorFilter(cf);
  }
}
