/*
 * Tag property for a view's state description, a CharSequence read and written through
 * ViewHelper.Api30.
 */
package ui.compat;

import android.text.TextUtils;
import android.view.View;

import androidx.core.R;

public final class StateDescriptionTag extends ViewHelper.TagProperty {
    public StateDescriptionTag() {
        super(R.id.tag_state_description, CharSequence.class, 64, 30);
    }

    @Override
    public final Object readValue(View view) {
        return ViewHelper.Api30.getStateDescription(view);
    }

    @Override
    public final void writeValue(View view, Object value) {
        ViewHelper.Api30.setStateDescription(view, (CharSequence) value);
    }

    @Override
    public final boolean shouldUpdate(Object first, Object second) {
        // TextUtils.equals matches on character content and counts two nulls as equal, so
        // identical text in different objects is not reported as an update.
        return !TextUtils.equals((CharSequence) first, (CharSequence) second);
    }
}
