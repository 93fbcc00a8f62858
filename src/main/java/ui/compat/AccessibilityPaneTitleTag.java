/*
 * Tag property for a view's accessibility pane title, a CharSequence read and written through
 * ViewHelper.Api28.
 */
package ui.compat;

import android.text.TextUtils;
import android.view.View;

import androidx.core.R;

public final class AccessibilityPaneTitleTag extends ViewHelper.TagProperty {
    public AccessibilityPaneTitleTag() {
        super(R.id.tag_accessibility_pane_title, CharSequence.class, 8, 28);
    }

    @Override
    public final Object readValue(View view) {
        return ViewHelper.Api28.getPaneTitle(view);
    }

    @Override
    public final void writeValue(View view, Object value) {
        ViewHelper.Api28.setPaneTitle(view, (CharSequence) value);
    }

    @Override
    public final boolean shouldUpdate(Object first, Object second) {
        // TextUtils.equals compares character content and treats two nulls as equal, so an update
        // is reported only when the text really changes.
        return !TextUtils.equals((CharSequence) first, (CharSequence) second);
    }
}
