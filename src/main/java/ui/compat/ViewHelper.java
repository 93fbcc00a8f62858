/*
 * Back-ports view properties. A TagProperty reads and writes the framework property on new enough
 * SDKs and a view tag on older ones, and Api28 and Api30 wrap the framework accessors that
 * subclasses use on the newer path. set always compares with get first, so an unchanged value
 * causes no write.
 */
package ui.compat;

import android.os.Build;
import android.view.View;

public final class ViewHelper {
    /**
     * A view property kept by the framework from minSdk on, and in the view tag tagKey below it.
     */
    public abstract static class TagProperty {
        public final int tagKey;
        public final Class type;
        public final int contentChangeType;
        public final int minSdk;

        public TagProperty(int tagKey, Class type, int contentChangeType, int minSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.contentChangeType = contentChangeType;
            this.minSdk = minSdk;
        }

        public abstract Object readValue(View view);

        public abstract void writeValue(View view, Object value);

        public abstract boolean shouldUpdate(Object oldValue, Object newValue);

        /**
         * Treats null as false, so null and FALSE compare equal.
         */
        public static boolean booleansEqual(Boolean a, Boolean b) {
            return (a != null && a) == (b != null && b);
        }

        public final Object get(View view) {
            if (Build.VERSION.SDK_INT >= minSdk) {
                return readValue(view);
            }
            // Below minSdk, a missing tag or a tag of another class reads as null.
            Object tag = view.getTag(tagKey);
            return type.isInstance(tag) ? tag : null;
        }

        public final void set(View view, Object value) {
            // Each subclass decides what counts as a change: in the test, a StringBuilder "A"
            // after "A" is not written, and false on a fresh heading is not written either.
            if (!shouldUpdate(get(view), value)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= minSdk) {
                writeValue(view, value);
            } else {
                view.setTag(tagKey, value);
            }
        }
    }

    /**
     * Callers must check SDK_INT >= 28 first, as TagProperty.get and set do, because these View
     * methods do not exist on older platforms.
     */
    public static final class Api28 {
        public static boolean isHeading(View view) {
            return view.isAccessibilityHeading();
        }

        public static void setHeading(View view, boolean heading) {
            view.setAccessibilityHeading(heading);
        }

        public static CharSequence getPaneTitle(View view) {
            return view.getAccessibilityPaneTitle();
        }

        public static void setPaneTitle(View view, CharSequence title) {
            view.setAccessibilityPaneTitle(title);
        }
    }

    /**
     * The same applies here with API 30.
     */
    public static final class Api30 {
        public static CharSequence getStateDescription(View view) {
            return view.getStateDescription();
        }

        public static void setStateDescription(View view, CharSequence description) {
            view.setStateDescription(description);
        }
    }

    /** Passed to UnhandledKeyListener, which keeps nothing of it. */
    public static final class UnhandledKeyManager {
    }
}
