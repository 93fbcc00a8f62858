// Stand-in for the loading-placeholder text view library: a plain TextView.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoaderTextView extends TextView {

    public LoaderTextView(Context context) {
        super(context);
    }

    /**
     * Empty text shows no loading placeholder here, unlike the library's view.
     */
    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
