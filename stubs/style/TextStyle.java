// Stand-in for the graphics library's text style: size, colour and typeface.
package style;

import android.graphics.Typeface;

public final class TextStyle {
    public final float textSize;
    public final int color;
    public final Typeface typeface;

    public TextStyle(float textSize, int color, Typeface typeface) {
        this.textSize = textSize;
        this.color = color;
        this.typeface = typeface;
    }
}
