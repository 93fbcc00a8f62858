// Stand-in for the round image button view library: a plain ImageView.
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context) {
        super(context);
    }

    /**
     * attrs goes only to ImageView, so the library's own attributes have no effect here.
     */
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
