/*
 * Tag property that reads and writes a view's accessibility heading flag as a Boolean through
 * ViewHelper.Api28, stored under the heading tag id.
 */
package ui.compat;

import android.view.View;

import androidx.core.R;

public final class AccessibilityHeadingTag extends ViewHelper.TagProperty {
    public AccessibilityHeadingTag() {
        super(R.id.tag_accessibility_heading, Boolean.class, 0, 28);
    }

    @Override
    public final Object readValue(View view) {
        return ViewHelper.Api28.isHeading(view);
    }

    @Override
    public final void writeValue(View view, Object value) {
        ViewHelper.Api28.setHeading(view, (Boolean) value);
    }

    @Override
    public final boolean shouldUpdate(Object first, Object second) {
        // An update is reported only when booleansEqual finds the two values different.
        return !ViewHelper.TagProperty.booleansEqual((Boolean) first, (Boolean) second);
    }
}
