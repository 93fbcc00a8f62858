/*
 * Mutable holder for a string drawn with a TextStyle. It pairs the string with a reusable bounds
 * Rect and x/y offsets. It also holds an anti-aliased fill Paint built from the style's size,
 * colour and typeface when the object is constructed.
 */
package app.text;

import android.graphics.Paint;
import android.graphics.Rect;

import style.TextStyle;

public final class StyledText {
    public final Rect bounds;
    public float offsetX;
    public float offsetY;
    public final Paint paint;
    public String text;
    public final TextStyle style;

    public StyledText(TextStyle style) {
        this.style = style;
        this.bounds = new Rect();
        // Size, colour and typeface are copied from the style once, here.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(style.textSize);
        paint.setColor(style.color);
        paint.setTypeface(style.typeface);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }

}
